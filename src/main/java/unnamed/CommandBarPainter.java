/*
 * Paints a soft-key bar behind the left, right and middle commands of a StyledItem. The bar is
 * drawn in this order: a fill in style color 11, a gradient from color 10 to 11 over roughly the
 * top half, a fixed-color line along the top edge, then each present command's label in bold along
 * the bottom. layoutRegion asks for 100 pixels by the font height plus 4. getStyle builds a fresh
 * padded popup panel with a focus navigator on each call.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public final class CommandBarPainter extends ItemStyle {
   public static final ItemStyle instance = new CommandBarPainter();

   public final void layoutItems(Component2 component) {
   }

   public final void layoutRegion(FontRenderer font, Component2 component) {
      component.setPreferredSize(100, font.getFontHeight() + 4);
   }

   public final PopupPanel getStyle() {
      PopupPanel style;
      (style = new PopupPanel(true)).setNavigator(new FocusNavigator(true));
      style.setPadding(1, 1);
      return style;
   }

   /**
    * Casts the component to StyledItem, so it must only be used for components of that type.
    */
   public final void paintRegion(Graphics g, FontRenderer font, Component2 component) {
      int width = component.getWidth();
      int height = component.getHeight();
      StyledItem styledItem;
      Command leftCommand = (styledItem = (StyledItem)component).getLeftCommand();
      Command rightCommand = styledItem.getRightCommand();
      Command middleCommand = styledItem.getMiddleCommand();
      g.setColor(styledItem.getColor(11));
      g.fillRect(0, 0, width, height);
      // For a bar 20 pixels high this is 9, so the gradient covers about the upper half over the
      // solid fill.
      int separatorHeight = height / 2 - 1;
      GraphicsUtil.fillGradient(g, 0, width, 0, separatorHeight, styledItem.getColor(10), styledItem.getColor(11));
      g.setColor(1855872);
      g.drawLine(0, 0, width, 0);
      g.setColor(styledItem.getColor(1));
      if (leftCommand != null) {
         // 4 | 32 combines the Graphics LEFT and BOTTOM anchor values, putting the baseline 2
         // pixels above the bar's bottom.
         UiTheme.boldFont.drawText(g, leftCommand.getLabel(), 2, height - 2, 4 | 32);
      }

      if (rightCommand != null) {
         // Anchored RIGHT | BOTTOM at the screen width rather than the component width, so the
         // label hugs the screen's right edge.
         UiTheme.boldFont.drawText(g, rightCommand.getLabel(), MainCanvas.screenWidth - 2, height - 2, 8 | 32);
      }

      if (middleCommand != null) {
         UiTheme.boldFont.drawText(g, middleCommand.getLabel(), MainCanvas.screenWidth / 2, height - 2, 1 | 32);
      }

   }
}
