/*
 * Paints a two-pixel bevel as an outer and an inner one-pixel ring, with top and left edges in one
 * colour pair and bottom and right in the other, so the frame looks raised or sunk.
 */
package com.melmelia.mobile.gui.border;

import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.GraphicUtil;
import com.melmelia.mobile.gui.font.CustomFont;

import javax.microedition.lcdui.Graphics;

public class BevelBorder extends Border {
	public static final int RAISED = 0, LOWERED = 1;	
	private int highlightColor, shadowColor;
	/**
	 * Any value other than RAISED takes the lowered branch.
	 */
	private int bevelStyle;
	
	public BevelBorder(int bevelStyle, int highlightColor, int shadowColor) {
		super(2);
		this.bevelStyle = bevelStyle;
		this.highlightColor = highlightColor;
		this.shadowColor = shadowColor;
	}
	
	public void drawBorder(Graphics g, Component c, CustomFont f, boolean focus, int w, int h) {
		
		// The outer ring uses the colours returned by GraphicUtil.createBrighterColor, the inner
		// ring the colours as given; e.g. w=10, h=6 raised puts the left line at x=0 for y 0..4
		// and the bottom line at y=5 for x 0..9.
		int highlightColorBright = GraphicUtil.createBrighterColor(highlightColor);
		int shadowColorBright = GraphicUtil.createBrighterColor(shadowColor);
		if (bevelStyle == RAISED) {
			g.setColor(highlightColorBright);
			g.drawLine(0, 0, 0, h-2);
			g.drawLine(1, 0, w-2, 0);
			g.setColor(highlightColor);
			g.drawLine(1, 1, 1, h-3);
			g.drawLine(2, 1, w-3, 1);			
			g.setColor(shadowColorBright);
			g.drawLine(0, h-1, w-1, h-1);
			g.drawLine(w-1, 0, w-1, h-2);
			g.setColor(shadowColor);
			g.drawLine(1, h-2, w-2, h-2);
			g.drawLine(w-2, 1, w-2, h-3);
		} else {
			g.setColor(shadowColor);
			g.drawLine(0, 0, 0, h-1);
			g.drawLine(1, 0, w-1, 0);
			g.setColor(shadowColorBright);
			g.drawLine(1, 1, 1, h-2);
			g.drawLine(2, 1, w-2, 1);			
			g.setColor(highlightColorBright);
			g.drawLine(1, h-1, w-1, h-1);
			g.drawLine(w-1, 1, w-1, h-2);
			g.setColor(highlightColor);
			g.drawLine(2, h-2, w-2, h-2);
			g.drawLine(w-2, 2, w-2, h-3);
		}
	}
}
