/*
 * Draws an etched frame: two white rectangles, then a grey one ending a pixel short, so top and
 * left show grey outside white, bottom and right grey inside white.
 */
package com.melmelia.mobile.gui.border;

import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.font.CustomFont;

import javax.microedition.lcdui.Graphics;

public class IndentBorder extends Border {

	public IndentBorder() {
		super(3);
	}

	public void drawBorder(Graphics g, Component c, CustomFont f, boolean focus,
			int w, int h) {
		
		g.setColor(0xffffff);
		g.drawRect(0, 0, w-1, h-1);
		g.drawRect(1, 1, w-2, h-2);
		g.setColor(0xaca899);		
		g.drawRect(0, 0, w-2, h-2);

	}


	
}
