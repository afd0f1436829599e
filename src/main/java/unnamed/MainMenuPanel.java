/*
 * Builds the main screen shown after login: a profile header above a three-tab container for
 * friends, rooms and game entries, plus a nested command menu bar. The constructor lays out the
 * components and calls buildMenuTree. The controller-facing methods (setProfile, setAvatar,
 * refreshFriends, setRoomEntries, refreshRooms) refill the tabs from AppState or from vectors
 * passed in. handle dispatches every menu command and link tap by comparing the event source or
 * item by reference against the command fields, so those fields must be the same instances that
 * buildMenuTree last placed in the tree. Many actions either navigate the controller to a numbered
 * screen or build a page URL from userId, sessionId, countryCode and the agent id and pass it to
 * context.showError.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import midlet.praaat;

/**
 * Acts as its own listener: ItemListener supplies onSelected and onDismissed, and EventHandler
 * supplies handle, which receives both menu commands and touches on the invite and More links.
 */
public final class MainMenuPanel extends Panel2 implements ItemListener, EventHandler {
    /**
     * Last child of the root menu. In handle it clears the rooms tab and calls context.logout
     * rather than moving back. Its label index 188 is also used for the second item of each
     * service submenu.
     */
    private MenuCommand2 backItem;
    private MenuCommand2 rootItem;
    private MenuCommand2 accountMenu;
    private MenuCommand2 videoCaptureItem;
    private MenuCommand2 accountItem;
    private MenuCommand2 shareDialogItem;
    private MenuCommand2 settingsMenu;
    private MenuCommand2 soundMenu;
    private MenuCommand2 notifyMenu;
    private MenuCommand2 liveVideoItem;
    private MenuCommand2 roomsItem;
    private MenuCommand2 walletMenu;
    /**
     * The four wallet items differ in handle only in the page parameter of the URL they build;
     * each fixes the language to en.
     */
    private MenuCommand2 myAccountItem;
    private MenuCommand2 accountHistoryItem;
    private MenuCommand2 buyCreditItem;
    private MenuCommand2 transferCreditItem;
    /**
     * Labelled with commandList[147], the same label as the friends tab. It holds
     * importContactsItem, topUpMenu and walletHistoryItem.
     */
    private MenuCommand2 gamesRootItem;
    private MenuCommand2 walletHistoryItem;
    /**
     * Child of walletHistoryItem. In handle it calls context.setHidden(false), while soundOnItem
     * calls setHidden(true).
     */
    private MenuCommand2 soundOffItem;
    private MenuCommand2 soundOnItem;
    private MenuCommand2 importContactsItem;
    /**
     * Holds albumItem and exitItem. In handle, albumItem opens the chat room name form and
     * exitItem calls context.loadRoomList.
     */
    private MenuCommand2 friendsMenuItem;
    private MenuCommand2 albumItem;
    private MenuCommand2 exitItem;
    private MenuCommand2 socialMenu;
    private MenuCommand2 yahooMenu;
    private MenuCommand2 yahooLoginItem;
    private MenuCommand2 yahooInviteItem;
    private MenuCommand2 contactsItem;
    private MenuCommand2 msnMenu;
    private MenuCommand2 msnLoginItem;
    private MenuCommand2 msnInviteItem;
    private MenuCommand2 aimMenu;
    private MenuCommand2 aimLoginItem;
    private MenuCommand2 aimInviteItem;
    private MenuCommand2 gtalkMenu;
    private MenuCommand2 gtalkLoginItem;
    private MenuCommand2 gtalkInviteItem;
    private MenuCommand2 languageMenu;
    private MenuCommand2 notifyToggleMenu;
    /**
     * Only one of notifyOnItem and notifyOffItem is attached on each build, chosen from the
     * midlet's sound flag. Choosing it calls setSound and then rebuilds the tree.
     */
    private MenuCommand2 notifyOnItem;
    private MenuCommand2 notifyOffItem;
    private MenuCommand2 topUpMenu;
    private MenuCommand2 emailInviteEnableItem;
    private MenuCommand2 inviteFriendsItem;
    private MenuCommand2 emailInviteDisableItem;
    private MenuCommand2 helpMenu;
    private MenuCommand2 communityItem;
    private MenuCommand2 gameMenuItem;
    private MenuCommand2 languageSubMenu;
    private MenuCommand2 langIndonesianItem;
    private MenuCommand2 langEnglishItem;
    private MenuCommand2 langChineseItem;
    private MenuCommand2 logoutItem;

