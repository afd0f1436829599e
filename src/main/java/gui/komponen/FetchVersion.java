/*
 * Checks for a newer application version on a background thread. start spawns a thread that runs
 * run. run fetches the URL over HTTP, reads the whole body as characters and compares its leading
 * number with the mediator's appsVersion. When the remote number is higher, it stores the rest of
 * the body in the mediator's urlVersion and opens a popup that asks whether to download.
 */
package gui.komponen;

import gui.GuiMediator;

import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import midlet.praaat;

public class FetchVersion implements Runnable{

    private GuiMediator mediator;
    private String url;


    public FetchVersion(GuiMediator mediator, String url) {
        this.mediator = mediator;
        this.url = url;
    }

    public void start() {
        Thread t = new Thread(this);
        t.start();
    }

    public void run() {
        HttpConnection conn = null;
        InputStream is = null;
        try {
            // Only an HTTP 200 response is read; any other status ends the check without touching
            // the mediator.
            conn = (HttpConnection) Connector.open(url);
            if (conn.getResponseCode() == HttpConnection.HTTP_OK) {
                is = conn.openInputStream();
                InputStreamReader isr = new InputStreamReader(is);
				int c = 0;
				StringBuffer buff = new StringBuffer();
				while ((c = isr.read()) != -1) {
					buff.append((char) c);
            }

                // Response format: "<version>|<download url>"
                String returnXML = buff.toString();
                // The version is the text before the first '|'. For a body '2.5|X' against an
                // appsVersion of 2.4, lastVersion is 2.5, the test passes and 'X' becomes
                // urlVersion. A body with no '|' makes indexOf return -1, so substring throws, and
                // the catch ends the check with no popup.
                float lastVersion = Float.parseFloat(returnXML.substring(0, returnXML.indexOf("|")));
                System.out.println("New Version = "+lastVersion+"\nCur Version = "+mediator.appsVersion);
                if(lastVersion > mediator.appsVersion){
                    mediator.urlVersion = returnXML.substring(returnXML.indexOf("|")+1);                    
                    new PraatPopUp (true, "New Version", "There is new version of Chatapp available. Download now?",((praaat)mediator.getMidlet()).login, ((praaat)mediator.getMidlet()).login, 1, mediator);
                }
            }
        } catch (Exception ex) {
        } finally {
            // The stream and the connection are closed in separate try blocks, so a failure
            // closing one still lets the other close.
            try {
                if (is != null) is.close();
            } catch (Exception e) {
            }
            try {
                if (conn != null) conn.close();
            } catch (Exception e) {
            }
        }
    }



}
