/*
 * Paints a soft shadow along the right and bottom edges: three one-pixel strips per edge, whose
 * colour values' top bytes step from CC to 99 to 66 outward. Each strip sits one pixel further
 * right or down than the one before it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ShadowBorder2 extends PaddedItem {
    public ShadowBorder2() {
        super(3);
    }

    public final void paintContent(Graphics graphics, boolean highlighted, int width, int height) {
        // With width 100 and height 50 the first right strip is drawn at x 97 from y 5, 42 pixels
        // tall.
        GraphicsUtil.fillTransparentRect(graphics, 0xCC8E8E8E, width - 3, 5, 1, height - 8);
        GraphicsUtil.fillTransparentRect(graphics, 0x99ABABAB, width - 2, 6, 1, height - 8);
        GraphicsUtil.fillTransparentRect(graphics, 0x66C4C4C4, width - 1, 7, 1, height - 8);
        GraphicsUtil.fillTransparentRect(graphics, 0xCC8E8E8E, 5, height - 3, width - 8, 1);
        GraphicsUtil.fillTransparentRect(graphics, 0x99ABABAB, 6, height - 2, width - 8, 1);
        GraphicsUtil.fillTransparentRect(graphics, 0x66C4C4C4, 7, height - 1, width - 8, 1);
    }
}
