/*
 * Sets up and paints the vertical scroll bar of a ScrollPane: initialize asks for a 10-pixel bar
 * with no arrows, and paint draws a track line and a framed thumb with grip lines. All colours
 * come from the pane's own colour slots. The bar appears only when show type is 1, or when it is 2
 * and the pane needs to scroll.
 */
package com.melmelia.mobile.gui.plaf.melmelia;

import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.ScrollPane;
import com.melmelia.mobile.gui.font.CustomFont;
import com.melmelia.mobile.gui.plaf.UI;

import javax.microedition.lcdui.Graphics;

public class ScrollPaneUI extends UI {

	public static final UI INSTANCE = new ScrollPaneUI();
	
	public void adjustPreferredSize(CustomFont defaultFont,Component component) {	
	}

	public void initialize(Component component) {
		((ScrollPane) component).setScrollBarThickness(10);
		((ScrollPane) component).setArrowSize(0);
	}
	public void paint(Graphics g,CustomFont defaultFont,Component component) { 
		ScrollPane sp = (ScrollPane)component;

		// show type 1: always, 2: only when scrolling is needed
		if (sp.getShowType() == 1
				|| ((sp.needsToScroll()) && (sp.getShowType() == 2 ))   ) {

			int thickness  = sp.getScrollBarThickness();

			int pos = sp.getVerThumbPos();
			int len = sp.getVerThumbLength();

			int height	   = component.getHeight();
			int x = 0;

			// bar alignment 4: left
			if (sp.getBarAlignment() != 4) x =  sp.getWidth() - thickness;

			// drawRect covers thumbLength+1 rows, so one less keeps the outlined thumb within the
			// reported length.
			int thumbLength = len - 1;

			// Line
			g.setColor(sp.getColor(Component.NO_FOCUS_FG_COLOR));
			g.drawLine(x,0,x,height);

			// Thumb
			int tx = x + 1;
			int tw = thickness - 2;
			g.setColor(sp.getColor(Component.FOCUS_BG_COLOR));
			g.fillRect(tx,pos,tw,thumbLength);
			g.setColor(sp.getColor(Component.FOCUS_FG_COLOR));
			g.drawRect(tx,pos,tw,thumbLength);
			g.setColor(sp.getColor(Component.FOCUS_FG_COLOR));
			g.drawLine(tx + tw - 1,pos + 1,tx + tw - 1,pos + (thumbLength - 1));
			g.drawLine(tx + 1,pos + (thumbLength - 1),tx + tw - 1,pos + (thumbLength - 1));
			g.drawLine(tx + 1,pos + 1,tx + tw - 1,pos + 1);

			// Thumb corners
			g.setColor(sp.getColor(Component.NO_FOCUS_BG_COLOR));
			g.drawLine(tx,pos,tx,pos);
			g.drawLine(tx + tw,pos,tx + tw,pos);
			g.drawLine(tx,pos + thumbLength,tx,pos + thumbLength);
			g.drawLine(tx + tw,pos + thumbLength,tx + tw,pos + thumbLength);

			// Thumb grip lines
			if (thumbLength > 8) {
				int mid = pos + (thumbLength / 2);
				g.setColor(sp.getColor(Component.FOCUS_FG_COLOR));
				g.drawLine(x + 3,mid,x + thickness - 3,mid);
				g.drawLine(x + 3,mid - 3,x + thickness - 3,mid - 3);
				g.drawLine(x + 3,mid + 3,x + thickness - 3,mid + 3);
			}
			
			g.setColor(sp.getColor(Component.NO_FOCUS_BG_COLOR));
		}
	}
}
