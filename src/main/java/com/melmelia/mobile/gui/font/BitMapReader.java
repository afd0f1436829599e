/*
 * Builds a BitMapFont from a resource stream. The stream holds, in order, a UTF string of the
 * covered characters, the line height, a color count followed by that many colors, five metrics
 * per character, and finally the glyph sheet image. The order of the character string sets each
 * glyph's index, so it must be ascending for BitMapFont's search to work.
 */
package com.melmelia.mobile.gui.font;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class BitMapReader
{
    public BitMapFont loadFont(String name)
    {
        DataInputStream input = null;
        BitMapFont font = new BitMapFont();
        InputStream debugInput = null;
        try
        {
            // One stream feeds both the DataInputStream and Image.createImage, so the image data
            // must start right after the last metric byte.
            debugInput = getClass().getResourceAsStream(name);
            input = new DataInputStream(debugInput);
            String chars = input.readUTF();
            font.lineHeight = input.readInt();
            int numberOfColors = input.readInt();
            font.colors = new int[numberOfColors];
            for (int i = 0; i < numberOfColors; i++)
            {
                font.colors[i] = input.readInt();
            }
            font.charCodes = new int[chars.length()];
            font.glyphX = new int[chars.length()];
            font.glyphY = new int[chars.length()];
            font.glyphWidth = new byte[chars.length()];
            font.glyphHeight = new byte[chars.length()];
            font.glyphXOffset = new byte[chars.length()];
            font.glyphYOffset = new byte[chars.length()];
            font.glyphAdvance = new byte[chars.length()];

            for (int i = 0; i < chars.length(); i++)
            {
                font.charCodes[i] = chars.charAt(i);
                // Each character has two ints for its source position, then single bytes for
                // width, height, x offset, y offset and advance.
                font.glyphX[i] = input.readInt();
                font.glyphY[i] = input.readInt();
                font.glyphWidth[i] = input.readByte();
                font.glyphHeight[i] = input.readByte();
                font.glyphXOffset[i] = input.readByte();
                font.glyphYOffset[i] = input.readByte();
                font.glyphAdvance[i] = input.readByte();
            }
            // maxAdvance starts at 0 and ends as the largest advance, which getMinimumChars
            // divides by.
            for (int i = 0; i < font.glyphAdvance.length; i++)
            {
                font.maxAdvance = Math.max(font.glyphAdvance[i], font.maxAdvance);
            }
            font.image = Image.createImage(debugInput);
        }
        catch (IOException e)
        {
            // An IOException is only printed, and the partly filled font is still returned.
            e.printStackTrace();
        }
        finally
        {
            if (debugInput != null)
            {
                try
                {
                    debugInput.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return font;
    }
}
