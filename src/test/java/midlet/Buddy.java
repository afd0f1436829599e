package midlet;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** The other side of a chat in tests: a second account on a plain XMPP socket, reading what arrives as text. */
public final class Buddy {

    public final String user;
    private final Socket socket;
    private final OutputStream out;
    private final StringBuffer received = new StringBuffer();

    /** Logs the account in (it must exist) with SASL PLAIN, binds, sends presence and reads on its own thread. */
    public Buddy(String user, String password) throws Exception {
        this.user = user;
        socket = new Socket("127.0.0.1", 5222);
        out = socket.getOutputStream();
        final InputStream in = socket.getInputStream();
        Thread reader = new Thread() {
            public void run() {
                byte[] buf = new byte[4096];
                try {
                    for (int n; (n = in.read(buf)) > 0;) {
                        synchronized (received) {
                            received.append(new String(buf, 0, n, "UTF-8"));
                        }
                    }
                } catch (Exception e) {
                    // closed
                }
            }
        };
        reader.setDaemon(true);
        reader.start();
        open();
        waitFor("</stream:features>");
        send("<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl' mechanism='PLAIN'>"
                + Base64.getEncoder().encodeToString(("\0" + user + "\0" + password).getBytes("UTF-8")) + "</auth>");
        waitFor("<success");
        open();
        waitFor("bind");
        send("<iq type='set' id='b1'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><resource>test</resource></bind></iq>");
        waitFor("id='b1'");
        send("<iq type='set' id='s1'><session xmlns='urn:ietf:params:xml:ns:xmpp-session'/></iq>");
        send("<presence/>");
    }

    public static final String DOMAIN = "mob5.chathost.example";

    public String jid() {
        return user + "@" + DOMAIN;
    }

    private void open() throws Exception {
        synchronized (received) {
            received.setLength(0);
        }
        send("<?xml version='1.0'?><stream:stream to='" + DOMAIN + "' xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' version='1.0'>");
    }

    public void send(String xml) throws Exception {
        out.write(xml.getBytes("UTF-8"));
        out.flush();
    }

    /** Sends a chat message to a user of the chat domain. */
    public void say(String toUser, String body) throws Exception {
        send("<message type='chat' to='" + toUser + "@" + DOMAIN + "'><body>" + body + "</body></message>");
    }

    /** Everything received so far. */
    public String received() {
        synchronized (received) {
            return received.toString();
        }
    }

    /** Waits until the received text holds this text, and returns all received. */
    public String waitFor(final String text) {
        return (String) Phone.waitFor(new Phone.Probe() {
            public Object get() {
                String all = received();
                return all.indexOf(text) >= 0 ? all : null;
            }
        }, 20000);
    }

    /** The stanzas received so far that hold this text. */
    public List<String> stanzas(String text) {
        List<String> found = new ArrayList<String>();
        String all = received();
        for (String part : all.split("(?=<(message|presence|iq)[ >])")) {
            if (part.indexOf(text) >= 0) {
                found.add(part);
            }
        }
        return found;
    }

    public void close() throws Exception {
        send("<presence type='unavailable'/></stream:stream>");
        socket.close();
    }
}
