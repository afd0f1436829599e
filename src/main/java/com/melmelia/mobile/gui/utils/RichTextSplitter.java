/*
 * Lays out text with embedded image tags into rows no wider than a given pixel width.
 * SplitStringData cuts the text at CR LF and each line at spaces. splitWords then turns every
 * configured tag into an image item and hands the text pieces to splitByWidth, which cuts any
 * piece too wide for a row. Finally SplitStringData packs the items greedily into
 * SplitRichTextLine rows. Text items carry offsets into the original string rather than copies of
 * it.
 */
package com.melmelia.mobile.gui.utils;

import com.melmelia.mobile.gui.font.CustomFont;
import com.melmelia.mobile.media.ImageGroup;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public class RichTextSplitter {

    private String[] imageTags;
    private int [] imageIndices;
    private boolean[] itemEnabled;



    private ImageGroup imageGroup;

    /**
     * Each tags[k] is replaced by image imageIndices[k] of the group, so imageIndices must be at
     * least as long as tags.
     */
    public RichTextSplitter(ImageGroup imgGroup, String[] tags,int[] imageIndices){
        imageGroup = imgGroup;
        imageTags = tags;
        this.imageIndices = imageIndices;
        itemEnabled = new boolean[imageTags.length];
        for (int t= 0;t<itemEnabled.length;t++)itemEnabled[t]=true;
    }

    /**
     * Returns a Vector of SplitRichTextLine. Null text gives an empty Vector, and each CR LF
     * separated line yields at least one row, which may be empty.
     */
    public Vector SplitStringData(String pText, CustomFont pFont, int pWidth) {
        Vector total = new Vector();
        if (pText == null) return total;

        String[] lines = SplitTextData.split(pText, "\r\n");
        int start = 0;
        // start tracks each line's offset in pText, advancing by the line's length plus the two
        // separator characters, so item offsets index the full text.
        int endDiff = "\r\n".length();
        for (int t = 0; t < lines.length; t++) {
            String[] words = SplitTextData.split(lines[t], " ");
            Vector tempWords = splitWords(words, pFont, pWidth, start );

            int currentWidth = 0;
            Vector currentLine = new Vector();
            for (int d= 0;d<tempWords.size();d++){
                SplitRichTextData data = (SplitRichTextData) tempWords.elementAt(d);
                int width = data.width;
                //check if image can fit
                if (currentWidth + width > pWidth && currentLine.size() > 0){
                    total.addElement(new SplitRichTextLine(currentLine,currentWidth));
                    currentWidth = 0;
                    currentLine = new Vector();
                }
                currentWidth+= width;
                currentLine.addElement(data);
            }
            total.addElement(new SplitRichTextLine(currentLine,currentWidth));
             start+= lines[t].length()+endDiff;

            
        }
        return total;
    }

    /**
     * Tags are tried in array order, and each is replaced at most once per word. Text before a
     * match is emitted as text first, so a tag that stands before an already matched one stays
     * plain text.
     */
    private Vector splitWords(String[] pWords, CustomFont pFont, int width, int textOffset){
        Vector result = new Vector();
        for (int t=0;t<pWords.length;t++){
            String word = pWords[t];
            // Every word except the last gets its space back, which keeps offsets in step and
            // makes widths include the gap.
            if (t< (pWords.length-1)) word += " ";
            
            for (int k=0;k<imageTags.length;k++){
                String imageTag = imageTags[k];
                int ix;
                if ((ix = word.indexOf(imageTag))>-1){
                    if (ix>0){
                        splitByWidth(word.substring(0,ix),pFont,width,textOffset, result);
                        textOffset+= ix;
                    }
                    
                    //get image
                    Image img = imageGroup.getItem(imageIndices[k]);
                    result.addElement(new SplitRichTextData(SplitRichTextData.TYPE_IMAGE,img,0,0,img.getWidth()));
                    word = word.substring(ix + imageTag.length());
                    textOffset+= imageTag.length();
                    if (word.length() == 0) break;
                }
            }
            if (word.length()>0){
                splitByWidth(word, pFont, width, textOffset, result);
                textOffset+= word.length();
            }
        }
        return result;
    }

    /**
     * Cuts text before the first character that would push the summed width past width, then
     * recurses on the rest. E.g. with width 10 and 4-pixel characters, "abcd" gives a 2-character
     * piece of width 8, then "cd".
     */
    private void splitByWidth(String text, CustomFont pFont, int width, int textOffset,Vector result){
        // Text fits when its width does not exceed the limit.
        if (pFont.stringWidth(text)<=width){
            //it fits without breaking
            SplitRichTextData data = new SplitRichTextData(SplitRichTextData.TYPE_TEXT,null,
                    textOffset,text.length(),pFont.stringWidth(text));
            result.addElement(data);
             return;
        }

        //we need to split
        int t0 = 0;
        for (int t=0;t<text.length();t++){
            char c = text.charAt(t);
            int charWidth = pFont.charWidth(c);
            if (t0 + charWidth > width) {
                //finish
                SplitRichTextData data = new SplitRichTextData(SplitRichTextData.TYPE_TEXT,null,
                    textOffset,t,t0);
                result.addElement(data);
                //continue with same array
                String nextText = text.substring(t);
                splitByWidth(nextText, pFont, width, textOffset+t, result);
                return;
            } else {
                t0+= charWidth;
            }
        }
    }

}
