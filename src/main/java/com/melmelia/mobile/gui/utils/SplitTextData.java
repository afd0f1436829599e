/*
 * Records one wrapped line as a start offset and length into a string, and word-wraps strings into
 * such records by font width. Both splitText methods scan the characters, remember the last break
 * point and add up word widths. They emit a line when the width is reached or a newline is met,
 * and cut inside a word only when the line has no break point. One overload uses a fixed width;
 * the other changes the width as lines stack up past height limits. split cuts a string on a
 * separator string.
 */
package com.melmelia.mobile.gui.utils;

import com.melmelia.mobile.gui.font.CustomFont;

import java.util.Vector;

public class SplitTextData {
    /**
     * start and length locate one line inside the text that was split; the record holds no text of
     * its own.
     */
    public final int start;
    public final int length;

    public SplitTextData(int start, int length) {
        this.start = start;
        this.length = length;
    }

    /**
     * maxHeights[i] is a cumulative height limit, and maxWidths[i] is the line width allowed while
     * that limit holds; past the last limit, lastLineMaxW applies. Both arrays must be non-empty,
     * and maxWidths at least as long as maxHeights.
     */
    public static Vector splitText(CustomFont cfont, String text, int lastLineMaxW, int lineHeight, int[] maxHeights, int[] maxWidths) {
        Vector<SplitTextData> stl = new Vector();
        int textLen = text.length();
        int charPos = 0;
        int width = 0;
        int lineStartMarker = 0;
        int lastEndMarkerLimit = 0;
        int markerDiff = 0;
        int heightIndex = 0;
        int maxW = maxWidths[0];
        int lastEndMarker = 0;
        while (charPos <= textLen) {
            // Height reached if the line now being built is added; e.g. lineHeight 10 with 2 lines
            // stored gives 30.
            int currentLineMaxH = stl.size() * lineHeight + lineHeight;
            if (maxHeights[heightIndex] < currentLineMaxH) {
                if (heightIndex == maxHeights.length -1) {
                    //last height
                    maxW = lastLineMaxW;
                } else {
                    heightIndex++;
                    maxW = maxWidths[heightIndex];
                }
            }
            int nextMarkerDiff = 1;
            char c = 0;
            // Break points: a space, a newline or the end of the text breaks before itself, and
            // that character is skipped; a hyphen breaks after itself and nothing is skipped;
            // other characters leave the break point unchanged.
            if (charPos != textLen && (c = text.charAt(charPos)) != ' ' && c != '\n' && c != '\r') {
                if (c == '-') {
                    lastEndMarker = charPos + 1;
                    nextMarkerDiff = 0;
                }
            } else {
                lastEndMarker = charPos;
            }

            charPos++;

            if (lastEndMarker >= 0) {
                // Adds the width of the text from the previous break point to this one, so width
                // grows one word at a time; reaching maxW, not only passing it, forces a break.
                if ((width += cfont.substringWidth(text, lastEndMarkerLimit, lastEndMarker - lastEndMarkerLimit)) >= maxW) {
                    //now we need to . we over the limitations
                    if (lastEndMarkerLimit == lineStartMarker) {
                        //no spaces hence we need to split the word
                        for (int t12 = lineStartMarker; t12 <= textLen; t12++) {
                            if (cfont.substringWidth(text, lineStartMarker, t12 - lineStartMarker) >= maxW) {
                                t12--;
                                lastEndMarkerLimit = t12;
                                markerDiff = 0;
                                break;
                            }
                        }
                    }
                    stl.addElement(new SplitTextData(lineStartMarker, lastEndMarkerLimit - lineStartMarker));
                    if (lastEndMarkerLimit > 0 && text.charAt(lastEndMarkerLimit - 1) == '-') lastEndMarkerLimit--;
                    // Scanning resumes at the new line's start, so the characters after the break
                    // point are measured again.
                    charPos = lineStartMarker = lastEndMarkerLimit + markerDiff;
                    width = 0;
                    lastEndMarker = lineStartMarker;
                } else if (c == '\n' || c == '\r') {
                    width = 0;
                    // The length stops before the newline character, and a CR LF pair counts as
                    // one break.
                    stl.addElement(new SplitTextData(lineStartMarker, charPos - 1 - lineStartMarker));
                    if (c == '\r' && charPos < text.length() && text.charAt(charPos) == '\n') {
                        charPos++;
                    }
                    lineStartMarker = charPos;
                    lastEndMarker = charPos;
                }
                // Makes this break point the start of the next measured segment, and records
                // whether a break here skips one character (space) or none (hyphen).
                markerDiff = nextMarkerDiff;
                lastEndMarkerLimit = lastEndMarker;
            }
        }
        // The remainder is always added last, so the result is never empty. It has length 0 when
        // the text ends in a newline; e.g. "a\n" gives (0,1) and (2,0).
        stl.addElement(new SplitTextData(lineStartMarker, textLen - lineStartMarker));
        return stl;
    }

