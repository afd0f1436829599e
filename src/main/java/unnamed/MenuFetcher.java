/*
 * Loads a menu over HTTP on a background thread and turns the reply into five parallel lists
 * (titles, subtitles, URLs, thumbnails, actions) plus a list of sub-menu ids. startLoading shows a
 * loading message and starts the thread, and run clears that message in finally. The first prop
 * block supplies the entries and the rest of the reply supplies the ids. The lists go to the
 * controller's history and the MIDlet's list pop-up, and at depth 0 the welcome panel is refreshed
 * and navigation follows. Failures end in a ConfirmDialog.
 */
package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import midlet.praaat;

public final class MenuFetcher implements Runnable {

    private ChatController controller;
    private String url;
    /**
     * Each of the five entry lists receives one element per parsed entry, so index i in each list
     * describes the same entry. They are not cleared between runs, so a second run would append to
     * the first run's entries.
     */
    private Vector titles = new Vector();
    private Vector subtitles = new Vector();
    private Vector urls = new Vector();
    private Vector thumbnails = new Vector();
    private Vector subMenuIds = new Vector();
    private Vector actions = new Vector();
    /**
     * 0 marks the top-level menu; only that value triggers the refresh and navigation at the end
     * of run.
     */
    private int depth = 0;

    public MenuFetcher(ChatController controller2,
            String url2,
            int depth2) {
        controller = controller2;
        url = url2;
        depth = depth2;
    }

    /**
     * Starts loading the menu in a background thread.
     */
    public final void startLoading() {


        ((praaat) controller.getMidlet()).loadingScreen.showMessage("Getting Mobile Fun");

        Thread thread = new Thread(this);

        thread.start();
    }

    public final void run() {
        HttpConnection conn = null;
        InputStream inStream = null;
        try {
            conn = (HttpConnection) Connector.open(url);
            System.out.println("URL API MF = " + url);

            // Getting the response code will open the connection,
            // send the request, and read the HTTP response headers.
            // The headers are stored until requested.

            if (conn.getResponseCode() == HttpConnection.HTTP_OK) {
                // Get the data from the URL by opening an input stream
                inStream = conn.openInputStream();
                InputStreamReader reader = new InputStreamReader(inStream);

                int ch;
                StringBuffer plainTextBuffer = new StringBuffer();
                while ((ch = reader.read()) != -1) {
                    plainTextBuffer.append((char) ch);
                }

                String serverReply = plainTextBuffer.toString();
                // Double quotes become apostrophes so that every attribute value can be cut
                // between single quotes.
                String xmlText = serverReply.replace('"', '\'');
                if (xmlText.indexOf("<return_code>200</return_code>") >= 0) {
                    // The offset of 32 skips the 30-character status tag and the two characters
                    // after it.
                    String nodes = xmlText.substring(xmlText.indexOf("<return_code>200</return_code>") + 32);
                    nodes = nodes.substring(nodes.indexOf("<prop'") + 5);

                    String feed;
                    String thumbnail;
                    // the first block holds the menu entries, the rest the sub-menu ids
                    feed = nodes.substring(0, nodes.indexOf("</prop>"));
                    nodes = nodes.substring(nodes.indexOf("</prop>") + 7);

                    // Each <att opens one entry. Attributes are looked up in the order e0 to e4,
                    // and feed is advanced past each value read, so each later key is searched
                    // only after the earlier value. When a key no longer appears in the remaining
                    // text, that field stays Not found.
                    while (feed.indexOf("<att") >= 0) {
                        String title;
                        String subtitle;
                        String url;
                        String action;

                        feed = feed.substring(feed.indexOf("<att") + 4);
                        title = "Not found";

                        if (feed.indexOf("e0=") >= 0) {
                            // For e0='News', the +4 skips e0=' and the title becomes News, cut at
                            // the next apostrophe.
                            feed = feed.substring(feed.indexOf("e0='") + 4);
                            title = feed.substring(0, feed.indexOf("'"));

                        }

                        subtitle = "Not found";

                        if (feed.indexOf("e1=") >= 0) {
                            feed = feed.substring(feed.indexOf("e1='") + 4);
                            subtitle = feed.substring(0, feed.indexOf("'"));

                        }

                        url = "Not found";

                        if (feed.indexOf("e2=") >= 0) {
                            feed = feed.substring(feed.indexOf("e2='") + 4);
                            url = feed.substring(0, feed.indexOf("'"));

                        }

                        thumbnail = "Not found";

                        if (feed.indexOf("e3=") >= 0) {
                            feed = feed.substring(feed.indexOf("e3='") + 4);
                            thumbnail = feed.substring(0, feed.indexOf("'"));

                        }

                        action = "Not found";

                        if (feed.indexOf("e4=") >= 0) {
                            feed = feed.substring(feed.indexOf("e4='") + 4);
                            action = feed.substring(0, feed.indexOf("'"));

                        }

                        titles.addElement(title);

                        subtitles.addElement(subtitle);

                        urls.addElement(url);

                        thumbnails.addElement(thumbnail);

                        actions.addElement(action);
                        // Called once per entry with that entry's thumbnail, after the entry has
                        // been added to the lists.
                        controller.setPendingMessage(thumbnail);
                    }

                    String idx;

                    // Each remaining <att gives one sub-menu id from its e0 value, or an empty
                    // string when no e0= is left.
                    while (nodes.indexOf("<att") >= 0) {
                        nodes = nodes.substring(nodes.indexOf("<att") + 4);
                        idx = "";

                        if (nodes.indexOf("e0=") >= 0) {
                            nodes = nodes.substring(nodes.indexOf("e0='") + 4);
                            idx = nodes.substring(0, nodes.indexOf("'"));

                        }

                        subMenuIds.addElement(idx);
                    }
                    // The ids reach the controller before the pop-up is built from the five lists.
                    controller.setHistory(subMenuIds);
                    ((praaat) controller.getMidlet()).MFListPopUp(titles, subtitles, thumbnails, urls, actions);

                    // Other depths leave the current screen as it is after the pop-up call.
                    if (depth == 0) {
                        ((praaat) controller.getMidlet()).welcomeScreen.contentPanel.refresh();
                        controller.navigate(2);
                    }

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
            // The stream and then the connection are closed, each guarded so that a failed close
            // is ignored, before the loading message is cleared.
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (Exception e) {
                }
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception e) {
                }
            }
            ((praaat) controller.getMidlet()).loadingScreen.showMessage("");
        }

    }
}
