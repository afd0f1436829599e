/*
 * Adapts a platform lcdui Font to CustomFont. Measuring calls go to the Font, and drawing goes
 * through the Graphics text methods.
 */
package com.melmelia.mobile.gui.font;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class NativeFont extends CustomFont
{
    private Font font;

    public NativeFont(int face, int style, int size)
    {
        font = Font.getFont(face, style, size);
    }

    public int substringWidth(String str, int offset, int len)
    {
        return font.substringWidth(str, offset, len);
    }

    public int stringWidth(String substr)
    {
        return font.stringWidth(substr);
    }

    public int getHeight()
    {
        return font.getHeight();
    }

    public void drawSubstring(Graphics g, String substr, int offset, int len, int x, int y, int anchor)
    {
        // Sets the font on the shared Graphics before each draw, and the font stays set on that
        // Graphics afterwards.
        g.setFont(font);
        g.drawSubstring(substr, offset, len, x, y, anchor);
    }

    public void drawString(Graphics g, String str, int x, int y, int anchor)
    {
        g.setFont(font);
        g.drawString(str, x, y, anchor);
    }

    public int calculateCaretPos(String text, int beginIndex, int widthLimit, int caretPos)
    {
        // Gives the width from beginIndex to caretPos; widthLimit is not used.
        return substringWidth(text, beginIndex, caretPos - beginIndex);
    }

    public int getMinimumChars(int maxWidth)
    {
        // Always 0 for this font, unlike the width-based estimate of the bitmap font.
        return 0;
    }

    public int charWidth(char ch)
    {
        return font.charWidth(ch);
    }

}