    /**
     * Same scan as the overload above, but with one fixed width for every line.
     */
    public static Vector splitText(CustomFont cfont, String text, int wordWrapWidth) {
        Vector<SplitTextData> stl = new Vector();
        int textLen = text.length();
        int charPos = 0;
        int width = 0;
        int lineStartMarker = 0;
        int lastEndMarkerLimit = 0;
        int markerDiff = 0;
        int lastEndMarker = 0;
        while (charPos <= textLen) {
            int nextMarkerDiff = 1;
            char c = 0;
            if (charPos != textLen && (c = text.charAt(charPos)) != ' ' && c != '\n' && c != '\r') {
                if (c == '-') {
                    lastEndMarker = charPos + 1;
                    nextMarkerDiff = 0;
                }
            } else {
                lastEndMarker = charPos;
            }

            charPos++;

            if (lastEndMarker >= 0) {
                // As above, a line exactly wordWrapWidth wide is already broken.
                if ((width += cfont.substringWidth(text, lastEndMarkerLimit, lastEndMarker - lastEndMarkerLimit)) >= wordWrapWidth) {
                    //now we need to . we over the limitations
                    if (lastEndMarkerLimit == lineStartMarker) {
                        //no spaces hence we need to split the word
                        for (int t12 = lineStartMarker; t12 <= textLen; t12++) {
                            if (cfont.substringWidth(text, lineStartMarker, t12 - lineStartMarker) >= wordWrapWidth) {
                                t12--;
                                lastEndMarkerLimit = t12;
                                markerDiff = 0;
                                break;
                            }
                        }
                    }
                    stl.addElement(new SplitTextData(lineStartMarker, lastEndMarkerLimit - lineStartMarker));
                    if (lastEndMarkerLimit > 0 && text.charAt(lastEndMarkerLimit - 1) == '-') lastEndMarkerLimit--;
                    charPos = lineStartMarker = lastEndMarkerLimit + markerDiff;
                    width = 0;
                    lastEndMarker = lineStartMarker;
                } else if (c == '\n' || c == '\r') {
                    width = 0;
                    stl.addElement(new SplitTextData(lineStartMarker, charPos - 1 - lineStartMarker));
                    if (c == '\r' && charPos < text.length() && text.charAt(charPos) == '\n') {
                        charPos++;
                    }
                    lineStartMarker = charPos;
                    lastEndMarker = charPos;
                }
                markerDiff = nextMarkerDiff;
                lastEndMarkerLimit = lastEndMarker;
            }
        }
        stl.addElement(new SplitTextData(lineStartMarker, textLen - lineStartMarker));
        return stl;
    }

    /**
     * Empty pieces between separators are kept, so "a,,b," split on "," gives {"a", "", "b"}.
     */
    public static String[]  split(String text, String seperator){
        Vector result = new Vector();
        int start = 0;
        int sepLen = seperator.length();
        int len = text.length();
        int fs1 = 0;

        // Empty text gives an empty array, and a leading separator gives a leading empty string.
        while (start<len){
           fs1 = text.indexOf(seperator, start);
            // When no separator follows, the last piece runs to the end of the text.
            if (fs1 == -1)fs1 = len;
           result.addElement(text.substring(start,fs1));
           start = fs1 + sepLen;
        }
        //convert to an array
        String[] stringArray = new String[result.size()];
        result.copyInto(stringArray);
        return stringArray;

    }
}
