package threads;

import gui.GuiMediator;
import gui.komponen.InviteOptionPopUp;

/**
 * Waits delayMillis on its own thread, then acts by type: 0 shows the invite popup with the title
 * and text on the home panel; 2 ends the welcome panel shown on leaving by exiting the
 * application. stop() before the delay is over cancels it.
 */
public final class AdsTimer implements Runnable {
    private GuiMediator mediator;
    private String title;
    private String text;
    private int delayMillis;
    private int type;
    private Thread worker;

    public AdsTimer(GuiMediator mediator, String title, String text, int delayMillis, int type) {
        this.mediator = mediator;
        this.title = title;
        this.text = text;
        this.delayMillis = delayMillis;
        this.type = type;
    }

    public final void run() {
        try {
            synchronized (this) {
                this.wait(delayMillis);
                // stop(), or a stop() followed by a new start(), leaves worker on another thread
                if (worker != Thread.currentThread()) {
                    return;
                }
                worker = null;
            }
            if (type == 0) {
                new InviteOptionPopUp(title, text, mediator);
            } else if (type == 2) {
                mediator.exitApp();
            }
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    public final synchronized void start() {
        if (worker == null) {
            worker = new Thread(this);
            worker.start();
        }
    }

    public final synchronized void stop() {
        worker = null;
        this.notify();
    }
}
