/*
 * Paints the tab strip of a TabbedComponent; sizing and initialization do nothing. paint clips
 * drawing to the strip's width and tab height and may fill a background gradient. It then walks
 * the tab names and draws each tab's body, border, highlight and label, styling the tab at the
 * current index differently from the rest. While looping it records the selected tab's left and
 * right edges. After restoring the caller's clip it uses them to draw a baseline that breaks under
 * the selected tab, then a two-pixel border bar.
 */
package com.melmelia.mobile.gui.plaf.melmelia;

import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.GraphicUtil;
import com.melmelia.mobile.gui.TabbedComponent;
import com.melmelia.mobile.gui.font.CustomFont;
import com.melmelia.mobile.gui.plaf.UI;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class TabbedComponentUI extends UI {
	/**
	 * Shared instance; paint keeps no state in fields, so one object can serve every tabbed
	 * component.
	 */
	public static final UI INSTANCE = new TabbedComponentUI();

	public void initialize(Component c2) {
	}

	public void adjustPreferredSize(CustomFont font, Component par) {
	}

	public void paint(Graphics win, CustomFont font, Component par) {
		TabbedComponent tabbed = (TabbedComponent) par;
		// The caller's clip is saved because clipRect below only narrows it; it is put back before
		// the baseline and border bar are drawn.
		int clipX = win.getClipX();
		int clipY = win.getClipY();
		int clipWidth = win.getClipWidth();
		int clipHeight = win.getClipHeight();
		int preferredWidth = tabbed.getWidth();
		int tabHeight = tabbed.getTabHeight();
		Vector tabs = tabbed.getTabbedNames();
		int currentRun = tabbed.getCurrentIndex();
		win.translate(0, 0);
		// Intersects with the current clip so tab bodies and borders cannot paint below the strip.
		win.clipRect(0, 0, preferredWidth, tabHeight);
		int lowerPart = tabHeight / 2;
		// The bar gradient is drawn only when both bar colors are set; if either getColor returns
		// -1 the strip background is left untouched.
		if (tabbed.getColor(TabbedComponent.TAB_TOP_BG_BAR_COLOR) != -1 && tabbed.getColor(TabbedComponent.TAB_BOTTOM_BG_BAR_COLOR) != -1) {
			GraphicUtil.drawVerticalGradient(win, 0, tabbed.getWidth(), 0, lowerPart << 1, tabbed.getColor(TabbedComponent.TAB_TOP_BG_BAR_COLOR),
					tabbed.getColor(TabbedComponent.TAB_BOTTOM_BG_BAR_COLOR));
			GraphicUtil.drawVerticalGradient(win, 0, tabbed.getWidth(), lowerPart << 1, tabHeight, 0xff0000, 0xc4e8f4);
		}
		// Left and right x of the selected tab, filled in by the loop. If no tab matches the
		// current index both stay 0, and the baseline runs unbroken from x 0.
		int lastLimitX = 0;
		int firstLimitX = 0;
		Vector tabItems = tabbed.getTabbedComponents();
		// tabs and tabItems are read by the same index, so each unselected tab needs an entry at
		// that index in the component list.
		for (int index = 0; index < tabs.size(); index++) {
			String tabName = (String) tabs.elementAt(index);
			win.setColor(0x6388b4);
			int tx1 = tabbed.getTabX(index);
			int tabWidth = tabbed.getTabWidth(index);
			int tx2 = tx1 + tabWidth;
			// Top edge of the border: the selected tab's edge sits at y 1, one pixel above the
			// others at y 2, so it looks raised.
			int inc2 = 2;
			int ty1 = 2;
			if (currentRun == index) {
				inc2 = 1;
				lastLimitX = tx1;
				firstLimitX = tx2;
				win.setColor(tabbed.getColor(TabbedComponent.TAB_FOCUS_BOTTOM_BG_COLOR));
				// The selected body is filled in the bottom focus color, then its top half is
				// overlaid with a gradient from the top focus color.
				win.fillRect(tx1 + 2, ty1, tabWidth - 3, tabHeight);
				GraphicUtil.drawVerticalGradient(win, tx1 + 1, tx1 + tabWidth, ty1, (tabHeight / 2) - 1,
						tabbed.getColor(TabbedComponent.TAB_FOCUS_TOP_BG_COLOR), tabbed.getColor(TabbedComponent.TAB_FOCUS_BOTTOM_BG_COLOR));
			} else {
				// A nonzero tag on the tab's component switches it to the flag colors, both here
				// and for its label.
				if (((Component) tabItems.elementAt(index)).tag != 0) {
					win.setColor(tabbed.getColor(TabbedComponent.TAB_FLAG_BG_COLOR));
				} else {
					win.setColor(tabbed.getColor(TabbedComponent.TAB_NO_FOCUS_BG_COLOR));
				}
				win.fillRect(tx1 + 2, ty1, tabWidth - 3, tabHeight);
			}
			// first line
			if (currentRun == index) {
				win.setColor(0x1c5180);
			} else {
				win.setColor(0xbdbbaf);
			}
			win.drawLine(tx1 + 2, inc2, tx1 + tabWidth - 2, inc2);
			// left border
			win.drawLine(tx1, inc2 + 2, tx1, tabHeight - 1);
			// right border
			win.drawLine(tx1 + tabWidth, inc2 + 2, tx1 + tabWidth, tabHeight - 1);
			// Single-pixel dots just inside the top corners round off the outline; the white lines
			// below repeat the shape one pixel inward as a highlight.
			win.drawLine(tx1 + tabWidth - 1, inc2 + 1, tx1 + tabWidth - 1, inc2 + 1);
			win.drawLine(tx1 + 1, inc2 + 1, tx1 + 1, inc2 + 1);
			win.setColor(0xffffff);
			win.drawLine(tx1 + 2, inc2 + 1, tx1 + tabWidth - 2, inc2 + 1);
			win.drawLine(tx1 + 1, inc2 + 2, tx1 + 1, tabHeight - 1);
			win.drawLine(tx1 + tabWidth - 1, inc2 + 2, tx1 + tabWidth - 1, tabHeight - 1);
			win.drawLine(tx1 + tabWidth - 2, inc2 + 2, tx1 + tabWidth - 2, inc2 + 2);
			win.drawLine(tx1 + 2, inc2 + 2, tx1 + 2, inc2 + 2);
			// text
			win.setColor(0x000000);
			if (currentRun == index) {
				win.setColor(tabbed.getColor(TabbedComponent.TAB_FOCUS_FG_COLOR));
				// The selected label always uses the bold font, whatever font is passed in. Labels
				// start 8 pixels from the tab's left edge with their bottom 5 pixels above the
				// strip's bottom.
				PaxLookAndFeel.BOLD_FONT.drawString(win, tabName, tx1 + 8, tabHeight - 5, Graphics.LEFT | Graphics.BOTTOM);
			} else {
				if (((Component) tabItems.elementAt(index)).tag != 0) {
					win.setColor(tabbed.getColor(TabbedComponent.TAB_FLAG_FG_COLOR));
				} else {
					win.setColor(tabbed.getColor(TabbedComponent.TAB_NO_FOCUS_FG_COLOR));
				}
				font.drawString(win, tabName, tx1 + 8, tabHeight - 5, Graphics.LEFT | Graphics.BOTTOM);
			}
		}
		// bottom line
		win.setColor(0x111111);
		win.setClip(clipX, clipY, clipWidth, clipHeight);
		// bottom line
		win.setColor(0x1c5180);
		// The baseline at tabHeight - 3 is split around the selected tab. Example: a selected tab
		// at x 40 with width 30 gives segments 0 to 40 and 70 to the full width, leaving a gap
		// that joins the tab to the content below.
		win.drawLine(0, tabHeight - 3, lastLimitX, tabHeight - 3);
		win.drawLine(firstLimitX, tabHeight - 3, tabbed.getWidth(), tabHeight - 3);
		win.setColor(tabbed.getColor(TabbedComponent.TAB_BAR_BORDER_COLOR));
		win.fillRect(0, tabHeight - 2, preferredWidth, 2);
	}
}
