/*
 * Layout for WrappedTextLabel components. The height is the number of lines times the font height
 * plus 2, but never less than one font height. Painting draws each non-empty wrapped span on its
 * own row.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ListRenderer extends Layout {

    public final static Layout INSTANCE = new ListRenderer();

    @Override
    public final void layoutItems(Component2 comp) {
    }

    @Override
    public final void layoutRegion(FontRenderer font, Component2 comp) {
        WrappedTextLabel label = (WrappedTextLabel) comp;
        int lineH = font.getFontHeight() + 2;
        Vector lines = label.getLines();
        // E.g. a font height of 12 gives rows of 14 px: three lines need 42, while zero lines
        // still reserve 12.
        int maxLines = Math.max(font.getFontHeight(), lines.size() * lineH);
        comp.setPreferredSize(comp.getPrefWidth(), maxLines);
    }

    @Override
    public final void paintRegion(Graphics g, FontRenderer font, Component2 comp) {
        WrappedTextLabel label;
        String fullText = (label = (WrappedTextLabel) comp).getWrappedText();
        Vector lines = label.getLines();
        int align = label.getTextAlignment() | 32;
        int lineH = font.getFontHeight() + 2;
        // The first row is placed at y = lineH - 2, which equals the font height, and each further
        // row adds lineH; spans are drawn from x 2 to width - 2 using the label's alignment with
        // bit 32 added.
        int currentY = lineH - 2;
        for (int i = 0; i < lines.size(); ++i) {
            TextSpan span;
            if ((span = (TextSpan) lines.elementAt(i)).length > 0) {
                font.drawAlignedInBox(g, fullText, span.startIndex, span.length, 2, comp.getWidth() - 2, i * lineH + currentY, 0 | 32 | align);
            }
        }
    }
}
