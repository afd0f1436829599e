/*
 * Draws text from one glyph sheet image, with glyph metrics held in parallel arrays indexed by a
 * glyph's position in charCodes. Each measuring and drawing method maps a character through the
 * binary search in indexOf, then reads that index's advance, source rectangle and offsets.
 * drawSubstring turns the Graphics color into a column of the sheet and caches the result across
 * calls. drawChars then copies each glyph region, going left to right or, for non-left anchors,
 * right to left.
 */
package com.melmelia.mobile.gui.font;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class BitMapFont extends CustomFont
{
    /**
     * BitMapReader fills these arrays, and every glyph array has the same length and order as
     * charCodes.
     */
    int[] glyphX;
    int[] glyphY;
    byte[] glyphWidth;
    byte[] glyphHeight;
    byte[] glyphXOffset;
    byte[] glyphYOffset;
    byte[] glyphAdvance;
    int[] charCodes;
    int[] colors;
    Image image;
    int lineHeight;
    /**
     * Starts at -1, so the first draw always looks the color up.
     */
    private int lastColor = -1;
    private int colorIndex;
    int maxAdvance;

    public int getHeight()
    {
        return lineHeight;
    }

    public int getMinimumChars(int maxWidth)
    {
        // Dividing by the widest advance gives a lower bound on how many characters fit; e.g.
        // maxWidth 61 and maxAdvance 6 gives 10. A maxAdvance of zero makes this throw
        // ArithmeticException.
        return (maxWidth - 1) / maxAdvance;
    }

    public int substringWidth(String str, int offset, int len)
    {
        int widthCount = 0;
        for (int i = offset; i < offset + len; i++)
        {
            char currChar = str.charAt(i);
            int index = indexOf(currChar);
            widthCount += glyphAdvance[index];
        }
        return widthCount;
    }

    public int stringWidth(String substr)
    {
        return substringWidth(substr, 0, substr.length());
    }

    public int calculateCaretPos(String text, int beginIndex, int widthLimit, int caretPos)
    {
        // Measures the text from beginIndex up to caretPos; widthLimit is not used.
        return substringWidth(text, beginIndex, caretPos - beginIndex);
    }

    // Each supported color's glyph lies one glyph width further right in the image
    private void drawChars(Graphics g, String str, int offset, int len, int x, int y, int anchor, int colorIndex)
    {
        // Without LEFT, x is the right edge: the loop walks backwards and moves x left by each
        // advance before drawing, so the last character ends at the original x.
        if ((anchor & Graphics.LEFT) != Graphics.LEFT)
        {
            for (int i = offset + len - 1; i >= offset; i--)
            {
                int currChar = str.charAt(i);
                int index = indexOf((char) currChar);
                x -= glyphAdvance[index];
                // Example: glyphX 20, glyph width 8 and colorIndex 2 give a source x of 36.
                int dx = glyphX[index] + glyphWidth[index] * colorIndex;
                g.drawRegion(image, dx, glyphY[index], glyphWidth[index], glyphHeight[index], Sprite.TRANS_NONE, x + glyphXOffset[index], y + glyphYOffset[index], Graphics.TOP | Graphics.LEFT);
            }
        }
        else
        {
            for (int i = offset; i < offset + len; i++)
            {
                char currChar = str.charAt(i);
                int index = indexOf(currChar);
                int dx = glyphX[index] + glyphWidth[index] * colorIndex;
                g.drawRegion(image, dx, glyphY[index], glyphWidth[index], glyphHeight[index], Sprite.TRANS_NONE, x + glyphXOffset[index], y + glyphYOffset[index], Graphics.TOP | Graphics.LEFT);
                x += glyphAdvance[index];
            }
        }
    }

    public void drawSubstring(Graphics g, String substr, int offset, int len, int x, int y, int anchor)
    {
        // The color index is searched again only when the Graphics color differs from the last one
        // seen.
        if (lastColor != g.getColor())
        {
            lastColor = g.getColor();
            int colorIndex = -1;
            for (int i = 0; i < colors.length; i++)
            {
                if (lastColor == colors[i])
                {
                    colorIndex = i;
                    break;
                }
            }
            this.colorIndex = colorIndex;
            if (colorIndex == -1)
            {
                // Resetting lastColor makes a repeat call with the same color search and throw
                // again instead of drawing with index -1.
                lastColor = -1;
                throw new IllegalArgumentException("Font color not supported " + Integer.toHexString(g.getColor()));
            }
        }
        int dy = y;
        if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM)
        {
            // BOTTOM moves the top up by one line height; any other vertical anchor treats y as
            // the top.
            dy = y - lineHeight;
        }
        if ((anchor & Graphics.HCENTER) == Graphics.HCENTER)
        {
            x -= substringWidth(substr, offset, len) / 2;
            // After x is shifted left by half the width, the text is drawn as left-anchored; e.g.
            // a width of 40 at x 100 starts drawing at 80.
            anchor = Graphics.LEFT;
        }
        drawChars(g, substr, offset, len, x, dy, anchor, colorIndex);
    }

    /**
     * The binary search needs charCodes in ascending order. A character that is not found maps to
     * index 0, so it is measured and drawn as the first glyph.
     */
    private int indexOf(char ch)
    {
        int i = 0;
        int min = 0;
        int max = charCodes.length - 1;
        while (min <= max)
        {
            i = (min + max) / 2;
            int currIndex = charCodes[i];
            if (currIndex > ch)
            {
                max = i - 1;
            }
            else
            {
                if (currIndex < ch)
                {
                    min = i + 1;
                }
                else
                {
                    return i;
                }
            }
        }
        return 0;
    }

    public void drawString(Graphics g, String str, int x, int y, int anchor)
    {
        drawSubstring(g, str, 0, str.length(), x, y, anchor);
    }

    public int charWidth(char ch)
    {
        return glyphAdvance[indexOf(ch)];
    }
}
