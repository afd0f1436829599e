/*
 * A shared, stateless layout that sizes and paints a CheckItem as a label beside a square or round
 * marker. layoutItems does nothing, and paintRegion casts the component to CheckItem.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class RadioItemRenderer extends Layout {

    public static final Layout INSTANCE = new RadioItemRenderer();

    public final void layoutItems(Component2 com) {
    }

    public final void layoutRegion(FontRenderer font, Component2 com) {
        com.setPreferredSize(100, font.getFontHeight() + 4);
    }

    public final void paintRegion(Graphics g, FontRenderer font, Component2 com) {
        CheckItem ci = (CheckItem) com;
        int h = com.getHeight();
        int w = com.getWidth();
        String label = ci.getLabel();

        // The marker is at most 12 pixels and at most 6 less than the height, rounded up to an
        // even size; for a height of 17, min(12, 11) gives 11, which becomes 12.
        int size = Math.min(12, h - 6);
        if ((size & 1) != 0) {
            size++;
        }

        int x;
        int textX;

        // box on the right side, text on the left
        if (ci.getBoxAlignment() == 8) {
            // Alignment 8 puts the marker at the right edge and narrows the text width by the
            // marker plus two 2-pixel gaps.
            x = w - size - 2;
            textX = 2;
            w -= size + 2 + 2;
        } else {
            x = 2;
            textX = x + size + 2;
            w -= 2;
        }

        font.drawAligned(g, label, textX, w, h / 2 + font.getFontHeight() / 2,
                Graphics.BOTTOM | ci.getTextAnchor());

        if (ci.getGroupType() == 2) {
            UiTheme.drawHatchedBox(g, x, h / 2 - size / 2, size, ci.isSelected());
        } else {
            UiTheme.drawRadioButton(g, x, h / 2 - size / 2, size, ci.isSelected());
        }
    }
}
