/*
 * Sizes a single-line text label to its text and draws it.
 */
package com.melmelia.mobile.gui.plaf.melmelia;

import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.Label;
import com.melmelia.mobile.gui.font.CustomFont;
import com.melmelia.mobile.gui.plaf.UI;

import javax.microedition.lcdui.Graphics;

public class LabelUI extends UI {
    public static final UI INSTANCE = new LabelUI();

    public void initialize(Component c) {
    }

    public void adjustPreferredSize(CustomFont font, Component cmp) {
        // The label's width and the font height each get 4 pixels, which is 2 pixels of padding
        // per side.
        cmp.setPreferredSize(font.stringWidth(((Label)cmp).getLabel()) + 4,
                                font.getHeight() + 4);
    }

    public void paint(Graphics g, CustomFont font, Component c) {
        Label l = (Label) c;
        // A bottom anchor at h / 2 plus half the font height centres the text vertically: h = 20
        // and font height 12 give y = 16.
        font.drawString(g, l.getLabel(), 2, l.getWidth() - 2, l.getHeight() / 2 +
                font.getHeight() / 2, Graphics.BOTTOM | l.getAlignment());
    }

}
