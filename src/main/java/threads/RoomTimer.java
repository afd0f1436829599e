package threads;

import gui.GuiMediator;

public final class RoomTimer implements Runnable {

    private GuiMediator controller;
    private int intervalMs = 10000;
    private Thread worker;
    private boolean stopped;

    public RoomTimer(GuiMediator controller) {
        this.controller = controller;
    }

    public final void run() {
        do {
            try {
                synchronized (this) {
                    wait(intervalMs);
                }

                controller.getRoomList();
            } catch (Exception ex) {
                System.out.println(ex);
            }
        } while (!stopped);
    }

    public final void start() {
        if (worker == null) {
            worker = new Thread(this);
            stopped = false;
            worker.start();
        }
    }

    public final void stop() {
        stopped = true;
        worker = null;
    }
}
