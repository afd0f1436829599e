/*
 * Obtains a login session on a background thread. It copies country, user id, session token,
 * advertising fields, avatar URL, two user values and the full name from the reply into home panel
 * fields. It then shows panel 0 with an auto-add-friend popup, and also a registration popup when
 * the full name is empty. A failure returns to panel 3 with a popup leading back to the login
 * screen. The avatar download runs on this same thread before panel 0 is shown.
 */
package gui.komponen;

import gui.GuiMediator;

import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.StreamConnection;

import midlet.praaat;

import util.Contents;

public class FetchSession implements Runnable {
    private GuiMediator mediator;
    private String url;
    
    public FetchSession(GuiMediator mediator, String url) {
        this.mediator= mediator;
        this.url = url;
    }
    
    public void start(){
        ((praaat)mediator.getMidlet()).loading.setPesan("Getting Session");
        Thread t = new Thread(this);
        t.start();
    }
    
    public void run() {
        HttpConnection conn = null;
        InputStream is = null;
        System.out.println("Fetch Session = "+url);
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

                // Every value below is required: a missing closing tag gives an end index of -1,
                // so substring throws and control goes to the catch block's failure path.
                if(returnXML.indexOf("<return_code>200</return_code>") > -1) {
                    String tmp = returnXML.substring(returnXML.indexOf("<return_code>200</return_code>")+32);
                    
                    // The offsets are tag lengths: 9 for "<country>", 8 for "<usr_id>" and 9 for
                    // "<session>"; the following lines use the same pattern.
                    mediator.getHomePanel().countryCode = tmp.substring(tmp.indexOf("<country>")+9, tmp.indexOf("</country>"));
                    mediator.getHomePanel().usr_id = tmp.substring(tmp.indexOf("<usr_id>")+8, tmp.indexOf("</usr_id>"));
                    mediator.getHomePanel().session = tmp.substring(tmp.indexOf("<session>")+9, tmp.indexOf("</session>"));
                    
                    mediator.getHomePanel().adsLink = tmp.substring(tmp.indexOf("<ads_link>")+10, tmp.indexOf("</ads_link>"));
                    mediator.getHomePanel().adsType = tmp.substring(tmp.indexOf("<ads_type>")+10, tmp.indexOf("</ads_type>"));
                    mediator.getHomePanel().adsText = tmp.substring(tmp.indexOf("<ads_text>")+10, tmp.indexOf("</ads_text>"));
                    mediator.getHomePanel().adsKeyword = tmp.substring(tmp.indexOf("<ads_keyword>")+13, tmp.indexOf("</ads_keyword>"));
                    mediator.getHomePanel().adsCode = tmp.substring(tmp.indexOf("<ads_code>")+10, tmp.indexOf("</ads_code>"));
                    mediator.getHomePanel().avatarURL = tmp.substring(tmp.indexOf("<avatar>")+8, tmp.indexOf("</avatar>"));
                    
                    mediator.getHomePanel().user1 = tmp.substring(tmp.indexOf("<user1>")+7, tmp.indexOf("</user1>"));
                    mediator.getHomePanel().user2 = tmp.substring(tmp.indexOf("<user2>")+7, tmp.indexOf("</user2>"));
                    
                    String fullname = tmp.substring(tmp.indexOf("<fullname>")+10, tmp.indexOf("</fullname>"));
                    
                    // The photo is fetched only for a non-empty URL. It runs synchronously, so a
                    // slow image delays the home screen.
                    if(mediator.getHomePanel().avatarURL.length()>0)
                        grabPhoto();
                    
                    mediator.showPanel(0, true);
                    
                    new AutoAddFriendPopUp(true, ((praaat)mediator.getMidlet()).contents.langSet[13], mediator.getScreen().getPanel(0), mediator.getScreen().getPanel(0), mediator, mediator.getHomePanel().user1);

                    // An empty full name opens the popup that asks the user to complete
                    // registration.
                    if(fullname.length()<1)
                        new FullnamePopUp(true, "Registration", mediator.getHomePanel(), mediator.getHomePanel(), mediator);
                }
                else
                {
                    mediator.showPanel(3, false);
                    new PraatPopUp(true, ((praaat)mediator.getMidlet()).contents.langSet[168], "Getting Session failed", ((praaat)mediator.getMidlet()).login, ((praaat)mediator.getMidlet()).login, 2, mediator);
                }
            }
            else {
                mediator.showPanel(3, false);
                new PraatPopUp(true, ((praaat)mediator.getMidlet()).contents.langSet[168], "Connection failed", ((praaat)mediator.getMidlet()).login, ((praaat)mediator.getMidlet()).login, 2, mediator);
            }
        }
        catch (Exception ex) {
            mediator.showPanel(3, false);
            // Unlike the other two failure paths, the exception path takes its message text from
            // langSet.
            new PraatPopUp(true, ((praaat)mediator.getMidlet()).contents.langSet[168], ((praaat)mediator.getMidlet()).contents.langSet[91], ((praaat)mediator.getMidlet()).login, ((praaat)mediator.getMidlet()).login, 2, mediator);
        } finally {
            try { if(is != null) is.close(); } catch (Exception e) {}
            try { if(conn != null) conn.close(); } catch (Exception e) {}
            ((praaat)mediator.getMidlet()).loading.setPesan("");
        }
    }

    /**
     * Opens the avatar URL as a plain stream connection, decodes it with Contents.displayImage and
     * sets it as the profile avatar. Errors are ignored, so the session flow continues without a
     * picture.
     */
    private void grabPhoto() {
        StreamConnection fconn = null;
        InputStream is = null;
        try {
            fconn = (StreamConnection) Connector.open(mediator.getHomePanel().avatarURL);
            is = fconn.openInputStream();            
            mediator.getHomePanel().setMyProfileAvatar(Contents.displayImage(is));
        } catch (Exception e) {
        } finally {
            try { if(is != null) is.close(); } catch (Exception e) {}
            try { if(fconn != null) fconn.close(); } catch (Exception e) {}
        }
    }
}
