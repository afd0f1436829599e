/*
 * One laid-out item: either a text run given by a start offset and length into the source string,
 * or an image; width is its pixel width for row packing.
 */
package com.melmelia.mobile.gui.utils;

import javax.microedition.lcdui.Image;

public class SplitRichTextData {
    public int type;
    public Image image;
    public int start;
    public int length;
    public int width;

    public static final int TYPE_TEXT = 0;
    public static final int TYPE_IMAGE = 1;

    public SplitRichTextData(int type, Image image, int start, int length, int width){
        this.type = type;
        this.image = image;
        this.start = start;
        this.length = length;
        this.width = width;
    }
}
