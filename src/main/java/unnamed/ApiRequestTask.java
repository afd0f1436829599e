/*
 * Fetches a URL over HTTP on its own thread and reports the server's answer in a confirmation
 * dialog on the given screen. The body is read in full, double quotes become single quotes, and
 * the text between the return_message tags is shown. The controller goes to navigate(3) when the
 * body holds a return code of 200 and to navigate(14) otherwise. Any failure, including a non-200
 * HTTP status, also goes to navigate(14) and shows the exception text instead.
 */
package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class ApiRequestTask implements Runnable {
   private AppController controller;
   private String url;
   private ForgetPassScreen screen;

   public ApiRequestTask(AppController controller, String url, ForgetPassScreen screen) {
      this.controller = controller;
      this.url = url;
      this.screen = screen;
   }

   public final void run() {
      HttpConnection connection = null;
      InputStream stream = null;
      InputStreamReader reader = null;
      try {
         connection = (HttpConnection)Connector.open(this.url);
         System.out.println("URL API = " + this.url);
         // A non-200 status is thrown so that the catch block handles it the same way as a network
         // error.
         if(connection.getResponseCode() != 200) {
            throw new java.io.IOException("HTTP " + connection.getResponseCode());
         }

         stream = connection.openInputStream();
         reader = new InputStreamReader(stream);
         StringBuffer buffer = new StringBuffer();

         int read;
         while((read = reader.read()) != -1) {
            buffer.append((char)read);
         }

         String response = buffer.toString();
         // The quote replacement runs before the marker search, so the markers are matched against
         // the rewritten text.
         if((response = response.replace('\"', '\'')).indexOf("<return_code>200</return_code>") < 0) {
            response = response.substring(response.indexOf("<return_code>") + 32);
            response = response.substring(response.indexOf("<return_message>") + 16, response.indexOf("</return_message>"));
            this.controller.navigate(14);
            new ConfirmDialog(true, AppResources.commandList[158], response, this.screen, this.screen, 2, this.controller);
            return;
         }

         response = response.substring(response.indexOf("<return_code>200</return_code>") + 32);
         response = response.substring(response.indexOf("<return_message>") + 16, response.indexOf("</return_message>"));
         this.controller.navigate(3);
         new ConfirmDialog(true, AppResources.commandList[158], response, this.screen, this.screen, 2, this.controller);
      } catch (Exception e) {
         this.controller.navigate(14);
         new ConfirmDialog(true, AppResources.commandList[158], e.toString(), this.screen, this.screen, 2, this.controller);
      } finally {
         // Each close has its own try, so a failure closing the reader still lets the stream and
         // the connection be closed.
         try {
            if(reader != null) {
               reader.close();
            }
         } catch (Exception e) {
            ;
         }
         try {
            if(stream != null) {
               stream.close();
            }
         } catch (Exception e) {
            ;
         }
         try {
            if(connection != null) {
               connection.close();
            }
         } catch (Exception e) {
            ;
         }
      }
   }
}
