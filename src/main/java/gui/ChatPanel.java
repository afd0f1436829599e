/*
 * Builds a tabbed chat screen where each tab holds one conversation, keyed by the address it
 * replies to. chatPool and replyTo are parallel Vectors whose indices match the tab order of
 * chatTab, so every add and remove touches all three at the same index. Incoming and outgoing text
 * enters through addChatMessage, which opens a tab on demand and has addMessage render the text as
 * sender labels, smiley images, fetched images, dice rows and card rows. Sending reads the current
 * tab's input field: in group rooms, "/bot" and "!" text goes to the game bot as XML message
 * stanzas, and all other text goes to the mediator. Typing on an input label opens a native
 * TextBox whose commands feed the same send path. setMenuBar rebuilds the options menu to suit the
 * kind of conversation.
 */
package gui;

import com.LorraTec.sdk.AdRequest;
import com.melmelia.mobile.gui.BorderLayout;
import com.melmelia.mobile.gui.CommandBar;
import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.DefaultCommandBar;
import com.melmelia.mobile.gui.GridLayout;
import com.melmelia.mobile.gui.ImageItem;
import com.melmelia.mobile.gui.Label;
import com.melmelia.mobile.gui.MenuCommand;
import com.melmelia.mobile.gui.Panel;
import com.melmelia.mobile.gui.ScrollPane;
import com.melmelia.mobile.gui.TabbedComponent;
import com.melmelia.mobile.gui.TextArea;
import com.melmelia.mobile.gui.TextInputField;
import com.melmelia.mobile.gui.border.BevelBorder;
import com.melmelia.mobile.gui.event.KeyEvent;
import com.melmelia.mobile.gui.event.KeyListener;
import com.melmelia.mobile.gui.event.SelectionEvent;
import com.melmelia.mobile.gui.event.SelectionListener;

import gui.komponen.FetchReport;
import gui.komponen.InvitePopUp;
import gui.komponen.PraatPopUp;
import gui.komponen.SmileyPopUp;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import midlet.praaat;

import util.CameraCanvas;
import util.Contents;
import util.Datas;
import util.ImageResizer;

/**
 * Acts as its own selection, key and TextBox command listener, so every user action on the panel,
 * the input labels, the ad components and the TextBox is dispatched by the three handlers at the
 * end of the class.
 */
public class ChatPanel extends Panel implements SelectionListener, KeyListener, CommandListener {

    public static final int HOME = 0;
    //Variable
    private GuiMediator mediator;
    //Component
    public TabbedComponent chatTab;
    /**
     * One ChatPool per open tab, in tab order; removeTab deletes the same index here, in replyTo
     * and in chatTab so the three stay aligned.
     */
    public Vector chatPool;
    /**
     * Reply-to addresses in tab order; getReplyToIndex looks them up with Vector.indexOf, so a
     * match needs an exact, case-sensitive equal string.
     */
    public Vector replyTo;
    /**
     * Right soft command; selectedAction answers it with mediator.showPanel(0, true).
     */
    private MenuCommand back = new MenuCommand(Contents.langSet[169]);
    /**
     * Left soft command; its child entries are cleared and rebuilt on every setMenuBar call.
     */
    private MenuCommand options = new MenuCommand(Contents.langSet[153]);
    /**
     * These menu entries each send one fixed text to the game bot for the current room and echo it
     * locally; setMenuBar offers them only in HOME mode.
     */
    private MenuCommand startGame = new MenuCommand("Start Game");
    private MenuCommand joinGame = new MenuCommand("Join Game");
    private MenuCommand callBot = new MenuCommand("Call Bot");
    private MenuCommand callBotRR = new MenuCommand("Russian Roulette");
    private MenuCommand callBotDice = new MenuCommand("Dice");
    private MenuCommand callBotRPS = new MenuCommand("Rock Paper Scissors");
    private MenuCommand callBotHOT = new MenuCommand("Head or Tail");
    private MenuCommand callBotLOW = new MenuCommand("Low Card");
    /**
     * Opens an invite popup for rooms, or a message popup for direct chats.
     */
    private MenuCommand invite = new MenuCommand(Contents.langSet[9]);
    private MenuCommand view = new MenuCommand(Contents.langSet[19]);
    /**
     * Leads to the camera or to a popup, depending on the address of the current tab.
     */
    private MenuCommand sendPic = new MenuCommand(Contents.langSet[20]);
    /**
     * Sends an unavailable presence to the current address and closes its tab; setMenuBar adds it
     * in every mode.
     */
    private MenuCommand endchat = new MenuCommand(Contents.langSet[21]);
    private MenuCommand buzz = new MenuCommand(Contents.langSet[22]);
    private MenuCommand user = new MenuCommand("User Profile");
    /**
     * Holds the input field of the most recently created tab; each addTab overwrites it, and
     * per-tab fields live in the ChatPool entries.
     */
    private TextInputField userInput;
    /**
     * Refers to the label created by the latest addTab, or to the label last selected in
     * selectedAction; sendMessage clears whichever it holds.
     */
    private Label userLabel;
    private ImageDisplayPanel imagePanel;
    private CommandBar commandBar;
    private ImageItem userImg;
    /**
     * Created each time the input label is selected or typed on; setSmiley and commandAction read
     * it, so it must exist before they run.
     */
    public TextBox tb;
    /**
     * Shared commands of the TextBox; commandAction compares against these instances to tell them
     * apart.
     */
    static final Command backCommand = new Command(Contents.langSet[169], Command.CANCEL, 0);
    static final Command sendCommand = new Command(Contents.langSet[16], Command.OK, 1);
    static final Command insertCommand = new Command(Contents.langSet[17], Command.OK, 2);
    /**
     * Text or image ad shown under a chat; its tagText holds the ad URL that selectedAction opens.
     */
    private TextArea mobGoldLabel;
    private ImageItem mobGoldImg;

