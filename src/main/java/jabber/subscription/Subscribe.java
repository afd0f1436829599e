package jabber.subscription;

import jabber.presence.Presence;

import unnamed.Base64;
import unnamed.Message;

import util.Datas;

/**
 * Stanzas the user sends to a gateway and for the avatar.
 */
public class Subscribe {

    /**
     * Registers the user's account on another network with its gateway, which logs the user in.
     */
    public static void registerGateway(String user, String password, String gateway) {
        Datas.writerThread.write(new StringBuffer("<iq type='set' id='reg1' to='").append(gateway)
                .append("'><query xmlns='jabber:iq:register'><username>").append(Message.escapeXml(user))
                .append("</username><password>").append(Message.escapeXml(password))
                .append("</password></query></iq>").toString());
    }

    /**
     * Stores the vCard and announces the hash of its photo with the user's presence.
     */
    public static void sendAvatar(String vCard) {
        Datas.writerThread.write(vCard);
        String photo = vCard.substring(vCard.indexOf("<BINVAL>") + 8, vCard.indexOf("</BINVAL>"));
        Datas.writerThread.write(Presence.toStanza(Datas.jid.getPresence(), Datas.jid.getStatusMsg(), Presence.photoHash(Base64.decode(photo))));
    }
}
