/*
 * Runnable queued on the display thread that makes the poller's canvas dispatch its last recorded
 * key.
 */
package unnamed;

final class KeyPollTask implements Runnable {

    private final KeyPoller keyPoller;

    KeyPollTask(KeyPoller kp) {
        this.keyPoller = kp;
    }

    @Override
    public final void run() {
        MainCanvas.dispatchKeyFrom(KeyPoller.getCanvas(this.keyPoller), MainCanvas.getLastKey(KeyPoller.getCanvas(this.keyPoller)));
    }
}
