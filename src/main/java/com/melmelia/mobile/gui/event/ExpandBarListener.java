/*
 * Callback told the new expanded state whenever it changes.
 */
package com.melmelia.mobile.gui.event;

public interface ExpandBarListener {

	public void expandStateChanged(boolean expanded);
}
