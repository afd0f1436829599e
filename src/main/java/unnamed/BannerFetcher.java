/*
 * Fetches a start-up reply over HTTP on a background thread and pulls one banner string out of it.
 * It hands that string to the MIDlet's welcome banner, then chains a MenuFetcher at depth 0 for
 * the same country code. startLoading must be called to begin; it shows a loading message that run
 * clears in its finally block. A non-200 HTTP status, a reply without the status-200 tag, or any
 * exception ends in a ConfirmDialog instead.
 */
package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import midlet.praaat;

public final class BannerFetcher implements Runnable {

    private ChatController controller;
    private String url;
    private String banner;
    private String countryCode;

    public BannerFetcher(ChatController controller, String url, String countryCode) {
        this.controller = controller;
        this.url = url;
        this.countryCode = countryCode;
    }

    public final void startLoading() {
        ((praaat) controller.getMidlet()).loadingScreen.showMessage("Getting Mobile Fun");
        Thread thread = new Thread(this);
        thread.start();
    }

    public final void run() {
        HttpConnection conn = null;
        InputStream inStream = null;
        InputStreamReader reader = null;
        try {
            conn = (HttpConnection) Connector.open(url);
            System.out.println("URL API MF Banner= " + url);

            // Getting the response code will open the connection,
            // send the request, and read the HTTP response headers.
            // The headers are stored until requested.
            if (conn.getResponseCode() == HttpConnection.HTTP_OK) {
                // Get the data from the URL by opening an input stream
                inStream = conn.openInputStream();
                reader = new InputStreamReader(inStream);

                int ch;
                StringBuffer plainTextBuffer = new StringBuffer();
                while ((ch = reader.read()) != -1) {
                    plainTextBuffer.append((char) ch);
                }

                String serverReply = plainTextBuffer.toString();
                // Turning double quotes into apostrophes lets every attribute value below be cut
                // out between single quotes, whichever quote the server used.
                String xmlText = serverReply.replace('"', '\'');
                if (xmlText.indexOf("<return_code>200</return_code>") >= 0) {
                    // The status tag is 30 characters, so the offset of 32 also drops the two
                    // characters after it.
                    String returnedXml = xmlText.substring(xmlText
                            .indexOf("<return_code>200</return_code>") + 32);

                    // The 14-character marker is skipped exactly, leaving the text just after its
                    // opening apostrophe.
                    returnedXml = returnedXml.substring(returnedXml.indexOf("<prop attnum='") + 14);
                    // Adding 4 skips the text e5=' so the banner starts at the value, and the
                    // following substring cuts it at the closing apostrophe; for e5='abc' the
                    // banner becomes abc.
                    banner = returnedXml.substring(returnedXml.indexOf("e5=") + 4);
                    banner = banner.substring(0, banner.indexOf("'"));
                    ((praaat) controller.getMidlet()).welcomeBanner(banner, "");

                    // The menu request is issued only after the banner has been handed on. Depth 0
                    // makes the MenuFetcher refresh the welcome panel and navigate when it
                    // finishes.
                    MenuFetcher splash = new MenuFetcher(controller,
                            "http://api.example/mobile_service/api.php?m=mobile_fun&c=get_menu&partner_code=PARTNER_CODE&user_id=PARTNER_USER&country_code=" + countryCode + "&password=API_PASSWORD&lang_code=en&version=4.2&iod=Y" + controller.getAgentId(),
                            0);
                    splash.startLoading();
                } else {
                    new ConfirmDialog(true, "Return Error", "Return Error", ((praaat) controller.getMidlet()).loadingScreen,
                            ((praaat) controller.getMidlet()).loadingScreen, 2, controller);
                }

            } else {
                new ConfirmDialog(true, "Connection Failed", "Http Connection Failed", ((praaat) controller.getMidlet()).loadingScreen,
                        ((praaat) controller.getMidlet()).loadingScreen, 2, controller);
            }
        } catch (Exception ioe) {
            new ConfirmDialog(true, "Network Connection Failed", "Internet Connection Failed", ((praaat) controller.getMidlet()).loadingScreen,
                    ((praaat) controller.getMidlet()).loadingScreen, 2, controller);
        } finally {
            ((praaat) controller.getMidlet()).loadingScreen.showMessage("");
            // Reader, stream and connection are closed in that order, each in its own try block so
            // that one failing close does not skip the others.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
            }
            try {
                if (inStream != null) {
                    inStream.close();
                }
            } catch (Exception e) {
            }
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
            }
        }

    }
}
