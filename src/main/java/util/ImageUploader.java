/*
 * Uploads photo bytes to the photo host with an HTTP POST on its own thread. It then sends replyTo
 * an image element or reports a failure. sendImage first passes a "<photo/>" message for replyTo
 * to the mediator and shows panel 1. It then posts the raw bytes with the user name and country
 * code in the query string. Only a non-empty response body counts as success.
 */
package util;

import gui.GuiMediator;

import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class ImageUploader implements Runnable {

    private byte[] rawPng;
    /**
     * Built once when the class loads, from Datas.fotoHost, so later changes to that field are not
     * seen.
     */
    private static final String URL = new StringBuffer().append(Datas.fotoHost).append("foto.php?").toString();
    private String result;
    private GuiMediator mediator;
    private String replyTo;

    public ImageUploader(GuiMediator mediator, byte[] rawPng, String replyTo) {
        this.mediator = mediator;
        this.rawPng = rawPng;
        this.replyTo = replyTo;
    }

    public void start() {
        Thread t = new Thread(this);
        t.start();
    }

    public void run() {
        sendImage();
    }

    private void sendImage() {
        StringBuffer buff = null;
        InputStream is = null;
        OutputStream os = null;
        HttpConnection conn = null;
        
        // These mediator calls run on the upload thread, before any network request.
        mediator.receivedMessage(replyTo, "<photo/>", null, null);
        mediator.showPanel(1, true);
        try {
            conn = (HttpConnection) Connector.open(new StringBuffer().append(URL).append("username=").append(Datas.jid.getUsername()).append("&country=").append(mediator.getHomePanel().countryCode).toString());
            conn.setRequestMethod("POST");
            os = conn.openOutputStream();
            os.write(rawPng);
            os.flush();
            os.close();
            // The body is read only on HTTP 200, one byte at a time cast to char, so each byte
            // becomes one char.
            if (conn.getResponseCode() == HttpConnection.HTTP_OK) {
                buff = new StringBuffer();
                is = conn.openInputStream();
                int ch;
                while ((ch = is.read()) != -1) {
                    buff.append((char) ch);
                }
            }
            is.close();
            conn.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ex) {
                    System.out.println(ex.getMessage());
                }
            }
            // buff stays null when the status was not 200 or an exception came before reading,
            // which leads to the failure notice below.
            if (buff != null) {
                result = buff.toString();
            } else {
                System.out.println("Unknown Error");
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ex) {
                    System.out.println(ex.getMessage());
                }
            }
            // The sent address does not depend on the response text, which only has to be
            // non-empty; for user "ann" it is fotoHost followed by "ann.png" inside an image
            // element.
            if (result != null && !result.equals("")) {
                mediator.sendMessage(replyTo,new StringBuffer().append("<image>").append(Datas.fotoHost).append(Datas.jid.getUsername()).append(".png").append("</image>").toString());
            } else {
                System.out.println("Unknown Error");
                mediator.receivedMessage(replyTo, "Photo could not be sent", null, null);
            }
        }

    }
}
