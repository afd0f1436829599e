/*
 * Layout that draws the scrollbar of a ScrollPane2. layoutItems sets the scroll margin to 10 and
 * resets the offset to 0. paintRegion draws a divider line, then a filled and outlined thumb with
 * corner pixels and, for tall thumbs, three grip lines. It paints only for orientation 1, or for
 * orientation 2 when the pane overflows.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SliderRenderer extends Layout {

    public static final Layout INSTANCE = new SliderRenderer();

    @Override
    public final void layoutItems(Component2 comp) {
        ((ScrollPane2) comp).setScrollMargin(10);
        ((ScrollPane2) comp).resetOffset(0);
    }

    @Override
    public final void layoutRegion(FontRenderer font, Component2 comp) {
    }

    @Override
    public final void paintRegion(Graphics g, FontRenderer font, Component2 comp) {
        ScrollPane2 pane;
        int x;
        if ((pane = (ScrollPane2) comp).getOrientation() == 1 || pane.hasOverflow() && pane.getOrientation() == 2) {
            x = pane.getScrollMargin();
            int y = pane.getThumbPos();
            int h = pane.getThumbLength() - 1;
            int totalH = comp.getHeight();
            int pw;
            // Bar size 4 puts the bar at the left edge, x 0; any other size puts it at the right,
            // one margin wide, e.g. width 240 and margin 10 give x 230.
            if (pane.getBarSize() == 4) {
                pw = 0;
            } else {
                pw = pane.getWidth() - x;
            }
            // The thumb starts 1 px right of the divider and is 2 px narrower than the margin; its
            // height is the thumb length minus 1 because drawRect covers h + 1 rows.
            int gx = pw + 1;
            int gw = x - 2;
            int gh = h;
            g.setColor(pane.getColor(3));
            g.drawLine(pw, 0, pw, 0 + totalH);
            g.setColor(pane.getColor(0));
            g.fillRect(gx, y, gw, h);
            g.setColor(pane.getColor(1));
            g.drawRect(gx, y, gw, h);
            g.setColor(pane.getColor(1));
            g.drawLine(gx + gw - 1, y + 1, gx + gw - 1, y + (gh - 1));
            g.drawLine(gx + 1, y + gh - 1, gx + gw - 1, y + gh - 1);
            g.drawLine(gx + 1, y + 1, gx + gw - 1, y + 1);
            g.setColor(pane.getColor(2));
            g.drawLine(gx, y, gx, y);
            g.drawLine(gx + gw, y, gx + gw, y);
            g.drawLine(gx, y + gh, gx, y + gh);
            g.drawLine(gx + gw, y + gh, gx + gw, y + gh);
            // The grip lines sit at the middle and 3 px above and below it, and are drawn only
            // when the thumb is taller than 8 px so they stay inside it.
            if (gh > 8) {
                g.setColor(pane.getColor(1));
                g.drawLine(pw + 3, y + gh / 2, pw + x - 3, y + gh / 2);
                g.drawLine(pw + 3, y + gh / 2 - 3, pw + x - 3, y + gh / 2 - 3);
                g.drawLine(pw + 3, y + gh / 2 + 3, pw + x - 3, y + gh / 2 + 3);
            }
            g.setColor(pane.getColor(2));
        }
    }
}
