/*
 * start() runs the delay on a new thread, and after the delay SMSSender starts yet another thread
 * for the send.
 */
package unnamed;

import threads.SMSSender;

// Sends an SMS after an eight-second delay
public final class DelayedSmsSender
  implements Runnable
{
  private String message;
  private String address;
  
  public DelayedSmsSender(String message, String address)
  {
    this.message = message;
    this.address = address;
  }
  
  public final void start() {
    Thread wrk = new Thread(this);
    wrk.start();
  }
  
  public final void run() {
    try {
      synchronized (this) {
        // wait releases the monitor and can end early on a notify; an interrupt skips the send.
        wait(8000L);
        SMSSender sender = new SMSSender(this.message, this.address);
        sender.send();
      }
    } catch (Exception ex) {
      System.out.println(ex);
    }
  }
}
