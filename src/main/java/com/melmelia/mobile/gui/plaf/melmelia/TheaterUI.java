/*
 * Paints a Theater media component in one of two modes. For type 0 it draws a progress track, a
 * formatted time readout and a status label. The track shows running time against duration, or in
 * capture mode a bar that wraps around. For other types it clears to white and centers the
 * component's image, or shows the status label when there is none. In both modes it then prints
 * the media size and content type when a content type is set.
 */
package com.melmelia.mobile.gui.plaf.melmelia;

import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.Theater;
import com.melmelia.mobile.gui.font.CustomFont;
import com.melmelia.mobile.gui.plaf.UI;

import javax.microedition.lcdui.Graphics;

public class TheaterUI extends UI {
	public static final UI INSTANCE = new TheaterUI();
	/**
	 * Prefix source for format, which takes as many zeros as needed to reach four digits.
	 */
	private static String zeroPadding = "0000";

	/**
	 * @see com.melmelia.mobile.gui.plaf.UI#adjustPreferredSize(com.melmelia.mobile.gui.font.CustomFont,
	 *      com.melmelia.mobile.gui.Component)
	 */
	public void adjustPreferredSize(CustomFont font, Component component) {
	}

	public void initialize(Component c2) {
	}

	/**
	 * 
	 * @see com.melmelia.mobile.gui.plaf.UI#paint(javax.microedition.lcdui.Graphics,
	 *      com.melmelia.mobile.gui.font.CustomFont,
	 *      com.melmelia.mobile.gui.Component)
	 */
	public void paint(Graphics g, CustomFont font, Component c) {
		Theater theater = (Theater) c;

		if (theater.getCurrentType() == 0) {
			long duration = theater.getDuration();
			long time = theater.getRunningTime();
			// The track sits 5 pixels in from each side, hence width minus 10.
			int maxwidth = theater.getWidth() - 10;
			int len = 0;
			if (theater.isInCaptureMode()) {
				// Capture mode has no end point, so the bar grows with time / 3 and wraps to 0 at
				// the track width; time 900 on a 100-pixel track gives 0.
				len = (((int) (time / 3) % maxwidth));
			} else if (duration > 0) {
				// 16.16 fixed-point progress ratio
				int mult = (int) (((long) (int) time << 32) / (int) duration >> 16);
				// Scales the ratio back to pixels: time 500 and duration 1000 give mult 32768
				// (0.5), so len is 50 on a 100-pixel track. Without capture mode or a positive
				// duration, len stays 0.
				len = ((int) (((long) mult * (maxwidth << 16)) >> 16)) >> 16;
			}
			String durationstring = null;
			if (duration > 0)
				durationstring = format(time) + "/" + format(duration);
			else
				durationstring = format(time);

			g.setColor(0x00ff00);
			// Progress is a 6-pixel cyan bar painted over the 4-pixel green track, so it reaches
			// below the track.
			g.fillRect(5, 5, maxwidth, 4);
			g.setColor(0x00ffff);
			g.fillRect(5, 5, len, 6);

			g.setColor(0x000000);
			if (durationstring != null) {
				font.drawString(g, durationstring, theater.getWidth() - 2, 15, Graphics.RIGHT | Graphics.TOP);
			}
			g.setColor(0x000000);

			drawStatusText(g, c, theater);
		} else {
			g.setColor(0xffffff);
			g.fillRect(0, 0, theater.getWidth(), theater.getHeight());
			if (theater.getImage() != null) {
				g.drawImage(theater.getImage(), theater.getWidth() / 2, theater.getHeight() / 2, Graphics.HCENTER
						| Graphics.VCENTER);
			} else {
				g.setColor(0x000000);
				drawStatusText(g, c, theater);
			}
			g.setColor(0x000000);
		}

		// draw media characteristics
		if (theater.getContentType() != null) {
			// Media info is drawn at fixed positions in either mode whenever a content type is
			// present.
			font.drawString(g, "" + theater.getMediaWidth() + "x" + theater.getMediaHeight(), 10, 40, Graphics.TOP
					| Graphics.LEFT);
			font.drawString(g, "" + theater.getContentType(), 10, 70, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Left-pads to four digits, then puts a point before the last two: 5 becomes 0005 and then
	 * 00.05, and 12345 becomes 123.45.
	 */
	public static String format(long number) {
		String num = String.valueOf(number);
		if (num.length() < 4) {
			num = zeroPadding.substring(num.length()) + num;
		}
		return num.substring(0, num.length() - 2) + "." + num.substring(num.length() - 2);
	}

	private static void drawStatusText(Graphics g, Component c, Theater theater) {
		String statusText = null;
		// Codes without a case leave statusText null and nothing is drawn. Code 8 shows KB
		// progress unless getTotalKB is -1, in which case it shows the opening message.
		switch (theater.getState()) {
			case 10 :
				statusText = "Closed";
				break;
			case 6 :
				statusText = "Error";
				break;
			case 1 :
				statusText = "Initing";
				break;
			case 8 :
				if (theater.getTotalKB() == -1)
					statusText = "Opening Connection";
				else
					statusText = "Loading " + theater.getKBLoaded() + "/" + theater.getTotalKB();
				break;
			case 7 :
				statusText = "Playing";
				break;
			case 0 :
				statusText = "Preparing Record";
				break;
			case 4 :
				statusText = "Processing Media";
				break;
			case 2 :
				statusText = "Ready";
				break;
			case 3 :
				statusText = "Recording";
				break;
			case 9 :
				statusText = "Shutting Down";
				break;
		}

		if (statusText != null) {
			// Uses the Graphics object's own font, not the CustomFont, anchored 2 pixels above the
			// component's bottom.
			g.drawString(statusText, 2, c.getHeight() - 2, Graphics.BOTTOM | Graphics.LEFT);
		}
	}
}
