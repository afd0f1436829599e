/*
 * Sends chat messages to one contact by building a message stanza as a string and handing it to
 * the shared writer thread. It also recognises incoming stanzas from that contact by bare address.
 */
package unnamed;

import jabber.roster.Jid;
import util.Datas;

public final class ChatMessageHandler extends MessageHandler {
    private Jid contact;

    public ChatMessageHandler(Jid contact, String type, String thread) {
        super(contact.getFullJid(), type, thread);
        this.contact = contact;
        icon = Jid.createAvatar(this.contact.getAvatar());
    }

    public final void processMessage(Message message) {
        String from = Datas.jid.getFullJid();
        // The result looks like <message type='T' from = 'me' to ='contact'>body</message>, with a
        // thread element before the closing tag when the inherited account field is non-empty.
        StringBuffer buf = new StringBuffer("<message type='");
        buf.append(this.type).append("' from = '").append(from).append("' to ='");
        String to = escapeGatewayJid(this.contact.getFullJid());
        StringBuffer buf2 = buf.append(to).append("'>").append(message.toXml());
        if (!this.account.equals("")) {
            buf2.append("<thread>").append(this.account).append("</thread>");
        }
        buf2.append("</message>");
        Datas.writerThread.write(buf2.toString());
    }

    /**
     * A gateway contact's '@' is escaped as \40 in its JID; the parser drops the backslash, so
     * it is put back before the address is written.
     */
    public static String escapeGatewayJid(String to) {
        // Only the first of hotmail, yahoo and aim that matches is escaped, and only at its first
        // occurrence, so joe40hotmail.com@gw becomes joe\40hotmail.com@gw; a string without 40
        // comes back unchanged.
        int index = to.indexOf("40");
        if (index != -1) {
            if ((index = to.indexOf("40hotmail")) != -1) {
                to = new StringBuffer(String.valueOf(to.substring(0, index))).append("\\").append(to.substring(index, to.length())).toString();
            } else if ((index = to.indexOf("40yahoo")) != -1) {
                to = new StringBuffer(String.valueOf(to.substring(0, index))).append("\\").append(to.substring(index, to.length())).toString();
            } else if ((index = to.indexOf("40aim")) != -1) {
                to = new StringBuffer(String.valueOf(to.substring(0, index))).append("\\").append(to.substring(index, to.length())).toString();
            }
        }
        return to;
    }

    public final boolean matchesSender(XmlElement tag) {
        // The resource is removed from the sender first, so a message from any resource of the
        // contact matches.
        return Jid.stripResource(tag.getAttribute("from")).equals(this.contact.getBareJid());
    }
}