    /**
     * These four game items use fixed English labels instead of AppResources.commandList, so a
     * language change does not alter them.
     */
    private MenuCommand2 gamesItem;
    private MenuCommand2 howToPlayItem;
    private MenuCommand2 payoutCalcItem;
    private MenuCommand2 topUpItem;
    /**
     * Close command
     */
    private MenuCommand2 closeItem = new MenuCommand2("Close");
    /**
     * Reference to main menu interface
     */
    private StyledItem mainMenu;
    /**
     * The 'more' link
     */
    private LabelItem moreLink;
    /**
     * The chat controller
     */
    private ChatController context;
    /**
     * Profile of current user
     */
    public BuddyRow profileCard;
    /**
     * List of friends
     */
    private Vector friendList;
    /**
     * The main panel
     */
    public TabContainer mainPanel;
    /**
     * The friends section
     */
    public Component2 friendsContainer;
    /**
     * Friends list content
     */
    public Component2 friendsList;
    /**
     * The room list
     */
    public Component2 roomsContainer;
    /**
     * Main menu panel
     */
    private Component2 menuContainer;
    /**
     * Main menu content
     */
    private Component2 gameGroup;
    /**
     * The external panel contains the expanded list
     * of public live rooms
     */
    private Component2 publicRoomsEntry;
    /**
     * The external panel contains the game entries
     */
    private Component2 playGameEntry;
    /**
     * Video host
     */
    private ImageDisplayPanel2 videoHost;
    /**
     * The banner view
     */
    public FriendSearchScreen bannerView;
    /**
     * Current user's avatar
     */
    public Image avatarImage;
    /**
     * Country code
     */
    public String countryCode = "";
    /**
     * Current user id
     */
    public String userId = "";
    /**
     * Current session id
     */
    public String sessionId;
    /**
     * Wap url
     */
    public String wapUrl;
    /**
     * Invite action
     */
    public String action;
    /**
     * Popup url
     */
    public String popupUrl;
    /**
     * SMS number
     */
    public String smsNumber;
    /**
     * SMS body
     */
    public String smsBody;
    /**
     * Chat url
     */
    public String chatUrl;
    /**
     * Language
     */
    public String language = "";
    /**
     * Language code
     */
    public String langCode = "";
    /**
     * Invite link
     */
    private UrlPoller inviteLink;
    /**
     * Number of rooms to display
     */
    public int roomPageSize = 5;
    /**
     * Room refresh task
     */
    public Blinker refreshTask;

    /**
     * The controller is kept for every later action and URL. The surface is the video host that
     * startVideoCapture configures before it opens the camera canvas.
     */
    public MainMenuPanel(ChatController controller, ImageDisplayPanel2 surface) {
        // initialize
        context = controller;
        videoHost = surface;
        // create main panel
        Component2 profilePanel = getRoot2();
        // getRoot2 is the panel's own root. Everything below is stacked on it in the order it is
        // added: profileBox, profileCard, inviteLink, then the tab container.
        profilePanel.setPadding(0, 0);
        Component2 profileBox = new Component2(new DockLayout());
        // Uses the same -4 DockLayout slot that buildGameEntry uses for header icons.
        profileBox.insert2(new AvatarImageItem(controller.logo), -4);
        profileBox.setColor(7, 0xFFFFFF);
        profileBox.requestLayout();
        profileBox.setVisible(false);
        // initialize buddy row
        profileCard = new BuddyRow(controller, "", "", "", "", 1);
        profileCard.setVisible(true);
        // build invite link
        inviteLink = new UrlPoller("Invite friends to get more MGold");
        inviteLink.setColor(6, 0x000000);
        inviteLink.setColor(2, 0xFF9730);
        inviteLink.addTouchListener(this);
        // create a tab panel
        mainPanel = new TabContainer();
        // create friends panel
        friendsContainer = new Component2();
        // The banner view sits above friendsList inside the friends tab. refreshFriends rebuilds
        // only friendsList and leaves the banner in place.
        bannerView = new FriendSearchScreen(controller);
        friendsList = new Component2();
        friendsList.setColor(0, AppResources.colorA);
        friendsList.requestLayout();
        friendsContainer.add(bannerView);
        friendsContainer.add(friendsList);
        friendsContainer.requestLayout();
        // Tab order matters: friends is index 0, rooms is index 1, and the game menu is index 2.
        // onDismissed stops the refresh task only when index 1 is selected.
        mainPanel.addTab(friendsContainer, AppResources.commandList[147]);
        // create room panel
        roomsContainer = new Component2();
        roomsContainer.setColor(0, AppResources.colorA);
        roomsContainer.requestLayout();
        mainPanel.addTab(roomsContainer, AppResources.commandList[150]);
        // create main menu
        menuContainer = new Component2();
        gameGroup = new Component2();
        // Both entries start with null vectors, so buildRoomList adds no rows. Play Game starts
        // empty and Public Rooms holds only the More link until refreshRooms replaces both.
        playGameEntry =
            buildGameEntry("Play Game", controller.iconSheet.getIcon(1), null, null, null);
        gameGroup.add(playGameEntry);
        publicRoomsEntry =
            buildGameEntry("Public Rooms", controller.iconSheet.getIcon(1), null, null, null);
        gameGroup.add(publicRoomsEntry);
        gameGroup.requestLayout();
        menuContainer.add(gameGroup);
        menuContainer.requestLayout();
        mainPanel.addTab(menuContainer, AppResources.commandList[194]);
        // apply color
        mainPanel.setColor(3, 0xFF9730);
        mainPanel.setColor(4, 0xFF9730);
        mainPanel.setColor(6, 0xFF7710);
        mainPanel.setColor(0, 0xFFFFFF);
        mainPanel.setColor(1, 0xFFFFFF);
        // add profile card
        profilePanel.add(profileBox);
        profilePanel.add(profileCard);
        profilePanel.add(inviteLink);
        // The tab container goes in last, after the header items, with insert2 instead of add.
        profilePanel.insert2(mainPanel, 100);
        // create menu bar
        mainMenu = new MenuScreen();
        mainMenu.setColor(10, AppResources.colorB);
        mainMenu.setColor(11, AppResources.colorB);
        mainMenu.setColor(12, AppResources.colorA);
        mainMenu.setColor(14, AppResources.colorC);
        // build menu tree
        buildMenuTree();
        setMenuBar(mainMenu);
        // add event listener
        addTouchListener(this);
        addActionListener(this);
        // create room refresh task
        refreshTask = new Blinker(controller);
    }

