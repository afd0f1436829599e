/*
 * A toggleable check widget that holds a value used as its label, plus box size, box height and
 * gap values, and can be joined to a SelectionGroup.
 */
package unnamed;

public final class CheckItem extends Widget {

  private boolean checked = false;
  private Object value = null;
  private int boxSize = 1;
  private int boxHeight;
  private int gap;
  private SelectionGroup group;
  {
    ActionCommand on  = new ActionCommand("Select", false);
    ActionCommand off = new ActionCommand("Unselect", false);
  }

  public CheckItem(int boxSize, Object value, int boxHeight, int gap) {
    this.boxSize = boxSize;
    this.value = value;
    this.boxHeight = boxHeight;
    this.gap = gap;
    Theme theme = Engine.getInstance().getTheme();
    setLook(theme);
  }

  public CheckItem(int boxSize, Object value) {
    // Defaults both box height and gap to 8.
    this(boxSize, value, 8, 8);
  }

  // getters

  public final int getBoxSize() {
    return boxSize;
  }
  public final int getBoxHeight() {
    return boxHeight;
  }

  public final int getGap() {
    return gap;
  }
  public final String getLabel() {
    return value.toString();
  }

  public final void setStyle(PaintContext pc) {
    super.setStyle(pc);
    // Region layout through decor runs only while valid is set.
    if (valid) decor.layoutRegion(pc, this);
  }

  public final boolean isChecked() {
    return checked;
  }
  /**
   * Sets checked directly, bypassing the group logic in setChecked.
   */
  final void setGroup(SelectionGroup g, boolean syncSelection) {
    checked = syncSelection;
    group = g;
    invalidateBorder();
  }

  /**
   * Outside a group this stores the flag. Inside a group only an unchecked-to-checked change does
   * anything, and it calls group.select(this) instead of assigning checked. A grouped item
   * therefore cannot be unchecked through this method.
   */
  public final void setChecked(boolean checked) {
    if (group != null) {
      if (!this.checked  && checked) group.select(this);
    }
    else this.checked = checked;
    invalidateBorder();
  }

  protected final boolean onPointerReleased(PointerEvent2 pe) {
    setChecked(!checked);
    return true;
  }

  protected final boolean onKeyEvent(KeyEvent2 ke) {
    // Key code 8 toggles the item only when the key event carries no command.
    if (ke.command == null && ke.keyCode == 8) {
      setChecked(!checked);
      return true;
    }
    return false;
  }
}
