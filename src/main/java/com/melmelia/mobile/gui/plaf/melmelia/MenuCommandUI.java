/*
 * Paints one menu entry from the Command held by a MenuCommandDisplay. A MenuCommand marked as a
 * divider becomes a horizontal line at mid-height. Anything else shows its label, coloured by
 * focus, plus a small right-pointing triangle when it is a MenuCommand with children. The
 * preferred size is left unchanged here.
 */
package com.melmelia.mobile.gui.plaf.melmelia;

import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.MenuCommand;
import com.melmelia.mobile.gui.MenuCommandDisplay;
import com.melmelia.mobile.gui.font.CustomFont;
import com.melmelia.mobile.gui.plaf.UI;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/** UI for MenuCommand Display
 */
public class MenuCommandUI extends UI {
    public static final UI INSTANCE = new MenuCommandUI();

    public void adjustPreferredSize(CustomFont font, Component component) {
    }

    public void initialize(Component c) {
    }

    public void paint(Graphics g, CustomFont font, Component c) {
        MenuCommandDisplay mcd = (MenuCommandDisplay) c;
        Command cmd = mcd.getCommand();

        int centreY = c.getHeight() / 2;

        if (cmd instanceof MenuCommand && ((MenuCommand) cmd).isDivider()) {
            //draw a line in place
            g.setColor(c.getColor(Component.FG_COLOR));
            g.drawLine(6, centreY, c.getWidth() - 6, centreY);
        }
        else {
            // The command must be non-null at this point, since its label is read directly.
            String label = cmd.getLabel();
            int height = font.getHeight();

            if (c.hasFocus()) {
                g.setColor(c.getColor(Component.FOCUS_FG_COLOR));
            }
            else {
                g.setColor(c.getColor(Component.NO_FOCUS_FG_COLOR));
            }

            font.drawString(g, label, 8, c.getWidth() - 2, centreY + height / 2, Graphics.BOTTOM | Graphics.LEFT);
            // The triangle is 8 pixels tall, centred on centreY, and lies between 12 and 8 pixels
            // in from the right edge.
            if (cmd instanceof MenuCommand && ((MenuCommand) cmd).hasChildren()) {
                //draw triangle indicating sub menu
                g.fillTriangle(c.getWidth() - 12, centreY - 4, c.getWidth() - 12, centreY + 4, c.getWidth() - 8, centreY);
            }
        }
    }
}
