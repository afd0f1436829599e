/*
 * Shows one tab per open chat, direct or group room, and turns incoming and typed messages into
 * rows of labels, emoticon icons, fetched pictures, dice and card images. Conversations live in
 * two parallel vectors, windows of BuddyEntry and jids, whose positions match the tab positions:
 * openConversation appends to all three, and the leave command removes the same index from all
 * three. appendMessage parses each body in a fixed order (smiley tokens, then image, photo, dice
 * and card tags, then leftover text) and then hands the window list to the home panel. Typed text
 * reaches handleSend either through an item action or through the system TextBox command listener.
 * In rooms, bot and '!' commands go to the game bot as raw XML stanzas, while other text goes
 * through the controller. The options menu is rebuilt for each kind of tab: room, direct chat on
 * the own server, or other.
 */
package unnamed;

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
import javax.microedition.lcdui.TextField;

import midlet.praaat;

/**
 * The form listens to its own items' touch and action events and to the TextBox commands, so all
 * user input funnels into handle, onDismissed and commandAction.
 */
public final class ChatForm extends Panel2 implements ItemListener, CommandListener, EventHandler {
    /**
     * Controller used for icons, image scaling, navigation, sending and access to the home panel.
     */
    private ChatController app;
    public TabContainer tabs;
    public Vector windows; //conversation windows
    /**
     * Parallel to windows: the jid at index i belongs to the BuddyEntry at index i and to tab i. A
     * jid is stored at most once, because openConversation reuses an existing entry instead of
     * adding another.
     */
    public Vector jids;
    /**
     * Removed from the menu bar on every rebuild and never added in this class; handle still maps
     * it to navigating to screen 0.
     */
    private MenuCommand2 backItem = new MenuCommand2(AppResources.commandList[169]);
    /**
     * Root of the options menu; rebuildMenu clears its sub-commands and refills them for the
     * current tab type.
     */
    private MenuCommand2 menu = new MenuCommand2(AppResources.commandList[153]);
    private MenuCommand2 startGameItem = new MenuCommand2("Start Game");
    private MenuCommand2 joinGameItem = new MenuCommand2("Join Game");
    /**
     * Submenu container for the bot games; its children are cleared together with the menu, so
     * repeated rebuilds do not add them twice.
     */
    private MenuCommand2 callBotItem = new MenuCommand2("Call Bot");
    private MenuCommand2 russianRouletteItem = new MenuCommand2("Russian Roulette");
    private MenuCommand2 diceItem = new MenuCommand2("Dice");
    private MenuCommand2 rpsItem = new MenuCommand2("Rock Paper Scissors");
    private MenuCommand2 headOrTailItem = new MenuCommand2("Head or Tail");
    private MenuCommand2 lowCardItem = new MenuCommand2("Low Card");
    private MenuCommand2 kickItem = new MenuCommand2(AppResources.commandList[9]);
    private MenuCommand2 inviteItem = new MenuCommand2(AppResources.commandList[19]);
    private MenuCommand2 callItem = new MenuCommand2(AppResources.commandList[20]);
    private MenuCommand2 leaveItem = new MenuCommand2(AppResources.commandList[21]);
    private MenuCommand2 refreshItem = new MenuCommand2(AppResources.commandList[22]);
    private MenuCommand2 profileItem = new MenuCommand2("User Profile");
    
    /**
     * Input controls of the most recently opened conversation; each openConversation call replaces
     * them, and each tab's own copies are kept in its BuddyEntry.
     */
    private TextInputBase inputLabel;
    /**
     * Also reassigned in handle to the label that was actually touched, and emptied after every
     * normal send.
     */
    private LabelItem inputField;
    /**
     * Configured with capture mode 1 and the target jid just before the camera preview is shown
     * for the call command.
     */
    private ImageDisplayPanel2 videoSettings;
    private StyledItem menuList;
    
    private AvatarImageItem avatarItem;

    /**
     * Built anew each time the input is opened, in handle or onDismissed; appendInput and the send
     * and clear commands read or write whichever instance is current.
     */
    public TextBox textBox;
    
//command button definition
    private static Command clearCommand = new Command(AppResources.commandList[169], 
        Command.CANCEL, 0);
    /**
     * The three TextBox commands are static and shared by every instance; clear is of type CANCEL,
     * while send and close are of type OK with priorities 1 and 2.
     */
    private static Command sendCommand = new Command(AppResources.commandList[16], 
        Command.OK, 1);
    private static Command closeCommand = new Command(AppResources.commandList[17],
        Command.OK, 2);
    
    /**
     * Text ad shown in a conversation when the banner status is 1; its name holds the banner link,
     * which handle opens on touch.
     */
    private WrappedTextLabel adItem;
    /**
     * Image ad used for any other banner status; it carries the link in its name the same way.
     */
    private AvatarImageItem adImageItem;

    
    /**
     * Builds the fixed frame: a header holding the logo, the tab container inserted into the root,
     * and the styled menu screen. The menu starts in room mode (0) before any tab exists, and the
     * form registers itself for touch and action events last.
     */
    public ChatForm(ChatController controller, ImageDisplayPanel2 videoSettings) {
        app = controller;
        this.videoSettings = videoSettings;
        windows = new Vector();
        jids = new Vector();
        Component2
        root = this.getRoot2();
        root.setPadding(0, 0);
        Component2
        header = new Component2();
        Component2
        headerContent = new Component2(new DockLayout());
        headerContent.insert2(new AvatarImageItem(app.logo), -4);
        headerContent.setColor(7, 0x00FFFFFF);
        headerContent.requestLayout();
        // Both the header content and the header are built but left invisible.
        headerContent.setVisible(false);
        header.add(headerContent);
        header.requestLayout();
        header.setVisible(false);
        tabs = new TabContainer();
        tabs.setColor(3, 0x00FF9730);
        tabs.setColor(4, 0x00FF9730);
        tabs.setColor(6, 0x00FF7710);
        tabs.setColor(0, 0x00FFFFFF);
        tabs.setColor(1, 0x00FFFFFF);
        root.add(header);
        root.insert2(tabs, 100);

        menuList = new MenuScreen();

        menuList.setColor(10, AppResources.colorC);
        menuList.setColor(11, AppResources.colorC);
        menuList.setColor(12, AppResources.colorA);
        menuList.setColor(14, AppResources.colorB);

        // Room mode is only the starting state; openConversation and onDismissed switch the mode
        // once a tab exists.
        rebuildMenu(0);
        
        addTouchListener(this);
        addActionListener(this);
    }
    
