/*
 * Strokes thickness nested rectangles in the focus or normal colour with the chosen solid or
 * dotted stroke; the margin equals the thickness.
 */
package com.melmelia.mobile.gui.border;

import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.font.CustomFont;

import javax.microedition.lcdui.Graphics;

public class LineBorder extends Border {
	private int thickness;
	private int focusColor, normalColor;
	private int strokeStyle;
	
	public LineBorder(int thickness, int focusColor, int normalColor) {
		super(thickness);
		this.thickness = thickness;
		this.focusColor = focusColor;
		this.normalColor = normalColor;
		setStrokeType(Graphics.SOLID);
	}
	
	/**
	 * Sets type of stroke used for line
	 * @param strokeStyle [Graphics.DOTTED | Graphics.SOLID]
	 */
	public void setStrokeType(int strokeStyle) {
		this.strokeStyle = strokeStyle;
	}

	public void drawBorder(Graphics g, Component c, CustomFont f, boolean focus,
			int w, int h) {
		
		// focus selects the line colour
		if (focus)
			g.setColor(focusColor);
		else
			g.setColor(normalColor);
		
		// The Graphics stroke style is saved and restored so later painting keeps its previous
		// style.
		int oldStyle = g.getStrokeStyle();
		g.setStrokeStyle(strokeStyle);
		
		// Rectangle i is inset i pixels and drawRect covers width+1 pixels, so thickness 2 on w=10
		// draws x 0..9, then x 1..8.
		for (int i=0; i<thickness; i++)
			g.drawRect(i, i, w-(i<<1)-1, h-(i<<1)-1);
		
		g.setStrokeStyle(oldStyle);
	}


	
}
