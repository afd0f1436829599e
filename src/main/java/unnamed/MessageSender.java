/*
 * Sends one chat message: processMessage wraps Message.toXml in a message stanza and hands the
 * text to the shared writer thread. The stanza's type, recipient and thread come from the
 * inherited type, name and account fields, and its sender is this client's full JID. A thread
 * element is added only when account is not empty.
 */
package unnamed;

import java.util.Vector;

import util.Datas;

public final class MessageSender extends MessageHandler
{
    public Vector recipients;
    
    public MessageSender(final Vector recipients, final String s, final String s2, final String s3, final String s4) {
        super(s, s2, s3);
        this.recipients = recipients;
    }
    
    @Override
    public final void processMessage(final Message message) {
        final StringBuffer sb = new StringBuffer("<message type='").append(this.type).append("' from = '").append(Datas.jid.getFullJid()).append("' to ='").append(this.name).append("'>").append(message.toXml());
        if (!this.account.equals("")) {
            sb.append("<thread>").append(this.account).append("</thread>");
        }
        sb.append("</message>");
        Datas.writerThread.write(sb.toString());
    }
}
