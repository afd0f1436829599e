/*
 * An abstract contact that receives messages. handleMessage appends each message to the inherited
 * items list unless type equals groupchat, ignoring case, and always passes it on to
 * processMessage.
 */
package unnamed;

public abstract class MessageHandler extends Contact {

    String account;
    String type;

    protected MessageHandler(String text, String type, String account) {
        super(text);
        this.type = type;
        this.account = account;
    }

    public final void handleMessage(Message message) {
        if (!type.equalsIgnoreCase("groupchat")) {
            items.addElement(message);
        }

        processMessage(message);
    }

    protected abstract void processMessage(Message message);
}
