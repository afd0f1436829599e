/*
 * Declares three callbacks: one takes a message string, and two take no arguments.
 */
package unnamed;

public interface StatusListener {
    void showMessage(String msg);
    void start();
    void onComplete();
}