    /**
     * Builds a header with the logo and the tab component, styles the command bar, then installs
     * the HOME menu; no tab exists until addTab runs.
     */
    public ChatPanel(GuiMediator mediator, ImageDisplayPanel imagePanel) {
        this.mediator = mediator;
        this.imagePanel = imagePanel;

        chatPool = new Vector();
        replyTo = new Vector();

        Component contentLayer = getContentLayer();
        contentLayer.setLayoutMargin(0, 0);

        Component header = new Component();

        Component logo = new Component(new BorderLayout());
        Component img = new ImageItem(mediator.imageLogo);
        logo.add(img, BorderLayout.LEFT);
        logo.setColor(BG_COLOR, 0x00ffffff);
        logo.pack();
        logo.setIsFocusable(false);
        header.add(logo);
        header.pack();
        header.setIsFocusable(false);

        chatTab = new TabbedComponent();
        chatTab.setColor(TabbedComponent.TAB_FOCUS_TOP_BG_COLOR, 0x00ff9930);
        chatTab.setColor(TabbedComponent.TAB_FOCUS_BOTTOM_BG_COLOR, 0x00ff9930);
        chatTab.setColor(TabbedComponent.TAB_NO_FOCUS_BG_COLOR, 0x00ff7710);
        chatTab.setColor(TabbedComponent.TAB_TOP_BG_BAR_COLOR, 0x00ffffff);
        chatTab.setColor(TabbedComponent.TAB_BOTTOM_BG_BAR_COLOR, 0x00ffffff);

        contentLayer.add(header);
        // The tab component follows the header in the content layer and receives every
        // conversation added later.
        contentLayer.add(chatTab, 100);

        commandBar = new DefaultCommandBar();

        commandBar.setColor(CommandBar.MENU_TOP_BAR_COLOR, Contents.menubarBGColor);
        commandBar.setColor(CommandBar.MENU_BOTTOM_BAR_COLOR, Contents.menubarBGColor);
        commandBar.setColor(CommandBar.MENU_LIST_FOCUS_BG_COLOR, Contents.selectedColor);
        commandBar.setColor(CommandBar.MENU_LIST_NO_FOCUS_BG_COLOR, Contents.menuBGColor);

        // setMenuBar calls commandBar, so this must come after the command bar is created above.
        setMenuBar(HOME);

        // The panel listens to itself; each input label registers the same listener again in
        // addTab.
        addSelectionListener(this);
        addKeyListener(this);
    }

    /**
     * Clears both menus first, so repeated calls with any mode never duplicate entries. HOME gives
     * game, bot submenu, view and invite; mode 1 gives user profile and picture; mode 2 gives
     * picture only; any other value leaves only end chat.
     */
    private void setMenuBar(int mode) {
        callBot.removeAllChildren();
        options.removeAllChildren();
        if (mode == HOME) {
            options.addChild(startGame);
            options.addChild(joinGame);
            options.addChild(callBot);
            callBot.addChild(callBotRR);
            callBot.addChild(callBotDice);
            callBot.addChild(callBotRPS);
            callBot.addChild(callBotHOT);
            callBot.addChild(callBotLOW);
            options.addChild(view);
            options.addChild(invite);
        } else if (mode == 1) {
            options.addChild(user);
            options.addChild(sendPic);
        } else if (mode == 2) {
            options.addChild(sendPic);
        }
        options.addChild(endchat);

        // The same back and options commands are set again on each call, and the bar is reattached
        // so the new children show.
        commandBar.setRightCommand(back);
        commandBar.setLeftCommand(options);
        setCommandBar(commandBar);
    }

    /**
     * Returns the tab index for the address, creating the tab if needed. A duplicate address just
     * focuses the existing tab and returns its index. The address must contain "@", because the
     * tab title is the part before it; for example "user1@host" gives the title "user1".
     */
    public int addTab(String replyTo, Image userPhoto) {
        String username = replyTo.substring(0, replyTo.indexOf("@"));
        int idx = getReplyToIndex(replyTo);
        if (idx > -1) {
            setFocusToInputAtTab(idx);
            return idx;
        }

        // Layout: the messages scroll in the CENTER and the input row sits at the BOTTOM; with an
        // ad, both are nested one level deeper so that the ad can take the outer BOTTOM slot.
        Component chatPanel = new Component(new BorderLayout());
        Component chatMsgs = new Component();
        chatMsgs.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
        Component userChat = new Component(new BorderLayout());
        ImageResizer ir = new ImageResizer(mediator);
        // The thumbnail beside the input is the user's own profile image scaled to 16x16; the
        // partner's userPhoto goes into the ChatPool instead.
        userImg = new ImageItem(ir.createThumbnail(mediator.getHomePanel().myProfile.getContactImg(), 16, 16));
        userImg.setIsFocusable(false);
        userInput = TextInputField.newInstance(Contents.langSet[159], 0, true);
        TextInputField.setDefaultMode(4);
        userInput.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
        // The field cannot take focus and only mirrors the text typed into the TextBox; 160
        // matches the TextBox limit used in selectedAction and keyReleasedEvent.
        userInput.setIsFocusable(false);
        userInput.setMaxCharacters(160);
        // The label is what the user focuses and selects; the tag "input" is what keyReleasedEvent
        // checks before it opens the TextBox.
        userLabel = new Label("", 4);
        userLabel.tagText = "input";
        userLabel.setBorder(new BevelBorder(1, 0x00ffffff, 0x00000000));
        userLabel.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
        userLabel.setIsFocusable(true);
        userLabel.addSelectionListener(this);
        userLabel.addKeyListener(this);
        userChat.add(mediator.createHorizontalRule(), BorderLayout.TOP);
        userChat.add(userImg, BorderLayout.LEFT);
        userChat.add(userLabel, BorderLayout.CENTER);
        userChat.setIsFocusable(true);
        userChat.pack();

        ScrollPane scrollPane = new ScrollPane(chatMsgs);
        scrollPane.setColor(FOCUS_BG_COLOR, Contents.selectedColor);

        // An ad slot is built only when the request has a non-empty URL; status 1 shows its text,
        // any other status shows its image.
        AdRequest adReq = ((praaat) mediator.getMidlet()).adReq;

        if (adReq.getUrl().length() > 0) {
            Component chatPanel2 = new Component(new BorderLayout());
            chatPanel2.add(scrollPane, BorderLayout.CENTER);
            chatPanel2.add(userChat, BorderLayout.BOTTOM);
            chatPanel2.pack();

            chatPanel.add(chatPanel2, BorderLayout.CENTER);

            if (adReq.getStatus() == 1) {

                // Selecting the ad text reaches selectedAction, which matches it by identity and
                // opens tagText.
                mobGoldLabel = new TextArea(adReq.getText(), 4);
                mobGoldLabel.tagText = adReq.getUrl();
                mobGoldLabel.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
                mobGoldLabel.addSelectionListener(this);
                mobGoldLabel.pack();
                chatPanel.add(mobGoldLabel, BorderLayout.BOTTOM);

            } else {

                mobGoldImg = new ImageItem(adReq.getImage());
                mobGoldImg.tagText = adReq.getUrl();
                mobGoldImg.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
                mobGoldImg.addSelectionListener(this);
                chatPanel.add(mobGoldImg, BorderLayout.BOTTOM);

            }
        } else {
            chatPanel.add(scrollPane, BorderLayout.CENTER);
            chatPanel.add(userChat, BorderLayout.BOTTOM);
        }

        // Packs the outer layout once, after either branch, so both layouts are measured the same
        // way.
        chatPanel.pack();

        // The ChatPool bundles the widgets and per-tab state (last sender, last message) that
        // addMessage and the send path use.
        ChatPool msgPool = new ChatPool(replyTo, chatPanel, scrollPane, chatMsgs, userChat, userInput, userPhoto, true);
        // Appended together, so the new entry's index equals the tab index that chatTab.add is
        // about to create.
        chatPool.addElement(msgPool);
        this.replyTo.addElement(replyTo);

        chatTab.add(chatPanel, username);
        chatTab.reinitialize();
        // The new tab is always last, so its index is size minus one.
        setFocusToInputAtTab(chatPool.size() - 1);

        // Direct chats get mode 1 and rooms get HOME; keyReleasedEvent later narrows direct chats
        // off Datas.hostname to mode 2.
        if (replyTo.indexOf("@conference") < 0) {
            setMenuBar(1);
        } else {
            setMenuBar(0);
        }
        return chatPool.size() - 1;
    }

