/*
 * Lays out a header pane above a body pane that is shown only while expanded, starting collapsed.
 * toggleExpanded flips the flag and reruns doLayout, which sets the preferred height to the top
 * pane's getMarginY, plus the bottom pane's when expanded, before the base layout runs. applyLook
 * then places the top pane at y 0 and the bottom pane directly below it. Pointer drags and some
 * key events on a selectable header toggle the pane.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CollapsiblePane extends Component2 {
   private Component2 topPane;
   private Component2 bottomPane;

   private boolean expanded;

   public CollapsiblePane(Component2 topPane, Component2 bottomPane) {
      setPadding(0, 0);

      this.topPane = topPane;
      this.bottomPane = bottomPane;
      setLook((Layout2) null);

      // The initial preferred height covers only the header, matching the collapsed start.
      int height = this.topPane.getMarginY();
      setPreferredSize(topPane.getPrefWidth(), height);
      add(this.topPane);
      add(bottomPane);
   }

   protected final void applyLook(int width, int height) {
      if (parent == null)
         return;

      if (bottomPane == null || topPane == null)
         return; // not fully initialized

      int h = topPane.getMarginY();
      topPane.setBounds(0, 0, width, h);
      if (expanded)
         bottomPane.setBounds(0, h, width, bottomPane.getMarginY());
   }

   public final void doLayout() {
      if (parent == null)
         return;

      if (bottomPane != null && topPane != null) {
         int topHeight = topPane.getMarginY();

         if (!expanded)
            setPreferredSize(getPrefWidth(), topHeight);
         else
            setPreferredSize(getPrefWidth(), topHeight + bottomPane.getMarginY());
      }

      super.doLayout();
   }

   public final void toggleExpanded() {
      expanded = !expanded;
      doLayout();
   }

   /**
    * Painting follows the same flag, so a collapsed body is neither drawn nor given bounds here.
    */
   protected final void paintChildren(Graphics graphics) {
      topPane.paintComponent(graphics);
      if (expanded)
         bottomPane.paintComponent(graphics);
   }

   /**
    * A collapsed pane puts focus on the header, since the hidden body should not take it.
    */
   protected final void onShow() {
      if (!expanded)
         setFocus(topPane);
   }

   protected final boolean onPointerDragged(FocusTarget target) {
      if (topPane.selectable)
         toggleExpanded();

      return false;
   }

   protected final boolean onKeyEvent(MenuItem item) {
      if (item.command == null && item.posX == 8) {
         if (topPane.isSelectable())
            toggleExpanded();
      }

      return false;
   }

   protected final boolean moveFocusByKey(int key) {
      // key 6 moves from the top pane into the open bottom pane, key 1 moves back
      if (key == 6 && topPane.isSelectable()) {
         if (expanded) {
            moveFocus(bottomPane, 6);
            return true;
         }
      } else if (key == 1) {
         if (bottomPane.isSelectable() && expanded) {
            moveFocus(topPane, 1);
            return true;
         }
      }

      return false;
   }
}
