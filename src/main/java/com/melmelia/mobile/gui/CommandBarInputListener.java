package com.melmelia.mobile.gui;

import com.melmelia.mobile.gui.event.KeyEvent;
import com.melmelia.mobile.gui.event.KeyListener;
import com.melmelia.mobile.gui.event.PointerEvent;
import com.melmelia.mobile.gui.event.PointerListener;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

/**
 * Delegates all user input to the command bar client.
 * 
 *
 */
final class CommandBarInputListener implements KeyListener, PointerListener {
	
	private final DefaultCommandBar commandBar;
	
	CommandBarInputListener(DefaultCommandBar commandBar) {
		
		this.commandBar = commandBar;
	}

	public final void keyReleasedEvent(KeyEvent kev) {}
	
	/**
	 *
	 * Complexity: O(N)                                                                                   
	 */
	public final void keyPressedEvent(KeyEvent kev) {

		// The source must be a MenuCommandDisplay; any other type throws ClassCastException.
		MenuCommandDisplay line = (MenuCommandDisplay) kev.source;
		if (kev.gameKey == Canvas.RIGHT) {
			
			// RIGHT activates the bar's select command whatever line is focused.
			DefaultCommandBar.activateCommand(commandBar, DefaultCommandBar.getSelectCommand(commandBar));
		} else if (kev.gameKey == Canvas.FIRE) {
			
			Command activatedCommand = line.getCommand();
			DefaultCommandBar.activateCommand(commandBar, activatedCommand);
		} else if (kev.gameKey == Canvas.UP || kev.gameKey == Canvas.DOWN) {
			
			//close popups opened above the one holding the current line.
			for (int i = DefaultCommandBar.getPopupStack(commandBar).size() - 1; i >= 0; i--) {
				
				// Walks the popup stack from the top and closes each popup until it reaches the
				// one holding this line. If no popup holds the line, all are closed.
				if (DefaultCommandBar.getPopupStack(commandBar).elementAt(i) == line.parent) {
					
					//found the current line, exit so as not to close it
					break;
				}
				
				//close the popup
				DefaultCommandBar.closePopupAt(commandBar, i);
			}
		}
	}

	/**
	 *
	 * Complexity: O(1)                                                                                   
	 */
	public final void pointerEvent(PointerEvent pev) {
		
		MenuCommandDisplay line = (MenuCommandDisplay) pev.source;
		
		// Actions 2 and 0 move focus to the line and update its submenu, but only if the line is
		// not already focused. Action 1 activates its command.
		if (pev.pointerAction == 2
				|| pev.pointerAction == 0) {
			
				if (DefaultCommandBar.getFocusedMenuDisplay(commandBar) != line) {

					//scroll to line at both submenu levels
					DefaultCommandBar.setFocusedMenuDisplay(commandBar, line);

					DefaultCommandBar.updateSubmenu(commandBar, line, true);
				}
		} else if (pev.pointerAction == 1){
			
			//activate the line's command
			Command activatedCommand = line.getCommand();
			DefaultCommandBar.activateCommand(commandBar, activatedCommand);
		}		
	}
}