    /**
     * Creates fresh command objects on every call, links them into a tree under rootItem and adds
     * rootItem to mainMenu. handle calls it again after a sound or language change so that the
     * labels and the single sound toggle reflect the new state. Because the fields are reassigned,
     * handle then matches only the newest instances.
     */
    private void buildMenuTree() {
        // create commands
        backItem = new MenuCommand2(AppResources.commandList[188]);
        rootItem = new MenuCommand2(AppResources.commandList[110]);
        accountMenu = new MenuCommand2(AppResources.commandList[163]);
        videoCaptureItem = new MenuCommand2(AppResources.commandList[112]);
        accountItem = new MenuCommand2(AppResources.commandList[149]);
        shareDialogItem = new MenuCommand2(AppResources.commandList[195]);
        gamesRootItem = new MenuCommand2(AppResources.commandList[147]);
        walletHistoryItem = new MenuCommand2(AppResources.commandList[115]);
        soundOffItem = new MenuCommand2(AppResources.commandList[116]);
        soundOnItem = new MenuCommand2(AppResources.commandList[117]);
        importContactsItem = new MenuCommand2(AppResources.commandList[162]);
        friendsMenuItem = new MenuCommand2(AppResources.commandList[160]);
        albumItem = new MenuCommand2(AppResources.commandList[121]);
        exitItem = new MenuCommand2(AppResources.commandList[200]);
        // social network menu
        socialMenu = new MenuCommand2(AppResources.commandList[189]);
        // serviceNames indices 0 to 3 give the four service submenus, in the same order as their
        // provider names in handle.
        yahooMenu = new MenuCommand2(AppResources.serviceNames[0]);
        yahooLoginItem = new MenuCommand2(AppResources.commandList[168]);
        yahooInviteItem = new MenuCommand2(AppResources.commandList[188]);
        contactsItem = new MenuCommand2(AppResources.commandList[125]);
        msnMenu = new MenuCommand2(AppResources.serviceNames[1]);
        // For each service, the login item sets the provider name on the midlet's otherLogin and
        // navigates to screen 10. The second item calls context.logoutIM with the service prefix
        // joined to AppState.serverHost.
        msnLoginItem = new MenuCommand2(AppResources.commandList[168]);
        msnInviteItem = new MenuCommand2(AppResources.commandList[188]);
        aimMenu = new MenuCommand2(AppResources.serviceNames[2]);
        aimLoginItem = new MenuCommand2(AppResources.commandList[168]);
        aimInviteItem = new MenuCommand2(AppResources.commandList[188]);
        gtalkMenu = new MenuCommand2(AppResources.serviceNames[3]);
        gtalkLoginItem = new MenuCommand2(AppResources.commandList[168]);
        gtalkInviteItem = new MenuCommand2(AppResources.commandList[188]);
        // settings menu
        languageMenu = new MenuCommand2(AppResources.commandList[165]);
        notifyToggleMenu = new MenuCommand2(AppResources.commandList[174]);
        notifyOnItem = new MenuCommand2(AppResources.commandList[172]);
        notifyOffItem = new MenuCommand2(AppResources.commandList[173]);
        topUpMenu = new MenuCommand2(AppResources.commandList[146]);
        emailInviteEnableItem = new MenuCommand2(AppResources.commandList[136]);
        inviteFriendsItem = new MenuCommand2(AppResources.commandList[137]);
        emailInviteDisableItem = new MenuCommand2(AppResources.commandList[138]);
        // options menu
        settingsMenu = new MenuCommand2(AppResources.commandList[151]);
        soundMenu = new MenuCommand2(AppResources.commandList[148]);
        notifyMenu = new MenuCommand2(AppResources.commandList[199]);
        liveVideoItem = new MenuCommand2(AppResources.commandList[139]);
        roomsItem = new MenuCommand2(AppResources.commandList[140]);
        communityItem = new MenuCommand2(AppResources.commandList[198]);
        gameMenuItem = new MenuCommand2(AppResources.commandList[164]);
        // wallet menu
        walletMenu = new MenuCommand2(AppResources.commandList[186]);
        myAccountItem = new MenuCommand2(AppResources.commandList[205]);
        accountHistoryItem = new MenuCommand2(AppResources.commandList[206]);
        buyCreditItem = new MenuCommand2(AppResources.commandList[207]);
        transferCreditItem = new MenuCommand2(AppResources.commandList[208]);
        // language menu
        languageSubMenu = new MenuCommand2(AppResources.commandList[197]);
        langIndonesianItem = new MenuCommand2(AppResources.commandList[10]);
        langEnglishItem = new MenuCommand2(AppResources.commandList[11]);
        langChineseItem = new MenuCommand2(AppResources.commandList[12]);
        logoutItem = new MenuCommand2(AppResources.commandList[169]);
        // help menu
        helpMenu = new MenuCommand2(AppResources.commandList[156]);
        // games menu
        gamesItem = new MenuCommand2("Games");
        howToPlayItem = new MenuCommand2("How to Play");
        payoutCalcItem = new MenuCommand2("Payout Calculation");
        topUpItem = new MenuCommand2("TopUp mGold$");
        // account menu
        rootItem.addSubCommand(accountMenu);
        accountMenu.addSubCommand(videoCaptureItem);
        accountMenu.addSubCommand(shareDialogItem);
        accountMenu.addSubCommand(accountItem);
        accountMenu.addSubCommand(settingsMenu);
        settingsMenu.addSubCommand(soundMenu);
        settingsMenu.addSubCommand(notifyMenu);
        notifyMenu.addSubCommand(liveVideoItem);
        notifyMenu.addSubCommand(roomsItem);
        // The shared MenuCommand2.trueInstance is added at several points in the tree. handle has
        // no branch for it, so choosing it does nothing here.
        accountMenu.addSubCommand(MenuCommand2.trueInstance);
        accountMenu.addSubCommand(walletMenu);
        // wallet menu
        walletMenu.addSubCommand(myAccountItem);
        walletMenu.addSubCommand(accountHistoryItem);
        walletMenu.addSubCommand(buyCreditItem);
        walletMenu.addSubCommand(transferCreditItem);
        // social network menu
        rootItem.addSubCommand(socialMenu);
        socialMenu.addSubCommand(yahooMenu);
        yahooMenu.addSubCommand(yahooLoginItem);
        yahooMenu.addSubCommand(yahooInviteItem);
        yahooMenu.addSubCommand(MenuCommand2.trueInstance);
        yahooMenu.addSubCommand(contactsItem);
        socialMenu.addSubCommand(msnMenu);
        msnMenu.addSubCommand(msnLoginItem);
        msnMenu.addSubCommand(msnInviteItem);
        socialMenu.addSubCommand(aimMenu);
        aimMenu.addSubCommand(aimLoginItem);
        aimMenu.addSubCommand(aimInviteItem);
        socialMenu.addSubCommand(gtalkMenu);
        gtalkMenu.addSubCommand(gtalkLoginItem);
        gtalkMenu.addSubCommand(gtalkInviteItem);
        rootItem.addSubCommand(MenuCommand2.trueInstance);
        // friends menu
        rootItem.addSubCommand(gamesRootItem);
        gamesRootItem.addSubCommand(importContactsItem);
        gamesRootItem.addSubCommand(topUpMenu);
        topUpMenu.addSubCommand(inviteFriendsItem);
        topUpMenu.addSubCommand(emailInviteEnableItem);
        topUpMenu.addSubCommand(emailInviteDisableItem);
        gamesRootItem.addSubCommand(MenuCommand2.trueInstance);
        gamesRootItem.addSubCommand(walletHistoryItem);
        walletHistoryItem.addSubCommand(soundOffItem);
        walletHistoryItem.addSubCommand(soundOnItem);
        rootItem.addSubCommand(friendsMenuItem);
        friendsMenuItem.addSubCommand(albumItem);
        friendsMenuItem.addSubCommand(MenuCommand2.trueInstance);
        friendsMenuItem.addSubCommand(exitItem);
        // help menu
        rootItem.addSubCommand(helpMenu);
        helpMenu.addSubCommand(communityItem);
        helpMenu.addSubCommand(gameMenuItem);
        // games menu
        rootItem.addSubCommand(gamesItem);
        gamesItem.addSubCommand(howToPlayItem);
        gamesItem.addSubCommand(payoutCalcItem);
        gamesItem.addSubCommand(topUpItem);
        rootItem.addSubCommand(MenuCommand2.trueInstance);
        // settings menu, showing only the toggle for the opposite sound state
        rootItem.addSubCommand(languageMenu);
        languageMenu.addSubCommand(notifyToggleMenu);
        // The midlet's sound flag picks the one child to attach. With sound true, only
        // notifyOffItem is attached; choosing it calls setSound(false), and the rebuild then
        // attaches notifyOnItem instead.
        if (((praaat) (context.getMidlet())).sound) {
            notifyToggleMenu.addSubCommand(notifyOffItem);
        } else {
            notifyToggleMenu.addSubCommand(notifyOnItem);
        }
        languageMenu.addSubCommand(languageSubMenu);
        languageSubMenu.addSubCommand(langIndonesianItem);
        languageSubMenu.addSubCommand(langEnglishItem);
        languageSubMenu.addSubCommand(langChineseItem);
        // backItem is always the last root entry, added after the settings group.
        rootItem.addSubCommand(backItem);
        // main menu
        mainMenu.addCommand(rootItem);
    }

