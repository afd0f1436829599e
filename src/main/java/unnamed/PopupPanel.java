package unnamed;

/**
 * Floating panel that is placed on one of the layers of its owner panel,
 * positioned relative to an anchor component. When created with onTop set,
 * it is kept within the height of that layer.
 */
public class PopupPanel extends Component2 {
  private int overlayHeight;
  private int overlayDepth = Panel2.POPUP_INDEX;
  private boolean hasFocus;
  private boolean onTop;

  /**
   * Creates a popup panel.
   * 
   * @param onTop
   *          true to keep the popup within the height of its layer
   */
  public PopupPanel(boolean onTop) {
    this.onTop = onTop;
    setRoot(root);
    this.overlayDepth = Panel2.POPUP_INDEX;
    setLook(AppHolder.getInstance().getPopupLook());
  }

  public final void setTargetIndex(int index) {
    this.overlayDepth = index;
  }

  public final void attachTo(Panel2 owner, Component2 anchor,
      int offsetxLeft, int offsetyTop, int width, int height,
      boolean requestFocus) {

    int adjustLeft = anchor.getX() + offsetxLeft;
    int adjustTop = anchor.getY() + offsetyTop;
    for (Component2 ancestor = anchor.getParent(); ancestor != null;
        ancestor = ancestor.getParent()) {
      adjustLeft += ancestor.getX();
      adjustTop += ancestor.getY();
    }

    Component2 parent = owner.getOrCreateComponent(overlayDepth, true);
    this.overlayHeight = parent.getHeight();

    if (onTop) {
      // move up by the part that would reach below the layer
      int overlap = Math.max(0,
          adjustTop + height + getBorderWidth() - overlayHeight);

      setBounds(adjustLeft, adjustTop - overlap, width, height);
    } else {
      setBounds(adjustLeft, adjustTop, width, height);
    }
    if (!hasFocus) {
      hasFocus = true;
      parent.insert2(this, -1);
    }
    if (requestFocus) {
      parent.setFocus(this);
      owner.setCurrentIndex(overlayDepth);
    }

    parent.doLayout();
    invalidateBorder();
  }

  protected final void onSizeChanged() {
    if (onTop) {
      int adjustBottom = y;
      if (adjustBottom + prefHeight > overlayHeight) {
        int adjustTop = overlayHeight - prefHeight -
            (2);
        setBounds(x, adjustTop, width, height);
      }
    }
  }

  protected void onRemoved() {
    hasFocus = false;
  }

  public final void detach() {
    if (hasFocus) {
      hasFocus = false;
      Component2 depth = root.getOrCreateComponent(overlayDepth, true);
      depth.remove(this);

      depth.doLayout();
    }
  }
}
