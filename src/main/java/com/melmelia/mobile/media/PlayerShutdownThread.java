/*
 * Tears down, on its own thread, a player handed over by MediaManager.releasePlayer. It can send
 * shuttingDown(false) to listeners, interrupts the old worker, hides the video and closes the
 * player unless it is already CLOSED. It then closes the stream and connection while ignoring
 * errors, and can finally send shuttingDown(true).
 */
package com.melmelia.mobile.media;

import java.io.InputStream;

import javax.microedition.io.Connection;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

final class PlayerShutdownThread extends Thread {
	private Player player;
	private InputStream inputStream;
	private VideoControl videoControl;
	private int mediaType;
	private boolean notifyListeners;
	private Connection connection;
	private MediaManager manager;

	public PlayerShutdownThread(Player p, VideoControl vc,
			int requestedType, boolean notify, InputStream is, Connection c, MediaManager manager) {

		player = p;
		videoControl = vc;
		mediaType = requestedType;
		notifyListeners = notify;
		inputStream = is;
		connection = c;
		this.manager = manager;
	}

	public final void run() {
		try {
			if (notifyListeners) {
				for (int i = 0; i < MediaManager.getListeners().size(); i++) {
					((MediaManagerListener) MediaManager.getListeners()
							.elementAt(i)).shuttingDown(mediaType, player, false);
				}
			}

			// The interrupt wakes the old worker from wait(), so its loop can see that it is no
			// longer the current instance.
			manager.interrupt();
			if (player != null && player.getState() != Player.CLOSED) {
				// Clean up
				if (videoControl != null) {
					videoControl.setVisible(false);
				}
				try {
					player.close();
				} catch (Exception cx) {
					cx.printStackTrace();
				}
			}

			try {
				// A null stream or connection throws here and is ignored like any other close
				// failure.
				inputStream.close();
			} catch (Exception ex) {
			}
			try {
				connection.close();
			} catch (Exception ex) {
			}

			if (notifyListeners) {
				for (int i = 0; i < MediaManager.getListeners().size(); i++) {
					((MediaManagerListener) MediaManager.getListeners()
							.elementAt(i)).shuttingDown(mediaType, player, true);
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
