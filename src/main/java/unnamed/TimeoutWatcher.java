package unnamed;

public final class TimeoutWatcher implements Runnable {

	private int timeoutMillis = 5000;

	private ChatController source = null;
	private boolean finished;
	private Thread worker;
	
	public TimeoutWatcher(ChatController f) {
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
			// Each wait lasts 5000 ms, but the count is multiplied by 1000, so the timeout fires
			// after five waits, about 25 s, unless the thread is notified earlier.
			if (timeout * 1000 >= this.timeoutMillis) {
				this.source.getHomePanel().onTimeout(this.source.isHidden(), "");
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
