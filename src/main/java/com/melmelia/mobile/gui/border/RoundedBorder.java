/*
 * Fills the whole area with a rounded rectangle in the focus or normal colour, then outlines it in
 * the colour GraphicUtil.createBrighterColor derives from that one; the single constructor size is
 * both margin and corner arc.
 */
package com.melmelia.mobile.gui.border;

import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.GraphicUtil;
import com.melmelia.mobile.gui.font.CustomFont;

import javax.microedition.lcdui.Graphics;

public class RoundedBorder extends Border {
	private int arcSize, focusColor, normalColor;
	
	public RoundedBorder(int arcOfset, int focasColor, int normalColor) {
		super(arcOfset);
		this.focusColor = focasColor;
		this.normalColor = normalColor;
		this.arcSize = arcOfset;
	}

	public void drawBorder(Graphics g, Component c, CustomFont f, boolean focus,
			int w, int h) {
		if (focus)
			g.setColor(focusColor);
		else
			g.setColor(normalColor);
		
		g.fillRoundRect(0, 0, w-1, h-1, arcSize, arcSize);		
		g.setColor(GraphicUtil.createBrighterColor(g.getColor()));
		g.drawRoundRect(0, 0, w-1, h-1, arcSize, arcSize);
	}


	
}