    /**
     * Mode 0 (room) lists start, join, the bot submenu, invite and kick; mode 1 lists profile and
     * call; mode 2 lists call only; any other value lists nothing extra. Leave is always appended
     * last, so a room tab gets six top-level entries. The menu list then drops backItem, re-adds
     * menu and is set as the menu bar, so each call replaces the whole set.
     */
    private void rebuildMenu(int currentTab) {
        // Clearing both levels first keeps entries from piling up when the same mode is built
        // again.
        callBotItem.clearSubCommands();
        menu.clearSubCommands();
        
        if (currentTab == 0) {
            menu.addSubCommand(startGameItem);
            menu.addSubCommand(joinGameItem);
            menu.addSubCommand(callBotItem);
            callBotItem.addSubCommand(russianRouletteItem);
            callBotItem.addSubCommand(diceItem);
            callBotItem.addSubCommand(rpsItem);
            callBotItem.addSubCommand(headOrTailItem);
            callBotItem.addSubCommand(lowCardItem);
            menu.addSubCommand(inviteItem);
            menu.addSubCommand(kickItem);
            
        } else if (currentTab == 1) {
            menu.addSubCommand(profileItem);
            menu.addSubCommand(callItem);
            
        } else if (currentTab == 2) {
            menu.addSubCommand(callItem);
        }
        
        menu.addSubCommand(leaveItem);
        menuList.removeCommand(backItem);
        menuList.addCommand(menu);
        setMenuBar(menuList);        
    }
    
    /**
     * Returns the tab index for jid and creates a tab only when the jid is not already in jids.
     * The jid must contain "@", because the tab title is the part before it. A new tab is selected
     * and gets the menu for its type, and its index is windows.size() - 1 after adding.
     */
    public final int openConversation(String jid, Image avatar) {
        String buddyName = jid.substring(0, jid.indexOf("@"));
        int existing;
        // An existing conversation is only brought to the front; nothing is rebuilt and the menu
        // is left as it is.
        if ((existing = indexOfJid(jid)) >= 0) {
            selectTab(existing);
            return existing;
        }
        Component2
        convContent = new Component2(new DockLayout());
        Component2
        messageList = new Component2();
        messageList.setColor(0, AppResources.colorA);
        Component2
        inputPanel = new Component2(new DockLayout());
        ImageScaler sp = new ImageScaler(app);
        // The avatar beside the input is the home panel's default avatar scaled to 16 by 16
        // pixels, and it starts hidden.
        avatarItem = new AvatarImageItem(sp.scale(app.getHomePanel().defaultAvatar.getImage(), 16, 16));
        avatarItem.setVisible(false);
        // This text input is created hidden with a maximum length of 160 characters; the visible
        // input is the empty LabelItem built below.
        inputLabel = TextInputBase.create(AppResources.commandList[159], 0, true);
        TextInputBase.resetMode(4);
        inputLabel.setColor(0, AppResources.colorA);
        inputLabel.setVisible(false);
        inputLabel.setMaxLength(160);
        inputField = new LabelItem("", 4);
        // The name "input" and the empty text are how onDismissed and handle tell this label apart
        // from the other items.
        inputField.name= "input";
        inputField.setStyle(new BevelBorder2(1, 0x00FFFFFF, 0x00000000));
        inputField.setColor(0, AppResources.colorA);
        inputField.setVisible(true);
        inputField.addTouchListener(this);
        inputField.addActionListener(this);
        inputPanel.insert2(ChatController.createStyledForm(), -2);
        inputPanel.insert2(avatarItem, -4);
        inputPanel.insert2(inputField, -1);
        inputPanel.setVisible(true);
        inputPanel.requestLayout();
        ScrollPane2
        messagePane = new ScrollPane2(messageList);
        messagePane.setColor(0, AppResources.colorA);
        // When the banner has a non-empty link, messages and input are wrapped in an inner docked
        // panel so the ad can sit beside it in convContent; otherwise both go straight into
        // convContent.
        AdBanner adReq = ((praaat) app.getMidlet()).adReq_2;
        if (adReq.fetchLink().length() > 0) {
            Component2
            content = new Component2(new DockLayout());
            content.insert2(messagePane, -1);
            content.insert2(inputPanel, 0);
            content.requestLayout();
            convContent.insert2(content, -1);
            // Status 1 selects a text ad; any other status uses the banner image.
            if (adReq.fetchStatus()==1) {
                adItem = new WrappedTextLabel(adReq.fetchText(), 4);
                adItem.name = adReq.fetchLink();
                adItem.setColor(0, AppResources.colorA);
                adItem.addTouchListener(this);
                adItem.requestLayout();
                convContent.insert2(adItem, 0);         
            } else {
                adImageItem = new AvatarImageItem(adReq.fetchImage());
                adImageItem.name = adReq.fetchLink();
                adImageItem.setColor(0, AppResources.colorA);
                adImageItem.addTouchListener(this);
                convContent.insert2(adImageItem, 0);
            }
        } else {
            convContent.insert2(messagePane, -1);
            convContent.insert2(inputPanel, 0);
        }
        convContent.requestLayout();
        BuddyEntry
        entry = new BuddyEntry(jid, convContent, messagePane, messageList, inputPanel, inputLabel, avatar, true);
        // The entry is appended to windows and the jid to jids before the tab is added, keeping
        // the three in the same order.
        windows.addElement(entry);
        jids.addElement(jid);
        tabs.addTab(convContent, buddyName);
        tabs.doLayout();
        // The new tab is always the last one, so its index is windows.size() - 1.
        selectTab(windows.size() - 1);
        // Every direct chat gets menu mode 1 here; onDismissed later picks mode 2 for jids that do
        // not contain the server host.
        if (jid.indexOf("@conference") < 0) {
            rebuildMenu(1);
        } else {
            rebuildMenu(0);
        }
        return windows.size() - 1;
    }

