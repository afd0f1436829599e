/*
 * Sizes and paints a single-line field for a tree node: the node's value as text, inset by 2
 * pixels, plus an arrow at the right edge when the node has a parent.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class FieldPainter extends Layout {
   public static final Layout instance = new FieldPainter();

   public final void layoutRegion(FontRenderer renderer, Component2 component) {
      component.setPreferredSize(100, renderer.getFontHeight() + 4);
   }

   public final void layoutItems(Component2 component) {
   }

   public final void paintRegion(Graphics graphics, FontRenderer renderer, Component2 component) {
      TreeNode node = (TreeNode)component;
      int height = component.getHeight();
      int width = component.getWidth();
      renderer.drawAligned(graphics, node.getValue().toString(), 2, node.getWidth() - 2, node.getHeight() - 2, 36);
      if(node.hasParent()) {
         // odd arrow size, at most 20, vertically centred at the right edge
         int size;
         // For a height of 24, min(20, 18) gives 18, which is bumped to 19, and the arrow is drawn
         // from y = 12 - 9 = 3.
         if(((size = Math.min(20, height - 6)) & 1) == 0) {
            ++size;
         }

         ArrowPainter.drawArrow(graphics, width - size - 3, height / 2 - size / 2, size);
      }

   }
}
