package com.melmelia.mobile.gui;

import javax.microedition.lcdui.game.GameCanvas;

/**
 * Most Mobile Phones do not pass key pressed events when a key is held down so
 * this thread simulates it.
 * 
 */
final class KeyPollThread extends Thread {

	private boolean repaintPending;
	private final Screen screen;

	/**
	 * @param device the Screen which owns this KeyPollThread.
	 */
	public KeyPollThread(Screen device) {

		screen = device;
		start();
	}

	public final void requestRepaint() {

		// The flag is set before notify so the woken loop sees a pending repaint.
		//begin immediate repainting if this kepoll thread was sleeping
		synchronized (this) {

			repaintPending = true;
			notify();
		}
	}

	/**
	 * Checks if any keys are being held is not always reliable but better than
	 * nothing.
	 * 
	 * @return true if the key is presumed held.
	 */
	//we favour false positives
	private boolean areKeysHeld() {

		int keyState = 0;
		// A key state of -1 is treated as no key held.
		if ((keyState = screen.getKeyStates()) != -1) {

			if (((keyState & GameCanvas.DOWN_PRESSED) != 0)
					|| ((keyState & GameCanvas.UP_PRESSED) != 0)
					|| ((keyState & GameCanvas.LEFT_PRESSED) != 0)
					|| ((keyState & GameCanvas.RIGHT_PRESSED) != 0)) {

				return true;
			}
		}

		return false;
	}

	/**
	 * Pauses the current thread for some millis.
	 * 
	 * @param delay the delay in millis
	 */
	private void pause(int delay) {

		//wait any arbitrary time or until a repaint occurs.
		synchronized (this) {

			try {

				wait(delay);
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * Checks if a key is being held and leaves a time "gap" then if the key is
	 * still held fires a preset key pressed event.
	 */
	public final void run() {

		// With no key held, pause(0) waits until requestRepaint notifies, because wait(0) has no
		// timeout.
		while (true) {

			//check if any keys are held
			if (!areKeysHeld()) {

				//make repainting of the screen asap priority if it was sleeping
				//or there are no keys being held.
				synchronized (this) {

					if (!repaintPending) {

						pause(0);
					}
				}
			}

			//if a repaint was sleeping wait for minimum allowed gap
			if (repaintPending) {

				// After a repaint request the thread waits 400 ms before repeating a key. It
				// restarts the loop if keys were released or another repaint arrived.
				repaintPending = false;

				//wait 400 millis before polling again. cares not of spurious
				//repaint requests.
				pause(400);
				//if key still held, and no new repaints requested
				if (!areKeysHeld() || repaintPending) {

					continue;
				}
			}

			//we are constrained to press the button at about 25 times per seccond
			//now wait for for next window
			pause(40);

			//check if keys still being held and only then send screen refresh.
			if (areKeysHeld()) {

				// Repeats come about every 40 ms, roughly 25 per second. The press is queued on
				// the display through callSerially instead of being made from this thread.
				Screen.getDisplay(screen).callSerially(
						new ScreenRefresher(this));
			}
		}
	}

	/**
	 * @return the Screen which owns the given KeyPollThread.
	 */
	static Screen getScreen(KeyPollThread poller) {

		return poller.screen;
	}
}
