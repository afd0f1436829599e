/*
 * Stand-in for the IM gateways yahoo., msn., aim. and gtalk.<domain>: the
 * transports through which the chat client's users reach their contacts on the
 * Yahoo, MSN, AIM and Google Talk networks. Each gateway domain is an external
 * component (XEP-0114) of the chat server, connected to its component port.
 *
 * A gateway keeps each user's registration (XEP-0077: the user name and password
 * on the other network), asks for the user's presence when they register, and
 * keeps the contacts the user subscribes to (node@gateway). While a registered
 * user is online the gateway and those contacts are available to them; after a
 * registration is removed, or the user goes offline, they are unavailable.
 * The other networks cannot be reached from here: a message to a gateway
 * contact gets an error reply (remote-server-not-found), nothing is answered
 * in a contact's name.
 *
 * Usage: java gateway.Gateway [domain [component-port [secret]]]
 * (defaults mob5.chathost.example, 5347, mob5-gateway); prints "ready" when
 * all four components are connected to 127.0.0.1, and ends when the server
 * closes their streams.
 */
package gateway;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class Gateway implements Runnable {

    private static final String NS_DISCO_INFO = "http://jabber.org/protocol/disco#info";
    private static final String NS_REGISTER = "jabber:iq:register";
    private static final String NS_STANZAS = "urn:ietf:params:xml:ns:xmpp-stanzas";

    private final String name;
    private final String type;
    private final String jid;

    private Socket socket;
    private XMLStreamReader reader;
    private Writer writer;

    /** bare JID of a registered user -> {user name, password} on the other network */
    private final Map<String, String[]> registrations = new HashMap<String, String[]>();
    /** bare JID of a user -> contacts (node@gateway) the user subscribed to */
    private final Map<String, Set<String>> contacts = new HashMap<String, Set<String>>();
    /** bare JID of a user -> full JIDs of the user's resources that are online here */
    private final Map<String, Set<String>> online = new HashMap<String, Set<String>>();

    public Gateway(String name, String type, String jid) {
        this.name = name;
        this.type = type;
        this.jid = jid;
    }

    public static void main(String[] args) throws Exception {
        String domain = args.length > 0 ? args[0] : "mob5.chathost.example";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 5347;
        String secret = args.length > 2 ? args[2] : "mob5-gateway";

        Gateway[] gateways = {
            new Gateway("Yahoo", "yahoo", "yahoo." + domain),
            new Gateway("MSN", "msn", "msn." + domain),
            new Gateway("AIM", "aim", "aim." + domain),
            new Gateway("Gtalk", "xmpp", "gtalk." + domain)
        };
        for (int i = 0; i < gateways.length; i++) {
            gateways[i].connect(port, secret);
        }
        System.out.println("ready");
        for (int i = 0; i < gateways.length; i++) {
            new Thread(gateways[i], gateways[i].jid).start();
        }
    }

    /** Opens the component stream and authenticates with the shared secret. */
    void connect(int port, String secret) throws Exception {
        socket = new Socket("127.0.0.1", port);
        writer = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
        send("<stream:stream xmlns='jabber:component:accept'"
                + " xmlns:stream='http://etherx.jabber.org/streams' to='" + escape(jid) + "'>");

        XMLInputFactory factory = XMLInputFactory.newInstance();
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        reader = factory.createXMLStreamReader(socket.getInputStream(), "UTF-8");
        while (reader.next() != XMLStreamConstants.START_ELEMENT) {
        }
        String streamId = reader.getAttributeValue(null, "id");
        if (streamId == null) {
            throw new IOException(jid + ": no stream id from the server");
        }

        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        byte[] digest = sha1.digest((streamId + secret).getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < digest.length; i++) {
            hex.append(Character.forDigit((digest[i] >> 4) & 0xf, 16));
            hex.append(Character.forDigit(digest[i] & 0xf, 16));
        }
        send("<handshake>" + hex + "</handshake>");

        Element answer = readStanza();
        if (answer == null || !answer.name.equals("handshake")) {
            throw new IOException(jid + ": handshake refused: " + (answer == null ? "stream closed" : answer.toXml()));
        }
        System.out.println(jid + ": connected");
    }

    public void run() {
        try {
            Element stanza;
            while ((stanza = readStanza()) != null) {
                if (stanza.name.equals("iq")) {
                    handleIq(stanza);
                } else if (stanza.name.equals("presence")) {
                    handlePresence(stanza);
                } else if (stanza.name.equals("message")) {
                    handleMessage(stanza);
                } else if (stanza.name.equals("error")) {
                    System.out.println(jid + ": stream error " + stanza.toXml());
                }
            }
            System.out.println(jid + ": stream closed by the server");
        } catch (Exception e) {
            System.out.println(jid + ": " + e);
        }
    }

    /** Reads the next child of the stream element, or null when the stream ends. */
    private Element readStanza() throws XMLStreamException {
        List<Element> open = new ArrayList<Element>();
        while (reader.hasNext()) {
            int event = reader.next();
            if (event == XMLStreamConstants.START_ELEMENT) {
                Element element = new Element(reader.getLocalName(), reader.getNamespaceURI());
                for (int i = 0; i < reader.getAttributeCount(); i++) {
                    element.attributes.put(reader.getAttributeLocalName(i), reader.getAttributeValue(i));
                }
                if (!open.isEmpty()) {
                    open.get(open.size() - 1).children.add(element);
                }
                open.add(element);
            } else if (event == XMLStreamConstants.CHARACTERS || event == XMLStreamConstants.CDATA) {
                if (!open.isEmpty()) {
                    open.get(open.size() - 1).text.append(reader.getText());
                }
            } else if (event == XMLStreamConstants.END_ELEMENT) {
                if (open.isEmpty()) {
                    return null;
                }
                Element element = open.remove(open.size() - 1);
                if (open.isEmpty()) {
                    return element;
                }
            }
        }
        return null;
    }

    private void handleIq(Element iq) throws IOException {
        String kind = iq.attribute("type");
        String from = iq.attribute("from");
        String to = iq.attribute("to");
        String id = iq.attribute("id");
        if (!kind.equals("get") && !kind.equals("set")) {
            return;
        }
        Element query = iq.children.isEmpty() ? null : iq.children.get(0);
        if (!to.equals(jid) || query == null) {
            sendIqError(iq, "cancel", "service-unavailable");
        } else if (query.ns.equals(NS_DISCO_INFO) && kind.equals("get")) {
            send("<iq type='result' id='" + escape(id) + "' from='" + escape(jid) + "' to='" + escape(from) + "'>"
                    + "<query xmlns='" + NS_DISCO_INFO + "'>"
                    + "<identity category='gateway' type='" + type + "' name='" + escape(name) + "'/>"
                    + "<feature var='" + NS_DISCO_INFO + "'/>"
                    + "<feature var='" + NS_REGISTER + "'/>"
                    + "</query></iq>");
        } else if (query.ns.equals(NS_REGISTER) && kind.equals("get")) {
            String[] registration = registrations.get(bare(from));
            StringBuilder fields = new StringBuilder();
            if (registration == null) {
                fields.append("<username/><password/>");
            } else {
                fields.append("<registered/>");
                fields.append("<username>").append(escape(registration[0])).append("</username>");
                fields.append("<password>").append(escape(registration[1])).append("</password>");
            }
            send("<iq type='result' id='" + escape(id) + "' from='" + escape(jid) + "' to='" + escape(from) + "'>"
                    + "<query xmlns='" + NS_REGISTER + "'>"
                    + "<instructions>Enter your " + escape(name) + " user name and password.</instructions>"
                    + fields + "</query></iq>");
        } else if (query.ns.equals(NS_REGISTER) && query.child("remove") != null) {
            unregister(iq);
        } else if (query.ns.equals(NS_REGISTER)) {
            register(iq, query);
        } else {
            sendIqError(iq, "cancel", "service-unavailable");
        }
    }

    private void register(Element iq, Element query) throws IOException {
        String from = iq.attribute("from");
        Element username = query.child("username");
        Element password = query.child("password");
        if (username == null || password == null
                || username.text.toString().trim().length() == 0 || password.text.length() == 0) {
            sendIqError(iq, "modify", "not-acceptable");
            return;
        }
        String user = bare(from);
        registrations.put(user, new String[] {username.text.toString().trim(), password.text.toString()});
        System.out.println(jid + ": " + user + " registered as " + username.text.toString().trim());
        send("<iq type='result' id='" + escape(iq.attribute("id")) + "' from='" + escape(jid)
                + "' to='" + escape(from) + "'/>");
        send(presence("subscribe", jid, user));
        setOnline(from, true);
    }

    private void unregister(Element iq) throws IOException {
        String from = iq.attribute("from");
        String user = bare(from);
        send("<iq type='result' id='" + escape(iq.attribute("id")) + "' from='" + escape(jid)
                + "' to='" + escape(from) + "'/>");
        if (registrations.remove(user) != null) {
            System.out.println(jid + ": " + user + " unregistered");
        }
        Set<String> resources = online.remove(user);
        if (resources == null) {
            resources = new HashSet<String>();
        }
        resources.add(from);
        for (String resource : resources) {
            sendPresences(resource, "unavailable");
        }
    }

    private void handlePresence(Element presence) throws IOException {
        String kind = presence.attribute("type");
        String from = presence.attribute("from");
        String to = presence.attribute("to");
        String user = bare(from);
        boolean registered = registrations.containsKey(user);

        if (kind.equals("")) {
            if (to.equals(jid)) {
                setOnline(from, true);
            }
        } else if (kind.equals("unavailable")) {
            if (to.equals(jid)) {
                setOnline(from, false);
            }
        } else if (kind.equals("probe")) {
            boolean available = registered && online.containsKey(user)
                    && (to.equals(jid) || contactsOf(user).contains(to));
            send(available ? presence(null, to, user) : presence("unavailable", to, user));
        } else if (kind.equals("subscribe")) {
            if (to.equals(jid)) {
                send(presence("subscribed", jid, user));
                if (registered && online.containsKey(user)) {
                    send(presence(null, jid, user));
                }
            } else if (registered) {
                contactsOf(user).add(to);
                send(presence("subscribed", to, user));
                if (online.containsKey(user)) {
                    send(presence(null, to, user));
                }
            } else {
                send(presence("unsubscribed", to, user));
            }
        } else if (kind.equals("unsubscribe")) {
            contactsOf(user).remove(to);
            send(presence("unsubscribed", to, user));
            send(presence("unavailable", to, user));
        }
    }

    private void handleMessage(Element message) throws IOException {
        String kind = message.attribute("type");
        if (kind.equals("error")) {
            return;
        }
        String from = message.attribute("from");
        String to = message.attribute("to");
        String condition = to.equals(jid) ? "service-unavailable" : "remote-server-not-found";
        StringBuilder reply = new StringBuilder("<message type='error' from='").append(escape(to))
                .append("' to='").append(escape(from)).append("'");
        if (message.attributes.containsKey("id")) {
            reply.append(" id='").append(escape(message.attribute("id"))).append("'");
        }
        reply.append(">");
        Element body = message.child("body");
        if (body != null) {
            reply.append(body.toXml());
        }
        reply.append("<error type='cancel'><").append(condition).append(" xmlns='").append(NS_STANZAS).append("'/>")
                .append("<text xmlns='").append(NS_STANZAS).append("'>The ").append(escape(name))
                .append(" network cannot be reached from this server.</text></error></message>");
        send(reply.toString());
    }

    /** A registered user's resource comes online here or leaves: the gateway and the user's contacts follow. */
    private void setOnline(String fullJid, boolean available) throws IOException {
        String user = bare(fullJid);
        if (!registrations.containsKey(user)) {
            return;
        }
        Set<String> resources = online.get(user);
        if (available) {
            if (resources == null) {
                resources = new HashSet<String>();
                online.put(user, resources);
            }
            if (!resources.add(fullJid)) {
                return;
            }
        } else {
            if (resources == null || !resources.remove(fullJid)) {
                return;
            }
            if (resources.isEmpty()) {
                online.remove(user);
            }
        }
        sendPresences(fullJid, available ? null : "unavailable");
    }

    /** Sends the presence of the gateway and of the user's contacts to a resource of the user. */
    private void sendPresences(String fullJid, String kind) throws IOException {
        send(presence(kind, jid, fullJid));
        for (String contact : contactsOf(bare(fullJid))) {
            send(presence(kind, contact, fullJid));
        }
    }

    private Set<String> contactsOf(String user) {
        Set<String> set = contacts.get(user);
        if (set == null) {
            set = new HashSet<String>();
            contacts.put(user, set);
        }
        return set;
    }

    private void sendIqError(Element iq, String errorType, String condition) throws IOException {
        send("<iq type='error' id='" + escape(iq.attribute("id")) + "' from='" + escape(iq.attribute("to"))
                + "' to='" + escape(iq.attribute("from")) + "'><error type='" + errorType + "'><" + condition
                + " xmlns='" + NS_STANZAS + "'/></error></iq>");
    }

    private static String presence(String kind, String from, String to) {
        return "<presence" + (kind == null ? "" : " type='" + kind + "'") + " from='" + escape(from)
                + "' to='" + escape(to) + "'/>";
    }

    private static String bare(String fullJid) {
        int slash = fullJid.indexOf('/');
        return slash < 0 ? fullJid : fullJid.substring(0, slash);
    }

    private synchronized void send(String xml) throws IOException {
        writer.write(xml);
        writer.flush();
    }

    static String escape(String s) {
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '\'': out.append("&apos;"); break;
                case '"': out.append("&quot;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /** One element of a stanza as read from the stream. */
    static class Element {
        final String name;
        final String ns;
        final Map<String, String> attributes = new HashMap<String, String>();
        final List<Element> children = new ArrayList<Element>();
        final StringBuilder text = new StringBuilder();

        Element(String name, String ns) {
            this.name = name;
            this.ns = ns == null ? "" : ns;
        }

        String attribute(String key) {
            String value = attributes.get(key);
            return value == null ? "" : value;
        }

        Element child(String childName) {
            for (Element child : children) {
                if (child.name.equals(childName)) {
                    return child;
                }
            }
            return null;
        }

        String toXml() {
            StringBuilder out = new StringBuilder("<").append(name);
            for (Map.Entry<String, String> attribute : attributes.entrySet()) {
                out.append(' ').append(attribute.getKey()).append("='").append(escape(attribute.getValue())).append('\'');
            }
            out.append('>').append(escape(text.toString()));
            for (Element child : children) {
                out.append(child.toXml());
            }
            return out.append("</").append(name).append('>').toString();
        }
    }
}
