/*
 * Paints a two-pixel frame made of an outer and an inner ring of lines. Style 0 puts the light
 * tones on the top and left edges and the shadow tones on the bottom and right; any other style
 * swaps which side gets which tone, and also which ring gets the darkened or the base colour.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BevelBorder2 extends PaddedItem {
    private int lightColor, shadowColor, style;

    public BevelBorder2(int style, int lightColor, int shadowColor) {
        super(2);

        this.style = style;
        this.lightColor = lightColor;
        this.shadowColor = shadowColor;
    }

    public final void paintContent(Graphics graphics, boolean highlighted, int width, int height) {
        // Darkened variants are recomputed on each paint; in style 0 they colour the outer ring,
        // in the other style the outer ring uses shadowColor and dimmedLight instead.
        int dimmedLight = GraphicsUtil.darken(lightColor);
        int dimmedShadow = GraphicsUtil.darken(shadowColor);

        if (style == 0) {
            graphics.setColor(dimmedLight);
            // The outer ring sits on row and column 0 and on width-1 and height-1, the inner ring
            // one pixel in; with width 10 and height 6 the outer bottom line runs from (0,5) to
            // (9,5) and owns the bottom-right corner, while the right line stops at y 4.
            graphics.drawLine(0, 0, 0, height - 2);
            graphics.drawLine(1, 0, width - 2, 0);
            graphics.setColor(lightColor);
            graphics.drawLine(1, 1, 1, height - 3);
            graphics.drawLine(2, 1, width - 3, 1);
            graphics.setColor(dimmedShadow);
            graphics.drawLine(0, height - 1, width - 1, height - 1);
            graphics.drawLine(width - 1, 0, width - 1, height - 2);
            graphics.setColor(shadowColor);
            graphics.drawLine(1, height - 2, width - 2, height - 2);
            graphics.drawLine(width - 2, 1, width - 2, height - 3);
        } else {
            // In this branch the top-left lines extend to height-1 and width-1, and the
            // bottom-right ones start at 1 or 2, so here the top-left strokes own the shared
            // corners.
            graphics.setColor(shadowColor);
            graphics.drawLine(0, 0, 0, height - 1);
            graphics.drawLine(1, 0, width - 1, 0);
            graphics.setColor(dimmedShadow);
            graphics.drawLine(1, 1, 1, height - 2);
            graphics.drawLine(2, 1, width - 2, 1);
            graphics.setColor(dimmedLight);
            graphics.drawLine(1, height - 1, width - 1, height - 1);
            graphics.drawLine(width - 1, 1, width - 1, height - 2);
            graphics.setColor(lightColor);
            graphics.drawLine(2, height - 2, width - 2, height - 2);
            graphics.drawLine(width - 2, 2, width - 2, height - 3);
        }
    }
}
