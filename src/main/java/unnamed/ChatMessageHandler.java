package unnamed;

public final class ChatMessageHandler extends MessageHandler {
    private JabberId contact;

    public ChatMessageHandler(JabberId contact, String type, String thread) {
        super(contact.getFullJid(), type, thread);
        this.contact = contact;
        avatarImage = JabberId.createAvatarImage(this.contact.getAvatarData());
    }

    public final void processMessage(Message message) {
        String from = AppState.currentBuddy.getFullJid();
        StringBuffer buf = new StringBuffer("<message type='");
        buf.append(this.type).append("' from = '").append(from).append("' to ='");
        String to = this.contact.getFullJid();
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
        StringBuffer buf2 = buf.append(to).append("'>").append(message.toXml());
        if (!this.account.equals("")) {
            buf2.append("<thread>").append(this.account).append("</thread>");
        }
        buf2.append("</message>");
        AppState.engine.send(buf2.toString());
    }

    public final boolean matchesSender(TagNode tag) {
        return JabberId.stripResource(tag.getAttribute("from")).equals(this.contact.getBareJid());
    }
}
