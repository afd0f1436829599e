package jabber.presence;

import unnamed.Base64;
import unnamed.Message;
import unnamed.Sha1Digest;

import util.Contents;

/**
 * Builds the presence and vCard stanzas of the user.
 */
public class Presence {

    /**
     * The vCard with the photo, TYPE after the first bytes of the image.
     */
    public static String sendFirstVCard(byte[] photo) {
        String type = "image/png";
        if (photo.length > 2 && (photo[0] & 0xff) == 0xff && (photo[1] & 0xff) == 0xd8) {
            type = "image/jpeg";
        } else if (photo.length > 3 && photo[0] == 'G' && photo[1] == 'I' && photo[2] == 'F') {
            type = "image/gif";
        }
        return new StringBuffer("<iq type='set' id='vcard1'><vCard xmlns='vcard-temp'><PHOTO><TYPE>").append(type)
                .append("</TYPE><BINVAL>").append(Base64.encode(photo)).append("</BINVAL></PHOTO></vCard></iq>").toString();
    }

    /**
     * The presence for one of the labels of Contents.mystring_presence: offline is unavailable,
     * busy is shown as dnd. A photo hash announces the vCard photo.
     */
    public static String toStanza(String presence, String status, String photoHash) {
        StringBuffer stanza = new StringBuffer("<presence");
        if (presence.equals(Contents.mystring_presence[0])) {
            stanza.append(" type='unavailable'");
        }
        stanza.append(">");
        if (presence.equals(Contents.mystring_presence[2])) {
            stanza.append("<show>away</show>");
        } else if (presence.equals(Contents.mystring_presence[3])) {
            stanza.append("<show>dnd</show>");
        }
        if (status != null && status.length() > 0) {
            stanza.append("<status>").append(Message.escapeXml(status)).append("</status>");
        }
        if (photoHash != null) {
            stanza.append("<x xmlns='vcard-temp:x:update'><photo>").append(photoHash).append("</photo></x>");
        }
        return stanza.append("</presence>").toString();
    }

    /**
     * The SHA-1 of the photo in hex, as vcard-temp:x:update carries it; "" without a photo.
     */
    public static String photoHash(byte[] photo) {
        if (photo == null) {
            return "";
        }
        Sha1Digest digest = new Sha1Digest();
        digest.update(photo, 0, photo.length);
        byte[] hash = new byte[20];
        digest.digestInto(hash, 0);
        StringBuffer hex = new StringBuffer(40);
        for (int i = 0; i < hash.length; i++) {
            hex.append(Integer.toHexString((hash[i] >> 4) & 0xf)).append(Integer.toHexString(hash[i] & 0xf));
        }
        return hex.toString();
    }
}