    /**
     * Build a collapsible game entry with the specified rooms
     * @param title
     * @param icon
     * @param groups
     * @param recents
     * @param rooms
     * @return
     */
    private Component2 buildGameEntry(String title, Image icon, Vector groups, Vector recents, Vector rooms) {
        // build header
        Component2 header = new Component2(new DockLayout());
        // Header for the collapsible pane: the icon sits in the -4 slot and the label in the -1
        // slot. The icon, the label and the header itself are all set invisible.
        header.setPadding(0, 0);
        header.setColor(0, AppResources.colorA);
        Component2 groupIcon = new AvatarImageItem(icon);
        groupIcon.setVisible(false);
        groupIcon.setColor(7, -1);
        LabelItem groupLabel = new LabelItem(title, 4);
        groupLabel.setVisible(false);
        groupLabel.setColor(7, -1);
        header.insert2(groupIcon, -4);
        header.insert2(groupLabel, -1);
        header.requestLayout();
        header.setVisible(false);
        // build list
        Component2 group =
            title.equalsIgnoreCase("Public Rooms") ? buildRoomList(groups, recents, rooms, true)
                                                   : buildRoomList(groups, recents, rooms, false);
        // build akkordion
        CollapsiblePane akkordion = new CollapsiblePane(header, group);
        if (title.equalsIgnoreCase("Public Rooms")) {
            akkordion.toggleExpanded();
        }
        return akkordion;
    }

