/*
 * Lays out and paints wrapped text in which some spans are links. Each row is a SplitTextData that
 * gives a start offset and length into the full text from getText. getLinksForRow returns the
 * links touching a row; these are drawn in a link colour, with a filled box behind the current
 * link while the area has focus. Plain text between links is drawn in black.
 */
package com.melmelia.mobile.gui.plaf.melmelia;

import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.LinkableTextArea;
import com.melmelia.mobile.gui.font.CustomFont;
import com.melmelia.mobile.gui.plaf.UI;
import com.melmelia.mobile.gui.utils.SplitTextData;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class LinkableTextAreaUI extends UI {
    public static final UI INSTANCE = new LinkableTextAreaUI();

    public void initialize(Component c) {
    }

    public void adjustPreferredSize(CustomFont font, Component cmp) {
        int lineHeight = font.getHeight() + 2;
        LinkableTextArea lta = (LinkableTextArea) cmp;
        Vector lines = lta.getTextData();

        // Each row takes the font height plus 2, and an empty list still reserves one font height:
        // three rows at font height 10 need 36 pixels.
        int heightRequired = Math.max(font.getHeight(), lines.size()
                * lineHeight);
        cmp.setPreferredSize(cmp.getPreferredWidth(), heightRequired);
    }

    public void paint(Graphics g, CustomFont font, Component c) {
        LinkableTextArea lta = (LinkableTextArea) c;
        String text = lta.getText();
        Vector lines = lta.getTextData();
        int indent = lta.getTextIndent();
        int lineHeight = font.getHeight() + 2;
        // Text is bottom-anchored 2 pixels above the end of its row slot: with font height 10,
        // lineHeight is 12 and rows draw at y = 10, 22, 34.
        int yOffset = lineHeight - 2;
        int w = c.getWidth();

        for (int i = 0; i < lines.size(); i++) {
            SplitTextData std = (SplitTextData) lines.elementAt(i);
            LinkableTextArea.Link[] links = lta.getLinksForRow(i);
            int y = lineHeight * i + yOffset;

            if (links != null) {
                //draw links
                int lastUnlinkedEndX = 0;
                int printStartAt = std.start;
                for (int linkCount = 0; linkCount < links.length; linkCount++) {
                    LinkableTextArea.Link l = links[linkCount];
                    //get link bounds
                    int lineStart = l.startRow < i ? std.start : l.start;
                    int lineEnd = l.endRow > i ? std.start + std.length : l.end;
                    int xStart = l.startRow < i ? 0 : l.startX;
                    int xEnd = l.endRow > i ? w : l.endX;

                    //draw unlinked text before this link
                    g.setColor(0);
                    // Draws the unlinked gap from the end of the previous link, or from the row
                    // start, up to the start of this link.
                    font.drawSubstring(g, text, printStartAt, lineStart
                            - printStartAt, indent + lastUnlinkedEndX, y,
                            Graphics.BOTTOM | Graphics.LEFT);
                    g.setColor(0x00FF00);

                    //paint in rectangle if link has focus
                    if (l == lta.getCurrentLink() && c.hasFocus()) {
                        g.setColor(255);
                        // The box starts at the top of row i and covers the full row height.
                        g.fillRect(xStart, i * lineHeight, xEnd - xStart + (2 * indent), lineHeight);
                        g.setColor(0xffffff);
                    }
                    else {
                        g.setColor(255);
                    }
                    //print link text
                    font.drawSubstring(g, text, lineStart, lineEnd - lineStart,
                            indent + xStart, y, Graphics.BOTTOM | Graphics.LEFT);
                    g.setColor(0);

                    //update state
                    printStartAt = lineEnd;
                    lastUnlinkedEndX = l.endX;

                    //check if this link is the last link and ends on this line
                    boolean isLastLink = linkCount == links.length - 1;
                    boolean endsOnThisLine = l.endRow == i;

                    // Trailing text after the final link is drawn only when that link ends on this
                    // row.
                    if (isLastLink && endsOnThisLine) {
                        //draw any trailing text
                        font.drawSubstring(g, text, printStartAt, std.start
                                + std.length - printStartAt, indent
                                + lastUnlinkedEndX, y,
                                Graphics.BOTTOM | Graphics.LEFT);
                    }
                }
            }
            else {
                //print whole line
                g.setColor(0);
                font.drawSubstring(g, text, std.start, std.length, indent, y,
                        Graphics.BOTTOM | Graphics.LEFT);
            }
        }
    }
}
