/*
 * Abstract font whose subclasses do the actual drawing and measuring; the final aligned helpers
 * only choose which x to pass on, testing the LEFT bit before RIGHT, so LEFT wins when both are
 * set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Font used by components to measure and draw their text.
 */
public abstract class FontRenderer {
  public abstract void drawText(Graphics g, String text, int x,
      int y, int a);

  public abstract void drawTextInBox(Graphics g, String text, int x,
      int y, int boxX, int boxW, int a);

  public final void drawAligned(Graphics g, String text, int x,
      int w, int y, int a) {
    if ((a & Graphics.LEFT) == Graphics.LEFT) {
      drawText(g, text, x, y, a);
    } else if ((a & Graphics.RIGHT) == Graphics.RIGHT) {
      drawText(g, text, w, y, a);
    } else {
      // Centred text is anchored at x + w / 2, so x 10 and w 100 draw at 60.
      drawText(g, text, x + w / 2, y, a);
    }
  }

  public final void drawAlignedInBox(Graphics g, String text, int x,
      int y, int boxX, int boxW, int w, int a) {
    if ((a & Graphics.LEFT) == Graphics.LEFT) {
      drawTextInBox(g, text, x, y, boxX, w, a);
    } else if ((a & Graphics.RIGHT) == Graphics.RIGHT) {
      // Right alignment passes boxW itself as the box x, not boxX + boxW.
      drawTextInBox(g, text, x, y, boxW, w, a);
    } else {
      drawTextInBox(g, text, x, y, boxX + boxW / 2, w, a);
    }
  }

  public abstract int measureText(String text, int x, int y);

  public abstract int measureTextHeight(String text, int x, int y);

  public abstract int getTextWidth(String text);

  public abstract int getFontHeight();
}
