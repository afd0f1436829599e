/*
 * Sends a registration request on a background thread and reacts to the XML reply. On success it
 * moves to panel 3 and shows a popup that leads back to the login screen. On a non-200 return
 * code, a bad HTTP status or an exception, it moves to panel 5 and shows a popup that leads back
 * to the register screen. The loading text set in start is cleared in finally.
 */
package gui.komponen;

import gui.GuiMediator;
import gui.RegisterPanel;

import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import midlet.praaat;

import util.Contents;

public class FetchRegister implements Runnable {
    private GuiMediator mediator;
    private String url;
    
    public FetchRegister(GuiMediator mediator, RegisterPanel panel, String url) {
        this.mediator = mediator;
        this.url = url;
    }
    
    public void start(){
        ((praaat)mediator.getMidlet()).loading.setPesan("Registering");
        Thread t = new Thread(this);
        t.start();
    }
    
    public void run() {
        HttpConnection conn = null;
        InputStream is = null;
        System.out.println("Fetch Register = "+url);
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
                // Double quotes become single quotes, matching the reply handling used by the
                // other fetchers.
                returnXML = returnXML.replace('"','\'');
                System.out.println(returnXML);
                // Success is judged by the presence of the return_code 200 element anywhere in the
                // reply.
                if(returnXML.indexOf("<return_code>200</return_code>") > -1) {
                    mediator.showPanel(3, false);
                    new PraatPopUp(true, ((praaat)mediator.getMidlet()).contents.langSet[152], ((praaat)mediator.getMidlet()).contents.langSet[184] + "\n" + ((praaat)mediator.getMidlet()).contents.langSet[185], ((praaat)mediator.getMidlet()).login, ((praaat)mediator.getMidlet()).login, 2, mediator);
                }
                else
                {
                    mediator.showPanel(5, false);
                    // The server's message is cut out between the return_message tags; 16 is the
                    // length of "<return_message>".
                    new PraatPopUp(true, ((praaat)mediator.getMidlet()).contents.langSet[152], returnXML.substring(returnXML.indexOf("<return_message>")+16, returnXML.indexOf("</return_message>")), ((praaat)mediator.getMidlet()).register, ((praaat)mediator.getMidlet()).register, 2, mediator);
                }
            }
            else {
                mediator.showPanel(5, false);
                new PraatPopUp(true, ((praaat)mediator.getMidlet()).contents.langSet[152], "Error Connection", ((praaat)mediator.getMidlet()).register, ((praaat)mediator.getMidlet()).register, 2, mediator);
            }
        }
        catch (Exception ex) {
            // Exceptions from anywhere in the try block, parsing included, end up here.
            ex.printStackTrace();
            mediator.showPanel(5, false);
            new PraatPopUp(true, ((praaat)mediator.getMidlet()).contents.langSet[152], "Error Connection", ((praaat)mediator.getMidlet()).register, ((praaat)mediator.getMidlet()).register, 2, mediator);
        } finally {
            try { if (is != null) is.close(); } catch (Exception e) {}
            try { if (conn != null) conn.close(); } catch (Exception e) {}
            ((praaat)mediator.getMidlet()).loading.setPesan("");
        }
    }
}
