/*
 * Timer task that, on the timer thread, flushes the editor's pending input, redraws it and then
 * resets the scroll pane's flick tracker, in that order.
 */
package unnamed;

import java.util.TimerTask;

final class RetryTask extends TimerTask {

    private final TextEditor dialog;

    RetryTask(TextEditor dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        TextEditor.flushPending(this.dialog);
        this.dialog.refreshDisplay();
        this.dialog.scrollPane.getFlickTracker().reset();
    }
}
