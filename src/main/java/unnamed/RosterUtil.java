package unnamed;

import util.Datas;

/**
 * Opens the session on the stream: SASL PLAIN for a user and password, ANONYMOUS without them.
 */
public final class RosterUtil {

    public static void connect(String user, String password, String host) {
        if (user == null) {
            Datas.writerThread.write("<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl' mechanism='ANONYMOUS'/>");
            return;
        }
        String plain = new StringBuffer(user).append('@').append(host).append('\0').append(user).append('\0').append(password).toString();
        byte[] bytes;
        try {
            bytes = plain.getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            bytes = plain.getBytes();
        }
        Datas.writerThread.write(new StringBuffer("<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl' mechanism='PLAIN'>").append(Base64.encode(bytes)).append("</auth>").toString());
    }
}
