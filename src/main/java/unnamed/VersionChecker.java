/*
 * Checks for a newer version over HTTP when run. The body holds a number, a '|' and further text.
 * If the number is greater than app.scale, the text is kept in app.userName and an update
 * confirmation dialog is built.
 */
package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import midlet.praaat;

public final class VersionChecker
  implements Runnable
{
  private ChatController app;
  private String url;
  
  public VersionChecker(ChatController app, String url)
  {
    this.app = app;
    this.url = url;
  }
  
  public final void run() {
    HttpConnection con = null;
    InputStream is = null;
    try {
      con = (HttpConnection)Connector.open(this.url);
      if (con.getResponseCode() == 200)
      {
        is = con.openInputStream();
        InputStreamReader isr = new InputStreamReader(is);
        StringBuffer sb = new StringBuffer();
        int ch;
        while ((ch = isr.read()) != -1) {
          sb.append((char)ch);
        }
        String ret = sb.toString();
        // For the body 4.3|abc, version 4.3 against a current 4.2 stores abc. A body without '|'
        // makes substring throw, and like any failure here it is ignored.
        float ver = Float.parseFloat(ret.substring(0, ret.indexOf("|")));
        System.out.println(new StringBuffer().append("New Version = ").append(ver).append("\n").append("Cur Version = ").append(this.app.scale).toString());
        if (ver > this.app.scale)
        {
          this.app.userName = ret.substring(ret.indexOf("|") + 1);
          
          ConfirmDialog confirmDlg = new ConfirmDialog(true, "New Version", "There is new version of Chatterly available. Download now?", ((praaat)this.app.getMidlet()).loginScreen, ((praaat)this.app.getMidlet()).loginScreen, 1, this.app);
        }
      }
    }
    catch (Exception e) {}
    finally {
      try { if (is != null) is.close(); } catch (Exception e) {}
      // Each close has its own try block, so a failure closing the stream still lets the
      // connection close.
      try { if (con != null) con.close(); } catch (Exception e) {}
    }
  }
}