    /**
     * Build list of rooms
     * @param titles
     * @param subtitles
     * @param roomUrl
     * @param showMoreLink
     * @return
     */
    private Component2 buildRoomList(Vector titles, Vector subtitles, Vector roomUrl, boolean showMoreLink) {
        // titles, subtitles and roomUrl are read at the same index, so the other two must hold at
        // least as many elements as titles. When titles is null, none of them is read. Each
        // element is shown through toString.
        Component2 main = new Component2(new DockLayout());
        Component2 box = new Component2();
        box.setColor(0, AppResources.colorA);
        if (titles != null) {
            for (int i = 0; i < titles.size(); i++) {
                box.add(new MainMenuForm(this.context,
                                         titles.elementAt(i).toString(),
                                         subtitles.elementAt(i).toString(),
                                         roomUrl.elementAt(i).toString(),
                                         false,
                                         1));
            }
        }
        // build more link
        if (showMoreLink) {
            // The moreLink field is replaced on each build with showMoreLink true, so handle
            // reacts only to the link from the most recent Public Rooms list.
            moreLink = new LabelItem("More");
            moreLink.setColor(0, AppResources.colorA);
            moreLink.addTouchListener(this);
            box.add(moreLink);
        }
        // end main
        box.requestLayout();
        // The list box fills the same -1 DockLayout slot the header label uses.
        main.insert2(box, -1);
        main.requestLayout();
        main.setVisible(true);
        return main;
    }

    // --------------------------------------------------
    // Controller methods
    // --------------------------------------------------

    /**
     * Change profile info
     */
    public final void setProfile(String name, String status, String message, Image icon) {
        // Writes the four values straight into the profile card without a refresh. refreshFriends
        // calls this with the card's current avatar so the image is kept.
        profileCard.setName(name);
        profileCard.setStatus(status);
        profileCard.setMessage(message);
        profileCard.setAvatar(icon);
    }

    /**
     * Set current avatar icon
     * @param icon
     */
    public final void setAvatar(Image icon) {
        // A null icon leaves the card unchanged. Otherwise the image is scaled to 55 by 55 and the
        // card is refreshed. Any exception is printed and swallowed; if scaling throws, the old
        // avatar stays.
        if (icon != null) {
            try {
                ImageScaler scaler = new ImageScaler(context);
                Image scaled = scaler.scale(icon, 55, 55);
                profileCard.setAvatar(scaled);
                profileCard.refresh();
            }
            catch (Exception e) {
                // do nothing
                e.printStackTrace();
            }
        }
    }

    /**
     * Update friend list display
     * @param ignoreOfflineBuddy
     * @param filter
     */
    public final void refreshFriends(boolean ignoreOfflineBuddy, String filter) {
        // refresh profile card
        setProfile(AppState.currentBuddy.getAccountName(),
                   AppState.currentBuddy.getStatusText(),
                   AppState.currentBuddy.statusMessage,
                   profileCard.getAvatar());
        // clear list
        friendList = AppState.getAllBuddies(true);
        // The list is rebuilt from scratch on every call. AppState.getAllBuddies(true) is the only
        // source, and the previous rows are dropped.
        friendsList.removeAll();
        friendsList.setPadding(0, 0);
        // populate list
        if (friendList.size() > 0) {
            for (int i = 0; i < friendList.size(); i++) {
                // get item
                BuddyEntry udi = (BuddyEntry) friendList.elementAt(i);
                // A buddy matches when filter occurs in its account name or its domain name. The
                // match is a case-sensitive indexOf, so an empty filter matches every buddy.
                // filter must be non-null whenever the list is not empty. With ignoreOfflineBuddy
                // set, a buddy whose status text equals "offline", ignoring case, is also skipped.
                if (ignoreOfflineBuddy) {
                    // add if online and filter match
                    if (!udi.getStatusText().equalsIgnoreCase("offline") &&
                        (udi.getAccountName().indexOf(filter) >= 0 || udi.getDomainName().indexOf(filter) >= 0)) {
                        // add as buddy row
                        ContactScreen buddy =
                            new ContactScreen(context,
                                              udi.getFullJid(),
                                              udi.getAvatarData(),
                                              udi.getStatusText(),
                                              udi.statusMessage,
                                              1,
                                              udi.getDomainName(),
                                              udi.group);
                        friendsList.add(buddy);
                        // add separator
                        if (i < friendList.size() - 1) {
                            friendsList.add(ChatController.createStyledForm());
                        }
                    }
                } else if (udi.getAccountName().indexOf(filter) >= 0 || udi.getDomainName().indexOf(filter) >= 0) {
                    // add as buddy row
                    ContactScreen buddy =
                        new ContactScreen(context,
                                          udi.getFullJid(),
                                          udi.getAvatarData(),
                                          udi.getStatusText(),
                                          udi.statusMessage,
                                          1,
                                          udi.getDomainName(),
                                          udi.group);
                    friendsList.add(buddy);
                    // add separator
                    if (i < friendList.size() - 1) {
                        friendsList.add(ChatController.createStyledForm());
                    }
                }
            }
            // end list
            friendsList.doLayout();
        }
        // end main menu
        friendsContainer.doLayout();
        // Layout of friendsList runs only when the list is non-empty, but the container is always
        // laid out again and the list refreshed, so an empty result still clears the tab.
        friendsList.refresh();
    }

