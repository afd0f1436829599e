/*
 * Reserves borderWidth pixels on each side without drawing anything, so it only pushes a chained
 * border inward.
 */
package com.melmelia.mobile.gui.border;

import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.font.CustomFont;

import javax.microedition.lcdui.Graphics;

public class EmptyBorder extends Border {

	public EmptyBorder(int borderWidth) {
		super(borderWidth);		
	}

	public void drawBorder(Graphics g, Component c, CustomFont f, boolean focus,
			int w, int h) {
		
		
	}


	
}
