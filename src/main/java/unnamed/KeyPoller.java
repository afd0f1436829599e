/*
 * Background thread that repeats a key while one of four key-state bits stays set on the canvas.
 * It waits until wake is called, pauses 400 ms as an initial delay, then every 40 ms queues a
 * KeyPollTask through callSerially for as long as a watched key is down. wakeRequested is shared
 * with callers and set under this object's monitor.
 */
package unnamed;

final class KeyPoller extends Thread {

    private boolean wakeRequested;
    private final MainCanvas canvas;

    public KeyPoller(MainCanvas canvas) {
        this.canvas = canvas;
        this.start();
    }

    public final void wake() {
        synchronized (this) {
            this.wakeRequested = true;
            this.notify();
        }
    }

    private boolean isActionKeyDown() {
        int state;
        // A getKeyStates result of -1 counts as no key down; otherwise any of bits 64, 2, 4 or 32
        // does.
        if ((state = this.canvas.getKeyStates()) != -1
                && ((state & 64) != 0
                || (state & 2) != 0
                || (state & 4) != 0
                || (state & 32) != 0)) {
            return true;
        }
        return false;
    }

    private void sleep(int millis) {
        synchronized (this) {
            try {
                this.wait(millis);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void run() {
        while (true) {
            if (!this.isActionKeyDown()) {
                synchronized (this) {
                    if (!this.wakeRequested) {
                        // wait(0) blocks until wake calls notify; the flag is checked under the
                        // same lock, so a wake sent just before cannot be lost.
                        this.sleep(0);
                    }
                }
            }
            if (this.wakeRequested) {
                this.wakeRequested = false;
                this.sleep(400);
                // If the key was released during the delay, or wake came again, the loop starts
                // over, so a quick tap queues nothing and a new wake restarts the 400 ms delay.
                if (!this.isActionKeyDown() || this.wakeRequested) {
                    continue;
                }
            }
            this.sleep(40);
            if (this.isActionKeyDown()) {
                MainCanvas.getDisplay(this.canvas).callSerially(new KeyPollTask(this));
            }
        }
    }

    static MainCanvas getCanvas(KeyPoller kp) {
        return kp.canvas;
    }
}
