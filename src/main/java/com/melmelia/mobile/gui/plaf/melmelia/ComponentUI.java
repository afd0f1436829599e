/*
 * Gives components a UI whose initialize, size and paint hooks are empty, so it leaves the
 * preferred size as it was and draws no content of its own.
 */
package com.melmelia.mobile.gui.plaf.melmelia;

import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.font.CustomFont;
import com.melmelia.mobile.gui.plaf.UI;

import javax.microedition.lcdui.Graphics;

/** Basic Component UI,  Renders nothing
 */
public class ComponentUI extends UI {
    public void initialize(Component component) {
    }

    public void adjustPreferredSize(CustomFont font, Component component) {
    }

    public void paint(Graphics g, CustomFont font, Component component) {
    }
}
