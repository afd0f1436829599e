/*
 * Downloads the text behind a URL on a separate thread. start2 starts a thread that executes run,
 * which prints the URL and opens an HTTP connection. If the status is 200, run reads the body
 * character by character with the platform's default decoding into a buffer. Any exception ends
 * the read with no report, and the reader and connection are closed afterwards either way.
 */
package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class ReportFetcher implements Runnable {
   private String reportUrl;

   public ReportFetcher(ChatController controller, String targetUrl) {
      this.reportUrl = targetUrl;
   }

   public final void start2() {
      Thread thread;
      (thread = new Thread(this)).start();
   }

   public final void run() {
      System.out.println(new StringBuffer("Fetch Report = ").append(this.reportUrl).toString());

      HttpConnection connection = null;
      InputStreamReader reader = null;
      try {
         // getResponseCode sends the request; for any status other than 200 the body is never
         // opened.
         if ((connection = (HttpConnection)Connector.open(this.reportUrl)).getResponseCode() == 200) {
            InputStream stream = connection.openInputStream();
            reader = new InputStreamReader(stream);
            StringBuffer buffer = new StringBuffer();

            int ch;
            while((ch = reader.read()) != -1) {
               buffer.append((char)ch);
            }

            buffer.toString();
         }
      } catch (Exception e) {
      } finally {
         // Each close has its own try, so a failure closing the reader still lets the connection
         // close.
         try {
            if (reader != null) {
               reader.close();
            }
         } catch (Exception e) {
         }
         try {
            if (connection != null) {
               connection.close();
            }
         } catch (Exception e) {
         }
      }
   }
}
