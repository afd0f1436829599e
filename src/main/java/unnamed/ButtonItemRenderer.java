/*
 * Lays out and paints a UrlPoller as one line of text, with a preferred width of 100 and a height
 * of the font height plus 4.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ButtonItemRenderer extends Layout {

    public static final Layout INSTANCE = new ButtonItemRenderer();

    public final void layoutItems(Component2 component) {
    }

    public final void layoutRegion(FontRenderer renderer, Component2 component) {
        component.setPreferredSize(100, renderer.getFontHeight() + 4);
    }

    public final void paintRegion(Graphics g, FontRenderer renderer, Component2 component) {
        // Any component other than a UrlPoller makes this cast throw ClassCastException.
        UrlPoller urlPoller = (UrlPoller) component;
        int width = urlPoller.getWidth();
        int height = urlPoller.getHeight();
        renderer.drawAligned(g, urlPoller.getUrl(), urlPoller.getRemaining(), width - 2, height - 2, 36);
    }
}
