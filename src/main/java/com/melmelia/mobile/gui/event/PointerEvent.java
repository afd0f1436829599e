/*
 * Mutable pointer event; pointerAction holds one of the POINTER_ constants, alongside screen and
 * component coordinate fields.
 */
package com.melmelia.mobile.gui.event;

import com.melmelia.mobile.gui.Component;

public class PointerEvent {

	public static final int POINTER_PRESSED = 0x00,
			POINTER_RELEASED = 0x01,
			POINTER_DRAGGED = 0x02,
			POINTER_ENTERED = 0x03,
			POINTER_EXITED = 0x04;
			
	public Component source;
	public int pointerAction, screenX, screenY, componentX, componentY;

}
