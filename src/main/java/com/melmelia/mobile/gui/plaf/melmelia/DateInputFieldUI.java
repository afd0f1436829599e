/*
 * Paints a three-part date entry: a fixed DD-MM-YYYY hint in the title font, then the three
 * strings from getFieldArray joined by the separator character. The row is centred as a group, and
 * the field at getCurrentFocus is highlighted. The height reserves one title line, one text line
 * and 6 pixels of padding.
 */
package com.melmelia.mobile.gui.plaf.melmelia;

import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.DateInputField;
import com.melmelia.mobile.gui.font.CustomFont;
import com.melmelia.mobile.gui.plaf.UI;

import javax.microedition.lcdui.Graphics;

public class DateInputFieldUI extends UI {
    public static final UI INSTANCE = new DateInputFieldUI();

    public void initialize(Component c) {
    }

    public void adjustPreferredSize(CustomFont font, Component cmp) {
        DateInputField input = (DateInputField) cmp;
        CustomFont titleFont = input.getTitleFont();
        cmp.setPreferredSize(100, font.getHeight() + titleFont.getHeight() + 6);
    }

    public void paint(Graphics g, CustomFont font, Component cmp) {
        DateInputField dif = (DateInputField) cmp;
        String[] s = dif.getFieldArray();

        char seperatorChar = dif.getSeperator();
        String seperator = String.valueOf(seperatorChar);
        int seperatorWidth = font.stringWidth(seperator);
        int currentFocus = dif.getCurrentFocus();

        CustomFont titleFont = dif.getTitleFont();

        int componentWidth = dif.getWidth();

        int[] widthArray = new int[3];
        widthArray[0] = font.stringWidth(s[0]);
        widthArray[1] = font.stringWidth(s[1]);
        widthArray[2] = font.stringWidth(s[2]);
        int sumWidth = widthArray[0] + widthArray[1] + widthArray[2] + (2 * seperatorWidth);
        // Centres the whole group. For example, width 100, fields 12, 12 and 24 wide, and
        // separators 4 wide give sumWidth 56 and startXOffset 50 - 28 = 22.
        int startXOffset = (componentWidth / 2) - (sumWidth / 2);

        titleFont.drawString(g, "DD-MM-YYYY", componentWidth / 2,
                2, Graphics.HCENTER | Graphics.TOP);

        // The origin is moved right past each field and separator as they are drawn, so each draw
        // uses a small x; the field array needs at least three strings.
        g.translate(startXOffset, 0);
        for (int i = 0; i < 3; i++) {
            int yPos = 2 + titleFont.getHeight();
            if (currentFocus == i) {
                g.setColor(0x869a6e);
                g.fillRect(0, yPos, widthArray[i], font.getHeight());
                g.setColor(0);
            }
            font.drawString(g, s[i], 0, yPos, Graphics.TOP | Graphics.LEFT);
            g.translate(widthArray[i], 0);

            //don't draw seperator after last input
            if (i != 2) {
                font.drawString(g, seperator, 2, yPos, Graphics.TOP | Graphics.LEFT);
                g.translate(seperatorWidth, 0);
            }
        }
        // The total shift was startXOffset plus every field and separator width, which is
        // sumWidth, so this puts the origin back for later painting.
        g.translate(-(sumWidth + startXOffset), 0);
    }
}
