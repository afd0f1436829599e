/*
 * Loads the user's session on a background thread and routes the app to its next screen.
 * startFetch shows a loading message and starts a thread that runs run, which reads the whole HTTP
 * reply, looks for a success return code, copies tagged values into the home panel's fields, and
 * then tries to load the avatar image. On success it calls navigate(0) and opens follow-up
 * screens; on any failure it calls navigate(3) and shows a dialog over the login screen. The
 * loading message is cleared at the end in every case.
 */
package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.StreamConnection;

import midlet.praaat;

public final class SessionFetcher implements Runnable {

   /*Variables declaration*/
   private ChatController owner;
   private String sessionUrl;

   public SessionFetcher(ChatController owner, String sessionUrl){
      this.owner = owner;
      this.sessionUrl = sessionUrl;
   }

   public final void startFetch(){
      ((praaat)owner.getMidlet()).loadingScreen.showMessage("Getting Session");
      Thread task = new Thread(this);
      task.start();
   }

   public final void run() {
      System.out.println("Fetch Session = " + sessionUrl);
      HttpConnection grabSession = null;
      InputStreamReader sessionReader = null;
      try{
         grabSession = (HttpConnection)Connector.open(sessionUrl);
         if(grabSession.getResponseCode()==HttpConnection.HTTP_OK){
            /*InputStream and InputStreamReader*/
            InputStream sessionString = grabSession.openInputStream();
            sessionReader = new InputStreamReader(sessionString);
            /*InputStream and InputStreamReader*/

            /*Get session data*/
            StringBuffer sessionBuffer = new StringBuffer();
            int character = 0;
            // Reads character by character until the end of the stream, decoded with the
            // platform's default encoding, since no charset is given.
            while((character=sessionReader.read())!=-1){
               sessionBuffer.append((char)character);
            }
            /*Get session data*/

            /*Preparation to parse session data*/
            String session = sessionBuffer.toString();
            // Double quotes become single quotes before any tag lookups.
            session = session.replace('"', '\'');

            if(session.indexOf("<return_code>200</return_code>")>=0){
               // Cuts the text at the success marker so the tag searches below only look past it.
               session = session.substring(session.indexOf("<return_code>200</return_code>")+32);

               /*Parse session data*/
               owner.getHomePanel().country = session.substring(session.indexOf("<country>")+9, session.indexOf("</country>"));
               // Each value is the text between an opening and a closing tag, starting after the
               // opening tag's length, for example the 8 characters of usr_id's opening tag. A
               // missing tag gives indexOf -1 and substring throws, which lands in the outer catch
               // as a failed session.
               owner.getHomePanel().userId = session.substring(session.indexOf("<usr_id>")+8, session.indexOf("</usr_id>"));
               owner.getHomePanel().session = session.substring(session.indexOf("<session>")+9, session.indexOf("</session>"));
               owner.getHomePanel().adsLink = session.substring(session.indexOf("<ads_link>")+10, session.indexOf("</ads_link>"));
               owner.getHomePanel().adsType = session.substring(session.indexOf("<ads_type>")+10, session.indexOf("</ads_type>"));
               owner.getHomePanel().adsText = session.substring(session.indexOf("<ads_text>")+10, session.indexOf("</ads_text>"));
               owner.getHomePanel().adsKeyword = session.substring(session.indexOf("<ads_keyword>")+13, session.indexOf("</ads_keyword>"));
               owner.getHomePanel().adsCode = session.substring(session.indexOf("<ads_code>")+10, session.indexOf("</ads_code>"));
               owner.getHomePanel().avatar = session.substring(session.indexOf("<avatar>")+8, session.indexOf("</avatar>"));
               owner.getHomePanel().user1 = session.substring(session.indexOf("<user1>")+7, session.indexOf("</user1>"));
               owner.getHomePanel().user2 = session.substring(session.indexOf("<user2>")+7, session.indexOf("</user2>"));
               String fullname = session.substring(session.indexOf("<fullname>")+10, session.indexOf("</fullname>"));
               /*Parse session data*/
               if(owner.getHomePanel().avatar.length()>0){
                  // A non-empty avatar value is opened as a URL. Any error while loading it is
                  // ignored, so the login still goes on, only without the image.
                  SessionFetcher fetcher = this;
                  StreamConnection imageConnection = null;
                  InputStream physicalPhoto = null;
                  try{
                     imageConnection = (StreamConnection)Connector.open(fetcher.owner.getHomePanel().avatar);
                     physicalPhoto = imageConnection.openInputStream();
                     fetcher.owner.getHomePanel().setAvatar(AppResources.loadImage(physicalPhoto));
                  } catch(Exception fail) {
                  } finally {
                     if(physicalPhoto!=null) try{ physicalPhoto.close(); } catch(Exception e){}
                     if(imageConnection!=null) try{ imageConnection.close(); } catch(Exception e){}
                  }
               }
               // After navigate(0), a confirm screen is built with user1, and a registration name
               // editor is opened only when fullname is empty.
               owner.navigate(0);
               new FriendConfirmScreen(true, AppResources.commandList[13], owner.getCanvas().getPanel(0), owner.getCanvas().getPanel(0), owner, owner.getHomePanel().user1);

               if(fullname.length()<=0){
                  new NameEditScreen(true, "Registration", owner.getHomePanel(), owner.getHomePanel(), owner);
               }

            } else {
               // The reply was HTTP 200 but lacked the success marker.
               owner.navigate(3);
               new ConfirmDialog(true, AppResources.commandList[168], "Getting Session failed", ((praaat)owner.getMidlet()).loginScreen, ((praaat)owner.getMidlet()).loginScreen, 2, owner);
            }
         } else {
            owner.navigate(3);
            new ConfirmDialog(true, AppResources.commandList[168], "Connection failed", ((praaat)owner.getMidlet()).loginScreen, ((praaat)owner.getMidlet()).loginScreen, 2, owner);
         }
      } catch(Exception loginFail){
         // Covers connection errors and missing tags alike.
         owner.navigate(3);
         new ConfirmDialog(true, AppResources.commandList[168], AppResources.commandList[91], ((praaat)owner.getMidlet()).loginScreen, ((praaat)owner.getMidlet()).loginScreen, 2, owner);
      } finally {
         // Closing the reader also closes the underlying response stream it wraps.
         if(sessionReader!=null) try{ sessionReader.close(); } catch(Exception e){}
         if(grabSession!=null) try{ grabSession.close(); } catch(Exception e){}
         ((praaat)owner.getMidlet()).loadingScreen.showMessage("");
      }
   }
}
