/*
 * Paints a chain of nested items: each draws its own content at full size, then paints its child
 * inset by its margin on every side. getTotalMargin sums the margins down the chain.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class PaddedItem {
    private int margin;
    private PaddedItem child;

    public PaddedItem(int margin) {
        this.margin = margin;
    }

    public final void paint(Graphics g, Component2 parent, FontRenderer fonts, boolean selected, int width, int height) {
        paintContent(g, selected, width, height);
        if (this.child != null) {
            // Example: margin 3 and width 40 give the child a width of 34, translated by 3 on both
            // axes; the translation is undone afterwards.
            g.translate(this.margin, this.margin);
            g.clipRect(0, 0, width - (this.margin << 1), height - (this.margin << 1));
            this.child.paint(g, parent, fonts, selected, width - (this.margin << 1), height - (this.margin << 1));
            g.translate(-this.margin, -this.margin);
        }
    }

    public abstract void paintContent(Graphics graphics, boolean next, int nextIndex, int i);

    public final int getTotalMargin() {
        if (this.child != null) {
            return this.margin + this.child.getTotalMargin();
        }
        return this.margin;
    }

    public final void setChild(PaddedItem newChild) {
        this.child = newChild;
    }
}
