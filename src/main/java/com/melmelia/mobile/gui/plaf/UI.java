/*
 * Rendering delegate for a component: it sets the component up, sizes it for a font and paints it.
 */
package com.melmelia.mobile.gui.plaf;

import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.font.CustomFont;

import javax.microedition.lcdui.Graphics;

public abstract class UI
{
    public abstract void initialize(Component component);

    public abstract void adjustPreferredSize(CustomFont font, Component component);

    public abstract void paint(Graphics g, CustomFont font, Component currentComponent);

    public void paintBG(Graphics g, int color, Component currentComponent)
    {
        // A color of -1 means no background; any other color fills the whole component from its
        // origin.
        if (color != -1)
        {
            g.setColor(color);
            g.fillRect(0, 0, currentComponent.getWidth(), currentComponent.getHeight());
        }
    }
}
