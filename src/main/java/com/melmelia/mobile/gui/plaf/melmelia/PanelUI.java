/*
 * Provides a UI whose initialize, sizing and paint hooks are all empty, so a panel using it keeps
 * its existing preferred size and paints no content itself.
 */
package com.melmelia.mobile.gui.plaf.melmelia;

import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.font.CustomFont;
import com.melmelia.mobile.gui.plaf.UI;

import javax.microedition.lcdui.Graphics;

/** Basic panel UI, renders nothing.
 */
public class PanelUI extends UI {

    public void adjustPreferredSize(CustomFont font, Component component) {
    }

    public void initialize(Component component) {
    }

    public void paint(Graphics g, CustomFont font, Component component) {
    }
}
