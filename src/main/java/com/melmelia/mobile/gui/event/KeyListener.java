/*
 * Receives KeyEvent objects, with separate callbacks for presses and releases.
 */
package com.melmelia.mobile.gui.event;

public interface KeyListener {

	public void keyPressedEvent(KeyEvent event);
	
	public void keyReleasedEvent(KeyEvent event);
	
}
