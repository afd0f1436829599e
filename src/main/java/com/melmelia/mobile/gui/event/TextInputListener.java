/*
 * Callback receiving the new input mode value when it changes.
 */
package com.melmelia.mobile.gui.event;

public interface TextInputListener {
	
	public void inputModeChanged(int mode);
}
