/*
 * Draws the command bar and supplies the container its pop-up uses. paint draws the background,
 * then the label of each visible left, right and fire command that is not null.
 * createPopUpContainer builds a PopUp laid out in one vertical flow with a 1-pixel margin.
 */
package com.melmelia.mobile.gui.plaf.melmelia;

import com.melmelia.mobile.gui.CommandBar;
import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.GraphicUtil;
import com.melmelia.mobile.gui.PopUp;
import com.melmelia.mobile.gui.Screen;
import com.melmelia.mobile.gui.VerticalFlowLayout;
import com.melmelia.mobile.gui.font.CustomFont;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/** UI for the command bar
 */
public class CommandBarUI extends PopupContollerUI {
    public static final PopupContollerUI INSTANCE = new CommandBarUI();

    public void initialize(Component c) {
    }

    public void adjustPreferredSize(CustomFont font, Component cmp) {
        cmp.setPreferredSize(100, font.getHeight() + 4);
    }

    public PopUp createPopUpContainer() {
        PopUp cmd = new PopUp(true);
        cmd.setLayout(new VerticalFlowLayout(true));
        cmd.setLayoutMargin(1, 1);
        return cmd;
    }

    public void paint(Graphics g, CustomFont font, Component c) {
        //paint command bar
        int w = c.getWidth();
        int h = c.getHeight();
        CommandBar cb = (CommandBar) c;
        Command left = cb.getVisibleLeftCommand();
        Command right = cb.getVisibleRightCommand();
        Command fire = cb.getVisibleFireCommand();

        // The bar is filled with colour 11, then a gradient from colour 10 to colour 11 covers
        // only the top half, so the lower half stays flat.
        g.setColor(c.getColor(11));
        g.fillRect(0, 0, w, h);

        GraphicUtil.drawVerticalGradient(g, 0, w, 0, (h / 2) - 1,
                c.getColor(10),
                c.getColor(11));

        g.setColor(0x1c5180);
        g.drawLine(0, 0, w, 0);
        g.setColor(c.getColor(1));
        if (left != null) {
            PaxLookAndFeel.BOLD_FONT.drawString(g, left.getLabel(), 2, h - 2,
                    36);
        }
        if(right != null) {
            // Horizontal positions come from Screen.SCREEN_WIDTH, not the bar's width w. Anchor 40
            // is BOTTOM | RIGHT, and the other labels use 36 (BOTTOM | LEFT) and 33 (BOTTOM |
            // HCENTER).
            PaxLookAndFeel.BOLD_FONT.drawString(g, right.getLabel(), Screen.SCREEN_WIDTH - 2,
                              h - 2, 40);
        }
        if(fire != null) {
            PaxLookAndFeel.BOLD_FONT.drawString(g, fire.getLabel(),
            Screen.SCREEN_WIDTH / 2, h - 2, 33);
        }
    }
}
