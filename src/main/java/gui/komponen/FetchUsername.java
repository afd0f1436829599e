/*
 * Resolves the username for a login on a background thread, then calls mediator.login with the
 * stored password. On a 200 reply it uses the value of the username element. A non-200 reply, an
 * HTTP error or an exception falls back to the phone number given to the constructor.
 */
package gui.komponen;

import gui.GuiMediator;

import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class FetchUsername implements Runnable {
    private GuiMediator mediator;
    private String url;
    /**
     * The fallback login name, used whenever no username can be read from the reply.
     */
    private String nohp;
    private String pass;
    
    public FetchUsername(GuiMediator mediator, String url, String nohp, String pass) {
        this.mediator = mediator;
        this.url = url;
        this.nohp = nohp;
        this.pass = pass;
    }
    
    public void start(){ 
        Thread t = new Thread(this);
        t.start();
    }
    
    public void run() {
        HttpConnection conn = null;
        InputStream is = null;
        try {
            conn = (HttpConnection) Connector.open(url);   
            if(conn.getResponseCode() == HttpConnection.HTTP_OK) {
                is = conn.openInputStream();
                InputStreamReader isr = new InputStreamReader(is);
                int ch = 0;
                StringBuffer buff = new StringBuffer();
                while((ch = isr.read()) != -1) {
                     buff.append((char) ch);
                }
                String returnXML = buff.toString();
                returnXML = returnXML.replace('"','\'');

                if(returnXML.indexOf("<return_code>200</return_code>") > -1) {                    
                    String tmp = returnXML.substring(returnXML.indexOf("<return_code>200</return_code>")+32);
                    // 10 is the length of "<username>"; a missing closing tag throws, so the catch
                    // block logs in with nohp instead.
                    String username = tmp.substring(tmp.indexOf("<username>")+10, tmp.indexOf("</username>"));
                    login(username);
                }
                else
                    login(nohp);
            }
            else {
                // A bad HTTP status still leads to a login attempt, just with the phone number.
                login(nohp);
            }
        }
        catch (Exception ex) {
            login(nohp);
        }
        finally {
            try {
                if (is != null) is.close();
            } catch (Exception e) {}
            try {
                if (conn != null) conn.close();
            } catch (Exception e) {}
        }
    }

    /**
     * Every outcome of run ends here, so the password is paired with either the fetched username
     * or the phone number.
     */
    private void login(String username) {
        mediator.login(username, pass);
    }
}
