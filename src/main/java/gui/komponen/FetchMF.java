/*
 * Downloads a list of mobile-fun entries over HTTP on its own thread and parses the reply by plain
 * string searching. It reads two sections: attribute entries inside the prop element, and keyword
 * entries after it. Each prop entry adds one element to each of five parallel vectors, and the
 * keyword section fills MFWord. Results go to the mediator and to the midlet's list popup. The
 * loading message set in start is cleared in finally.
 */
package gui.komponen;

import gui.GuiMediator;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import midlet.praaat;

public class FetchMF implements Runnable {
    private GuiMediator mediator;
    private String url;
    /**
     * MFName, MFKeyword, MFTitle, MFNumber and MFKeywordE4 grow together, one element per entry,
     * so the same index in each describes the same entry.
     */
    private Vector MFName = new Vector();
    private Vector MFKeyword = new Vector();
    private Vector MFTitle = new Vector();
    private Vector MFNumber = new Vector();
    private Vector MFWord = new Vector();
    private Vector MFKeywordE4 = new Vector();
    
    /**
     * When 0, the welcome screen's ads timer is started and panel 2 is shown after parsing; other
     * values skip those two steps.
     */
    private int type;
    
    public FetchMF(GuiMediator mediator, String url, int type) {
        this.mediator = mediator;
        this.url = url;
        this.type = type;
    }
    
    /**
     * The message is set before the thread starts and cleared in run's finally block on every
     * path.
     */
    public void start(){
        ((praaat)mediator.getMidlet()).loading.setPesan("Getting Mobile Fun");
        Thread t = new Thread(this);
        t.start();
    }
    
    public void run() {
        HttpConnection conn = null;
        InputStream is = null;
        try {
            conn = (HttpConnection) Connector.open(url);
            
            System.out.println("URL API MF = "+url);
            
            if(conn.getResponseCode() == HttpConnection.HTTP_OK) {
                is = conn.openInputStream();
                InputStreamReader isr = new InputStreamReader(is);
                int ch = 0;
                StringBuffer buff = new StringBuffer();
                while((ch = isr.read()) != -1) {
                    buff.append((char) ch);
                }
                String returnXML = buff.toString();
                // Turning double quotes into single ones lets every attribute value be found with
                // one quote character; e0="x" becomes e0='x'.
                returnXML = returnXML.replace('"','\'');

                if(returnXML.indexOf("<return_code>200</return_code>") > -1) {
                    String tmp = returnXML.substring(returnXML.indexOf("<return_code>200</return_code>")+32);
                    tmp = tmp.substring(tmp.indexOf("<prop'") + 5);
                    
                    // prop holds the text up to the closing prop tag, and keyw holds the rest
                    // after it (7 is the length of "</prop>").
                    String prop =tmp.substring(0,tmp.indexOf("</prop>"));
                    String keyw =tmp.substring(tmp.indexOf("</prop>")+7);
                    
                    // Each pass moves prop past the next "<att" and then past each attribute it
                    // reads, so the loop ends once no later entry remains. Attributes are read in
                    // the order e0 to e4, each search starting where the previous one stopped. An
                    // attribute that is not found keeps the value "Not found".
                    while(prop.indexOf("<att")>-1) {
                        prop = prop.substring(prop.indexOf("<att") + 4);
                        
                        String e0 = "Not found";
                        if(prop.indexOf("e0=")>-1) {
                            prop = prop.substring(prop.indexOf("e0='") + 4);
                            e0 = prop.substring(0,prop.indexOf("'"));                            
                        }
                        String e1 = "Not found";
                        if(prop.indexOf("e1=")>-1) {
                            prop = prop.substring(prop.indexOf("e1='") + 4);
                            e1 = prop.substring(0,prop.indexOf("'")); 
                        }
                        String e2 = "Not found";
                        if(prop.indexOf("e2=")>-1) {
                            prop = prop.substring(prop.indexOf("e2='") + 4);
                            e2 = prop.substring(0,prop.indexOf("'")); 
                        }
                        String e3 = "Not found";
                        if(prop.indexOf("e3=")>-1) {
                            prop = prop.substring(prop.indexOf("e3='") + 4);
                            e3 = prop.substring(0,prop.indexOf("'")); 
                        }
                        String e4 = "Not found";
                        if(prop.indexOf("e4=")>-1) {
                            prop = prop.substring(prop.indexOf("e4='") + 4);
                            e4 = prop.substring(0,prop.indexOf("'")); 
                        }

                        
                        MFName.addElement(e0);
                        MFKeyword.addElement(e1);
                        MFTitle.addElement(e2);
                        MFNumber.addElement(e3);
                        MFKeywordE4.addElement(e4);
                        
                        // Called once per entry with that entry's e3, so the last entry's value is
                        // the last one passed.
                        mediator.setMFKey(e3);
                    }
                    
                    // keyw is cut at "<att" itself rather than past it. When the entry has no e0,
                    // the else branch skips those 4 characters so the same "<att" is not found
                    // again forever. Such entries add an empty string.
                    while(keyw.indexOf("<att")>-1) {
                        keyw = keyw.substring(keyw.indexOf("<att"));
                        String e0 = "";
                        if(keyw.indexOf("e0=")>-1) {
                            keyw = keyw.substring(keyw.indexOf("e0='") + 4);
                            e0 = keyw.substring(0,keyw.indexOf("'"));                            
                        } else {
                            keyw = keyw.substring(4);
                        }
                        MFWord.addElement(e0);
                    }
                    // Handed over only after both loops finish, so the mediator receives the
                    // complete keyword list.
                    mediator.setMFWord(MFWord);
                    ((praaat)mediator.getMidlet()).MFListPopUp(MFName, MFKeyword, MFNumber, MFTitle, MFKeywordE4);
                    if(type == 0) {
                        ((praaat)mediator.getMidlet()).welcome.adsTimer.start();
                        mediator.showPanel(2, false);
                    }
                }
                else
                {            
                    // The server answered, but the reply lacks the 200 return code.
                    new PraatPopUp(true, "Return Error", "Return Error", ((praaat)mediator.getMidlet()).loading, ((praaat)mediator.getMidlet()).loading, 2, mediator);
                }
            }
            else {
                new PraatPopUp(true, "Connection Failed", "Http Connection Failed", ((praaat)mediator.getMidlet()).loading, ((praaat)mediator.getMidlet()).loading, 2, mediator);
            }
        }
        catch (Exception ex) {
            new PraatPopUp(true, "Network Connection Failed", "Internet Connection Failed", ((praaat)mediator.getMidlet()).loading, ((praaat)mediator.getMidlet()).loading, 2, mediator);
        } finally {
            try {
                if (is != null) is.close();
            } catch (Exception e) {
            }
            try {
                if (conn != null) conn.close();
            } catch (Exception e) {
            }
            ((praaat)mediator.getMidlet()).loading.setPesan("");
        }
    }
}
