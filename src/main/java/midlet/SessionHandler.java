package midlet;

import gui.GuestPanel;

import jabber.presence.Presence;
import jabber.roster.Jid;

import java.util.Enumeration;
import java.util.Vector;

import unnamed.Base64;
import unnamed.ChatMessageHandler;
import unnamed.ConnectionManager;
import unnamed.Message;
import unnamed.MessageSender;
import unnamed.RosterUtil;
import unnamed.StatusListener;
import unnamed.TimeoutWatcher;
import unnamed.XmlElement;

import util.Contents;
import util.Datas;

/**
 * The chat session on one connection: logs in, keeps the buddy list and presence in Datas, hands
 * messages, friend requests and room invitations to the program and writes the stanzas of the
 * program's chat actions.
 */
public class SessionHandler {
    private static final String RESOURCE = "mobile";
    private static final String MUC = "http://jabber.org/protocol/muc";

    private ConnectionManager manager;
    private StatusListener statusListener;
    private int loginMode;
    private praaat midlet;
    private TimeoutWatcher rosterRefresh;
    private boolean authenticated;
    private boolean online;
    private int nextId;
    /**
     * Friend requests and room invitations not answered yet, oldest first, each {popup title,
     * popup text, who asked or the room, the inviter}; the oldest one's popup is shown.
     */
    private final Vector pending = new Vector();

    public SessionHandler(ConnectionManager manager, StatusListener statusListener, int loginMode) {
        this.manager = manager;
        this.statusListener = statusListener;
        this.loginMode = loginMode;
        this.midlet = manager.midlet;
        this.rosterRefresh = new TimeoutWatcher(midlet);
        Contents.initPresenceMap();
        statusListener.showMessage(Contents.langSet[47]);
    }

    public void handleStanza(XmlElement stanza) {
        if (stanza.name.equals("stream:features")) {
            if (!authenticated) {
                if (stanza.findChild("mechanisms") != null && loginMode == 0) {
                    RosterUtil.connect(midlet.username, midlet.password, Datas.hostname);
                }
            } else if (stanza.findChild("bind") != null) {
                write("<iq type='set' id='bind1'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><resource>" + RESOURCE + "</resource></bind></iq>");
            }
        } else if (stanza.name.equals("success")) {
            authenticated = true;
            write("<?xml version='1.0'?><stream:stream to='" + Datas.hostname + "' xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' version='1.0'>");
        } else if (stanza.name.equals("failure")) {
            statusListener.onComplete();
        } else if (stanza.name.equals("iq")) {
            handleIq(stanza);
        } else if (stanza.name.equals("presence")) {
            handlePresence(stanza);
        } else if (stanza.name.equals("message")) {
            handleMessage(stanza);
        }
    }

