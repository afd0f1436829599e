/*
 * Requests an ad over HTTP and exposes its status, link, text and image. The constructor first
 * calls getData, which sends the ad space, test flag, platform name and screen width as a POST
 * request and collects the reply body into response. Each public getter then builds a fresh
 * MobGold object, passes it response and reads one value, so repeated calls parse the same stored
 * text again without network traffic. getImage and the image branch of the constructor also
 * download the picture the reply points to. If the request fails, response stays empty and the
 * getters parse an empty string.
 */
package com.LorraTec.sdk;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

public class AdRequest {

    /**
     * adSpace and testFlag are sent unchanged as the sm and test query parameters.
     */
    private final String adSpace;			    // member variables for data
    private final String testFlag;
    private String imageUrl = "";
    /**
     * Filled one character per byte by getData; the getters re-read it on every call.
     */
    private String response = "";
    private String headerText = "";
    private String bodyText = "";
    private String linkUrl = "";
    /**
     * After construction, 1 means a text ad and any other value sends the constructor down the
     * image path.
     */
    private int status = 0;
    
    private MobGold adService;

    public AdRequest(String sm, String test) {
        adSpace = sm;
        testFlag = test;
        // Any failure in getData, including the rethrown IOExceptions, is swallowed here, so
        // construction goes on with an empty response.
        try {
            getData();
        } catch (Exception e) {
        }
        adService = new MobGold();
        adService.process(response);
        adService.getUrl();
        status = adService.getStatus();
        if (status == 1) {
            headerText = adService.getText();
            StringItem headerTitle = new StringItem(null, headerText + "\n", Item.LAYOUT_RIGHT);
        } else {
            imageUrl = adService.getImage();
            DataInputStream is = null;
            HttpConnection c = null;
            try {
                c = (HttpConnection) Connector.open(imageUrl);
                // getLength is -1 when the server sends no length, so an image with unknown size
                // is never read.
                int len = (int) (c.getLength());
                if (len > 0) {
                    is = c.openDataInputStream();
                    byte[] info = new byte[len];
                    // readFully either fills all len bytes or throws; the exception is caught
                    // below and no image is built.
                    is.readFully(info);
                    Image i = Image.createImage(info, 0,
                            info.length);
                    ImageItem img = new ImageItem("", i,
							ImageItem.LAYOUT_CENTER | ImageItem.LAYOUT_NEWLINE_AFTER,
                            null);

                }
            } catch (Exception ex) {
            } finally {
                // The stream is closed before the connection, each in its own try, so a failing
                // close does not skip the other.
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                }
                try {
                    if (c != null) {
                        c.close();
                    }
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * The status is recomputed from response on each call and also overwrites the status field.
     */
    public int getStatus() {
        adService = new MobGold();
        adService.process(response);
        status = adService.getStatus();
        return status;
    }

    public String getUrl() {
        adService = new MobGold();
        adService.process(response);
        linkUrl = adService.getUrl();
        return linkUrl;
    }

    public String getText() {
        adService = new MobGold();
        adService.process(response);
        bodyText = adService.getText();
        return bodyText;
    }

    /**
     * Returns null when the length is unknown or zero, or when opening, reading or decoding
     * throws.
     */
    public Image getImage() {
        adService = new MobGold();
        adService.process(response);
        imageUrl = adService.getImage();
        DataInputStream is = null;
        HttpConnection c = null;
        Image i = null;
        try {
            c = (HttpConnection) Connector.open(imageUrl);
            int len = (int) (c.getLength());
            if (len > 0) {
                is = c.openDataInputStream();
                byte[] info = new byte[len];
                is.readFully(info);
                i = Image.createImage(info, 0,
                        info.length);
            }
        } catch (Exception ex) {
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
            try {
                if (c != null) {
                    c.close();
                }
            } catch (IOException e) {
            }
        }
        return i;
    }

    /**
     * The lifecycle methods do nothing.
     */
    public void startApp() {
    }

    public void pauseApp() {
    }

    public void destroyApp(
            boolean unconditional) {
    }

    public void getData() {
        // The Alert is never shown; it is created only to learn the usable display width.
        Alert alert = new Alert("");
        int wid = alert.getWidth();

        // Get User-Agent.
        String userAgent = System.getProperty("microedition.platform");
        // Collects the body text; only response is used after getData returns.
        StringBuffer sb = new StringBuffer();

        // Get Data.
        String data = "sm=" + adSpace + "&test=" + testFlag + "&ua=" + userAgent + "&wid=" + wid;

        // Encode Data.
        data = UrlEncoder.urlEncode(data);

        // Create Data URL.
        String url = "http://ads.mobgold.com/jrequest.php?";
        // The whole query, its '=' and '&' separators included, goes through UrlEncoder before it
        // is appended to the URL.
        url += data;

        // Declare the HTTP connection handles.
        HttpConnection readIBuildConn = null;
        InputStream readIBuildInputConn = null;

        // Send a HttpConnection and read the
        // input stream.
        try {
            // The connection is opened for reading and writing with POST, but the parameters
            // travel in the URL and no body is written.
            readIBuildConn = (HttpConnection) Connector.open(
                    url, Connector.READ_WRITE);
            // Set the method.
            readIBuildConn.setRequestMethod(
                    HttpConnection.POST);

            readIBuildConn.setRequestProperty(
                    "User-Agent", "Profile/MIDP-1.0 "
                    + "Configuration/CLDC-1.0");
            readIBuildConn.setRequestProperty(
                    "Content-Language", "en-US");
            readIBuildConn.setRequestProperty(
                    "Content-Type",
                    "application/x-www-form-urlencoded");

            // Get the response headers.
            int status =
                    readIBuildConn.getResponseCode();
            // Any code other than 200 closes the connection and throws; the IOException clause
            // below rethrows it to the constructor.
            if (status != HttpConnection.HTTP_OK) {
                // Is there an issue with the connection?
                readIBuildConn.close();
                throw new IOException(
                        "HTTP response code: " + status);
            }

            if (status == HttpConnection.HTTP_CLIENT_TIMEOUT) {
                readIBuildConn.close();
                throw new IOException(
                        "HTTP response code: " + status);
            }
            if (status == HttpConnection.HTTP_GATEWAY_TIMEOUT) {
                readIBuildConn.close();
                throw new IOException(
                        "HTTP response code: " + status);
            }

            int ch;

            readIBuildInputConn =
                    readIBuildConn.openInputStream();

            // -1 means the server sent no length, which selects the read-to-end loop below.
            long length =
                    readIBuildConn.getLength();

            // With a known length, up to length bytes go into both buffers, each byte cast
            // straight to char without decoding; if the stream ends early, the remaining reads
            // append to sb only.
            if (length != -1) {
                for (int i = 0; i < length; i++) {
                    if ((ch = readIBuildInputConn.read())
                            != -1) {
                        sb.append((char) ch);
                        response += (char) ch;
                    } else {
                        while ((ch = readIBuildInputConn.read())
                                != -1) {
                            sb.append((char) ch);
                        }
                        break;
                    }
                }
            } else {
                // Without a length, every byte up to end of stream is appended to both buffers.
                while ((ch = readIBuildInputConn.read()) != -1) {
                    sb.append((char) ch);
                    response += (char) ch;
                }
            }
            readIBuildInputConn.close();
        } catch (InterruptedIOException iioe) {
            // rethrowUnchecked lets checked exceptions leave getData even though it declares none.
            throw rethrowUnchecked(iioe);

        } catch (IOException ioe) {

            throw rethrowUnchecked(ioe);
        } catch (Exception e) {
            throw rethrowUnchecked(e);
        } finally {
            // The connection is closed before the stream, each in its own try.
            try {
                if (readIBuildConn != null) {
                    readIBuildConn.close();
                }

            } catch (IOException e) {
            }
            try {
                if (readIBuildInputConn != null) {
                    readIBuildInputConn.close();
                }

            } catch (IOException e) {
            }
        }
    }

    // Throws the given exception unchanged, even when it is checked and not declared.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is erased at run time, so the cast checks nothing and the original exception object is
        // thrown.
        throw (T) thrown;
    }
}
