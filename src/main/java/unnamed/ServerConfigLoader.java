/*
 * Fetches a configuration document over HTTP on a background thread and spreads its values across
 * the app's screens. startLoad stores the mode before starting the thread. run reads the whole
 * body, takes the Code and Prefix values, and sets the prefix on the invite phone fields and on
 * the screens the mode selects. Then, after success or failure alike, it moves on to the screen or
 * next loader that the mode names.
 */
package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import midlet.praaat;

public final class ServerConfigLoader
  implements Runnable
{
  private ChatController app;
  private String url;
  private int mode;
  /**
   * Starts empty, so when nothing is parsed the code stays empty for the fallback in mode 2.
   */
  private String code = "";
  
  public ServerConfigLoader(ChatController controller, String url) {
    this.app = controller;
    this.url = url;
  }
  
  public final void startLoad(int mode) {
    this.mode = mode;
    Thread wrk = new Thread(this);
    wrk.start();
  }
  
  public final void run() {
    HttpConnection con = null;
    InputStream is = null;
    try {
      con = (HttpConnection)Connector.open(this.url);
      if (con.getResponseCode() == 200)
      {
        is = con.openInputStream();
        // Decodes with the platform default encoding, one char at a time.
        InputStreamReader isr = new InputStreamReader(is);
        StringBuffer sb = new StringBuffer();
        int ch;
        while ((ch = isr.read()) != -1) {
          sb.append((char)ch);
        }
        

        String ret = sb.toString();
        // Takes the text between the tags, so a body with <Code>MY</Code> gives MY. A missing tag
        // makes indexOf return -1 and substring throw, which lands in the catch below.
        this.code = ret.substring(ret.indexOf("<Code>") + 6, ret.indexOf("</Code>"));
        String ServerIP = ret.substring(ret.indexOf("<Prefix>") + 8, ret.indexOf("</Prefix>"));
        

        InviteScreen invite = ((praaat)this.app.getMidlet()).inviteScreen;
        String serverIP = ServerIP;
        
        invite.phoneField1.setPrefix(serverIP);
        invite.phoneField2.setPrefix(serverIP);
        invite.phoneField3.setPrefix(serverIP);
        
        // Modes 0 and 1 update one screen each; modes 2 and 3 update both screens and also put the
        // code into the home panel title.
        if (this.mode == 0)
        {
          ((praaat)this.app.getMidlet()).forgetScreen.setPrefix(ServerIP);
        }
        else if (this.mode == 1)
        {
          ((praaat)this.app.getMidlet()).registerScreen.setPrefix(ServerIP);
        }
        else if ((this.mode == 2) || (this.mode == 3))
        {
          this.app.getHomePanel().title = this.code;
          
          ((praaat)this.app.getMidlet()).forgetScreen.setPrefix(ServerIP);
          ((praaat)this.app.getMidlet()).registerScreen.setPrefix(ServerIP);
        }
      }
      else
      {
        System.out.println(con.getResponseCode());
        ConfirmDialog confirmDlg = new ConfirmDialog(true, "Connection Failed", "Http Connection Failed", ((praaat)this.app.getMidlet()).loadingScreen, ((praaat)this.app.getMidlet()).loadingScreen, 2, this.app);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      ConfirmDialog confirmDlg = new ConfirmDialog(true, "Network Connection Failed", "Internet Connection Failed", ((praaat)this.app.getMidlet()).loadingScreen, ((praaat)this.app.getMidlet()).loadingScreen, 2, this.app);
    }
    finally
    {
      try {
        if (is != null) {
          is.close();
        }
      } catch (Exception ce) {}
      try {
        if (con != null) {
          con.close();
        }
      } catch (Exception ce) {}
      // This runs after a failed fetch too, so navigation still follows.
      if (this.mode == 0) {
        this.app.getCanvas().showScreen(14);
      }
      else if (this.mode == 1) {
        this.app.getCanvas().showScreen(5);
      }
      else if (this.mode == 2)
      {
        // Falls back to MY when no code was read, then starts the banner fetch with the code as
        // the country code.
        if (this.code.length() <= 0) {
          this.code = "MY";
        }
        BannerFetcher banner = new BannerFetcher(this.app, new StringBuffer().append("http://www.chatterly.example/mobile_service/api.php?m=main&c=do_start_up2&partner_code=PARTNER_CODE&user_id=USER_ID&password=PASSWORD&country_code=").append(this.code).append("&lang_code=en&usr_id=0&exit=Y&version=4.2&cpn=1").append(this.app.getAgentId()).toString(), this.code);
        banner.startLoading();
      }
      else if (this.mode == 3) {
        ((praaat)this.app.getMidlet()).languageScreen.title = this.code;
        
        this.app.getCanvas().showScreen(4);
      }
    }
  }
}
