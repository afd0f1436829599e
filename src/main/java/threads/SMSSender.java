package threads;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SMSSender
  implements Runnable
{
  private boolean sending = false;
  
  private String message;
  private String address;
  
  public SMSSender(String message, String address)
  {
    this.message = message;
    this.address = address;
  }
  
  public final void send() {
    Thread wrk = new Thread(this);
    wrk.start();
  }
  
  public final void run() {
    MessageConnection smsconn = null;
    String addr = new StringBuffer().append("sms://").append(this.address).toString();
    try
    {
      smsconn = (MessageConnection)Connector.open(addr);
      TextMessage txtmsg = (TextMessage)smsconn.newMessage("text");
      txtmsg.setAddress(addr);
      txtmsg.setPayloadText(this.message);
      smsconn.send(txtmsg);
      System.out.println(addr);
      System.out.println(this.message);
    } catch (Exception ex) {
      System.out.println(">>error send sms:");
      ex.printStackTrace();
      System.out.println(addr);
      System.out.println(this.message);
    } finally {
      if (smsconn != null) {
        try {
          // A failed close is only printed, so it cannot hide how the send went.
          smsconn.close(); } catch (Exception exx) {
          exx.printStackTrace();
        }
      }
    }
  }
}
