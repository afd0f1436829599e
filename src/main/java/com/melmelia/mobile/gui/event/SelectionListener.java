/*
 * Single callback invoked with a SelectionEvent describing the selection.
 */
package com.melmelia.mobile.gui.event;

public interface SelectionListener {
	
	public void selectedAction(SelectionEvent event);

}
