/*
 * One laid-out row: its items in order and their summed pixel width.
 */
package com.melmelia.mobile.gui.utils;

import java.util.Vector;

public class SplitRichTextLine {
    public Vector items;
    public int width;


    public SplitRichTextLine(Vector items, int width){
        this.items = items;
        this.width = width;
    }
}
