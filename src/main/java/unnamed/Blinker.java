package unnamed;

/**
 * Drives the blink on its own thread; the status item flips between two colours every delayMillis
 * until stop() is called.
 */
public final class Blinker implements Runnable {
    private ChatController game;
    private Thread worker;
    private boolean stopRequested;
    private int delayMillis = 500;

    public Blinker(ChatController game) {
        this.game = game;
    }

    // Alternates the status item's colour until stopped, then leaves it on the first colour
    public final void run() {
        // Flips between 1 and 2, so the first tick after one delay paints colorA and the next
        // paints 0xFF7710.
        int toggle = 1;
        do {
            try {
                synchronized (this) {
                    // The timed wait serves as the blink delay and needs this object's monitor,
                    // hence the synchronized block.
                    this.wait(delayMillis);
                }
                if (toggle % 2 == 0) {
                    this.game.getHomePanel().statusItem.setColor(8, 0xFF7710);
                } else {
                    this.game.getHomePanel().statusItem.setColor(8, AppResources.colorA);
                }
                this.game.getHomePanel().statusItem.update(1);
                toggle = toggle % 2 + 1;
            } catch (Exception e) {
                System.out.println(e);
            }
        } while (!stopRequested);
        this.game.getHomePanel().statusItem.setColor(8, 0xFF7710);
        this.game.getHomePanel().statusItem.update(1);
    }

    public final void start() {
        // Only one thread is created per start; stop() clears worker so a later start() builds a
        // fresh thread.
        if (worker == null) {
            worker = new Thread(this);
            stopRequested = false;
            worker.start();
        }
    }

    public final void stop() {
        stopRequested = true;
        worker = null;
    }
}