    /**
     * Opens a conversation for jid first if needed, which also selects it, so a null message just
     * opens the tab. Otherwise the body is rendered into the entry's groupItem as a sequence of
     * parts, and focus moves to the newest part. In both cases the window list then goes to the
     * home panel. The buzz flag is false when nickname matches the current buddy's name and true
     * otherwise; a null nickname is treated as empty.
     */
    public final void appendMessage(String jid, ChatMessage2 message, Image avatar, String nickname) {
        int index;
        if ((index = indexOfJid(jid)) < 0) {
            index = openConversation(jid, avatar);
        }
        if (message == null) {
            return;
        }
        // The labeled block lets a hidden room command skip rendering while still reaching the
        // persist step after the block.
        render: {
            BuddyEntry
            entry = (BuddyEntry) windows.elementAt(index);
            String
            nick = nickname;
            BuddyEntry
            data = entry;
            ChatMessage2
            msg = message;
            LabelItem
            nameLabel;
            // In rooms the sender comes from nick: the user's own nickname gets one name color,
            // other members another. In direct chats, a sender equal to the conversation address
            // is shown as the part before "@", and any other sender as the full from string.
            if (msg.from.indexOf("@conference") >= 0) {
                if (nick.equalsIgnoreCase(AppState.currentBuddy.getNickname())) {
                    // maskJid hides the last three digits of all-digit names, so "0812345" is
                    // shown as "0812xxx".
                    nameLabel = new LabelItem((maskJid(nick) + ":"), 4);
                    nameLabel.setColor(6, 0x00003399);
                } else {
                    // bot commands from other room members are not shown
                    if (msg.body.startsWith("!")) {
                        break render;
                    } 
                    nameLabel = new LabelItem((maskJid(nick) + ":"), 4);
                    nameLabel.setColor(6, 0x00FF9900);
                }
            } else {
                if (msg.from.equalsIgnoreCase(data.address)) {
                    nameLabel = new LabelItem((maskJid(msg.from.substring(0, msg.from.indexOf("@"))) + ":"), 4);
                    nameLabel.setColor(6, 0x00FF9900);
                } else {
                    nameLabel = new LabelItem((maskJid(msg.from) + ":"), 4);
                    nameLabel.setColor(6, 0x00003399);
                }
            }

            nameLabel.setVisible(false);

            // A name label is added only when the sender differs from the one last recorded in
            // data.nickname, so consecutive messages from one sender sit under a single label; the
            // sender is then recorded.
            if (msg.from.indexOf("@conference") >= 0) {
                if (!nick.equalsIgnoreCase(data.nickname)) {
                    data.groupItem.add(nameLabel);
                    data.nickname = nick;
                }
            } else {

                if (!msg.from.equalsIgnoreCase(data.nickname)) {
                    data.groupItem.add(nameLabel);
                    data.nickname = msg.from;
                }
            }
            Component2
            bubble = null;
//            scan for smiley
            if (msg.from.indexOf("@conference") >= 0) {
                // Room messages containing "This room" are emptied. They add no text and, unless
                // another part is added, leave bubble null for the focus step.
                if (msg.body.indexOf("This room") >= 0) msg.body = "";
            }
            // Each test below keeps the earliest token found so far: a later test replaces the
            // choice only if its token starts before the current scan position, or if nothing has
            // been found yet (-1). Afterwards scan is the index of the first emoticon in body,
            // icon is its image, and symbolLen is its length: 2 for ":)" and 9 for each
            // ":smileNN:" form. ":)" and ":smile01:" share icon 14.
            String body = msg.body;
            int
            scan = -1, symbolLen = 0;
            Image icon = null;
            if (body.indexOf(":)") >= 0) {
                scan = body.indexOf(":)");
                icon = app.iconSheet.getIcon(14);
                symbolLen = 2;
            }
            if (body.indexOf(":smile01:") >= 0 && ((scan > body.indexOf(":smile01:")) || (scan == -1))) {
                scan = body.indexOf(":smile01:");
                icon = app.iconSheet.getIcon(14);
                symbolLen = 9;
            }

            if (body.indexOf(":smile02:") >= 0) {
                if ((scan > body.indexOf(":smile02:")) || (scan == -1)) {
                    scan = body.indexOf(":smile02:");
                    icon = app.iconSheet.getIcon(15);
                    symbolLen = 9;
                }
            }

            if (body.indexOf(":smile03:") >= 0) {
                if ((scan > body.indexOf(":smile03:")) || (scan == -1)) {
                    scan = body.indexOf(":smile03:");
                    icon = app.iconSheet.getIcon(16);
                    symbolLen = 9;
                }
            }
            if (body.indexOf(":smile04:") >= 0) {
                if ((scan > body.indexOf(":smile04:")) || (scan == -1)) {
                    scan = body.indexOf(":smile04:");
                    icon = app.iconSheet.getIcon(17);
                    symbolLen = 9;
                }
            }
            if (body.indexOf(":smile05:") >= 0) {
                if ((scan > body.indexOf(":smile05:")) || (scan == -1)) {
                    scan = body.indexOf(":smile05:");
                    icon = app.iconSheet.getIcon(18);
                    symbolLen = 9;
                }
            }
            if (body.indexOf(":smile06:") >= 0) {
                if ((scan > body.indexOf(":smile06:")) || (scan == -1)) {
                    scan = body.indexOf(":smile06:");
                    icon = app.iconSheet.getIcon(19);
                    symbolLen = 9;
                }
            }
            if (body.indexOf(":smile07:") >= 0) {
                if ((scan > body.indexOf(":smile07:")) || (scan == -1)) {
                    scan = body.indexOf(":smile07:");
                    icon = app.iconSheet.getIcon(21);
                    symbolLen = 9;
                }
            }
            if (body.indexOf(":smile08:") >= 0) {
                if ((scan > body.indexOf(":smile08:")) || (scan == -1)) {
                    scan = body.indexOf(":smile08:");
                    icon = app.iconSheet.getIcon(22);
                    symbolLen = 9;
                }
            }
            if (body.indexOf(":smile09:") >= 0) {
                if ((scan > body.indexOf(":smile09:")) || (scan == -1)) {
                    scan = body.indexOf(":smile09:");
                    icon = app.iconSheet.getIcon(23);
                    symbolLen = 9;
                }
            }
            if (body.indexOf(":smile10:") >= 0) {
                if ((scan > body.indexOf(":smile10:")) || (scan == -1)) {
                    scan = body.indexOf(":smile10:");
                    icon = app.iconSheet.getIcon(24);
                    symbolLen = 9;
                }
            }
            if (body.indexOf(":smile11:") >= 0) {
                if ((scan > body.indexOf(":smile11:")) || (scan == -1)) {
                    scan = body.indexOf(":smile11:");
                    icon = app.iconSheet.getIcon(25);
                    symbolLen = 9;
                }
            }
            // Each pass emits the text before the token, if any, as a wrapped label, then the icon
            // in its own docked bubble, then cuts body after the token. For "hi :) ok", scan is 3:
            // the pass adds a label "hi " and an icon and leaves body " ok". The rescan finds
            // nothing, so " ok" falls through to the tag checks and the final text label.
            while (scan >= 0) {
                if (scan == 0) {
                    AvatarImageItem
                    smiley = new AvatarImageItem(icon);
                    smiley.setVisible(false);
                    smiley.setColor(7, -1);
                    bubble = new Component2(new DockLayout());
                    bubble.insert2(smiley, -4);
                    bubble.setVisible(true);
                    bubble.requestLayout();
                    data.groupItem.add(bubble);
                    body = body.substring(scan + symbolLen);
                } else if (scan > 0) {
                    final WrappedTextLabel
                    phrase = new WrappedTextLabel(body.substring(0, scan));
                    
                    phrase.requestLayout();
                    
                    data.groupItem.add(phrase);
                    AvatarImageItem
                    smiley = new AvatarImageItem(icon);
                    smiley.setVisible(false);
                    smiley.setColor(7, -1);
                    bubble = new Component2(new DockLayout());
                    bubble.setColor(7, -1);
                    bubble.insert2(smiley, -4);
                    bubble.setVisible(true);
                    bubble.requestLayout();
                    data.groupItem.add(bubble);
                    body = body.substring(scan + symbolLen);
                }
                // Resetting before the rescan ends the loop when the remainder is empty or
                // contains no token.
                scan = -1;
                // The rescan repeats the same earliest-token selection on the shortened body.
                if (body.length() > 0) {
                    if (body.indexOf(":)") >= 0) {
                        scan = body.indexOf(":)");
                        icon = app.iconSheet.getIcon(14);
                        symbolLen = 2;
                    }
                    if (body.indexOf(":smile01:") >= 0 && ((scan > body.indexOf(":smile01:")) || (scan == -1))) {
                        scan = body.indexOf(":smile01:");
                        icon = app.iconSheet.getIcon(14);
                        symbolLen = 9;
                    }

                    if (body.indexOf(":smile02:") >= 0) {
                        if ((scan > body.indexOf(":smile02:")) || (scan == -1)) {
                            scan = body.indexOf(":smile02:");
                            icon = app.iconSheet.getIcon(15);
                            symbolLen = 9;
                        }
                    }

                    if (body.indexOf(":smile03:") >= 0) {
                        if ((scan > body.indexOf(":smile03:")) || (scan == -1)) {
                            scan = body.indexOf(":smile03:");
                            icon = app.iconSheet.getIcon(16);
                            symbolLen = 9;
                        }
                    }
                    if (body.indexOf(":smile04:") >= 0) {
                        if ((scan > body.indexOf(":smile04:")) || (scan == -1)) {
                            scan = body.indexOf(":smile04:");
                            icon = app.iconSheet.getIcon(17);
                            symbolLen = 9;
                        }
                    }
                    if (body.indexOf(":smile05:") >= 0) {
                        if ((scan > body.indexOf(":smile05:")) || (scan == -1)) {
                            scan = body.indexOf(":smile05:");
                            icon = app.iconSheet.getIcon(18);
                            symbolLen = 9;
                        }
                    }
                    if (body.indexOf(":smile06:") >= 0) {
                        if ((scan > body.indexOf(":smile06:")) || (scan == -1)) {
                            scan = body.indexOf(":smile06:");
                            icon = app.iconSheet.getIcon(19);
                            symbolLen = 9;
                        }
                    }
                    if (body.indexOf(":smile07:") >= 0) {
                        if ((scan > body.indexOf(":smile07:")) || (scan == -1)) {
                            scan = body.indexOf(":smile07:");
                            icon = app.iconSheet.getIcon(21);
                            symbolLen = 9;
                        }
                    }
                    if (body.indexOf(":smile08:") >= 0) {
                        if ((scan > body.indexOf(":smile08:")) || (scan == -1)) {
                            scan = body.indexOf(":smile08:");
                            icon = app.iconSheet.getIcon(22);
                            symbolLen = 9;
                        }
                    }
                    if (body.indexOf(":smile09:") >= 0) {
                        if ((scan > body.indexOf(":smile09:")) || (scan == -1)) {
                            scan = body.indexOf(":smile09:");
                            icon = app.iconSheet.getIcon(23);
                            symbolLen = 9;
                        }
                    }
                    if (body.indexOf(":smile10:") >= 0) {
                        if ((scan > body.indexOf(":smile10:")) || (scan == -1)) {
                            scan = body.indexOf(":smile10:");
                            icon = app.iconSheet.getIcon(24);
                            symbolLen = 9;
                        }
                    }
                    if (body.indexOf(":smile11:") >= 0) {
                        if ((scan > body.indexOf(":smile11:")) || (scan == -1)) {
                            scan = body.indexOf(":smile11:");
                            icon = app.iconSheet.getIcon(25);
                            symbolLen = 9;
                        }
                    }
                }
            }
//            scan for image
            if (body.indexOf("<image>") >= 0) {
                // The text between "<image>" and "</image>" must be an http or https address. It
                // is fetched, scaled to 140 by 140 and shown in a bubble, and the whole body is
                // then discarded. A missing closing tag or another scheme throws IOException,
                // which is swallowed, so the body is kept and shown as text.
                StreamConnection con = null;
                InputStream is = null;
                try {
                    // Adding 7 skips the opening tag itself: for "<image>abc</image>", start is 7
                    // and end is 10, giving "abc", which the web address check then rejects.
                    int start = body.indexOf("<image>") + 7;
                    int end = body.indexOf("</image>");
                    // end < start also covers a missing closing tag, where indexOf returns -1.
                    if (end < start) {
                        throw new IOException("Unsupported image address");
                    }
                    String imageUrl = body.substring(start, end);
                    if (!isWebAddress(imageUrl)) {
                        throw new IOException("Unsupported image address");
                    }
                    con = (StreamConnection) Connector.open(imageUrl);
                    is = con.openInputStream();
                    ImageScaler
                    sp = new ImageScaler(app);
                    Image
                    emoticon = AppResources.loadImage(is);
                    emoticon = sp.scale(emoticon, 140, 140);
                    
                    AvatarImageItem
                    iconItem = new AvatarImageItem(emoticon);
                    iconItem.setVisible(false);
                    bubble = new Component2(new DockLayout());
                    bubble.setColor(7, -1);
                    bubble.insert2(iconItem, -4);
                    bubble.setVisible(true);
                    bubble.requestLayout();
                    data.groupItem.add(bubble);
                    body = "";
                } catch (IOException e) {
                } finally {
                    // Stream and connection are closed in finally whether or not the fetch
                    // succeeded, each in its own try so that a failing close of one does not skip
                    // the other.
                    try { if (is != null) is.close(); } catch (IOException e) {}
                    try { if (con != null) con.close(); } catch (IOException e) {}
                }
            }
            // "<photo/>" anywhere in the remaining body replaces the whole body with the home
            // panel's photo image.
            if (body.indexOf("<photo/>") >= 0) {
                Image
                photoIcon = app.getHomePanel().photo;
                AvatarImageItem
                photoItem = new AvatarImageItem(photoIcon);
                photoItem.setVisible(false);
                bubble = new Component2(new DockLayout());
                bubble.insert2(photoItem, -4);
                bubble.setVisible(true);
                bubble.requestLayout();
                data.groupItem.add(bubble);
                body = "";
            }

            // Text before "<dice>" becomes a header label, each character between the tags becomes
            // a die image in a grid, and body keeps only what follows "</dice>"; 6 and 7 are the
            // tag lengths. A missing "</dice>" throws at the substring before body changes. A
            // non-digit fails inside the loop after body has already been cut to the tail, and in
            // both cases the dice part is not added.
            if (body.indexOf("<dice>") >= 0) {
                try {
                    String header = body.substring(0,body.indexOf("<dice>"));               
                    String diceString = body.substring(body.indexOf("<dice>")+6, body.indexOf("</dice>"));
                    body = body.substring(body.indexOf("</dice>")+7, body.length());
                    Component2
                        diceItem = new Component2();
                    diceItem.add(new LabelItem(header, 4));
                    bubble = new Component2(new GridLayout2(false, 7, 1));
                    bubble.setColor(7, -1);
                    for (int i=0;i<diceString.length();i++) {
                        int face;
                        // Faces 1 to 6 use icon face + 27, so 1 gives 28 and 6 gives 33. The
                        // digits 0, 7, 8 and 9 become 7 and use icon 34. A non-digit throws
                        // NumberFormatException, which the catch below absorbs.
                        face = Integer.parseInt(diceString.charAt(i)+"");
                        if(!(face > 0 && face <= 6)) {
                            face = 7;
                        }
                        Image
                            dice = app.iconSheet.getIcon(face + 27);
                        AvatarImageItem
                            diceImage = new AvatarImageItem(dice);
                        diceImage.setVisible(false);
                        bubble.add(diceImage);
                    }
                    bubble.setVisible(false);
                    bubble.requestLayout();
                    diceItem.add(bubble);
                    diceItem.requestLayout();
                    data.groupItem.add(diceItem);
                } catch (Exception e) {
                }
            }
            // Same layout as the dice tag, but each card takes two characters of the text between
            // the tags.
            if (body.indexOf("<card>") >= 0) {
                try {
                    String header = body.substring(0,body.indexOf("<card>"));               
                    String cardString = body.substring(body.indexOf("<card>")+6, body.indexOf("</card>"));
                    body = body.substring(body.indexOf("</card>")+7, body.length());
                    int column;
                    int row;
                    Component2
                        diceItem = new Component2();
                    diceItem.add(new LabelItem(header, 4));
                    bubble = new Component2(new GridLayout2(false, 7, 1));
                    bubble.setColor(7, -1);
                    // each card is two characters: rank, then suit
                    for (int i=0;i<cardString.length();i++) {
                        // The rank character '2' to '9' maps to columns 2 to 9, 'a' to 'f' map to
                        // 10 to 15, and any other character also maps to 15.
                        switch(cardString.charAt(i)) {
                            case '2':
                                column = 2;
                                break;
                            case '3':
                                column = 3;
                                break;
                            case '4':
                                column = 4;
                                break;
                            case '5':
                                column = 5;
                                break;
                            case '6':
                                column = 6;
                                break;
                            case '7':
                                column = 7;
                                break;
                            case '8':
                                column = 8;
                                break;
                            case '9':
                                column = 9;
                                break;
                            case 'a':
                                column = 10;
                                break;
                            case 'b':
                                column = 11;
                                break;
                            case 'c':
                                column = 12;
                                break;
                            case 'd':
                                column = 13;
                                break;
                            case 'e':
                                column = 14;
                                break;
                            case 'f':
                                column = 15;
                                break;
                            default:
                                column = 15;
                                break;
                        }
                        // Steps to the suit character; an odd-length card string runs past its end
                        // here, and the exception drops the card part.
                        i++;
                        // The suit character '1' to '4' maps to rows 0 to 3; any other character
                        // maps to row 0.
                        switch (cardString.charAt(i)) {
                            case '1':
                                row = 0;
                                break;
                            case '2':
                                row = 1;
                                break;
                            case '3':
                                row = 2;
                                break;
                            case '4':
                                row = 3;
                                break;
                            default:
                                row = 0;
                                break;
                        }
                        // The icon index is column + 14 * row + 33: for "a3", column 10 and row 2
                        // give 10 + 28 + 33 = 71.
                        Image
                            dice = app.iconSheet.getIcon(column + (14 * row) + 33);
                        AvatarImageItem
                            diceImage = new AvatarImageItem(dice);
                        diceImage.setVisible(false);
                        bubble.add(diceImage);
                    }
                    bubble.setVisible(false);
                    bubble.requestLayout();
                    diceItem.add(bubble);
                    diceItem.requestLayout();
                    data.groupItem.add(diceItem);
                } catch (Exception e) {
                }
            }
            
            // Whatever body is left after all parsing becomes the final text label, added only
            // when it is not empty.
            final WrappedTextLabel
            msgBody = new WrappedTextLabel(body);
            msgBody.requestLayout();
            if (body.length() > 0) {
               data.groupItem.add(msgBody);
            }
            data.groupItem.requestLayout();            
            data.groupItem.doLayout();
            data.ticker = msg;
            // Focus is chained from the entry's nameItem down to the newest part: the text label
            // when body is left, otherwise the last bubble built, which is null when no part was
            // created.
            data.nameItem.setFocus(data.statusSource);
            data.statusSource.setFocus(data.groupItem);
            if (body.length() > 0) {
                data.groupItem.setFocus(msgBody);
            } else {
                data.groupItem.setFocus(bubble);
            }

            // Reselecting the current tab reruns selectTab's focus reset on whichever tab is
            // showing, which need not be the one just written to.
            selectTab(tabs.getSelectedIndex());
                        
        }
        // With a null nickname treated as empty, it never matches the buddy name, so the update
        // buzzes.
        if (nickname == null)
        nickname = "";

        if (nickname.equalsIgnoreCase(AppState.currentBuddy.getName())) {
           persistWindows(false);
        } else {
           persistWindows(true);
        }
    }

