/*
 * Sends an HTTP request on its own thread and ignores the outcome. The body is read to the end and
 * discarded, and errors are swallowed, so the caller gets no signal of success or failure.
 */
package gui.komponen;

import gui.GuiMediator;

import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class FetchReport implements Runnable {
    private GuiMediator mediator;
    private String url;
    
    public FetchReport(GuiMediator mediator, String url) {
        this.mediator = mediator;
        this.url = url;
    }
    
    public void start(){
        Thread t = new Thread(this);
        t.start();
    }
    
    public void run() {
        HttpConnection conn = null;
        InputStream is = null;
        System.out.println("Fetch Report = "+url);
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
                // The assembled text is not kept; reading the body fully is all this class does
                // with the reply.
                buff.toString();
            }
        }
        catch (Exception ex) {
        }
        finally {
            // Closing still happens even though nothing is parsed, so the stream and connection
            // are released on every path.
            try {
                if(is != null) is.close();
            } catch (Exception e) {
            }
            try {
                if(conn != null) conn.close();
            } catch (Exception e) {
            }
        }
    }
}
