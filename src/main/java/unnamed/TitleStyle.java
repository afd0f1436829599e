/*
 * Layout that only styles its component: on each call, layoutItems installs a new ShadowBorder2
 * wrapping FrameBorder(1, 0, 0) and sets color slot 7 to white. layoutRegion and paintRegion do
 * nothing, and INSTANCE is a shared copy.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TitleStyle extends Layout {

    public TitleStyle() {
    }

    public void layoutRegion(FontRenderer renderer, Component2 component) {
    }

    public void layoutItems(Component2 component) {
        ShadowBorder2 border = new ShadowBorder2();

        border.setInner(new FrameBorder(1, 0, 0));
        component.setBorder(border);
        component.setColor(7, 0xffffff);
    }

    public void paintRegion(Graphics graphics, FontRenderer renderer, Component2 component) {
    }

    public static final Layout INSTANCE = new TitleStyle();

}  // end of class TitleStyle
