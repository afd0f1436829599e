/*
 * Paints a label with an open or closed box beside it. The box goes on the right when the image
 * alignment is Graphics.RIGHT and on the left otherwise, and the text is confined to the remaining
 * width. isOpen decides how the box is drawn.
 */
package com.melmelia.mobile.gui.plaf.melmelia;

import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.ExpandBarLabel;
import com.melmelia.mobile.gui.font.CustomFont;
import com.melmelia.mobile.gui.plaf.UI;

import javax.microedition.lcdui.Graphics;

/** UI for expand bar labels. These are labels with in built buttons for showing and hiding
 * object lists.
 *
 */
public class ExpandBarLabelUI extends UI {
    public static final UI INSTANCE = new ExpandBarLabelUI();

    public void initialize(Component c) {
    }

    public void adjustPreferredSize(CustomFont font, Component cmp) {
        cmp.setPreferredSize(100, font.getHeight() + 4);
    }

    public void paint(Graphics g, CustomFont font, Component c) {
        ExpandBarLabel ebl = (ExpandBarLabel) c;
        int h = c.getHeight();
        int w = c.getWidth();

        String label = ebl.getCurrentLabel();

        // The box is at most 12 pixels, keeps 3 pixels clear above and below, and is rounded up to
        // even: h = 17 gives 11, which becomes 12.
        int boxSize = Math.min(12, h - (2 * 3));
        //make the box an even size
        if ((boxSize & 0x1) != 0) {
            boxSize++;
        }

        int boxX, stringStartAt, stringEndAt;

        //position box according to defined alignment
        if (ebl.getImageAlignment() == Graphics.RIGHT) {
            boxX = w - boxSize - 2;
            stringStartAt = 2;
            stringEndAt = boxX - 2;
        }
        else {
            boxX = 2;
            stringStartAt = boxSize + 2 + 2;
            stringEndAt = w - 2;
        }

        // A bottom anchor at h / 2 plus half the font height centres the line vertically; the
        // horizontal anchor comes from the label's text alignment.
        font.drawString(g, label, stringStartAt, stringEndAt, h / 2 + font.getHeight() / 2,
                Graphics.BOTTOM | ebl.getTextAlignment());

        PaxLookAndFeel.drawExpandBox(g, 0xffffff, 0xbcbdc1, boxX, (h / 2) - (boxSize / 2), boxSize, ebl.isOpen());
    }
}
