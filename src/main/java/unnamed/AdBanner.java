/*
 * Fetches one ad from an HTTP ad server and turns it into text or an image. The constructor posts
 * the request through requestAd, which fills responseBody, then hands that body to a LinkParser
 * whose getType picks the branch: type 1 takes the label as text, and any other type downloads the
 * image at getImageSrc. The fetch methods later reparse the same stored responseBody, so they make
 * no new ad request, though fetchImage downloads the image again on each call. Network failures
 * are swallowed, leaving empty strings or a null image.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;

public final class AdBanner {

   /**
    * site and testMode are sent as the sm and test query values of the ad request.
    */
   private final String site;
   private final String testMode;
   private String imageUrl = "";
   private String responseBody = "";
   private String message = "";
   private String textValue = "";
   private String linkText = "";
   /**
    * Holds the last LinkParser type; 1 means a text ad, and any other value is handled as an image
    * ad.
    */
   private int status = 0;
   private LinkParser adLoader;

   public AdBanner(String site, String testMode) {
      this.site = site;
      this.testMode = testMode;
      // Failures are ignored here, so responseBody keeps whatever had been read before the error
      // ("" if nothing) and parsing goes on with it.
      try {
         requestAd();
      } catch (Exception e) {
      }
      this.adLoader = new LinkParser();
      adLoader.parse(responseBody);
      status = adLoader.getType();
      if (status == 1) {
         message = adLoader.getLabel();
         new StringItem(null, message + "\n", 2);
      } else {
         imageUrl = adLoader.getImageSrc();        
         
         DataInputStream is = null;
         StringBuffer ymbuf = new StringBuffer();
         HttpConnection c = null;
         try{
            c=(HttpConnection)Connector.open(imageUrl);

            // getLength gives -1 when the server sends no length, so the image is only read when a
            // positive length is known; the long is narrowed to int.
            int imgLength=(int)c.getLength();
            if (imgLength > 0) {
               is=c.openDataInputStream();
               byte[] imgData = readBody(is, imgLength);
               Image visIMG=Image.createImage(imgData, 0, imgLength);
               new ImageItem("", visIMG, 515, null);
            }
         } catch (Exception Herpderp) {
         } finally {
            try { if (is != null) is.close(); } catch (IOException e) {}
            try { if (c != null) c.close(); } catch (IOException e) {}
         }
      }
   }

   /**
    * Each fetch method builds a fresh LinkParser over the stored responseBody instead of reusing
    * adLoader, so results always reflect the body read during construction.
    */
   public final int fetchStatus() {
      adLoader = new LinkParser();
      adLoader.parse(responseBody);
      status = adLoader.getType();
      return status;
   }

   public final String fetchLink() {
      adLoader = new LinkParser();
      adLoader.parse(responseBody);
      linkText = adLoader.getHref();
      return linkText;
   }

   public final String fetchText() {
      adLoader = new LinkParser();
      adLoader.parse(responseBody);
      textValue = adLoader.getLabel();
      return textValue;
   }

   /**
    * Returns null when the URL can't be opened, the length is unknown or zero, or reading or
    * decoding the image fails.
    */
   public final Image fetchImage() {
      adLoader = new LinkParser();
      adLoader.parse(responseBody);
      Image adImage;
      imageUrl = adLoader.getImageSrc();
      DataInputStream is = null;
      StringBuffer ymbuf = new StringBuffer();
      HttpConnection c = null;
      adImage = null;
      try {        
         c=(HttpConnection)Connector.open(imageUrl);
         int imgLength=(int)c.getLength();
         if (imgLength > 0) {
            is=c.openDataInputStream();
            byte[] imgData = readBody(is, imgLength);
            adImage = Image.createImage(imgData, 0, imgLength);
         }
      } catch (Exception Herpderp) {
      } finally {
         try { if (is != null) is.close(); } catch (IOException e) {}
         try { if (c != null) c.close(); } catch (IOException e) {}
      }
      return adImage;
   }

   /**
    * Reads exactly length bytes in chunks of up to 1024; for example, length 2500 is asked for as
    * 1024, 1024, then 452, and a shorter read makes the loop ask again for the rest. A stream that
    * ends early raises EOFException instead of returning a short array.
    */
   private static byte[] readBody(InputStream in, int length) throws IOException {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] chunk = new byte[1024];
      int remaining = length;
      while (remaining > 0) {
         int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
         if (n == -1) {
            throw new EOFException();
         }
         out.write(chunk, 0, n);
         remaining -= n;
      }
      return out.toByteArray();
   }

   private void requestAd() throws Exception {
     // The screen width comes from a throwaway Alert and is sent as wid, with the
     // microedition.platform property sent as ua.
     int width = new Alert("").getWidth();
              String platform = System.getProperty("microedition.platform");
              String data = "sm=" + site + "&test=" + testMode + "&ua=" + platform + "&wid=" + width;
              data =  HtmlParser.escapeUrl(data);
              String url = "http://ads.mobgold.com/jrequest.php?" + data;
              HttpConnection httpConn = null;
              InputStream is = null;
              StringBuffer sb = new StringBuffer();
              try {
                    httpConn = (HttpConnection)Connector.open(url,Connector.READ_WRITE);
                    httpConn.setRequestMethod(HttpConnection.POST);
                    httpConn.setRequestProperty("User-Agent", "Profile/MIDP-1.0 Configuration/CLDC-1.0");
                    httpConn.setRequestProperty("Content-Language", "en-US");
                    httpConn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
                    // Any code other than 200 closes the connection and throws, which the
                    // constructor's catch absorbs.
                    int rc = httpConn.getResponseCode();

                    if (rc != HttpConnection.HTTP_OK) {
                    	httpConn.close();
                    	throw new IOException("HTTP response code: " + rc);
                    } else {

                    	if( rc == HttpConnection.HTTP_CLIENT_TIMEOUT){
                    	     httpConn.close();
                    		throw new IOException("HTTP response code: " + rc);
                    	}

                    	else if( rc == HttpConnection.HTTP_GATEWAY_TIMEOUT){
                    	     httpConn.close();
                    		throw new IOException("HTTP response code: " + rc);
                    	}
                       is = httpConn.openInputStream();

                       // With a known length, up to len bytes are copied into responseBody, one
                       // char per byte with no charset decoding. If the stream ends first, the
                       // inner loop drains what is left into sb only and the loop stops.
                       long len = httpConn.getLength();
                       if( len != -1 ){
                       int cnt = 0;
                       while ((cnt < len)) {
                         int i = (int)is.read();
                         if(i != -1){
                        	 sb.append((char)i);
                        	 responseBody = responseBody + (char)i;
                         }else {
                        	 while ((i=(int)is.read()) != -1)
                        		 sb.append((char)i);
                        	 break;
                       }

                         cnt++;
                       }
                    } else {
                       // With no length (-1), the body is read until the end of the stream.
                       int i;
                       while ((i = is.read()) != -1) {
                          sb.append((char)i);
                          responseBody = responseBody + (char)i;
                       }
                    }
                    is.close();
                 }
              }
              catch (InterruptedIOException iioe)
              {
                   throw iioe;
              }
              catch (IOException ioe)
              {
                   throw ioe;
              }catch(Exception ioe){
                  throw ioe;
                  }finally{
                // Closing runs on every path, including after the early close for a non-200 code.
                try {
                	if (httpConn != null) httpConn.close();
                   }catch (IOException ioex) {}
               try {
                   if (is != null) is.close();
                    }catch (IOException ioex) {}
              }

   }
}
