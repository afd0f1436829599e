/*
 * Draws a horizontal rule as a single line across the middle of the component, inset 4 pixels from
 * the left and 5 from the right.
 */
package com.melmelia.mobile.gui.plaf.melmelia;

import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.HorizontalRule;
import com.melmelia.mobile.gui.font.CustomFont;
import com.melmelia.mobile.gui.plaf.UI;

import javax.microedition.lcdui.Graphics;

/** UI which display a HorizontalRule
 */
public class HorizontalRuleUI extends UI {
    public static final UI INSTANCE = new HorizontalRuleUI();

    public void initialize(Component c) {
    }

    public void adjustPreferredSize(CustomFont font, Component cmp) {
        HorizontalRule hr = (HorizontalRule) cmp;
        // Thickness only sets the reserved height; the width hint is a fixed 100.
        cmp.setPreferredSize(100, hr.getThickness());
    }

    public void paint(Graphics g, CustomFont font, Component c) {
        int h = c.getHeight();
        int w = c.getWidth();
        g.drawLine(4, h / 2, w - 5, h / 2);
    }
}