    /**
     * Closes the visible tab, removing the same index from the tab component and both Vectors so
     * the later entries shift down together, then refreshes the home panel's list without the new
     * flag.
     */
    private void removeTab() {
        int tabIdx = chatTab.getCurrentIndex();
        chatTab.removeTab(tabIdx);
        chatPool.removeElementAt(tabIdx);
        replyTo.removeElementAt(tabIdx);
        refreshChatTab(false);
    }

    /**
     * Finds or creates the tab for the address; a null message only opens or focuses the tab. An
     * own message (nick equal to the short JID) refreshes the list without the new flag, and any
     * other marks it new.
     */
    public void addChatMessage(String replyTo, ChatMessage chatMsg, Image userPhoto, String nickName) {
        int idx = getReplyToIndex(replyTo);
        if (idx < 0) {
            idx = addTab(replyTo, userPhoto);
        }
        if (chatMsg == null) {
            return;
        }

        ChatPool msgPool = (ChatPool) chatPool.elementAt(idx);
        addMessage(chatMsg, msgPool, nickName);

        // This normalization runs after addMessage, so it only affects the own-message comparison
        // below.
        if (nickName == null) {
            nickName = "";
        }
        if (nickName.equalsIgnoreCase(Datas.jid.getLittleJid())) {
            refreshChatTab(false);
        } else {
            refreshChatTab(true);
        }

    }

    /**
     * Hands the whole pool to the home panel, which redraws its list of chats; isNew tells it
     * whether unseen messages arrived.
     */
    public void refreshChatTab(boolean isNew) {
        mediator.getHomePanel().updateChatTab(chatPool, isNew);
    }