    private void handleIq(XmlElement iq) {
        String type = iq.getAttribute("type");
        String id = iq.getAttribute("id");
        XmlElement query = iq.findChild("query");
        if ("result".equals(type) || "error".equals(type)) {
            if ("bind1".equals(id)) {
                if ("error".equals(type)) {
                    statusListener.onComplete();
                    return;
                }
                Datas.jid = new Jid(iq.findChild("bind").findChild("jid").text);
                write("<iq type='set' id='sess1'><session xmlns='urn:ietf:params:xml:ns:xmpp-session'/></iq>");
            } else if ("sess1".equals(id)) {
                Datas.init();
                write("<iq type='get' id='roster1'><query xmlns='jabber:iq:roster'/></iq>");
            } else if ("roster1".equals(id)) {
                for (int i = 0; query != null && i < query.children.size(); i++) {
                    updateBuddy((XmlElement) query.children.elementAt(i));
                }
                write("<presence/>");
                online = true;
                Datas.jid.setStatusText(Contents.mystring_presence[1]);
                statusListener.showMessage(Contents.langSet[94]);
                midlet.getHomePanel().updateHomeTab(midlet.hide, "", "");
                statusListener.start();
                Enumeration buddies = Datas.buddies.elements();
                while (buddies.hasMoreElements()) {
                    requestVCard(((Jid) buddies.nextElement()).getBareJid());
                }
            } else if ("rooms1".equals(id)) {
                showGuests(query);
            } else if (iq.findChild("vCard") != null && iq.getAttribute("from") != null) {
                setAvatar(Jid.stripResource(iq.getAttribute("from")), iq.findChild("vCard"));
            }
        } else if ("set".equals(type) && query != null && "jabber:iq:roster".equals(query.getAttribute("xmlns"))) {
            String from = iq.getAttribute("from");
            if (from == null || from.equals(Datas.jid.getBareJid())) {
                for (int i = 0; i < query.children.size(); i++) {
                    updateBuddy((XmlElement) query.children.elementAt(i));
                }
                write("<iq type='result' id='" + id + "'/>");
                midlet.getHomePanel().updateHomeTab(midlet.hide, "", "");
            }
        } else if ("get".equals(type) || "set".equals(type)) {
            String to = iq.getAttribute("from") == null ? "" : " to='" + iq.getAttribute("from") + "'";
            write("<iq type='error' id='" + id + "'" + to
                    + "><error type='cancel'><service-unavailable xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
        }
    }

    /**
     * A roster item into Datas.buddies. Only those whose presence the user receives show it; the
     * others are "unsubscribed". A service without '@', such as a gateway, is no buddy.
     */
    private void updateBuddy(XmlElement item) {
        String jid = item.getAttribute("jid");
        if (jid == null || jid.indexOf('@') == -1) {
            return;
        }
        String subscription = item.getAttribute("subscription");
        if ("remove".equals(subscription)) {
            Datas.buddies.remove(jid);
            return;
        }
        Jid buddy = (Jid) Datas.buddies.get(jid);
        if (buddy == null) {
            buddy = new Jid(jid);
        }
        String name = item.getAttribute("name");
        buddy.setNickname(name != null && name.length() > 0 ? name : buddy.getUsername());
        XmlElement group = item.findChild("group");
        if (group != null) {
            buddy.group = group.text;
        }
        if (!"to".equals(subscription) && !"both".equals(subscription)) {
            buddy.setStatusText(label("unsubscribed"));
        } else if (buddy.getPresence().equals(label("unsubscribed"))) {
            buddy.setStatusText(label("unavailable"));
        }
        Datas.addBuddy(buddy);
    }

    private void handlePresence(XmlElement presence) {
        String from = presence.getAttribute("from");
        if (from == null) {
            return;
        }
        String type = presence.getAttribute("type");
        String bare = Jid.stripResource(from);
        if ("subscribe".equals(type)) {
            ask(new String[] {"Subscription", bare + " " + Contents.langSet[103], bare, null});
            return;
        }
        Jid buddy = (Jid) Datas.buddies.get(bare);
        if (buddy == null) {
            return;
        }
        XmlElement status = presence.findChild("status");
        String statusText = status == null ? "" : status.text;
        if (type == null) {
            XmlElement show = presence.findChild("show");
            String wire = show == null ? "online" : show.text;
            if (wire.equals("xa")) {
                wire = "away";
            }
            String value = label(wire);
            buddy.setStatus(value == null ? label("online") : value, statusText);
            XmlElement update = presence.findChildWithAttribute("x", "xmlns", "vcard-temp:x:update");
            if (update != null && update.findChild("photo") != null) {
                String hash = update.findChild("photo").text;
                if (hash.length() > 0 && !hash.equals(Presence.photoHash(buddy.getAvatar()))) {
                    requestVCard(bare);
                }
            }
        } else if (type.equals("unavailable") && !buddy.getPresence().equals(label("unsubscribed"))) {
            buddy.setStatus(label("unavailable"), statusText);
        } else if (type.equals("unsubscribed")) {
            buddy.setStatusText(label("unsubscribed"));
        } else {
            return;
        }
        rosterRefresh.start();
    }

    private void handleMessage(XmlElement stanza) {
        String from = stanza.getAttribute("from");
        if (from == null || "error".equals(stanza.getAttribute("type"))) {
            return;
        }
        String bare = Jid.stripResource(from);
        XmlElement mucUser = stanza.findChildWithAttribute("x", "xmlns", MUC + "#user");
        if (mucUser != null && mucUser.findChild("invite") != null) {
            String inviter = mucUser.findChild("invite").getAttribute("from");
            String by = inviter == null ? "" : Jid.stripDomain(Jid.stripResource(inviter));
            ask(new String[] {"Invitation", by + " - " + Contents.langSet[160] + " " + Jid.stripDomain(bare), bare, inviter});
            return;
        }
        Message message = new Message(stanza);
        if (message.body.length() == 0) {
            return;
        }
        if (bare.indexOf("@conference") != -1) {
            String nick = from.indexOf('/') == -1 ? "" : from.substring(from.indexOf('/') + 1);
            midlet.receivedMessage(bare, message.body, null, nick);
        } else {
            Jid buddy = (Jid) Datas.buddies.get(bare);
            midlet.receivedMessage(bare, message.body, buddy == null ? null : Jid.createAvatar(buddy.getAvatar()), Jid.stripDomain(bare));
        }
    }

    /**
     * The occupants in the answer to the room's disco#items request (ChatPanel's View Members):
     * the nickname of each item.
     */
    private void showGuests(XmlElement query) {
        Vector guests = new Vector();
        for (int i = 0; query != null && i < query.children.size(); i++) {
            XmlElement item = (XmlElement) query.children.elementAt(i);
            String jid = item.getAttribute("jid");
            if (jid != null && jid.indexOf('/') != -1) {
                guests.addElement(jid.substring(jid.indexOf('/') + 1));
            } else if (item.getAttribute("name") != null) {
                guests.addElement(item.getAttribute("name"));
            }
        }
        ((GuestPanel) midlet.login.getScreen().getPanel(8)).setGuestList(guests);
        midlet.login.getScreen().showPanel(8);
    }

    private void setAvatar(String from, XmlElement vCard) {
        Jid buddy = (Jid) Datas.buddies.get(from);
        XmlElement photo = vCard.findChild("PHOTO");
        if (buddy == null || photo == null || photo.findChild("BINVAL") == null) {
            return;
        }
        try {
            buddy.setAvatar(Base64.decode(photo.findChild("BINVAL").text));
        } catch (RuntimeException e) {
            System.out.println("vCard photo of " + from + ": " + e);
            return;
        }
        rosterRefresh.start();
    }

    private void requestVCard(String jid) {
        write("<iq type='get' id='vcard" + (++nextId) + "' to='" + ChatMessageHandler.escapeGatewayJid(jid) + "'><vCard xmlns='vcard-temp'/></iq>");
    }

    /**
     * The label Contents.initPresenceMap gives a presence value of the stream.
     */
    private static String label(String wire) {
        return (String) Contents.imageCache.get(wire);
    }

    private void write(String stanza) {
        Datas.writerThread.write(stanza);
    }

    private void setRosterItem(String jid, String name, String group) {
        StringBuffer item = new StringBuffer("<iq type='set' id='set").append(++nextId)
                .append("'><query xmlns='jabber:iq:roster'><item jid='").append(jid).append("'");
        if (name != null) {
            item.append(" name='").append(Message.escapeXml(name)).append("'");
        }
        item.append("><group>").append(Message.escapeXml(group)).append("</group></item></query></iq>");
        write(item.toString());
    }

    private void sendPresence(String type, String to) {
        write("<presence to='" + Message.escapeXml(to) + "' type='" + type + "'/>");
    }

    /** Queues a request; its popup shows now when no other request waits for an answer. */
    private void ask(String[] request) {
        pending.addElement(request);
        if (pending.size() == 1) {
            show(request);
        }
    }

    /** Takes the oldest request, whose popup is being answered, and shows the next one's popup. */
    private String[] answered() {
        if (pending.isEmpty()) {
            return null;
        }
        String[] request = (String[]) pending.elementAt(0);
        pending.removeElementAt(0);
        if (!pending.isEmpty()) {
            show((String[]) pending.elementAt(0));
        }
        return request;
    }

    /** Shows a request's popup on the event thread, after the popup answered before it has closed. */
    private void show(final String[] request) {
        midlet.getDisplay().callSerially(new Runnable() {
            public void run() {
                midlet.showPopUp(0, request[0], request[1], 1);
            }
        });
    }

    public void sendMessage(String to, String msg) {
        if (to.indexOf("@conference") != -1) {
            new MessageSender(null, to, "groupchat", "", "").handleMessage(new Message("", msg));
        } else {
            Jid buddy = (Jid) Datas.buddies.get(to);
            new ChatMessageHandler(buddy == null ? new Jid(to) : buddy, "chat", "").handleMessage(new Message("", msg));
        }
    }

    public void addFriend(String user, String group) {
        String jid = user + "@" + Datas.hostname;
        setRosterItem(jid, null, group);
        sendPresence("subscribe", jid);
    }

    /**
     * A contact on another network; the '@' of its address is written as \40, as the gateway
     * expects.
     */
    public void addFriendIM(String user, String group, String gateway) {
        StringBuffer jid = new StringBuffer();
        for (int i = 0; i < user.length(); i++) {
            if (user.charAt(i) == '@') {
                jid.append("\\40");
            } else {
                jid.append(user.charAt(i));
            }
        }
        jid.append('@').append(gateway);
        setRosterItem(jid.toString(), null, group);
        sendPresence("subscribe", jid.toString());
    }

    public void addFriendResponse(boolean isYes) {
        String[] request = answered();
        if (request == null) {
            return;
        }
        String jid = ChatMessageHandler.escapeGatewayJid(request[2]);
        if (isYes) {
            sendPresence("subscribed", jid);
            sendPresence("subscribe", jid);
        } else {
            sendPresence("unsubscribed", jid);
        }
    }

    /**
     * user is the part before '@' of a buddy.
     */
    public void editFriend(String user, String group, String nickname) {
        String jid = user + "@" + Datas.hostname;
        Enumeration buddies = Datas.buddies.elements();
        while (buddies.hasMoreElements()) {
            Jid buddy = (Jid) buddies.nextElement();
            if (buddy.getUsername().equals(user)) {
                jid = buddy.getBareJid();
            }
        }
        setRosterItem(ChatMessageHandler.escapeGatewayJid(jid), nickname, group);
    }

    public void removeFriend(String jid) {
        write("<iq type='set' id='set" + (++nextId) + "'><query xmlns='jabber:iq:roster'><item jid='"
                + ChatMessageHandler.escapeGatewayJid(Jid.stripResource(jid)) + "' subscription='remove'/></query></iq>");
    }

    public void reqSubscribe(String jid) {
        sendPresence("subscribe", ChatMessageHandler.escapeGatewayJid(jid));
    }

    /**
     * presence is one of Contents.mystring_presence: offline, online, away, busy.
     */
    public void changePresence(String presence, String status, int index) {
        write(Presence.toStanza(presence, status, null));
        Datas.jid.setStatus(presence, status);
        midlet.getHomePanel().updateHomeTab(midlet.hide, "", "");
    }

    /**
     * room is a room's JID, or the name of a room on the server's conference service, whose chat
     * tab is opened here. The nickname is the user name.
     */
    public void joinRoom(String room) {
        String jid = room;
        if (room.indexOf('@') == -1) {
            jid = room.toLowerCase() + "@conference." + Datas.hostname;
            midlet.chat.addTab(jid, null);
            midlet.login.getScreen().showPanel(1);
        }
        write("<presence to='" + Message.escapeXml(jid + "/" + Datas.jid.getUsername()) + "'><x xmlns='" + MUC + "'/></presence>");
    }

    public void invite(String user, String room) {
        write("<message to='" + Message.escapeXml(room) + "'><x xmlns='" + MUC + "#user'><invite to='" + Message.escapeXml(user + "@" + Datas.hostname) + "'/></x></message>");
    }

    public void inviteResponse(boolean isYes) {
        String[] request = answered();
        if (request == null) {
            return;
        }
        if (isYes) {
            midlet.chat.addTab(request[2], null);
            joinRoom(request[2]);
            midlet.login.getScreen().showPanel(1);
        } else if (request[3] != null) {
            write("<message to='" + request[2] + "'><x xmlns='" + MUC + "#user'><decline to='" + request[3] + "'/></x></message>");
        }
    }

    /**
     * Leaves the gateway's network: the gateway logs the user out when the user is unavailable to
     * it.
     */
    public void logoutIM(String gateway) {
        sendPresence("unavailable", gateway);
    }

    public void logout() {
        if (!manager.isClosed()) {
            if (online) {
                write("<presence type='unavailable'/>");
            }
            write("</stream:stream>");
        }
        online = false;
        manager.close();
    }
}
