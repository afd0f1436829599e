package unnamed;

import midlet.praaat;

public final class TimeoutWatcher implements Runnable {

	private int timeoutMillis = 5000;

	private praaat source = null;
	private boolean finished;
	private Thread worker;
	
	public TimeoutWatcher(praaat f) {
		this.source = f;
	}

	public final void run() {
		int timeout = 0;
		do {
			try {
				// wait 5 seconds
				synchronized (this) {
					this.wait(5000);
				}
			} catch (Exception e) {
				e.printStackTrace();
				this.worker = null;
			}
			timeout++;
			// Each wait lasts 5000 ms, so the buddy list is refreshed once timeoutMillis have passed.
			if (timeout * 5000 >= this.timeoutMillis) {
				this.source.getHomePanel().updateHomeTab(this.source.hide, "", "");
				this.finished = true;
			}
		} while (this.finished == false);
		this.worker = null;
	}

	/**
	 * Starts only when no worker exists. run clears worker on exit so the watcher can be started
	 * again.
	 */
	public final void start() {
		if (this.worker == null) {
			this.worker = new Thread(this);
			this.finished = false;
			this.worker.start();
		}
	}

}
