/*
 * Sizes a SpacerItem to width 100 and a height equal to its value, and paints a horizontal line
 * across its middle.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SeparatorRenderer extends Layout {

    public static final Layout INSTANCE = new SeparatorRenderer();

    public final void layoutItems(Component2 component) {
    }

    public final void layoutRegion(FontRenderer renderer, Component2 parent) {
        parent.setPreferredSize(100, ((SpacerItem) parent).getValue());
    }

    public final void paintRegion(Graphics g, FontRenderer renderer, Component2 component) {
        int height = component.getHeight();
        int width = component.getWidth();
        // The line is inset 4 pixels on the left and 5 on the right; a height of 7 puts it at y 3.
        g.drawLine(4, height / 2, width - 5, height / 2);
    }
}
