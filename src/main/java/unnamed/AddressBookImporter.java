/*
 * Downloads an address book for a provider account over HTTP and turns the streamed reply into
 * InviteInfo entries for the address book panel. run builds the URL and passes the body to parse
 * only on status 200. parse uses parseInfo for each status block, stores the session id, provider
 * and email in InviteInfo, and collects the contacts. Every failure ends in showDialog, which
 * moves to state 12 and opens a ConfirmDialog over parent.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import midlet.praaat;

// Proses Import Addressbook
public final class AddressBookImporter implements Runnable {
   private ChatController controller;
   private Panel2 parent;
   private DisplayManager displayManager;
   private String provider;
   private String email;
   private String password;
   private Vector addressBook;

   public AddressBookImporter(ChatController controller, Panel2 parent, DisplayManager displayManager, String provider, String email, String password) {
      this.controller = controller;
      this.parent = parent;
      this.displayManager = displayManager;
      this.provider = provider;
      this.email = email;
      this.password = password;
      this.addressBook = new Vector();
   }

   public final void run() {
      String baseUrl = "http://im.chat.provider.example/import/getAddressBook.php?";
      HttpConnection connection = null;
      // Provider, email and password each pass through Message.urlEncode; only baseUrl, without
      // the credentials, is printed.
      String url = (new StringBuffer()).append(baseUrl).append("provider=").append(Message.urlEncode(this.provider)).append("&email=").append(Message.urlEncode(this.email)).append("&password=").append(Message.urlEncode(this.password)).toString();

      try {
         System.out.println(baseUrl);
         connection = (HttpConnection)Connector.open(url);
         // Any other status shows the server's response message and skips parsing.
         if(connection.getResponseCode() == 200) {
            InputStream in = connection.openInputStream();
            try {
               this.parse(in);
            } finally {
               try {
                  in.close();
               } catch (IOException e) {
               }
            }
         } else {
            this.showDialog("Connection Error", connection.getResponseMessage(), 12);
         }
      } catch (Exception e) {
         this.showDialog("Connection Error", e.getMessage(), 12);
      } finally {
         // The connection is closed on every path; a failure while closing raises another dialog.
         try {
            if(connection != null) {
               connection.close();
            }
         } catch (Exception e) {
            this.showDialog("Connection Error", e.getMessage(), 12);
         }

      }

   }

   private void parse(InputStream stream) {
      JsonStreamParser parser = new JsonStreamParser();
      boolean failed = false;

      try {
         parser.setInput(new InputStreamReader(stream));
         parser.nextToken();
         // In this parser, expect(2, null, name) opens a named element and expect(3, null, name)
         // closes it; the reply must start with inviter.
         parser.expect(2, (String)null, "inviter");

         // A failed info block shows its status, sets failed, and the loop moves on; the first
         // successful block reads its contacts and breaks out.
         while(parser.nextToken() != 3) {
            Hashtable info = parseInfo(parser);
            // An info block with no children leaves error unset, so this line throws
            // NullPointerException and the generic catch shows Connection Error.
            if(!((String)info.get("error")).equals("0")) {
               this.showDialog("Error", (String)info.get("status"), 12);
               failed = true;
            } else {
               InviteInfo.setSessionId((String)info.get("sessid"));
               InviteInfo.setProvider((String)info.get("provider"));
               InviteInfo.setEmail((String)info.get("email"));

               // Each addressbook element must hold data, email and name, in that order.
               while(parser.nextToken() != 3) {
                  parser.expect(2, (String)null, "addressbook");
                  parser.nextToken();
                  parser.expect(2, (String)null, "data");
                  String data = parser.nextString();
                  parser.expect(3, (String)null, "data");
                  parser.nextToken();
                  parser.expect(2, (String)null, "email");
                  String contactEmail = parser.nextString();
                  parser.expect(3, (String)null, "email");
                  parser.nextToken();
                  parser.expect(2, (String)null, "name");
                  String name = parser.nextString();
                  parser.expect(3, (String)null, "name");
                  parser.nextToken();
                  parser.expect(3, (String)null, "addressbook");
                  this.addressBook.addElement(new InviteInfo(data, contactEmail, name));
               }
               break;
            }
         }

         parser.expect(3, (String)null, "inviter");
         parser.finish();
         parser.expect(1, (String)null, (String)null);
         // On success the vector goes to the panel, the app moves to state 13, and the progress
         // display is stopped. With no contacts and no failed block the Empty dialog appears;
         // after a failure nothing more is shown.
         if(this.addressBook.size() > 0) {
            ((praaat)this.controller.getMidlet()).addressBookPanel_2.setAddressBook(this.addressBook);
            this.controller.navigate(13);
            this.displayManager.stop();
         } else if(this.addressBook.size() == 0 && !failed) {
            this.showDialog("Empty", "Address Book is empty", 12);
            return;
         }

      } catch (ParseException e) {
         e.printStackTrace();
         this.showDialog("Parsing Error", e.getMessage(), 12);
      } catch (Exception e) {
         this.showDialog("Connection Error", e.getMessage(), 12);
      }
   }

   /**
    * Reads error and status, and reads provider, email and sessid only when error is 0. The outer
    * loop runs once because the return follows the inner loop. Example: error 3 with a status
    * message gives a table holding just those two keys.
    */
   private static Hashtable parseInfo(JsonStreamParser parser) throws IOException, ParseException {
      Hashtable info = new Hashtable();
      parser.expect(2, (String)null, "info");

      while(true) {
         while(parser.nextToken() != 3) {
            parser.expect(2, (String)null, "error");
            String error = parser.nextString();
            info.put("error", error);
            parser.expect(3, (String)null, "error");
            parser.nextToken();
            parser.expect(2, (String)null, "status");
            info.put("status", parser.nextString());
            parser.expect(3, (String)null, "status");
            if(error.equals("0")) {
               parser.nextToken();
               parser.expect(2, (String)null, "provider");
               info.put("provider", parser.nextString());
               parser.expect(3, (String)null, "provider");
               parser.nextToken();
               parser.expect(2, (String)null, "email");
               info.put("email", parser.nextString());
               parser.expect(3, (String)null, "email");
               parser.nextToken();
               parser.expect(2, (String)null, "sessid");
               info.put("sessid", parser.nextString());
               parser.expect(3, (String)null, "sessid");
            }
         }

         parser.expect(3, (String)null, "info");
         return info;
      }
   }

   /**
    * Moves to state 12 first, then builds the dialog with parent passed twice; the dialog object
    * is not kept.
    */
   private void showDialog(String title, String message, int code) {
      this.controller.navigate(12);
      new ConfirmDialog(true, title, message, this.parent, this.parent, 2, this.controller);
   }
}
