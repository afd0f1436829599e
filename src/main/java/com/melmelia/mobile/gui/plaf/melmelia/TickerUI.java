/*
 * Sizes and paints a Ticker as one line of text. The x position comes from getCurrentTextX, so any
 * scrolling is driven by the component and this class only draws at that offset.
 */
package com.melmelia.mobile.gui.plaf.melmelia;

import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.Ticker;
import com.melmelia.mobile.gui.font.CustomFont;
import com.melmelia.mobile.gui.plaf.UI;

import javax.microedition.lcdui.Graphics;

public class TickerUI extends UI {
	public static final UI INSTANCE = new TickerUI();

	public void initialize(Component c2) {
	}

	public void adjustPreferredSize(CustomFont font, Component par) {
		int prefhieght = font.getHeight() + 4;
		// Fixed preferred width of 100; the height is one font line plus 4 pixels of margin.
		par.setPreferredSize(100, prefhieght);
	}

	public void paint(Graphics g, CustomFont font, Component c) {
		Ticker ticker = (Ticker) c;
		int disWidth = ticker.getWidth();
		int disHeight = ticker.getHeight();
		int tickX = ticker.getCurrentTextX();
		// Text starts at the current offset and is bounded 2 pixels from the right edge, with its
		// bottom 2 pixels above the component's bottom.
		font.drawString(g, ticker.getText(), tickX, disWidth - 2, disHeight - 2, Graphics.LEFT | Graphics.BOTTOM);
	}
}
