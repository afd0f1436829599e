/*
 * Queued by KeyPollThread onto the display thread while a key is held, it re-presses the screen's
 * last key code.
 */
package com.melmelia.mobile.gui;

final class ScreenRefresher implements java.lang.Runnable {

	private final KeyPollThread poller;

	ScreenRefresher(KeyPollThread poller) {

		this.poller = poller;
	}

	public final void run() {
		
		//send key press
		Screen.pressKey(KeyPollThread.getScreen(poller), Screen.getLastKeyCode(KeyPollThread.getScreen(poller)));
	}
}
