/*
 * Draws a TextEditor's text one segment at a time, followed by a one-pixel vertical cursor, or
 * shows the editor's title in gray when the text is empty. Each TextSpan selects a range of the
 * raw text, which is drawn within the component's width minus 2-pixel margins. Both layout methods
 * do nothing, so sizing is left to other code.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ListPainter extends Layout {
   public static final Layout instance = new ListPainter();

   public final void layoutItems(Component2 root) {
   }

   public final void layoutRegion(FontRenderer font, Component2 root) {
   }

   public final void paintRegion(Graphics g, FontRenderer font, Component2 root) {
      TextEditor textView = (TextEditor)root;
      int cursorLine = textView.getSegmentIndex();
      int cursorX = textView.getCursorX();
      // The row count is passed as the horizontal alignment bits and combined with 32 (BOTTOM)
      // when drawing each segment.
      int alignment = textView.getRowCount();
      Vector lines = textView.getSegments();
      char pendingChar = textView.getPendingChar();
      String hint = textView.getTitle();
      g.setColor(0);
      if (lines != null && textView.getRawText().length() > 0) {
         for(int i = 0; i < lines.size(); ++i) {
            // Baseline of segment i: with a 12-pixel font, segment 0 sits at 14 and segment 1 at
            // 26.
            int y = 2 + (i + 1) * font.getFontHeight();
            TextSpan line = (TextSpan)lines.elementAt(i);
            font.drawAlignedInBox(g, textView.getRawText(), line.startIndex, line.length, 2, root.getWidth() - 2, y, 32 | alignment);
         }

         // The cursor is hidden while a character is pending and when the component is not
         // selectable.
         if (pendingChar == 0 && root.isSelectable()) {
            // Top of the cursor's segment: with a 12-pixel font and cursorLine 1 the bar runs from
            // 14 to 26, which ends on that segment's baseline.
            int cursorY = 2 + cursorLine * font.getFontHeight();
            g.drawLine(cursorX, cursorY, cursorX, cursorY + font.getFontHeight());
         }
      } else if (hint != null) {
         g.setColor(10066329);
         // 36 is TOP | LEFT, but y is already offset by one font height, so the hint sits one line
         // lower than its anchor suggests.
         font.drawText(g, hint, 2, 2 + font.getFontHeight(), 36);
      }

   }
}
