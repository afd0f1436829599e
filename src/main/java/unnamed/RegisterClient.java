/*
 * Registers an account over HTTP on its own thread and shows the result in a confirmation dialog.
 * startRegistration sets the loading status and starts run, which opens the stored URL, reads the
 * whole body and looks for a 200 return code in the reply. Success switches to screen 3 with a
 * dialog tied to the login item. Any other reply, a non-200 HTTP status or an exception switches
 * to screen 5 with a dialog tied to the register item. The loading status is cleared on every
 * path.
 */
package unnamed;

import java.io.InputStreamReader;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import midlet.praaat;

public final class RegisterClient implements Runnable {

    private ChatController controller;
    private String url;

    public RegisterClient(ChatController controller, String url) {
        this.controller = controller;
        this.url = url;
    }

    public final void startRegistration() {
        praaat midlet = (praaat) controller.getMidlet();
        midlet.loadingPanel.setStatus("Registering");

        Thread t = new Thread(this);
        t.start();
    }

    @Override
    public final void run() {
        System.out.println(new StringBuffer().append("Fetch Register = ").append(url).toString());
        HttpConnection c = null;
        InputStreamReader inputStreamReader = null;
        try {
            // The body is read only for HTTP 200; any other status goes straight to the
            // connection-error dialog.
            if ((c = (HttpConnection) Connector.open(url)).getResponseCode() == 200) {
                inputStreamReader = new InputStreamReader(c.openInputStream());
                int result;
                StringBuffer stringBuffer = new StringBuffer();
                // The body is read one character at a time until end of stream; an
                // InputStreamReader built without an encoding uses the platform default.
                while ((result = inputStreamReader.read()) != -1) {
                    stringBuffer.append((char) result);
                }

                String r = stringBuffer.toString();
                // Double quotes become single quotes before the reply is printed and searched.
                r = r.replace('\"', '\'');
                System.out.println(r);
                // Success is found by substring search, so the tag must appear exactly as written,
                // with no spaces inside.
                if (r.indexOf("<return_code>200</return_code>") >= 0) {
                    controller.navigate(3);
                    new ConfirmDialog(
                            true,
                            Texts.commandList[152],
                            new StringBuffer()
                            .append(Texts.commandList[184])
                            .append("\n")
                            .append(Texts.commandList[185])
                            .toString(),
                            ((praaat) controller.getMidlet()).loginItem,
                            ((praaat) controller.getMidlet()).loginItem,
                            2,
                            controller);
                } else {

                    controller.navigate(5);
                    new ConfirmDialog(
                            true,
                            Texts.commandList[152],
                            r.substring(
                            r.indexOf("<return_message>") + "<return_message>".length(),
                            r.indexOf("</return_message>")),
                            ((praaat) controller.getMidlet()).registerItem,
                            ((praaat) controller.getMidlet()).registerItem,
                            2,
                            controller);
                }
            } else {
                controller.navigate(5);
                new ConfirmDialog(
                        true,
                        Texts.commandList[152],
                        "Error Connection",
                        ((praaat) controller.getMidlet()).registerItem,
                        ((praaat) controller.getMidlet()).registerItem,
                        2,
                        controller);
            }
        } catch (Exception e) {
            // Any failure, including a reply that cannot be cut up, ends here with the same screen
            // 5 dialog as a bad status.
            e.printStackTrace();
            controller.navigate(5);
            new ConfirmDialog(
                    true,
                    Texts.commandList[152],
                    "Error Connection",
                    ((praaat) controller.getMidlet()).registerItem,
                    ((praaat) controller.getMidlet()).registerItem,
                    2,
                    controller);
        } finally {
            // The reader and the connection are closed separately, each ignoring its own close
            // failure, and the status is cleared last so that it happens on every path.
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (Exception ignored) {
                }
            }
            if (c != null) {
                try {
                    c.close();
                } catch (Exception ignored) {
                }
            }
            praaat midlet = (praaat) controller.getMidlet();
            midlet.loadingPanel.setStatus("");
        }
    }
}