    /**
     * Appends one message to the tab's list: an optional sender label, then text pieces
     * interleaved with smiley images, then any image, photo, dice or card content, then the
     * remaining text. It ends by focusing the newest item and then the input row.
     */
    private void addMessage(ChatMessage chatMsg, ChatPool msgPool, String nickName) {
        Label sender;
        // Room messages are labelled with nickName: the user's own nick in 0x003399, others in
        // 0xff9900. A message from another nick that starts with "!" is dropped before anything is
        // added.
        if (chatMsg.sender.indexOf("@conference") > -1) {
            if (nickName.equalsIgnoreCase(Datas.jid.getNickname())) {
                sender = new Label(filterMSISDN(nickName) + ":", 4);
                sender.setColor(FG_COLOR, 0x00003399);
            } else {
                if (chatMsg.message.startsWith("!")) {
                    return;
                }
                sender = new Label(filterMSISDN(nickName) + ":", 4);
                sender.setColor(FG_COLOR, 0x00ff9900);
            }
        } else if (chatMsg.sender.equalsIgnoreCase(msgPool.replyTo)) {
            sender = new Label(filterMSISDN(chatMsg.sender.substring(0, chatMsg.sender.indexOf("@"))) + ":", 4);
            sender.setColor(FG_COLOR, 0x00ff9900);
        } else {
            sender = new Label(filterMSISDN(chatMsg.sender) + ":", 4);
            sender.setColor(FG_COLOR, 0x00003399);
        }
        sender.setIsFocusable(false);
        // A label is added only when the sender differs from lastChatSender, so a run of messages
        // from one sender shares one label; rooms compare nicks and direct chats compare
        // addresses.
        if (chatMsg.sender.indexOf("@conference") > -1) {
            if (!nickName.equalsIgnoreCase(msgPool.lastChatSender)) {
                msgPool.chatList.add(sender);
                msgPool.lastChatSender = nickName;
            }
        } else {
            if (!chatMsg.sender.equalsIgnoreCase(msgPool.lastChatSender)) {
                msgPool.chatList.add(sender);
                msgPool.lastChatSender = chatMsg.sender;
            }
        }

        Component smily;
        Component smilyBox = null;
        TextArea message;
        // Room messages containing "This room" are blanked, so they add no text.
        if (chatMsg.sender.indexOf("@conference") > -1) {
            if (chatMsg.message.indexOf("This room") > -1) {
                chatMsg.message = "";
            }
        }
        // Each check below takes a token only if it occurs earlier than the current pick, so the
        // earliest token wins; smilyPost is its length (2 or 9), which is later used to cut past
        // it. Example: "hi :) x :smile02:" picks ":)" at 3 over ":smile02:" at 8.
        String temp = chatMsg.message;
        Image baru;
        int adaSmily = -1;
        Image smileType = null;
        int smilyPost = 0;
        if ((temp.indexOf(":)") > -1) && ((adaSmily > temp.indexOf(":)")) || (adaSmily == -1))) {
            adaSmily = temp.indexOf(":)");
            smileType = mediator.imageSet.getItem(14);
            smilyPost = 2;
        }
        if ((temp.indexOf(":smile01:") > -1) && ((adaSmily > temp.indexOf(":smile01:")) || (adaSmily == -1))) {
            adaSmily = temp.indexOf(":smile01:");
            smileType = mediator.imageSet.getItem(14);
            smilyPost = 9;
        }
        if ((temp.indexOf(":smile02:") > -1) && ((adaSmily > temp.indexOf(":smile02:")) || (adaSmily == -1))) {
            adaSmily = temp.indexOf(":smile02:");
            smileType = mediator.imageSet.getItem(15);
            smilyPost = 9;
        }
        if ((temp.indexOf(":smile03:") > -1) && ((adaSmily > temp.indexOf(":smile03:")) || (adaSmily == -1))) {
            adaSmily = temp.indexOf(":smile03:");
            smileType = mediator.imageSet.getItem(16);
            smilyPost = 9;
        }
        if ((temp.indexOf(":smile04:") > -1) && ((adaSmily > temp.indexOf(":smile04:")) || (adaSmily == -1))) {
            adaSmily = temp.indexOf(":smile04:");
            smileType = mediator.imageSet.getItem(17);
            smilyPost = 9;
        }
        if ((temp.indexOf(":smile05:") > -1) && ((adaSmily > temp.indexOf(":smile05:")) || (adaSmily == -1))) {
            adaSmily = temp.indexOf(":smile05:");
            smileType = mediator.imageSet.getItem(18);
            smilyPost = 9;
        }
        if ((temp.indexOf(":smile06:") > -1) && ((adaSmily > temp.indexOf(":smile06:")) || (adaSmily == -1))) {
            adaSmily = temp.indexOf(":smile06:");
            smileType = mediator.imageSet.getItem(19);
            smilyPost = 9;
        }
        if ((temp.indexOf(":smile07:") > -1) && ((adaSmily > temp.indexOf(":smile07:")) || (adaSmily == -1))) {
            adaSmily = temp.indexOf(":smile07:");
            smileType = mediator.imageSet.getItem(21);
            smilyPost = 9;
        }
        if ((temp.indexOf(":smile08:") > -1) && ((adaSmily > temp.indexOf(":smile08:")) || (adaSmily == -1))) {
            adaSmily = temp.indexOf(":smile08:");
            smileType = mediator.imageSet.getItem(22);
            smilyPost = 9;
        }
        if ((temp.indexOf(":smile09:") > -1) && ((adaSmily > temp.indexOf(":smile09:")) || (adaSmily == -1))) {
            adaSmily = temp.indexOf(":smile09:");
            smileType = mediator.imageSet.getItem(23);
            smilyPost = 9;
        }
        if ((temp.indexOf(":smile10:") > -1) && ((adaSmily > temp.indexOf(":smile10:")) || (adaSmily == -1))) {
            adaSmily = temp.indexOf(":smile10:");
            smileType = mediator.imageSet.getItem(24);
            smilyPost = 9;
        }
        if ((temp.indexOf(":smile11:") > -1) && ((adaSmily > temp.indexOf(":smile11:")) || (adaSmily == -1))) {
            adaSmily = temp.indexOf(":smile11:");
            smileType = mediator.imageSet.getItem(25);
            smilyPost = 9;
        }
        // Each pass emits the text before the token (when it starts after 0) and then the token's
        // image, cuts temp past the token, and rescans. temp shrinks by at least two characters
        // per pass, so the loop ends. With "hi :) x :smile02:", the passes emit "hi ", a smiley, "
        // x " and a smiley, leaving "".
        while (adaSmily > -1) {
            if (adaSmily == 0) {

                smily = new ImageItem(smileType);
                smily.setIsFocusable(false);
                smily.setColor(BG_COLOR, -1);
                smilyBox = new Component(new BorderLayout());
                smilyBox.add(smily, BorderLayout.LEFT);
                smilyBox.setIsFocusable(true);
                smilyBox.pack();
                msgPool.chatList.add(smilyBox);
                temp = temp.substring(adaSmily + smilyPost);

            } else if (adaSmily > 0) {
                message = new TextArea(temp.substring(0, adaSmily));
                message.pack();
                msgPool.chatList.add(message);

                smily = new ImageItem(smileType);
                smily.setIsFocusable(false);
                smily.setColor(BG_COLOR, -1);
                smilyBox = new Component(new BorderLayout());
                smilyBox.setColor(BG_COLOR, -1);
                smilyBox.add(smily, BorderLayout.LEFT);
                smilyBox.setIsFocusable(true);
                smilyBox.pack();
                msgPool.chatList.add(smilyBox);
                temp = temp.substring(adaSmily + smilyPost);
            }

            // Reset so that an empty remainder, or one without tokens, ends the loop.
            adaSmily = -1;
            if (temp.length() > 0) {
                // Needs no earlier-position test, because nothing has been picked yet in this
                // pass.
                if (temp.indexOf(":)") > -1) {
                    adaSmily = temp.indexOf(":)");
                    smileType = mediator.imageSet.getItem(14);
                    smilyPost = 2;
                }
                if ((temp.indexOf(":smile01:") > -1) && ((adaSmily > temp.indexOf(":smile01:")) || (adaSmily == -1))) {
                    adaSmily = temp.indexOf(":smile01:");
                    smileType = mediator.imageSet.getItem(14);
                    smilyPost = 9;
                }
                if ((temp.indexOf(":smile02:") > -1) && ((adaSmily > temp.indexOf(":smile02:")) || (adaSmily == -1))) {
                    adaSmily = temp.indexOf(":smile02:");
                    smileType = mediator.imageSet.getItem(15);
                    smilyPost = 9;
                }
                if ((temp.indexOf(":smile03:") > -1) && ((adaSmily > temp.indexOf(":smile03:")) || (adaSmily == -1))) {
                    adaSmily = temp.indexOf(":smile03:");
                    smileType = mediator.imageSet.getItem(16);
                    smilyPost = 9;
                }
                if ((temp.indexOf(":smile04:") > -1) && ((adaSmily > temp.indexOf(":smile04:")) || (adaSmily == -1))) {
                    adaSmily = temp.indexOf(":smile04:");
                    smileType = mediator.imageSet.getItem(17);
                    smilyPost = 9;
                }
                if ((temp.indexOf(":smile05:") > -1) && ((adaSmily > temp.indexOf(":smile05:")) || (adaSmily == -1))) {
                    adaSmily = temp.indexOf(":smile05:");
                    smileType = mediator.imageSet.getItem(18);
                    smilyPost = 9;
                }
                if ((temp.indexOf(":smile06:") > -1) && ((adaSmily > temp.indexOf(":smile06:")) || (adaSmily == -1))) {
                    adaSmily = temp.indexOf(":smile06:");
                    smileType = mediator.imageSet.getItem(19);
                    smilyPost = 9;
                }
                if ((temp.indexOf(":smile07:") > -1) && ((adaSmily > temp.indexOf(":smile07:")) || (adaSmily == -1))) {
                    adaSmily = temp.indexOf(":smile07:");
                    smileType = mediator.imageSet.getItem(21);
                    smilyPost = 9;
                }
                if ((temp.indexOf(":smile08:") > -1) && ((adaSmily > temp.indexOf(":smile08:")) || (adaSmily == -1))) {
                    adaSmily = temp.indexOf(":smile08:");
                    smileType = mediator.imageSet.getItem(22);
                    smilyPost = 9;
                }
                if ((temp.indexOf(":smile09:") > -1) && ((adaSmily > temp.indexOf(":smile09:")) || (adaSmily == -1))) {
                    adaSmily = temp.indexOf(":smile09:");
                    smileType = mediator.imageSet.getItem(23);
                    smilyPost = 9;
                }
                if ((temp.indexOf(":smile10:") > -1) && ((adaSmily > temp.indexOf(":smile10:")) || (adaSmily == -1))) {
                    adaSmily = temp.indexOf(":smile10:");
                    smileType = mediator.imageSet.getItem(24);
                    smilyPost = 9;
                }
                if ((temp.indexOf(":smile11:") > -1) && ((adaSmily > temp.indexOf(":smile11:")) || (adaSmily == -1))) {
                    adaSmily = temp.indexOf(":smile11:");
                    smileType = mediator.imageSet.getItem(25);
                    smilyPost = 9;
                }

            }
        }
        // The text between <image> and </image> is opened as a URL through the Generic Connection
        // Framework; its stream is decoded, scaled to at most 140x140 and shown, and temp is
        // cleared so no text follows. On an IOException temp stays unchanged, so the tag is shown
        // as plain text.
        if ((temp.indexOf("<image>") > -1) && (temp.indexOf("</image>") >= temp.indexOf("<image>") + 7)) {
            StreamConnection fconn = null;
            InputStream is = null;
            try {
                fconn = (StreamConnection) Connector.open(temp.substring(temp.indexOf("<image>") + 7, temp.indexOf("</image>")));
                is = fconn.openInputStream();
                ImageResizer resizer = new ImageResizer(mediator);
                baru = resizer.createThumbnail(Contents.displayImage(is), 140, 140);
                smily = new ImageItem(baru);
                smily.setIsFocusable(false);
                smilyBox = new Component(new BorderLayout());
                smilyBox.setColor(BG_COLOR, -1);
                smilyBox.add(smily, BorderLayout.LEFT);
                smilyBox.setIsFocusable(true);
                smilyBox.pack();
                msgPool.chatList.add(smilyBox);
                temp = "";
            } catch (IOException ex) {
            } finally {
                // Each close has its own try, so a failing stream close still lets the connection
                // close.
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                }
                try {
                    if (fconn != null) {
                        fconn.close();
                    }
                } catch (IOException e) {
                }
            }
        }
        // "<photo/>" shows the home panel's current photo in place of the whole text.
        if (temp.indexOf("<photo/>") > -1) {
            baru = mediator.getHomePanel().photo;
            smily = new ImageItem(baru);
            smily.setIsFocusable(false);
            smilyBox = new Component(new BorderLayout());
            smilyBox.add(smily, BorderLayout.LEFT);
            smilyBox.setIsFocusable(true);
            smilyBox.pack();
            msgPool.chatList.add(smilyBox);
            temp = "";
        }
        // The text before <dice> becomes a label and each digit inside becomes an image at index
        // 27 plus the digit; digits outside 1 to 6 use 7. For example "<dice>35</dice>" gives
        // items 30 and 32, and "9" gives 34. Text after </dice> remains for the trailing TextArea.
        if (temp.indexOf("<dice>") > -1) {
            try {
                String awal = temp.substring(0, temp.indexOf("<dice>"));
                String dice = temp.substring(temp.indexOf("<dice>") + 6, temp.indexOf("</dice>"));
                String akhir = temp.substring(temp.indexOf("</dice>") + 7, temp.length());
                temp = akhir;
                Component game = new Component();
                Label tempx = new Label(awal, 4);
                game.add(tempx);
                smilyBox = new Component(new GridLayout(false, 7, 1));
                smilyBox.setColor(BG_COLOR, -1);
                for (int i = 0; i < dice.length(); i++) {
                    // A non-digit throws NumberFormatException, which the catch swallows. temp has
                    // already been cut to the text after the tag, so the prefix and dice row are
                    // lost. A missing </dice> throws before the cut and leaves temp whole.
                    int j = Integer.parseInt(dice.charAt(i) + "");
                    if ((j < 1) || (j > 6)) {
                        j = 7;
                    }
                    baru = mediator.imageSet.getItem(27 + j);
                    Component smily1 = new ImageItem(baru);
                    smily1.setIsFocusable(false);
                    smilyBox.add(smily1);
                }
                smilyBox.setIsFocusable(false);
                smilyBox.pack();
                game.add(smilyBox);
                game.pack();
                msgPool.chatList.add(game);
            } catch (Exception ex) {
            }
        }
        // Cards come as character pairs: a value ('2'-'9' give 2-9, 'a'-'f' give 10-15, anything
        // else gives 15) and a suit ('1'-'4' give 0-3, anything else gives 0). The image index is
        // 33 + value + suit*14; for example "a3" gives 33 + 10 + 28 = 71.
        if (temp.indexOf("<card>") > -1) {
            try {
                String awal = temp.substring(0, temp.indexOf("<card>"));
                String dice = temp.substring(temp.indexOf("<card>") + 6, temp.indexOf("</card>"));
                String akhir = temp.substring(temp.indexOf("</card>") + 7, temp.length());
                temp = akhir;
                Component game = new Component();
                Label tempx = new Label(awal, 4);
                game.add(tempx);
                smilyBox = new Component(new GridLayout(false, 7, 1));
                smilyBox.setColor(BG_COLOR, -1);
                for (int i = 0; i < dice.length(); i++) {
                    int cardValue = 0;
                    int cardSuit = 0;
                    switch (dice.charAt(i)) {
                        case '2':
                            cardValue = 2;
                            break;
                        case '3':
                            cardValue = 3;
                            break;
                        case '4':
                            cardValue = 4;
                            break;
                        case '5':
                            cardValue = 5;
                            break;
                        case '6':
                            cardValue = 6;
                            break;
                        case '7':
                            cardValue = 7;
                            break;
                        case '8':
                            cardValue = 8;
                            break;
                        case '9':
                            cardValue = 9;
                            break;
                        case 'a':
                            cardValue = 10;
                            break;
                        case 'b':
                            cardValue = 11;
                            break;
                        case 'c':
                            cardValue = 12;
                            break;
                        case 'd':
                            cardValue = 13;
                            break;
                        case 'e':
                            cardValue = 14;
                            break;
                        case 'f':
                            cardValue = 15;
                            break;
                        default:
                            cardValue = 15;
                            break;
                    }
                    // Advances onto the suit character of the pair. An odd-length string runs past
                    // the end here, and the catch drops the whole row, just as the dice row is
                    // dropped.
                    i++;
                    switch (dice.charAt(i)) {
                        case '1':
                            cardSuit = 0;
                            break;
                        case '2':
                            cardSuit = 1;
                            break;
                        case '3':
                            cardSuit = 2;
                            break;
                        case '4':
                            cardSuit = 3;
                            break;
                        default:
                            cardSuit = 0;
                            break;

                    }
                    baru = mediator.imageSet.getItem((33 + cardValue) + (cardSuit * 14));
                    Component smily1 = new ImageItem(baru);
                    smily1.setIsFocusable(false);
                    smilyBox.add(smily1);
                }
                smilyBox.setIsFocusable(false);
                smilyBox.pack();
                game.add(smilyBox);
                game.pack();
                msgPool.chatList.add(game);
            } catch (Exception ex) {
            }
        }
        // What remains of temp becomes the last text piece; an empty remainder is built but not
        // added.
        message = new TextArea(temp);
        message.pack();
        if (temp.length() > 0) {
            msgPool.chatList.add(message);
        }
        // Relayouts the list after all the additions, and records the message as the tab's latest.
        msgPool.chatList.pack();
        msgPool.chatList.reinitialize();
        msgPool.lastMessage = chatMsg;

