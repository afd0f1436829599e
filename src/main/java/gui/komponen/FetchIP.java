/*
 * Looks up a country code and dialing prefix over HTTP on a background thread, then places the
 * prefix in the invite, forgot-password and register screens and decides which screen or follow-up
 * request comes next. The caller picks the outcome through the type passed to start. run reads the
 * whole reply and cuts values out between the Code and Prefix tags. The finally block then
 * navigates for that type whether the request succeeded or not. The countryCode field carries the
 * parsed code from the try block into the finally block.
 */
package gui.komponen;

import gui.GuiMediator;

import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import midlet.praaat;

public class FetchIP implements Runnable {
    private GuiMediator mediator;
    private String url;
    private int type;
    /**
     * Starts empty, so when parsing never runs, the type 2 branch in finally sees a length below 1
     * and substitutes its default.
     */
    private String countryCode = "";
    
    public FetchIP(GuiMediator mediator, String url) {
        this.mediator = mediator;
        this.url = url;
    }
    
    /**
     * type 0 fills the forgot-password field and type 1 the register combo. Type 2 and above store
     * the code on the home panel and fill both screens. The finally block navigates separately for
     * 0, 1, 2 and 3.
     */
    public void start(int type){
        this.type = type;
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
                // 6 is the length of "<Code>", so the cut starts right after the opening tag;
                // "<Code>MY</Code>" yields "MY". Likewise 8 is the length of "<Prefix>" on the
                // next line.
                countryCode = returnXML.substring(returnXML.indexOf("<Code>")+6, returnXML.indexOf("</Code>"));
                String prefix = returnXML.substring(returnXML.indexOf("<Prefix>")+8, returnXML.indexOf("</Prefix>"));
                ((praaat)mediator.getMidlet()).invite.setPrefix(prefix);
                if(type == 0) {
                    ((praaat)mediator.getMidlet()).forget.setUserNameField(prefix);
                }
                else if(type == 1) {
                    ((praaat)mediator.getMidlet()).register.setCombo(prefix);
                }
                else if(type >= 2) {
                    mediator.getHomePanel().countryCode = countryCode;
                    ((praaat)mediator.getMidlet()).forget.setUserNameField(prefix);
                    ((praaat)mediator.getMidlet()).register.setCombo(prefix);
                }
            }
            else {
                System.out.println(conn.getResponseCode());
                new PraatPopUp(true, "Connection Failed", "Http Connection Failed", ((praaat)mediator.getMidlet()).loading, ((praaat)mediator.getMidlet()).loading, 2, mediator);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            new PraatPopUp(true, "Network Connection Failed", "Internet Connection Failed", ((praaat)mediator.getMidlet()).loading, ((praaat)mediator.getMidlet()).loading, 2, mediator);
        } finally {
            // Close failures are swallowed so they cannot stop the navigation below.
            try { if(is != null) is.close(); } catch (Exception e) {}
            try { if(conn != null) conn.close(); } catch (Exception e) {}
            // Runs after success, a non-OK status or an exception alike, so the user moves on even
            // when no prefix was obtained.
            if(type == 0) {
                mediator.getScreen().showPanel(14);
            }
            else if(type == 1) {
                mediator.getScreen().showPanel(5);
            }
            else if(type == 2) {
                // If the lookup failed or returned an empty code, "MY" is used so the banner
                // request still carries a country_code value.
                if(countryCode.length()<1){
                    countryCode = "MY";
                }
                // The agent id is appended directly after cpn=1, with no separator between them.
                FetchBanner fetch = new FetchBanner(mediator, "http://api.example/mobile_service/api.php?m=main&c=do_start_up2&partner_code=PARTNER_CODE&user_id=USER_ID&password=PASSWORD&country_code="+countryCode+"&lang_code=en&usr_id=0&exit=Y&version=4.2&cpn=1"+mediator.getAgentId(), countryCode);
                fetch.start();
            }
            else if(type == 3) {
                ((praaat)mediator.getMidlet()).language.countryCode = countryCode;
                mediator.getScreen().showPanel(4);
            }
        }
    }
}
