/*
 * Draws a titled frame whose margin is the font height plus 4; frame lines run at half that inset,
 * and the top line leaves a gap where the caption is drawn with the border's own font, not the
 * passed f.
 */
package com.melmelia.mobile.gui.border;

import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.font.CustomFont;
import com.melmelia.mobile.gui.plaf.UIManager;

import javax.microedition.lcdui.Graphics;

public class TextBorder extends Border {
	private String text;	
	private CustomFont font;
	private int captionHeight, textWidth;
	private int textColor;
	
	public TextBorder(String text) {
		this(text, -1);
	}
	
	public TextBorder(String text, int textColor) {
		super(UIManager.getLookAndFeel().getDefaultFont().getHeight()+4);
		this.font = UIManager.getLookAndFeel().getDefaultFont();
		this.text = text;
		this.captionHeight = font.getHeight() + 4;
		this.textWidth = font.stringWidth(text);
		this.textColor = textColor;
	}
	
	public TextBorder(CustomFont font, String text, int textColor) {
		super(font.getHeight()+4);
		this.font = font;
		this.text = text;
		this.captionHeight = font.getHeight() + 4;
		this.textWidth = font.stringWidth(text);
		this.textColor = textColor;
	}
	
	public void drawBorder(Graphics g, Component c, CustomFont f, boolean focus,
			int w, int h) {

		int x1 = captionHeight /2;
		int x2 = w - (captionHeight /2);
		int y1 = captionHeight /2;
		int y2 = h - (captionHeight /2);
		// Lines are drawn twice, first in the first colour shifted one pixel down-right, then in
		// white in place, giving an etched look; single-point drawLine calls cut the corners.
		int colors[] = new int[] {0x115588, 0xffffff};
		for (int i=0; i<colors.length; i++) {
			g.setColor(colors[i]);
			if (i==0) g.translate(1, 1);
			if (i==0) {
				g.drawLine(x1, y1+2, x1, y2-2);			
				g.drawLine(x2, y1+2, x2, y2-2);
				g.drawLine(x1+2, y2, x2-2, y2);
				// With font height 12 and textWidth 40: captionHeight is 16 and x1=y1=8, so the
				// left segment spans 10..16, text starts at 24 and the right segment at 72,
				// leaving 8 pixels clear on each side.
				g.drawLine(x1+2, y1, x1+y1, y1);
				g.drawLine(x1 + textWidth + captionHeight + y1, y1, x2-2, y1);
				g.drawLine(x1+1, y1+1, x1+1, y1+1);
				g.drawLine(x2-1, y1+1, x2-1, y1+1);
				g.drawLine(x1+1, y2-1, x1+1, y2-1);
				g.drawLine(x2-1, y2-1, x2-1, y2-1);
			}
			else {
				g.drawLine(x1, y1+3, x1, y2-2);			
				g.drawLine(x2, y1+2, x2, y2-1);
				g.drawLine(x1+2, y2, x2-1, y2);
				g.drawLine(x1+3, y1, x1+y1, y1);
				g.drawLine(x1 + textWidth + captionHeight + y1, y1, x2-2, y1);
				g.drawLine(x1+3, y1, x1, y1+3);
				g.drawLine(x2-1, y1+1, x2-1, y1+1);
				g.drawLine(x1+1, y2-1, x1+1, y2-1);
			}			
			if (i==0) g.translate(-1, -1);
		}
		
		g.setColor(textColor);
		font.drawString(g, text, x1 + captionHeight, 2, Graphics.LEFT|Graphics.TOP);
				
	}


	
}
