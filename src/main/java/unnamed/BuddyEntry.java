package unnamed;

import javax.microedition.lcdui.Image;

/**
 * internal utility class to define buddy entry to be put in the buddy list
 */
public final class BuddyEntry {
    // the userName of the buddy in full address format
    public String address;

    // the nickname of the buddy
    public String nickname;

    // the name display component
    public Component2 nameItem;

    // the container for status and message for a row
    public ScrollPane2 statusSource;

    // the message display component
    public Component2 messageItem;

    // the status display component
    public Component2 groupItem;

    // text input field for status/message update
    public TextInputBase textField;

    // the buddy's avatar image
    public Image avatarImage;

    // the userName of the buddy without the domain part
    public String username;

    // the buddy's status ticker
    public ChatMessage2 ticker;

    /**
     * BuddyEntry default constructor
     * 
     * @param addressUsed
     *          the address of the buddy
     * @param nameDisplayed
     *          the name item to use
     * @param statusUsed
     *          the container for status and message
     * @param statusMessageDispla
     *          the message item to use
     * @param statusItemUsed
     *          the status item to use
     * @param textFieldUsed
     *          the text field to use
     * @param avatarUsed
     *          the avatar image
     * @param onlineUsed
     *          online status of the buddy
     */
    public BuddyEntry(String addressUsed, Component2 nameDisplayed, ScrollPane2 statusUsed,
            Component2 statusMessageDispla, Component2 statusItemUsed,
            TextInputBase textFieldUsed, Image avatarUsed, boolean onlineUsed) {

        address = addressUsed;
        nameItem = nameDisplayed;
        statusSource = statusUsed;
        messageItem = statusMessageDispla;
        nickname = "";
        groupItem = statusItemUsed;
        textField = textFieldUsed;
        avatarImage = avatarUsed;

        int addressLength = address.indexOf("@");
        username = address.substring(0, addressLength);
    }

}