    /**
     * Set chat room list
     * @param values
     * @param includeInviteBar
     */
    public final void setRoomEntries(Vector values, boolean includeInviteBar) {
        // refresh list
        roomsContainer.removeAll();
        // values must be non-null and contain RoomEntry objects. A separator goes before every
        // entry except the first, so three rooms give room, separator, room, separator, room.
        for (int i = 0; i < values.size(); i++) {
            // add separator
            if (i > 0) {
                roomsContainer.add(ChatController.createStyledForm());
            }
            // add room info
            AccountMenuScreen info =
                new AccountMenuScreen(this.context,
                                      (RoomEntry) values.elementAt(i),
                                      1,
                                      includeInviteBar);
            // includeInviteBar is passed unchanged to every AccountMenuScreen.
            roomsContainer.add(info);
        }
        // end list
        roomsContainer.doLayout();
    }

    /**
     * Rebuild the game and public room entries
     */
    public final void refreshRooms(Vector values, Vector labels, Vector paths) {
        // Both entries are rebuilt together. Play Game takes its titles, subtitles and URLs from
        // AppState.groupList, recentBuddies and contactList. Public Rooms takes values, labels and
        // paths, which must be parallel vectors as buildRoomList requires.
        gameGroup.removeAll();
        // add play game entry
        playGameEntry =
            buildGameEntry("Play Game", context.iconSheet.getIcon(1), AppState.groupList, AppState.recentBuddies, AppState.contactList);
        // Rebuilding creates a new moreLink through the Public Rooms entry below, which keeps
        // handle's More-link check pointing at the visible link.
        gameGroup.add(playGameEntry);
        // add public rooms entry
        publicRoomsEntry =
            buildGameEntry("Public Rooms", context.iconSheet.getIcon(1), values, labels, paths);
        gameGroup.add(publicRoomsEntry);
        gameGroup.requestLayout();
        // end main
        menuContainer.doLayout();
        gameGroup.refresh();
    }

    // --------------------------------------------------
    // Action methods
    // --------------------------------------------------

    /**
     * Start camera capture mode
     */
    public final void startVideoCapture(int accountIndex) {
        // get camera frame
        String supportsCapture = System.getProperty("supports.video.capture"); //$NON-NLS-1$
        // Capture starts only when the system property is exactly the string "true". A missing
        // property or any other value does nothing.
        if ("true".equals(supportsCapture)) //$NON-NLS-1$
        {
            // set video host
            videoHost.setMode(accountIndex);
            // build camera canvas
            CameraCanvas2 viewfinder = new CameraCanvas2(this.context, videoHost);
            // The midlet's display is switched to the camera canvas before startPreview is called.
            // accountIndex goes to videoHost.setMode; handle passes 0 for one capture item and 2
            // for the other.
            Display d = ((praaat) (context.getMidlet())).getDisplay();
            d.setCurrent(viewfinder);
            viewfinder.startPreview();
        }
    }

    /**
     * Invite friends
     */
    public final void inviteFriends() {
        // The microedition.pim.version property is present when the JSR 75 PIM API is available.
        // In that case the midlet's phone book panel imports for the current account name;
        // otherwise the controller goes to screen 6.
        String name = System.getProperty("microedition.pim.version"); //$NON-NLS-1$
        if (name != null) {
            ((praaat) (context.getMidlet())).phoneBookPanel.importFrom(AppState.currentBuddy.getAccountName());
        } else {
            context.navigate(6);
        }
    }

    /**
     * Opens the invite dialog
     */
    public final void openInviteDialog() {
        // The dialog receives this panel both as its parent and as its listener. Nothing here
        // keeps the instance.
        new ContactImportScreen(true, AppResources.commandList[43], this, this, context);
    }

    /**
     * Open chat dialog
     */
    public final void openChatDialog() {
        // Reached from albumItem in handle. Its title reuses commandList[160], the friendsMenuItem
        // label.
        new ChatroomNameForm(true, AppResources.commandList[160], this, this, context);
    }

    /**
     * Open community page
     */
    public final void openCommunity() {
        // get product id
        String pId = context.getAgentId();
        // get wap url
        String s =
            "http://wap.my.gameportal.example/index.php?m=main&c=shw_community_main&jclient=1" + "&jc_uid=" + userId +
            "&jc_session=" + sessionId + "&country_code=" + countryCode + "&lang_code=en" + pId;
        // show page
        context.showError(s);
    }

    /**
     * Open game menu page
     */
    public final void openGameMenu() {
        // build url
        String url =
            "http://www.gameportal.example/mobile_service/api.php?m=mobile_fun&c=get_menu&partner_code=PARTNER_CODE&user_id=API_USER&password=API_PASSWORD&country_code=" +
            countryCode + "&lang_code=id" + "&version=4.2" + context.getAgentId();
        // get
        MenuFetcher menu = new MenuFetcher(context, url, 1);
        // start
        menu.startLoading();
        // startLoading is called on the fetcher before navigate(18). The URL fixes the language to
        // id, and getAgentId's result is appended with no separator of its own.
        context.navigate(18);
    }

