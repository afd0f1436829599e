/*
 * Paints a drop shadow of three one-pixel strips along the right edge and three along the bottom,
 * each shifted one pixel further out; e.g. h=20 gives right strips at x=w-3..w-1 starting at y 5,
 * 6, 7, each 12 pixels long.
 */
package com.melmelia.mobile.gui.border;

import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.GraphicUtil;
import com.melmelia.mobile.gui.font.CustomFont;

import javax.microedition.lcdui.Graphics;

public class ShadowBorder extends Border {
	
	public ShadowBorder() {
		super(3);
	}
	
	public void drawBorder(Graphics g, Component c, CustomFont f, boolean focus, int w, int h) {
		int shadowLight = 0x66c4c4c4, shadowMid = 0x99ababab, shadowDark = 0xcc8e8e8e;
		GraphicUtil.fillAlphaRect(g, shadowDark, w-3, 5, 1, h-8);
		GraphicUtil.fillAlphaRect(g, shadowMid, w-2, 6, 1, h-8);
		GraphicUtil.fillAlphaRect(g, shadowLight, w-1, 7, 1, h-8);
				
		GraphicUtil.fillAlphaRect(g, shadowDark, 5, h-3, w-8, 1);
		GraphicUtil.fillAlphaRect(g, shadowMid, 6, h-2, w-8, 1);
		GraphicUtil.fillAlphaRect(g, shadowLight, 7, h-1, w-8, 1);
	}
}
