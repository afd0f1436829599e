/*
 * Sizes a LabelItem to its text width and font height plus 4 pixels each, and paints the text
 * between x 2 and width - 2.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextItemRenderer extends Layout {

    public static final Layout INSTANCE = new TextItemRenderer();

    public final void layoutItems(Component2 component) {
    }

    public final void layoutRegion(FontRenderer font, Component2 component) {
        component.setPreferredSize(font.getTextWidth(((LabelItem) component).getText()) + 4, font.getFontHeight() + 4);
    }

    public final void paintRegion(Graphics g, FontRenderer font, Component2 component) {
        LabelItem item = (LabelItem) component;
        int width = item.getWidth();
        int height = item.getHeight();
        // The y passed is the middle plus half the font height, so a height of 20 with a font
        // height of 12 gives 16.
        font.drawAligned(g, item.getText(), 2, width - 2, (height / 2) + (font.getFontHeight() / 2), 32 | item.getFlags());
    }
}
