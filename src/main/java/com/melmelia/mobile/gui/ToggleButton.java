/*
 * A selectable button of RADIO or TICK type whose label is its object's toString(). It toggles on
 * a pointer press or on game key 8. When it belongs to a ToggleButtonGroup, turning it on goes
 * through the group, which turns the previously selected button off.
 */
package com.melmelia.mobile.gui;

import com.melmelia.mobile.gui.event.KeyEvent;
import com.melmelia.mobile.gui.event.PointerEvent;
import com.melmelia.mobile.gui.font.CustomFont;
import com.melmelia.mobile.gui.plaf.UIManager;

public class ToggleButton extends Component {  
  private boolean on = false;
  private Object object = null;
  private int textAlignment;
  private int imageAlignment;
  public final static int RADIO = 1;  
  public final static int TICK = 2;  
  
  private int type = RADIO;  
  
  private ToggleButtonGroup group;
  
  /**
   * Uses 8 for both the image and the text alignment.
   */
  public ToggleButton(int type, Object object) {
    this(type, object, 8, 8);
  }

  public ToggleButton(int type, Object object, int imageAlignment, int textAlignment) {
	new MenuCommand("Select", false);
	new MenuCommand("Unselect", false);
	this.type = type;
	this.object = object;
	this.textAlignment = textAlignment;
	this.imageAlignment = imageAlignment;		
	setUI(UIManager.getLookAndFeel().getToggleButtonUI());
  }

  public int getType() {
	  return type;
  }
  
  public int getTextAlignment() {
	  return textAlignment;
  }
  
  public int getImageAlignment() {
	  return imageAlignment;
  }
  
  public Object getObject() {
	  return object;
  }
  
  public void setObject(Object object) {
	  this.object = object;
  }
  
  public String getLabel() {
	  return object.toString();
  }

  /**
   * Recomputes the preferred size for the new font only while the button is flagged dirty.
   */
  public void setFont(CustomFont font) {
	  super.setFont(font);
	  if (dirty) {
		  ui.adjustPreferredSize(font, this);
	  }
  }
    
  public boolean isOn() {
    return on;
  }

  /**
   * Called only by ToggleButtonGroup, which sets the on flag directly without the group check in
   * setIsOn().
   */
  final void joinGroup(ToggleButtonGroup group, boolean on) {
    this.on = on;
    this.group = group;
    flagAsDirty();
  }
  
  /**
   * In a group, only an off-to-on change does anything, and it goes through group.select();
   * turning a grouped button off is ignored, so the group keeps its selection. Without a group the
   * flag is simply set.
   */
  public void setIsOn(boolean on) {
    if (group != null) {
      if (!this.on && on) {
        group.select(this);
      }
    } else {
      this.on = on;
    }
    
    flagAsDirty();
  }
  
  protected final boolean handlePointerPressed(PointerEvent event) {	
	setIsOn(!on);  
	return true;
  }  
  
  /**
   * Key events that carry a command are left to other handlers.
   */
  protected final boolean handleKeyEvent(KeyEvent event) {	
  	if (event.command != null) {
  	  return false;
  	}
	if (event.gameKey == 8) {
		  setIsOn(!on);  
		return true;
	}
  	return false;
  }   
}