    /**
     * Open how to play page
     */
    public final void openHowToPlay() {
        // build url
        String url =
            "http://wap.my.gameportal.example/index.php?m=im_chat&c=shw_im_game_help&jclient=1" + "&jc_uid=" + userId +
            "&jc_session=" + sessionId + "&country_code=" + countryCode + "&lang_code=" +
            ((praaat) (context.getMidlet())).langRegDefault + context.getAgentId();
        // show page
        context.showError(url);
    }

    /**
     * Open top up page
     */
    public final void openTopUp() {
        // build url
        String url =
            "http://wap.gameportal.example/index.php?m=merchant&c=shw_buy_credit&jclient=1&lang_code=en" + "&country_code=" +
            countryCode + "&jc_uid=" + userId + "&jc_session=" + sessionId + context.getAgentId();
        // show page
        context.showError(url);
    }

    /**
     * Open payout calculation page
     */
    public final void openPayoutCalc() {
        // build url
        String url = "http://wap.my.gameportal.example/index.php?m=merchant&c=shw_calculate" + context.getAgentId();
        // show page
        context.showError(url);
    }

    /**
     * Open the share dialog
     */
    public final void openShareDialog() {
        // Reached from shareDialogItem. The title reuses that item's label, commandList[195].
        new StatusEditForm(true, AppResources.commandList[195], this, this, context);
    }

    // --------------------------------------------------
    // Other methods
    // --------------------------------------------------

    /**
     * Open account page
     */
    public final void openAccount() {
        // navigate
        String pId = context.getAgentId();
        // Like the other page builders, userId, sessionId and countryCode are joined without
        // encoding. A null sessionId appears as the text "null" under Java string concatenation,
        // and the agent id string is appended last with no separator.
        String url =
            "http://wap.my.gameportal.example/index.php?m=account&jclient=1&jc_uid=" + userId + "&jc_session=" + sessionId +
            "&country_code=" + countryCode + "&lang_code=en" + pId;
        // display
        context.showError(url);
    }

    /**
     * Open album
     */
    public final void openAlbum() {
        // navigate
        String pId = context.getAgentId();
        // userId appears twice, as usr_id and as jc_uid, and chat_id is left empty.
        String url =
            "http://wap.my.gameportal.example/index.php?m=im_chat&c=shw_im_lst_album&usr_id=" + userId +
            "&chat_id=&jclient=1&jc_uid=" + userId + "&jc_session=" + sessionId + "&country_code=" + countryCode +
            "&lang_code=en" + pId;
        // display
        context.showError(url);
    }