    /**
     * Hands the whole window vector to the home panel together with the buzz flag.
     */
    private void persistWindows(boolean buzz) {
        app.getHomePanel().updateWindows(windows, buzz);

    }

    /**
     * idx must be valid in both tabs and windows. The method shows the tab, moves focus to its
     * message item, and focuses that item's first child.
     */
    private void selectTab(int idx) {
        tabs.selectTab(idx);
        BuddyEntry
        data = (BuddyEntry) windows.elementAt(idx);
        data.nameItem.setFocus(data.messageItem);
        data.messageItem.focusFirst();
    }

    /**
     * Matches by equals through Vector.indexOf, so case matters; returns -1 when the jid is
     * absent.
     */
    private int indexOfJid(String jid) {
        return jids.indexOf(jid);
    }

    private String jidAt(int idx) {
        return (String) jids.elementAt(idx);
    }
    /**
     * Adds text to the selected conversation's field and to the current TextBox only when that
     * conversation's groupItem is not selectable; otherwise nothing happens.
     */
    public final void appendInput(String string) {
        final int
        idx = tabs.getSelectedIndex();
        BuddyEntry
        data = (BuddyEntry) windows.elementAt(idx);
        if (!data.groupItem.isSelectable()) {
            data.textField.setText(data.textField.getDisplayText()+string);
            textBox.setString(textBox.getString()+string);
        }
        
    }
    /**
     * Strings of four or more characters made only of digits get their last three digits replaced
     * by "xxx", so "123456" becomes "123xxx". Anything shorter, or containing any non-digit, is
     * returned unchanged.
     */
    private static String maskJid(String jid) {
        if (jid.length() < 4) return jid;
        final int length = jid.length();
        for (int i = 0; i < length; i++) {
            if ((jid.charAt(i) < '0') || (jid.charAt(i) > '9')) {
                return jid;
            }
        }
        return jid.substring(0, jid.length()-3)+"xxx";
    } 

