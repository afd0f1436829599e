package unnamed;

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
        wait(8000L);
        SmsSender sender = new SmsSender(this.message, this.address);
        sender.startSending();
      }
    } catch (Exception ex) {
      System.out.println(ex);
    }
  }
}
