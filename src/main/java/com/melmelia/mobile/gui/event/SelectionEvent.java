/*
 * Mutable selection event: selectionType takes COMMAND_SELECTION or FIRE_SELECTION, and
 * originatingType, POINTER or KEY, describes what originatingEvent holds.
 */
package com.melmelia.mobile.gui.event;

import com.melmelia.mobile.gui.Component;

import javax.microedition.lcdui.Command;

public class SelectionEvent {

	public static final int COMMAND_SELECTION = 0x00,
			FIRE_SELECTION = 0x01;
	public static final int POINTER = 0x01,
			KEY = 0x02; 
	
	public Command command;
	public Component source;
	public int selectionType, originatingType;
	public Object originatingEvent;
}