    /**
     * Case-insensitive prefix check; these two schemes are the only ones image tags accept.
     */
    private static boolean isWebAddress(String url) {
        String lower = url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    // escapes typed text placed into an XML stanza
    private static String escapeXml(String text) {
        // Only &, < and > are replaced, and quotes pass through, so "a<b&c" becomes
        // "a&lt;b&amp;c".
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '&') out.append("&amp;");
            else if (ch == '<') out.append("&lt;");
            else if (ch == '>') out.append("&gt;");
            else out.append(ch);
        }
        return out.toString();
    }
    
    /**
     * Sends the selected conversation's text and clears it; empty text does nothing. In rooms,
     * text starting with "/bot" (any case) or "!" goes to the gamebot user on the server host and
     * is echoed locally, and the method returns without the normal send or the report request.
     * Other room text is sent through the controller without a local echo; direct-chat text is
     * echoed first and then sent. After a normal send both input fields are cleared and a
     * background report request is started.
     */
    private void handleSend(int idx, BuddyEntry data) {
        if (data.textField.getDisplayText().length() > 0) {
            if (jidAt(idx).indexOf("@conference") >= 0){               
                if ((data.textField.getDisplayText().length() >= 4) && (data.textField.getDisplayText().substring(0, 4).equalsIgnoreCase("/bot"))) {
                    // Bot body layout: command, tab, room name (the jid before "@conference"),
                    // tab, then accountId + "#" + statusText. Typing "/bot dice" in a room named
                    // lobby gives a body starting "/bot dice\tlobby\t". Only the typed part is
                    // escaped.
                    AppState.engine.send("<message type='chat' from = '" + AppState.currentBuddy.getJid() + "' to ='gamebot@"+AppState.serverHost+"'><body>/bot" + escapeXml(data.textField.getDisplayText().substring(4,data.textField.getDisplayText().length())) + "\t" + jidAt(idx).substring(0, jidAt(idx).indexOf("@conference")) + "\t" + app.getHomePanel().accountId + "#" + app.statusText +"</body></message>");
                    appendMessage(jidAt(idx), new ChatMessage2(app.getProfileName(), data.textField.getDisplayText(), ""), data.avatarImage, AppState.currentBuddy.getName());
                    data.textField.setText("");
                    return;
                } else {
                    // charAt(0) exists here because the length test at the top of the method
                    // passed.
                    if ((data.textField.getDisplayText().charAt(0) == '!')) {
                        AppState.engine.send("<message type='chat' from = '" + AppState.currentBuddy.getJid() + "' to ='gamebot@"+AppState.serverHost+"'><body>" + escapeXml(data.textField.getDisplayText()) + "\t" + jidAt(idx).substring(0, jidAt(idx).indexOf("@conference")) + "\t" + app.getHomePanel().accountId + "#" + app.statusText +"</body></message>");
                        appendMessage(jidAt(idx), new ChatMessage2(app.getProfileName(), data.textField.getDisplayText(), ""), data.avatarImage, AppState.currentBuddy.getName());
                        data.textField.setText("");
                        return;
                    }
                    
                }
            } else {
                appendMessage(jidAt(idx), new ChatMessage2(app.getProfileName(), data.textField.getDisplayText(), ""), data.avatarImage, AppState.currentBuddy.getName());
            }               
            app.sendMessage(jidAt(idx), data.textField.getDisplayText());
            data.textField.setText("");
        inputField.setText("");
            
            // The fetcher started after each normal send carries the home panel's user id and
            // account id as query values.
            ReportFetcher
            replyFetcher = new ReportFetcher(app, "http://www.chatservice.example/mobile_service/api.php?m=chatroom&c=do_send_message_log&partner_code=PARTNER_CODE&user_id=SERVICE_USER&password=SERVICE_PASSWORD&lang_code=id_ID&usr_id="+app.getHomePanel().userId+"&country_code="+app.getHomePanel().accountId+"&version=4.2");
            replyFetcher.start2();
        }              
    }

    /**
     * Events without a command come from touched items. Ad items open their link in the
     * background, and the empty input label opens a fresh 160-character TextBox with the clear,
     * send and close commands. Any non-ad event then calls handleSend on the selected tab when its
     * groupItem is not selectable. Events with a command are menu choices, dispatched by identity
     * against the menu item fields.
     */
    public final void handle(ActionEvent event) {
        if (event.command == null) {
            if ((event.source == adItem) || (event.source == adImageItem)) {
                app.runInBackground(event.source.name);
            } else {
                // An empty toString marks the input label created in openConversation, whose text
                // is "".
                if (event.source.toString().length() == 0) {
                    inputField = (LabelItem) event.source;
                    textBox = new TextBox(AppResources.commandList[159], "", 160, TextField.ANY);
                    textBox.addCommand(clearCommand);
                    textBox.addCommand(sendCommand);
                    textBox.addCommand(closeCommand);
                    textBox.setCommandListener(this);
                ((praaat) app.getMidlet()).getDisplay().setCurrent(textBox);
                
                }
                final int
                idx = tabs.getSelectedIndex();
                BuddyEntry
                data = (BuddyEntry) windows.elementAt(idx);
                if (!data.groupItem.isSelectable()) {
                    handleSend(idx, data);
                }
            }
        } else {
            // Commands arriving from the empty input label are ignored; a null source or one with
            // non-empty text goes on to dispatch.
            if (event.source != null && event.source.toString().length() == 0) return;
            if (event.source == null || event.source.toString().length() > 0) {  
                if (event.command == backItem) {
                    app.navigate(0);
                } else if (event.command == leaveItem) {
                    int
                    idx = tabs.getSelectedIndex();
                    // A presence of type unavailable is sent to the selected jid before the tab is
                    // removed. Tab, window and jid are then removed at the same index to keep the
                    // three lists aligned.
                    AppState.engine.send("<presence from='" + AppState.currentBuddy.getJid() + "' to='" + jidAt(idx) + "' type='unavailable'/>");             
                    int
                    closing = tabs.getSelectedIndex();
                    tabs.removeTab(closing);
                    windows.removeElementAt(closing);
                    jids.removeElementAt(closing);
                    persistWindows(false);
                    app.navigateHome(0);
                    app.loadRoomList();
                } else if (event.command == kickItem) {
                    int
                    idx = tabs.getSelectedIndex();
                    // Direct chats get a confirm dialog; rooms get a text input screen bound to
                    // the room jid.
                    if (jidAt(idx).indexOf("@conference") < 0) {
                        new ConfirmDialog(true, AppResources.commandList[8], AppResources.commandList[24], this, this, 2, app);
                    } else {
                        new TextInputScreen(true, AppResources.commandList[8], this, this, app, jidAt(idx));
                    }
                } else if (event.command == inviteItem) {
                    int
                    idx = tabs.getSelectedIndex();
                    // Sends a service-discovery items query, with id 'rooms1', to the selected
                    // room jid.
                    AppState.engine.send("<iq from='" + AppState.currentBuddy.getJid() + "' id='rooms1' to='" + jidAt(idx) + "' type='get'><query xmlns='http://jabber.org/protocol/disco#items'/></iq>");
                } else if (event.command == callItem) {
                    int
                    idx = tabs.getSelectedIndex();
                    // A video call starts only for jids containing none of the listed markers, and
                    // only when the platform property supports.video.capture is "true"; otherwise
                    // nothing happens for such jids. Rooms and the marked gateway jids get a
                    // dialog instead, each with its own message.
                    if ((jidAt(idx).indexOf("@conference") < 0) &&
                        (jidAt(idx).indexOf("@aim") < 0) &&
                        (jidAt(idx).indexOf("@msn") < 0) &&
                        (jidAt(idx).indexOf("@yahoo") < 0) &&
                        (jidAt(idx).indexOf("@gtalk") < 0)) {
                        String support = System.getProperty("supports.video.capture");
                        if ("true".equals(support)) {
                            videoSettings.setCaptureMode(1);
                            videoSettings.setTarget(jidAt(idx));
                            CameraCanvas2
                            splash = new CameraCanvas2(app, videoSettings);
                            ((praaat) app.getMidlet()).getDisplay().setCurrent(splash);
                            splash.startPreview();
                        }
                    } else if (jidAt(idx).indexOf("@conference") >= 0) {
                        new ConfirmDialog(true, AppResources.commandList[20], AppResources.commandList[27], this, this, 2, app);
                    } else {
                        new ConfirmDialog(true, AppResources.commandList[20], AppResources.commandList[28], this, this, 2, app);
                    }
                } else if (event.command == refreshItem) {
                    app.buzz(1000);
                } else if (event.command == profileItem) {
                    int
                    idx = tabs.getSelectedIndex();
                    // The profile address is built from the jid's part before "@" and passed to
                    // showError.
                    app.showError("http://wap.chatservice.example/index.php?m=account&c=shw_profile&jclient=1&jc_uid=USER_ID&ref_from=updates&jc_session=SESSION_TOKEN&country_code=MY&lang_code=en&username="+jidAt(idx).substring(0, jidAt(idx).indexOf("@")));
                } else if (event.command == startGameItem) {
                    // Each game command sends a fixed body to the game bot in the same layout as
                    // handleSend and echoes it locally with a null avatar. Cutting the jid at
                    // "@conference" requires a room jid; rebuildMenu lists these entries only in
                    // room mode.
                    int
                    idx = tabs.getSelectedIndex();
                    String messageBody = "!start";
                    AppState.engine.send("<message type='chat' from = '" + AppState.currentBuddy.getJid() + "' to ='gamebot@"+AppState.serverHost+"'><body>" + messageBody + "\t" + jidAt(idx).substring(0, jidAt(idx).indexOf("@conference")) + "\t" + app.getHomePanel().accountId + "#" + app.statusText +"</body></message>");
                    appendMessage(jidAt(idx), new ChatMessage2(app.getProfileName(), messageBody, ""), null, AppState.currentBuddy.getName());
                } else if (event.command == joinGameItem) {
                    int
                    idx = tabs.getSelectedIndex();
                    String messageBody = "!j";
                    AppState.engine.send("<message type='chat' from = '" + AppState.currentBuddy.getJid() + "' to ='gamebot@"+AppState.serverHost+"'><body>" + messageBody + "\t" + jidAt(idx).substring(0, jidAt(idx).indexOf("@conference")) + "\t" + app.getHomePanel().accountId + "#" + app.statusText +"</body></message>");
                    appendMessage(jidAt(idx), new ChatMessage2(app.getProfileName(), messageBody, ""), null, AppState.currentBuddy.getName());
                } else if (event.command == russianRouletteItem) {
                    int
                    idx = tabs.getSelectedIndex();
                    String messageBody = "/bot rr";
                    AppState.engine.send("<message type='chat' from = '" + AppState.currentBuddy.getJid() + "' to ='gamebot@"+AppState.serverHost+"'><body>" + messageBody + "\t" + jidAt(idx).substring(0, jidAt(idx).indexOf("@conference")) + "\t" + app.getHomePanel().accountId + "#" + app.statusText +"</body></message>");
                    appendMessage(jidAt(idx), new ChatMessage2(app.getProfileName(), messageBody, ""), null, AppState.currentBuddy.getName());
                } else if (event.command == headOrTailItem) {
                    int
                    idx = tabs.getSelectedIndex();
                    String messageBody = "/bot hot";
                    AppState.engine.send("<message type='chat' from = '" + AppState.currentBuddy.getJid() + "' to ='gamebot@"+AppState.serverHost+"'><body>" + messageBody + "\t" + jidAt(idx).substring(0, jidAt(idx).indexOf("@conference")) + "\t" + app.getHomePanel().accountId + "#" + app.statusText +"</body></message>");
                    appendMessage(jidAt(idx), new ChatMessage2(app.getProfileName(), messageBody, ""), null, AppState.currentBuddy.getName());
                } else if (event.command == diceItem) {
                    int
                    idx = tabs.getSelectedIndex();
                    String messageBody = "/bot dice";
                    AppState.engine.send("<message type='chat' from = '" + AppState.currentBuddy.getJid() + "' to ='gamebot@"+AppState.serverHost+"'><body>" + messageBody + "\t" + jidAt(idx).substring(0, jidAt(idx).indexOf("@conference")) + "\t" + app.getHomePanel().accountId + "#" + app.statusText +"</body></message>");
                    appendMessage(jidAt(idx), new ChatMessage2(app.getProfileName(), messageBody, ""), null, AppState.currentBuddy.getName());
                } else if (event.command == lowCardItem) {
                    int
                    idx = tabs.getSelectedIndex();
                    String messageBody = "/bot lowcard";
                    AppState.engine.send("<message type='chat' from = '" + AppState.currentBuddy.getJid() + "' to ='gamebot@"+AppState.serverHost+"'><body>" + messageBody + "\t" + jidAt(idx).substring(0, jidAt(idx).indexOf("@conference")) + "\t" + app.getHomePanel().accountId + "#" + app.statusText +"</body></message>");
                    appendMessage(jidAt(idx), new ChatMessage2(app.getProfileName(), messageBody, ""), null, AppState.currentBuddy.getName());
                } else if (event.command == rpsItem) {
                    int
                    idx = tabs.getSelectedIndex();
                    String messageBody = "/bot rps";
                    AppState.engine.send("<message type='chat' from = '" + AppState.currentBuddy.getJid() + "' to ='gamebot@"+AppState.serverHost+"'><body>" + messageBody + "\t" + jidAt(idx).substring(0, jidAt(idx).indexOf("@conference")) + "\t" + app.getHomePanel().accountId + "#" + app.statusText +"</body></message>");
                    appendMessage(jidAt(idx), new ChatMessage2(app.getProfileName(), messageBody, ""), null, AppState.currentBuddy.getName());
                }
            
            }
        }
    }

    public final void onSelected(MenuItem source) {
        //do nothing
    }

    /**
     * When the dismissed item targets the element named "input" and its posX and posY fall outside
     * the listed values, the TextBox is reopened as in handle. In every case the menu is then
     * rebuilt for the selected tab: mode 0 for rooms, mode 1 for direct chats containing the
     * server host, and mode 2 for other direct chats.
     */
    public final void onDismissed(MenuItem source) {
        if ((source.posX != 1) && (source.posX != 6) && (source.posX != 2) 
        && (source.posX != 5) && (source.posX !=8) && (source.posY != -6) && (source.posY != -7)
        && (source.target.name != null) && (source.target.name.equalsIgnoreCase("input"))){  
            textBox = new TextBox(AppResources.commandList[159], "", 160, TextField.ANY);
            textBox.addCommand(clearCommand);
            textBox.addCommand(sendCommand);
            textBox.addCommand(closeCommand);
            textBox.setCommandListener(this);
            ((praaat) app.getMidlet()).getDisplay().setCurrent(textBox);
        }
        int
        idx = tabs.getSelectedIndex();
        windows.elementAt(idx);
        
        if (jidAt(idx).indexOf("@conference") < 0) {
            if (jidAt(idx).indexOf(AppState.serverHost) < 0) {
                rebuildMenu(2);
            } else {
                rebuildMenu(1);
            }
        } else {
            rebuildMenu(0);
        }
    }
    
    /**
     * Handles the TextBox commands after flushing the canvas. Clear empties the box. Send copies
     * the TextBox string into the selected conversation's field, calls clear on that field, then
     * calls handleSend when the groupItem is not selectable. Close opens the smiley picker with
     * this form as its listener.
     */
    public final void commandAction(Command c, Displayable s) {
        app.getCanvas().flush();
        if (c == clearCommand) {
           textBox.setString("");
        } else if (c == sendCommand) { 
            final int
            idx = tabs.getSelectedIndex();
            BuddyEntry
            data = (BuddyEntry) windows.elementAt(idx);
            data.textField.setText(textBox.getString());
            data.textField.clear();
            if (!data.groupItem.isSelectable()) {
                handleSend(idx, data);
            }
        }
        else if (c == closeCommand) {
        new SmileyPicker(true, AppResources.commandList[17], this, this, app);
        }
    }
}
