/*
 * Paints a combo box entry as the toString text of its object, and adds a drop-down box at the
 * right edge only on the header item; preferred size is 100 wide by one font line plus 4.
 */
package com.melmelia.mobile.gui.plaf.melmelia;

import com.melmelia.mobile.gui.ComboBoxItem;
import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.font.CustomFont;
import com.melmelia.mobile.gui.plaf.UI;

import javax.microedition.lcdui.Graphics;

/** UI for combo box items
 */
public class ComboBoxItemUI extends UI {
    public static final UI INSTANCE = new ComboBoxItemUI();

    public void adjustPreferredSize(CustomFont font, Component cmp) {
        cmp.setPreferredSize(100, font.getHeight() + 4);
    }

    public void initialize(Component c) {
    }

    public void paint(Graphics g, CustomFont font, Component c) {
        ComboBoxItem cbi = (ComboBoxItem) c;
        int h = c.getHeight();
        int w = c.getWidth();

        // Anchor 36 is Graphics.BOTTOM | Graphics.LEFT, so the text's bottom sits 2 pixels above
        // the item's bottom.
        font.drawString(g, cbi.getObject().toString(), 2, cbi.getWidth() - 2, cbi.getHeight() - 2, 36);

        if (cbi.isHeaderItem()) {
            // The box is at most 20 pixels, leaves 3 pixels clear above and below, and is rounded
            // to odd: h = 20 gives 14, then 15.
            int boxSize = Math.min(20, h - (2 * 3));
            //make the box an odd size
            if ((boxSize & 0x1) == 0) {
                boxSize++;
            }
            PaxLookAndFeel.drawComboDropDown(g, 0xffffff, 0xbcbdc1, w - boxSize - 3, (h / 2) - (boxSize / 2), boxSize);
        }
    }
}
