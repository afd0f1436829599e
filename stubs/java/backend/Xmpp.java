/*
 * Stand-in for the chat service's link to its XMPP server: new accounts are registered there by
 * in-band registration (XEP-0077), and the room list asks the MUC service (conference.<domain>)
 * for its rooms and their occupants, signed in as the service account of settings.properties.
 * Plain socket, no TLS. Server from the system properties backend.xmpp.host (127.0.0.1),
 * backend.xmpp.port (5222) and backend.xmpp.domain (mob5.chathost.example).
 */
package backend;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

final class Xmpp {

    static final int OK = 0;
    static final int CONFLICT = 1;
    static final int REFUSED = 2;
    static final int UNREACHABLE = 3;

    private final Socket socket;
    private final Reader in;
    private final OutputStream out;
    private final StringBuilder buf = new StringBuilder();
    private final String domain = System.getProperty("backend.xmpp.domain", "mob5.chathost.example");

    private Xmpp() throws IOException {
        socket = new Socket();
        socket.connect(new InetSocketAddress(System.getProperty("backend.xmpp.host", "127.0.0.1"), Integer.getInteger("backend.xmpp.port", 5222).intValue()), 3000);
        socket.setSoTimeout(5000);
        in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
        out = socket.getOutputStream();
        open();
    }

    /** XEP-0077: OK, CONFLICT (the name is taken), REFUSED, or UNREACHABLE (logged; the caller goes on). */
    static int register(String user, String password) {
        Xmpp x = null;
        try {
            x = new Xmpp();
            int result = x.register0(user, password);
            if (result == REFUSED) {
                System.out.println("backend: the XMPP server refused to register " + user);
            }
            return result;
        } catch (IOException e) {
            System.out.println("backend: XMPP server not reachable, " + user + " not registered there: " + e);
            return UNREACHABLE;
        } finally {
            if (x != null) {
                x.close();
            }
        }
    }

    /** The rooms of the MUC service: node -> {name, occupants}; empty when the server is not reachable. */
    static Map<String, String[]> rooms() {
        Map<String, String[]> rooms = new LinkedHashMap<String, String[]>();
        String user = Backend.setting("xmpp.service.user");
        String password = Backend.setting("xmpp.service.password");
        Xmpp x = null;
        try {
            x = new Xmpp();
            if (!x.login(user, password)) {
                x.close();
                x = new Xmpp();
                x.register0(user, password);
                x.close();
                x = new Xmpp();
                if (!x.login(user, password)) {
                    System.out.println("backend: cannot sign in to the XMPP server as " + user);
                    return rooms;
                }
            }
            String muc = "conference." + x.domain;
            x.send("<iq type='get' id='items' to='" + muc + "'><query xmlns='http://jabber.org/protocol/disco#items'/></iq>");
            String items = x.readIq();
            int at = 0;
            while ((at = items.indexOf("<item ", at)) >= 0) {
                String item = items.substring(at, items.indexOf('>', at));
                at += 6;
                String jid = value(item, "jid");
                if (jid.endsWith("@" + muc)) {
                    String node = jid.substring(0, jid.indexOf('@'));
                    String name = value(item, "name");
                    rooms.put(node, new String[] {name.length() > 0 ? name : node, "0"});
                }
            }
            for (Map.Entry<String, String[]> e : rooms.entrySet()) {
                x.send("<iq type='get' id='info' to='" + e.getKey() + "@" + muc + "'><query xmlns='http://jabber.org/protocol/disco#info'/></iq>");
                String info = x.readIq();
                int field = info.indexOf("muc#roominfo_occupants");
                int v = field < 0 ? -1 : info.indexOf("<value>", field);
                if (v >= 0) {
                    e.getValue()[1] = String.valueOf(Integer.parseInt(info.substring(v + 7, info.indexOf("</value>", v)).trim()));
                }
            }
        } catch (IOException e) {
            System.out.println("backend: XMPP server not reachable, no public rooms: " + e);
        } catch (RuntimeException e) {
            System.out.println("backend: unexpected MUC reply: " + e);
        } finally {
            if (x != null) {
                x.close();
            }
        }
        return rooms;
    }

    private int register0(String user, String password) throws IOException {
        send("<iq type='set' id='reg'><query xmlns='jabber:iq:register'><username>" + esc(user) + "</username><password>" + esc(password) + "</password></query></iq>");
        String reply = readIq();
        if (reply.indexOf("type='result'") >= 0) {
            return OK;
        }
        return reply.indexOf("<conflict") >= 0 ? CONFLICT : REFUSED;
    }

    /** SASL PLAIN, then a new stream and a resource. */
    private boolean login(String user, String password) throws IOException {
        String plain = Base64.getEncoder().encodeToString(("\0" + user + "\0" + password).getBytes(StandardCharsets.UTF_8));
        send("<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl' mechanism='PLAIN'>" + plain + "</auth>");
        if (!read("</failure>", "<success").endsWith("<success")) {
            return false;
        }
        read(">");
        open();
        send("<iq type='set' id='bind'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><resource>backend</resource></bind></iq>");
        return readIq().indexOf("type='result'") >= 0;
    }

    private void open() throws IOException {
        send("<?xml version='1.0'?><stream:stream to='" + domain + "' xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' version='1.0'>");
        read("</stream:features>", "<stream:features/>");
    }

    private void send(String s) throws IOException {
        out.write(s.getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    /** Reads up to and including the first of the ends. */
    private String read(String... ends) throws IOException {
        while (true) {
            int first = -1;
            String end = null;
            for (String e : ends) {
                int i = buf.indexOf(e);
                if (i >= 0 && (first < 0 || i < first)) {
                    first = i;
                    end = e;
                }
            }
            if (end != null) {
                return take(first + end.length());
            }
            fill();
        }
    }

    /** The next whole iq element. */
    private String readIq() throws IOException {
        while (true) {
            int s = buf.indexOf("<iq");
            int gt = s < 0 ? -1 : buf.indexOf(">", s);
            if (gt > 0 && buf.charAt(gt - 1) == '/') {
                return take(gt + 1);
            }
            int e = gt < 0 ? -1 : buf.indexOf("</iq>", gt);
            if (e > 0) {
                return take(e + 5);
            }
            fill();
        }
    }

    /** Reads more of the stream; double quotes are kept as single ones. */
    private void fill() throws IOException {
        if (buf.indexOf("</stream:stream>") >= 0 || buf.indexOf("<stream:error") >= 0) {
            throw new EOFException("stream closed: " + buf);
        }
        char[] b = new char[2048];
        int n = in.read(b);
        if (n < 0) {
            throw new EOFException("connection closed");
        }
        buf.append(new String(b, 0, n).replace('"', '\''));
    }

    private String take(int end) {
        String s = buf.substring(0, end);
        buf.delete(0, end);
        return s;
    }

    private void close() {
        try {
            send("</stream:stream>");
        } catch (IOException e) {
            // closing anyway
        }
        try {
            socket.close();
        } catch (IOException e) {
            // closed
        }
    }

    private static String value(String tag, String name) {
        int i = tag.indexOf(" " + name + "='");
        return i < 0 ? "" : tag.substring(i + name.length() + 3, tag.indexOf('\'', i + name.length() + 3));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;");
    }
}
