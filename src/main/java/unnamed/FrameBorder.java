package unnamed;

import javax.microedition.lcdui.Graphics;

public final class FrameBorder extends PaddedItem {

	public FrameBorder(int focusColor, int normalColor, int thickness) {
		super(0x01);
	}
	private int strokeWidth = 1;
	private int focusColor = 0;
	private int normalColor = 0;
	private int strokeStyle = 0;

    ///////////////////////////////////////
    /// Paint rectangular frame border
    ///////////////////////////////////////
	public final void paintContent(Graphics g, boolean focused, int w, int h) {
		if (focused)
			g.setColor(focusColor);
		else
			g.setColor(normalColor);
		// The Graphics object is shared, so the caller's stroke style is restored afterwards.
		int mode = g.getStrokeStyle();
		g.setStrokeStyle(strokeStyle);
		// Each pass draws a rectangle one more pixel inside, building a frame strokeWidth pixels
		// thick; -1 keeps the outer edge inside w by h.
		for (int i = 0; i < strokeWidth; i++)
			g.drawRect(i, i, w - (i << 1) - 1, h - (i << 1) - 1);
		g.setStrokeStyle(mode);
	}
}
