/*
 * Base of a chain of frames: draw paints this border over the full w by h area, then shifts the
 * origin inward by its width and draws the chained border in the smaller box left over, while
 * getBorderMargin adds up the widths down the chain.
 */
package com.melmelia.mobile.gui.border;

import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.font.CustomFont;

import javax.microedition.lcdui.Graphics;

public abstract class Border {
	private int borderWidth;
	private Border chainedBorder;
	
	public Border(int borderWidth) {
		this.borderWidth = borderWidth;
	}

	public final void draw(Graphics g, Component c, CustomFont f, boolean focus, int w, int h) {
		// draw own charachteristics
		drawBorder(g, c, f, focus, w, h);
		
		if (chainedBorder != null) {
			// draw chained border if any			
			g.translate(borderWidth, borderWidth);
			// Each side loses borderWidth, hence the doubled shift; e.g. width 2 on a 20x10 area
			// leaves 16x6 for the chained border.
			g.clipRect(0, 0, w-(borderWidth<<1), h-(borderWidth<<1));
			chainedBorder.draw(g, c, f, focus, w-(borderWidth<<1), h-(borderWidth<<1));
			g.translate(-borderWidth, -borderWidth);						
		}
	}
	
	public boolean requiresRepaintOnFocusChange() {
		return false;
	}
	
	public abstract void drawBorder(Graphics g, Component c, CustomFont f, boolean focus, int w, int h);
	
	public final int getBorderMargin() {
		if (chainedBorder != null) 
			return borderWidth + chainedBorder.getBorderMargin();
		
		return borderWidth;
	}
	
	public void chainBorder(Border b) {
		this.chainedBorder = b;
	}
	
	public Border getChainedBorder() {
		return chainedBorder;
	}
	
}
