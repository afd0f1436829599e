/*
 * FontRenderer backed by one MIDP Font chosen from face, style and size. Measuring calls the
 * font's width methods, and each draw call sets the font on the Graphics first, because the font
 * is part of the Graphics state.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class StyledFont extends FontRenderer {

    private Font font;

    public StyledFont(int serifOrSans, int boldOrItalic, int pixelSize) {
        this.font = Font.getFont(serifOrSans, boldOrItalic, pixelSize);
    }

    /**
     * Returns a width, not a height: the pixel width of length characters starting at offset, from
     * substringWidth.
     */
    @Override
    public final int measureTextHeight(String str, int offset, int length) {
        return this.font.substringWidth(str, offset, length);
    }

    @Override
    public final int getTextWidth(String str) {
        return this.font.stringWidth(str);
    }

    @Override
    public final int getFontHeight() {
        return this.font.getHeight();
    }

    @Override
    public final void drawTextInBox(Graphics g, String text, int offset, int length, int x, int y, int anchor) {
        g.setFont(this.font);
        g.drawSubstring(text, offset, length, x, y, anchor);
    }

    @Override
    public final void drawText(Graphics g, String text, int x, int y, int anchor) {
        g.setFont(this.font);
        g.drawString(text, x, y, anchor);
    }

    /**
     * Turns an end index into a length, e.g. start 2 and end 5 measure three characters.
     */
    @Override
    public final int measureText(String str, int start, int end) {
        return this.measureTextHeight(str, start, end - start);
    }

}
