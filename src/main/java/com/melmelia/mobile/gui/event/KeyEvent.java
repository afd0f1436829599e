/*
 * Mutable carrier of one key event with public fields; keyAction holds KEY_PRESSED or
 * KEY_RELEASED, plus negative key-code constants for soft and clear keys.
 */
package com.melmelia.mobile.gui.event;

import com.melmelia.mobile.gui.Component;

import javax.microedition.lcdui.Command;

public class KeyEvent {
	public static final int KEY_PRESSED = 0x00,
			KEY_RELEASED = 0x01;
	
	public static final int POSITIVE_SOFT_KEY = -6;
	public static final int NEGATIVE_SOFT_KEY = -7;
	public static final int CLEAR_KEY = -8;
	public Component source;
	public int keyAction;
	public int keyCode, gameKey, resolvedKey;
	public Command command;
}
