/*
 * Base type for the fonts the GUI draws with, declaring the measuring and drawing methods that
 * subclasses provide. The two overloads that take a width turn a box into a single anchor point
 * and forward it to the plain abstract draw methods.
 */
package com.melmelia.mobile.gui.font;

import javax.microedition.lcdui.Graphics;

public abstract class CustomFont
{

    public abstract void drawString(Graphics g, String str, int x, int y, int anchor);

    public abstract void drawSubstring(Graphics g, String substr, int offset, int len, int x, int y, int anchor);

    public void drawString(Graphics g, String str, int x, int width, int y, int anchor)
    {
        // LEFT draws at x. RIGHT passes width itself as the x, so width acts as the right edge
        // coordinate. Otherwise the point is the box centre; e.g. x 10 and width 100 give 60.
        if ((anchor & Graphics.LEFT) == Graphics.LEFT)
        {
            drawString(g, str, x, y, anchor);
        }
        else
        {
            if ((anchor & Graphics.RIGHT) == Graphics.RIGHT)
            {
                drawString(g, str, width, y, anchor);
            }
            else
            {
                drawString(g, str, x + width / 2, y, anchor);
            }
        }
    }

    public void drawSubstring(Graphics g, String substr, int offset, int len, int x, int width, int y, int anchor)
    {
        // Uses the same anchor-to-point mapping as the drawString overload above.
        if ((anchor & Graphics.LEFT) == Graphics.LEFT)
        {
            drawSubstring(g, substr, offset, len, x, y, anchor);
        }
        else
        {
            if ((anchor & Graphics.RIGHT) == Graphics.RIGHT)
            {
                drawSubstring(g, substr, offset, len, width, y, anchor);
            }
            else
            {
                drawSubstring(g, substr, offset, len, x + width / 2, y, anchor);
            }
        }
    }

    public abstract int substringWidth(String str, int offset, int len);

    public abstract int stringWidth(String substr);

    public abstract int getHeight();

    public abstract int getMinimumChars(int maxWidth);

    public abstract int calculateCaretPos(String text, int beginIndex, int widthLimit, int caretPos);

    public abstract int charWidth(char ch);

}
