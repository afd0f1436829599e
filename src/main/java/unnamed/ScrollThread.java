/*
 * Kinetic-scroll thread. addSample records the last two drag positions and their times, and
 * computeVelocity turns them into pixels per millisecond and wakes the thread. The thread then
 * keeps scrolling the target pane while slowing the velocity toward zero. It starts itself in the
 * constructor and waits whenever the velocity is zero. The velocity is shared with the UI thread;
 * reset and setTarget stop any fling in progress.
 */
package unnamed;

final class ScrollThread extends Thread {

    private int prevPosition;
    private int position;
    private long prevTime;
    private long lastTime;
    private int sampleCount;
    private volatile double velocity = 0.0D;
    private ScrollPane2 target;

    public ScrollThread() {
        this.start();
    }

    public final void addSample(int newPosition) {
        this.prevPosition = this.position;
        this.prevTime = this.lastTime;
        this.position = newPosition;
        this.lastTime = System.currentTimeMillis();
        ++this.sampleCount;
    }

    public final void computeVelocity() {
        // With fewer than two samples there is no time interval, so no fling starts.
        if (this.sampleCount < 2) {
            return;
        } else {
            // E.g. positions 100 and then 160 sampled 20 ms apart give 3.0 px/ms; the interval is
            // at least 1 ms, so identical timestamps cannot divide by zero.
            this.velocity = (double) (this.position - this.prevPosition) / (double) Math.max(1L, this.lastTime - this.prevTime);
            synchronized (this) {
                this.notify();
                return;
            }
        }
    }

    public final synchronized void reset() {
        this.sampleCount = 0;
        this.velocity = 0.0D;
    }

    @Override
    public final void run() {
        long t = -1L;
        int pos0 = -1;
        while (true) {
            if (this.velocity == 0.0D) {
                synchronized (this) {
                    try {
                        if (this.velocity == 0.0D) this.wait();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // After waking, the time and start position are set afresh, so the fling is
                // measured from the moment it begins.
                t = System.currentTimeMillis();
                pos0 = this.position;
            }
            long current;
            int newPos;
            long dt;
            if (this.target != null && this.velocity != 0.0D) {
                current = System.currentTimeMillis();
                dt = current - t;
                newPos = pos0 + (int) ((double) (current - t) * this.velocity);
                // The new offset is the drag origin minus the distance travelled, and it must stay
                // between 0 and content height minus pane height; any step outside that range
                // stops the fling at once.
                if (ScrollPane2.getDragOrigin(this.target) - newPos >= 0 && ScrollPane2.getDragOrigin(this.target) - newPos <= ((Component2) this.target.content).height - this.target.height) {
                    this.target.scrollTo(ScrollPane2.getDragOrigin(this.target) - newPos, 16);
                    this.target.refresh();
                    pos0 = newPos;
                    t = current;
                    if (this.velocity > 0.0D) {
                        // Friction removes 0.001 px/ms for each elapsed ms, so 3.0 px/ms reaches
                        // zero after about 3000 ms; going past zero is clamped to 0.
                        synchronized (this) { this.velocity -= 0.001D * (double) dt; }
                        if (this.velocity < 0.0D) {
                            this.velocity = 0.0D;
                        }
                    } else {
                        synchronized (this) { this.velocity += 0.001D * (double) dt; }
                        if (this.velocity > 0.0D) {
                            this.velocity = 0.0D;
                        }
                    }
                } else {
                    this.velocity = 0.0D;
                }
            }
            // The loop yields instead of sleeping, so it runs as often as the scheduler allows
            // while a fling is active.
            yield();
        }
    }

    static void setTarget(ScrollThread scrollThread, ScrollPane2 scrollPane) {
        scrollThread.target = scrollPane;
        scrollThread.reset();
    }
}
