package unnamed;

public final class PollTimer implements Runnable {

    private ChatController controller;
    private int intervalMs = 10000;
    private Thread worker;
    private boolean stopped;

    public PollTimer(ChatController controller) {
        this.controller = controller;
    }

    public final void run() {
        do {
            try {
                synchronized (this) {
                    wait(intervalMs);
                }

                controller.loadRoomList();
            } catch (Exception ex) {
                System.out.println(ex);
            }
        } while (!stopped);
    }

    public final void startPolling() {
        if (worker == null) {
            worker = new Thread(this);
            stopped = false;
            worker.start();
        }
    }

    public final void stopPolling() {
        stopped = true;
        worker = null;
    }
}
