/*
 * One callback receives each PointerEvent; its pointerAction tells the kind.
 */
package com.melmelia.mobile.gui.event;

public interface PointerListener {

	public void pointerEvent(PointerEvent event);
}
