package com.melmelia.mobile.media;

/**
 * Starts itself in the constructor. While state is -1 it blocks until setState notifies; otherwise
 * it wakes every 30 ms and pushes progress to all listeners.
 */
final class ProgressNotifier extends Thread {
	// -1 means idle; the thread then waits until a new state is set
	private int state;
	private long lastUpdateTime;

	public ProgressNotifier() {
		start();
	}

	public final void setState(int state) {
		lastUpdateTime = System.currentTimeMillis();
		this.state = state;
		// The notify wakes run() out of its untimed wait, so leaving idle takes effect at once
		// instead of never.
		synchronized (this) {
			notify();
		}

	}
	
	// Reports the full duration as progress to every listener, then goes idle.
	public final void finishPlayback()  {
		
		if (state == 2) {
			for (int i =0; i<MediaManager.getListeners().size(); i++) {
				if (MediaManager.getActivePlayer() != null)
					((MediaManagerListener)(MediaManager.getListeners().elementAt(i))).progressEvent(MediaManager.getActivePlayer().getDuration()/10000,MediaManager.getActivePlayer().getDuration()/10000,2);
			}
		}
		setState(-1);
	}


	public final void run() {
		while (true) {
			try {
				synchronized (this) {
					if (state == -1)
						try {
							wait();
						} catch (Exception e) {
						}
					else
						try {
							wait(30);
						} catch (Exception e) {
						}
				}

				if (state == -1)
					continue;
				else if (state == 1) {
					// State 1 reports time since the last setState in hundredths of a second, with
					// -1 as the first argument; 1500 ms elapsed gives 150.
					for (int i = 0; i < MediaManager.getListeners().size(); i++) {
						((MediaManagerListener) (MediaManager.getListeners()
								.elementAt(i))).progressEvent(-1,
								(System.currentTimeMillis() - lastUpdateTime) / 10,
								1);
					}
				} else if (state == 2) {
					for (int i = 0; i < MediaManager.getListeners().size(); i++) {
						if (MediaManager.getActivePlayer() != null)
							((MediaManagerListener) MediaManager
									.getListeners().elementAt(i))
									.progressEvent(
											(MediaManager.getActivePlayer().getDuration() / 10000),
											(MediaManager.getActivePlayer()
													.getMediaTime() / 10000),
											2);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
