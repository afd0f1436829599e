/*
 * Tracks which of its ToggleButtons is on, so that at most one is on at a time; buttons call
 * select() when turned on.
 */
package com.melmelia.mobile.gui;

public class ToggleButtonGroup {
  private ToggleButton onButton = null;
  private boolean firstButtonPending = true;
  private boolean forceSelection;

  public ToggleButtonGroup(boolean forceSelection) {
	  this.forceSelection = forceSelection;
  }
  
  /**
   * Without forceSelection the first button added starts on and becomes onButton. With it, every
   * button starts off and onButton stays null until a selection is made.
   */
  public void addButton(ToggleButton button) {
    button.joinGroup(this, firstButtonPending && !forceSelection);
    
    if (firstButtonPending && !forceSelection) {
      onButton = button;
      firstButtonPending = false;
    }
  }
  
  public ToggleButton getOnButton() {
    return onButton;
  }
  
  /**
   * Turns the old button off before turning the new one on.
   */
  final void select(ToggleButton button) {
    if (onButton != null) {
      onButton.joinGroup(this, false);
    }
    
    onButton = button;
    onButton.joinGroup(this, true);
  }
}
