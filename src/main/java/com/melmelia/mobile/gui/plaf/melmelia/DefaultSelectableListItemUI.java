/*
 * Renders one entry of a selectable list as its label text. While the item is selected, a filled
 * background is drawn: a darker shade if it also has focus, a lighter one otherwise. Unselected
 * items fall back to the inherited background.
 */
package com.melmelia.mobile.gui.plaf.melmelia;

import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.DefaultSelectableListItem;
import com.melmelia.mobile.gui.font.CustomFont;
import com.melmelia.mobile.gui.plaf.UI;

import javax.microedition.lcdui.Graphics;

/** UI which displays a selection against the background of an item in a selectable list
 *
 */
public class DefaultSelectableListItemUI extends UI {
    public static UI INSTANCE = new DefaultSelectableListItemUI();

    public void adjustPreferredSize(CustomFont font, Component component) {
        //reset preferred size
        DefaultSelectableListItem si = (DefaultSelectableListItem) component;
        String label = si.getLabel();
        // Adds 2 pixels of padding on every side, matching the 2, 2 offset at which paint draws
        // the label.
        component.setPreferredSize(font.stringWidth(label) + 4, font.getHeight()
                + 4);
    }

    public void initialize(Component c) {
    }

    /**
     * The selection fill covers the item's full width and height; papa is passed on to the
     * inherited painter only when the item is not selected.
     */
    public void paintBG(Graphics g, int papa, Component c) {
        DefaultSelectableListItem si = (DefaultSelectableListItem) c;
        boolean isSelected = si.isSelected();
        if (isSelected) {
            //paint selection
            boolean hasFocus = si.hasFocus();
            if (hasFocus) {
                g.setColor(0x6388b4);
            }
            else {
                g.setColor(0x9bb3d0);
            }
            g.fillRect(0, 0, si.getWidth(), si.getHeight());
        }
        else {
            //paint default bg
            super.paintBG(g, papa, c);
        }
    }

    public void paint(Graphics g, CustomFont font, Component c) {
        DefaultSelectableListItem si = (DefaultSelectableListItem) c;
        String label = si.getLabel();
        font.drawString(g, label, 2, 2, Graphics.TOP | Graphics.LEFT);
    }
}