    /**
     * Handles menu commands and link taps
     */
    public final void handle(ActionEvent event) {
        // check source
        if (event.source == null) {
            // check tapped item
            if (event.item == inviteLink && action != null) {
                // check invite action
                if (action.equalsIgnoreCase("invfriend")) {
                    // send contacts
                    inviteFriends();
                } else if (action.equalsIgnoreCase("sms")) {
                    // build sms
                    SmsSender sms = new SmsSender(smsNumber, smsBody);
                    // start
                    sms.startSending();
                } else if (action.equalsIgnoreCase("wap")) {
                    // navigate
                    context.showError(wapUrl);
                } else if (action.equalsIgnoreCase("popup")) {
                    // display confirm dialog
                    new ConfirmDialog(true, "Ads", popupUrl, this, this, 2, context);
                } else if (action.equalsIgnoreCase("wapsms")) {
                    // navigate
                    context.showError(wapUrl);
                } else if (action.equalsIgnoreCase("invfacebook")) {
                    // navigate
                    context.navigate(12);
                }
            } else if (event.item == moreLink) {
                // increase room count
                roomPageSize += 5;
                // refresh all public rooms
                praaat midlet = (praaat) context.getMidlet();
                // Each tap on More grows roomPageSize by five, so the sequence is 5, 10, 15. The
                // midlet is then asked to fetch the room list again; this method does not pass the
                // new size itself.
                midlet.getRoomList();
            }
        } else if (event.source == backItem) {
            // clear room list
            roomsContainer.removeAll();
            // logout
            context.logout();
        } else if (event.source == videoCaptureItem) {
            // open video capture
            startVideoCapture(0);
        } else if (event.source == shareDialogItem) {
            // open share dialog
            openShareDialog();
        } else if (event.source == accountItem) {
            // open web account page
            openAccount();
        } else if (event.source == soundMenu) {
            // open album
            openAlbum();
        } else if (event.source == liveVideoItem) {
            // open video capture
            startVideoCapture(2);
        } else if (event.source == roomsItem) {
            // roomsItem sits under notifyMenu in the tree and goes straight to screen 15.
            context.navigate(15);
        } else if (event.source == myAccountItem) {
            // navigate
            String pId = context.getAgentId();
            // Wallet page: same parameter set as buy, history and transfer, with only the c value
            // changed.
            String url =
                "http://wap.gameportal.example/index.php?m=merchant&c=shw_my_account&jclient=1" + "&lang_code=en" +
                "&country_code=" + countryCode + "&jc_uid=" + userId + "&jc_session=" + sessionId + pId;
            // display
            context.showError(url);
        } else if (event.source == accountHistoryItem) {
            // navigate
            String pId = context.getAgentId();
            // Account history page, built the same way as the other wallet pages.
            String url =
                "http://wap.gameportal.example/index.php?m=merchant&c=shw_account_history&jclient=1" + "&lang_code=en" +
                "&country_code=" + countryCode + "&jc_uid=" + userId + "&jc_session=" + sessionId + pId;
            // display
            context.showError(url);
        } else if (event.source == buyCreditItem) {
            // navigate
            String pId = context.getAgentId();
            // Buy credit page; openTopUp builds the same page with the parameters in a different
            // order.
            String url =
                "http://wap.gameportal.example/index.php?m=merchant&c=shw_buy_credit&jclient=1" + "&lang_code=en" +
                "&country_code=" + countryCode + "&jc_uid=" + userId + "&jc_session=" + sessionId + pId;
            // display
            context.showError(url);
        } else if (event.source == transferCreditItem) {
            // navigate
            String pId = context.getAgentId();
            // Transfer credit page, built the same way as the other wallet pages.
            String url =
                "http://wap.gameportal.example/index.php?m=merchant&c=shw_transfer_credit&jclient=1" + "&lang_code=en" +
                "&country_code=" + countryCode + "&jc_uid=" + userId + "&jc_session=" + sessionId + pId;
            // display
            context.showError(url);
        } else if (event.source == yahooLoginItem) {
            // set provider
            ((praaat) (context.getMidlet())).otherLogin.setProvider("Yahoo");
            // log in
            context.navigate(10);
        } else if (event.source == yahooInviteItem) {
            // log out current session
            context.logoutIM("yahoo." + AppState.serverHost);
        } else if (event.source == contactsItem) {
            // open invite dialog
            openInviteDialog();
        } else if (event.source == msnLoginItem) {
            // set provider
            ((praaat) (context.getMidlet())).otherLogin.setProvider("MSN");
            // log in
            context.navigate(10);
        } else if (event.source == msnInviteItem) {
            // log out xmpp session
            context.logoutIM("msn." + AppState.serverHost);
        } else if (event.source == aimLoginItem) {
            // set provider
            ((praaat) (context.getMidlet())).otherLogin.setProvider("AIM");
            // log in
            context.navigate(10);
        } else if (event.source == aimInviteItem) {
            // log out xmpp session
            context.logoutIM("aim." + AppState.serverHost);
        } else if (event.source == gtalkLoginItem) {
            // set provider
            ((praaat) (context.getMidlet())).otherLogin.setProvider("Gtalk");
            // log in
            context.navigate(10);
        } else if (event.source == gtalkInviteItem) {
            // log out xmpp session
            context.logoutIM("gtalk." + AppState.serverHost);
        } else if (event.source == importContactsItem) {
            // open contact import panel
            new ContactImportScreen(true, AppResources.commandList[13], this, this, context);
        } else if (event.source == soundOffItem) {
            // The two children of walletHistoryItem map to context.setHidden: this one passes
            // false, and the next passes true.
            context.setHidden(false);
        } else if (event.source == soundOnItem) {
            // Passes true to setHidden, the reverse of the branch above.
            context.setHidden(true);
        } else if (event.source == albumItem) {
            // open chat dialog
            openChatDialog();
        } else if (event.source == exitItem) {
            // exitItem does not close the application; it asks the controller to load the room
            // list.
            context.loadRoomList();
        } else if (event.source == communityItem) {
            // open community
            openCommunity();
        } else if (event.source == gameMenuItem) {
            // open game menu
            openGameMenu();
        } else if (event.source == howToPlayItem) {
            // open how to play page
            openHowToPlay();
        } else if (event.source == topUpItem) {
            // open top up page
            openTopUp();
        } else if (event.source == payoutCalcItem) {
            // open payout calculation page
            openPayoutCalc();
        } else if (event.source == notifyOnItem) {
            // set value
            context.setSound(true);
            // rebuild menu
            buildMenuTree();
        } else if (event.source == notifyOffItem) {
            // set value
            context.setSound(false);
            // rebuild menu
            buildMenuTree();
        } else if (event.source == langIndonesianItem) {
            // set language
            context.setLanguage("id");
            // rebuild menu
            buildMenuTree();
        } else if (event.source == langEnglishItem) {
            // set language
            context.setLanguage("en");
            // rebuild menu
            buildMenuTree();
        } else if (event.source == langChineseItem) {
            // set language
            context.setLanguage("ch");
            // rebuild menu
            buildMenuTree();
        } else if (event.source == inviteFriendsItem) {
            // invite friends
            inviteFriends();
        } else if (event.source == emailInviteEnableItem) {
            ((praaat) (context.getMidlet())).emailInvite.context.setEnabled(1);
            // Writes 1 to the enabled state on the midlet's emailInvite context and then shows
            // screen 12, the same screen one invite link action opens.
            context.navigate(12);
        } else if (event.source == emailInviteDisableItem) {
            ((praaat) (context.getMidlet())).emailInvite.context.setEnabled(0);
            // Same as the branch above but writes 0.
            context.navigate(12);
        }
    }

    /**
     * Selection needs no handling here; commands arrive through handle instead.
     */
    public final void onSelected(MenuItem menuItem) {
        // DO NOTHING
    }

    /**
     * Reacts only when the dismissed item's posX is 2 or 5, and only while the rooms tab, index 1,
     * is selected.
     */
    public final void onDismissed(MenuItem menuItem) {
        // check type
        if (menuItem.posX == 2 || menuItem.posX == 5) {
            // get current tab index
            int index = mainPanel.getSelectedIndex();
            // if on room list tab
            if (index == 1) {
                // Stops the room refresh task created in the constructor. Nothing in this class
                // restarts it.
                refreshTask.stop();
            }
        }
    }
}
