package threads;

import com.melmelia.mobile.gui.TabbedComponent;

import gui.GuiMediator;

import util.Contents;

/**
 * Drives the blink on its own thread; the flagged home tab flips between two colours every
 * delayMillis until stop() is called.
 */
public final class BlinkTimer implements Runnable {
    private GuiMediator game;
    private Thread worker;
    private boolean stopRequested;
    private int delayMillis = 500;

    public BlinkTimer(GuiMediator game) {
        this.game = game;
    }

    // Alternates the flagged tab's colour until stopped, then leaves it on the first colour
    public final void run() {
        // Flips between 1 and 2, so the first tick after one delay paints Contents.selectedColor
        // and the next paints 0xFF7710.
        int toggle = 1;
        do {
            try {
                synchronized (this) {
                    // The timed wait serves as the blink delay and needs this object's monitor,
                    // hence the synchronized block.
                    this.wait(delayMillis);
                }
                if (toggle % 2 == 0) {
                    this.game.getHomePanel().tab.setColor(TabbedComponent.TAB_FLAG_BG_COLOR, 0xFF7710);
                } else {
                    this.game.getHomePanel().tab.setColor(TabbedComponent.TAB_FLAG_BG_COLOR, Contents.selectedColor);
                }
                this.game.getHomePanel().tab.setTabFlag(1);
                toggle = toggle % 2 + 1;
            } catch (Exception e) {
                System.out.println(e);
            }
        } while (!stopRequested);
        this.game.getHomePanel().tab.setColor(TabbedComponent.TAB_FLAG_BG_COLOR, 0xFF7710);
        this.game.getHomePanel().tab.setTabFlag(1);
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
