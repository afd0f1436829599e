package com.melmelia.mobile.gui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen canvas that a Theater shows for a moment while the camera viewfinder starts.
 */
final class ViewfinderCanvas extends Canvas {

	ViewfinderCanvas(Theater theater) {
	}

	protected void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
	}
}