        // Focus moves from the panel to the scroller, to the list, to the newest item; when no
        // text was added, that item is the last image box built, if any.
        msgPool.chatPanel.setFocusedComponent(msgPool.scroller);
        msgPool.scroller.setFocusedComponent(msgPool.chatList);

        if (temp.length() > 0) {
            msgPool.chatList.setFocusedComponent(message);
        } else {
            msgPool.chatList.setFocusedComponent(smilyBox);
        }

        // Focus then returns to the input of the tab currently shown, which may differ from the
        // tab just updated.
        setFocusToInput();
    }

    private void setFocusToInput() {
        int currTabIdx = chatTab.getCurrentIndex();
        setFocusToInputAtTab(currTabIdx);
    }

    /**
     * Shows the tab and focuses the first component of its input row; the index must be valid in
     * both chatTab and chatPool.
     */
    private void setFocusToInputAtTab(int tabIdx) {
        chatTab.setFocusedTab(tabIdx);
        ChatPool msgPool = (ChatPool) chatPool.elementAt(tabIdx);
        msgPool.chatPanel.setFocusedComponent(msgPool.inputBox);
        msgPool.inputBox.setFocusToFirstComponent();
    }

    /**
     * Returns -1 when the address has no tab.
     */
    private int getReplyToIndex(String replyTo) {
        return this.replyTo.indexOf(replyTo);
    }

    private String getReplyTo(int index) {
        return (String) replyTo.elementAt(index);
    }

    /**
     * Appends the smiley text to the current tab's field and to the open TextBox, unless the
     * message list is in the focus chain; tb must already exist.
     */
    public void setSmiley(String smile) {
        int index = chatTab.getCurrentIndex();
        ChatPool msgPool = (ChatPool) chatPool.elementAt(index);
        if (!msgPool.chatList.inFocusChain()) {
            msgPool.userInput.setText(msgPool.userInput.getText() + smile);
            tb.setString(tb.getString() + smile);
        }
    }

    /**
     * Masks numbers of four or more characters that are all digits, replacing the last three with
     * "xxx": "60123456789" becomes "60123456xxx". Shorter strings, including the empty one, and
     * any string with a non-digit are returned unchanged.
     */
    private String filterMSISDN(String username) {
        if (username.length() < 4) {
            return username;
        }
        for (int i = 0; i < username.length(); i++) {
            if ((username.charAt(i) < '0') || (username.charAt(i) > '9')) {
                return username;
            }
        }
        username = username.substring(0, username.length() - 3) + "xxx";
        return username;
    }

    /**
     * Replaces the five XML special characters with entities so that user text can sit inside
     * stanza bodies and attributes; for example "a<b & 'c'" becomes "a&lt;b &amp; &apos;c&apos;".
     */
    private static String escapeXml(String text) {
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '\'':
                    sb.append("&apos;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        return sb.toString();
    }

    /**
     * Does nothing for empty input. Direct chats echo the text locally and then send it through
     * the mediator. In rooms, "/bot" and "!" text goes only to the bot and returns early; other
     * room text is sent through the mediator without a local echo. Only the mediator path clears
     * userLabel and starts a report request.
     */
    public void sendMessage(int index, ChatPool msgPool) {
        if (msgPool.userInput.getText().length() > 0) {
            if (getReplyTo(index).indexOf("@conference") < 0) {
                addChatMessage(getReplyTo(index), new ChatMessage(mediator.getMyProfileName(), msgPool.userInput.getText(), ""), msgPool.userPhoto, Datas.jid.getLittleJid());
            } else {
                if (msgPool.userInput.getText().length() >= 4
                        && msgPool.userInput.getText().substring(0, 4).equalsIgnoreCase("/bot")) {
                    Datas.writerThread.write("<message type='chat' from = '" + Datas.jid.getFullJid() + "' to =" + "'gamebot@" + Datas.hostname + "'><body>/bot" + escapeXml(msgPool.userInput.getText().substring(4, msgPool.userInput.getText().length())) + "\t" + escapeXml(getReplyTo(index).substring(0, getReplyTo(index).indexOf("@conference"))) + "\t" + mediator.getHomePanel().countryCode + "#" + mediator.getAgentId() + "</body></message>");
                    addChatMessage(getReplyTo(index), new ChatMessage(mediator.getMyProfileName(), msgPool.userInput.getText(), ""), msgPool.userPhoto, Datas.jid.getLittleJid());
                    msgPool.userInput.setText("");
                    return;
                }
                // Any other room text starting with '!' is escaped whole and sent to the bot in
                // the same tab-separated format.
                if (msgPool.userInput.getText().charAt(0) == '!') {
                    Datas.writerThread.write("<message type='chat' from = '" + Datas.jid.getFullJid() + "' to =" + "'gamebot@" + Datas.hostname + "'><body>" + escapeXml(msgPool.userInput.getText()) + "\t" + escapeXml(getReplyTo(index).substring(0, getReplyTo(index).indexOf("@conference"))) + "\t" + mediator.getHomePanel().countryCode + "#" + mediator.getAgentId() + "</body></message>");
                    addChatMessage(getReplyTo(index), new ChatMessage(mediator.getMyProfileName(), msgPool.userInput.getText(), ""), msgPool.userPhoto, Datas.jid.getLittleJid());
                    msgPool.userInput.setText("");
                    return;
                }
            }
            // The input is cleared only after the mediator has read it for sending.
            mediator.sendMessage(getReplyTo(index), msgPool.userInput.getText());
            msgPool.userInput.setText("");

            userLabel.setObject("");
            // The report request runs on its own through start(), so sending does not wait for it.
            FetchReport fetchReport = new FetchReport(mediator, "http://www.chatservice.example/mobile_service/api.php?m=chatroom&c=do_send_message_log&partner_code=PARTNER_CODE&user_id=API_USER_ID&password=API_PASSWORD&lang_code=id_ID&usr_id=" + mediator.getHomePanel().usr_id + "&country_code=" + mediator.getHomePanel().countryCode + "&version=4.2");
            fetchReport.start();
        }
    }

    /**
     * Handles two kinds of selection. With no command, a component was selected: ad components
     * open their URL; otherwise an empty-text source is taken as an input label and opens the
     * TextBox, and the current tab's input is sent if the list is not in focus. With a command,
     * the menu entries act on the current tab.
     */
    public void selectedAction(SelectionEvent event) {
        if (event.command == null) {

            // Matched by identity, so only the ad components from the latest addTab open here.
            if ((event.source == mobGoldLabel) || (event.source == mobGoldImg)) {
                mediator.openWebPage(event.source.tagText);
            } else {
                if (event.source.toString().length() == 0) {
                    // The source is cast to Label, so only the input labels may produce an empty
                    // string here.
                    userLabel = (Label) event.source;
                    tb = new TextBox(Contents.langSet[159], "", 160, 0);
                    tb.addCommand(backCommand);
                    tb.addCommand(sendCommand);
                    tb.addCommand(insertCommand);
                    tb.setCommandListener(this);
                    ((praaat) mediator.getMidlet()).getDisplay().setCurrent(tb);
                }

                // Runs after the TextBox opens as well, so any text already in the field is sent;
                // empty input makes sendMessage return without effect.
                int index = chatTab.getCurrentIndex();
                ChatPool msgPool = (ChatPool) chatPool.elementAt(index);
                if (!msgPool.chatList.inFocusChain()) {
                    sendMessage(index, msgPool);
                }
            }
        } else if (event.source == null || event.source.toString().length() > 0) {
            // a command reaches this listener again through the empty input label when it has
            // the focus; it is taken once, from the panel
            if (event.command == back) {
                // Returns to the panel the mediator numbers 0, leaving this tab open.
                mediator.showPanel(0, true);
            } else if (event.command == endchat) {
                // The address is read before removeTab, since removal shifts the indices of every
                // later tab.
                int index = chatTab.getCurrentIndex();
                Datas.writerThread.write("<presence from='" + Datas.jid.getFullJid() + "' to='" + escapeXml(getReplyTo(index)) + "' type='unavailable'/>");
                removeTab();
                mediator.destroyPanel(0);
                mediator.getRoomList();
            } else if (event.command == invite) {
                int index = chatTab.getCurrentIndex();
                if (getReplyTo(index).indexOf("@conference") > -1) {
                    new InvitePopUp(true, Contents.langSet[8], this, this, mediator, getReplyTo(index));
                } else {
                    new PraatPopUp(true, Contents.langSet[8], Contents.langSet[24], this, this, 2, mediator);
                }
            } else if (event.command == view) {
                // Sends a disco#items query to the current address; this branch does nothing with
                // the reply.
                int index = chatTab.getCurrentIndex();
                Datas.writerThread.write("<iq from='" + Datas.jid.getFullJid() + "' id='rooms1' to='" + getReplyTo(index) + "' type='get'><query xmlns='http://jabber.org/protocol/disco#items'/></iq>");
            } else if (event.command == sendPic) {
                int index = chatTab.getCurrentIndex();
                // Room and gateway addresses only get a popup. Other addresses use the camera if
                // the "supports.video.capture" system property is "true", and nothing happens if
                // it is not.
                if ((getReplyTo(index).indexOf("@conference") > -1) || (getReplyTo(index).indexOf("@aim") > -1) || (getReplyTo(index).indexOf("@msn") > -1) || (getReplyTo(index).indexOf("@yahoo") > -1) || (getReplyTo(index).indexOf("@gtalk") > -1)) {
                    if (getReplyTo(index).indexOf("@conference") > -1) {
                        new PraatPopUp(true, Contents.langSet[20], Contents.langSet[27], this, this, 2, mediator);
                    } else {
                        new PraatPopUp(true, Contents.langSet[20], Contents.langSet[28], this, this, 2, mediator);

                    }
                } else {
                    String supportCamera = System.getProperty("supports.video.capture");
                    if ("true".equals(supportCamera)) {
                        // The image panel gets its type and target address before the camera
                        // canvas is built around it and shown.
                        imagePanel.setType(1);
                        imagePanel.setReplyTo(getReplyTo(index));
                        CameraCanvas camera = new CameraCanvas(mediator, imagePanel);
                        ((praaat) mediator.getMidlet()).getDisplay().setCurrent(camera);
                        camera.start();
                    }
                }
            } else if (event.command == buzz) {
                // Asks the mediator to buzz for 1000.
                mediator.buzz(1000);
            } else if (event.command == user) {
                int index = chatTab.getCurrentIndex();

                // Opens the profile page for the part of the address before "@".
                mediator.loadBrowserToGetURL("http://wap.chatservice.example/index.php?m=account&c=shw_profile&jclient=1&jc_uid=USER_ID&ref_from=updates&jc_session=SESSION_TOKEN&country_code=MY&lang_code=en&username=" + getReplyTo(index).substring(0, getReplyTo(index).indexOf("@")));
            } else if (event.command == startGame) {
                // This branch and each game branch below assume a room address, since the text
                // before "@conference" becomes the room field. The local echo passes a null photo,
                // which only matters if addChatMessage has to create the tab.
                int index = chatTab.getCurrentIndex();
                String msg = "!start";
                Datas.writerThread.write("<message type='chat' from = '" + Datas.jid.getFullJid() + "' to =" + "'gamebot@" + Datas.hostname + "'><body>" + msg + "\t" + getReplyTo(index).substring(0, getReplyTo(index).indexOf("@conference")) + "\t" + mediator.getHomePanel().countryCode + "#" + mediator.getAgentId() + "</body></message>");
                addChatMessage(getReplyTo(index), new ChatMessage(mediator.getMyProfileName(), msg, ""), null, Datas.jid.getLittleJid());
            } else if (event.command == joinGame) {
                int index = chatTab.getCurrentIndex();
                String msg = "!j";
                Datas.writerThread.write("<message type='chat' from = '" + Datas.jid.getFullJid() + "' to =" + "'gamebot@" + Datas.hostname + "'><body>" + msg + "\t" + getReplyTo(index).substring(0, getReplyTo(index).indexOf("@conference")) + "\t" + mediator.getHomePanel().countryCode + "#" + mediator.getAgentId() + "</body></message>");
                addChatMessage(getReplyTo(index), new ChatMessage(mediator.getMyProfileName(), msg, ""), null, Datas.jid.getLittleJid());
            } else if (event.command == callBotRR) {
                int index = chatTab.getCurrentIndex();
                String msg = "/bot rr";
                Datas.writerThread.write("<message type='chat' from = '" + Datas.jid.getFullJid() + "' to =" + "'gamebot@" + Datas.hostname + "'><body>" + msg + "\t" + getReplyTo(index).substring(0, getReplyTo(index).indexOf("@conference")) + "\t" + mediator.getHomePanel().countryCode + "#" + mediator.getAgentId() + "</body></message>");
                addChatMessage(getReplyTo(index), new ChatMessage(mediator.getMyProfileName(), msg, ""), null, Datas.jid.getLittleJid());
            } else if (event.command == callBotHOT) {
                int index = chatTab.getCurrentIndex();
                String msg = "/bot hot";
                Datas.writerThread.write("<message type='chat' from = '" + Datas.jid.getFullJid() + "' to =" + "'gamebot@" + Datas.hostname + "'><body>" + msg + "\t" + getReplyTo(index).substring(0, getReplyTo(index).indexOf("@conference")) + "\t" + mediator.getHomePanel().countryCode + "#" + mediator.getAgentId() + "</body></message>");
                addChatMessage(getReplyTo(index), new ChatMessage(mediator.getMyProfileName(), msg, ""), null, Datas.jid.getLittleJid());
            } else if (event.command == callBotDice) {
                int index = chatTab.getCurrentIndex();
                String msg = "/bot dice";
                Datas.writerThread.write("<message type='chat' from = '" + Datas.jid.getFullJid() + "' to =" + "'gamebot@" + Datas.hostname + "'><body>" + msg + "\t" + getReplyTo(index).substring(0, getReplyTo(index).indexOf("@conference")) + "\t" + mediator.getHomePanel().countryCode + "#" + mediator.getAgentId() + "</body></message>");
                addChatMessage(getReplyTo(index), new ChatMessage(mediator.getMyProfileName(), msg, ""), null, Datas.jid.getLittleJid());
            } else if (event.command == callBotLOW) {
                int index = chatTab.getCurrentIndex();
                String msg = "/bot lowcard";
                Datas.writerThread.write("<message type='chat' from = '" + Datas.jid.getFullJid() + "' to =" + "'gamebot@" + Datas.hostname + "'><body>" + msg + "\t" + getReplyTo(index).substring(0, getReplyTo(index).indexOf("@conference")) + "\t" + mediator.getHomePanel().countryCode + "#" + mediator.getAgentId() + "</body></message>");
                addChatMessage(getReplyTo(index), new ChatMessage(mediator.getMyProfileName(), msg, ""), null, Datas.jid.getLittleJid());
            } else if (event.command == callBotRPS) {
                int index = chatTab.getCurrentIndex();
                String msg = "/bot rps";
                Datas.writerThread.write("<message type='chat' from = '" + Datas.jid.getFullJid() + "' to =" + "'gamebot@" + Datas.hostname + "'><body>" + msg + "\t" + getReplyTo(index).substring(0, getReplyTo(index).indexOf("@conference")) + "\t" + mediator.getHomePanel().countryCode + "#" + mediator.getAgentId() + "</body></message>");
                addChatMessage(getReplyTo(index), new ChatMessage(mediator.getMyProfileName(), msg, ""), null, Datas.jid.getLittleJid());
            }
        }
    }

    /**
     * Key presses are ignored; all key handling happens on release.
     */
    public void keyPressedEvent(KeyEvent event) {
    }

    public void keyReleasedEvent(KeyEvent event) {
        // Any key other than navigation, fire and the soft keys opens the text box for the input label
        if ((event.gameKey != 1) && (event.gameKey != 6) && (event.gameKey != 2)
                && (event.gameKey != 5) && (event.gameKey != 8) && (event.resolvedKey != -6)
                && (event.resolvedKey != -7) && (event.source.tagText != null)) {

            // Only a component tagged "input" opens the TextBox, with the same limit and commands
            // as in selectedAction.
            if (event.source.tagText.equalsIgnoreCase("input")) {
                tb = new TextBox(Contents.langSet[159], "", 160, 0);
                tb.addCommand(backCommand);
                tb.addCommand(sendCommand);
                tb.addCommand(insertCommand);
                tb.setCommandListener(this);
                ((praaat) mediator.getMidlet()).getDisplay().setCurrent(tb);
            }
        }

        // On every key release, the menu is rebuilt for the current tab: rooms get HOME, addresses
        // containing Datas.hostname get mode 1, and all others get mode 2.
        int index = chatTab.getCurrentIndex();
        ChatPool msgPool = (ChatPool) chatPool.elementAt(index);
        if (getReplyTo(index).indexOf("@conference") < 0) {
            if (getReplyTo(index).indexOf(Datas.hostname) < 0) {
                setMenuBar(2);
            } else {
                setMenuBar(1);
            }
        } else {
            setMenuBar(0);
        }
    }

    /**
     * Handles the TextBox commands. It first makes the mediator's screen current again, so each
     * command also leaves the TextBox. Back clears the TextBox text, Send copies it into the
     * current tab's field and sends it, and Insert opens the smiley popup.
     */
    public void commandAction(Command c, Displayable d) {
        mediator.getScreen().setVisible();

        if (c == backCommand) {
            tb.setString("");

        } else if (c == sendCommand) {
            int index = chatTab.getCurrentIndex();
            ChatPool msgPool = (ChatPool) chatPool.elementAt(index);
            // The field is updated and repainted before sending, because sendMessage reads its
            // text; nothing is sent while the message list is in the focus chain.
            msgPool.userInput.setText(tb.getString());
            msgPool.userInput.repaint();
            if (!msgPool.chatList.inFocusChain()) {
                sendMessage(index, msgPool);
            }
        } else if (c == insertCommand) {
            // The popup gets this panel as its listener, and tb stays set so that setSmiley can
            // append to it.
            new SmileyPopUp(true, Contents.langSet[17], this, this, mediator);
        }
    }
}
