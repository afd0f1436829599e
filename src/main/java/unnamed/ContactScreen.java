/*
 * Builds one contact's row: an avatar beside a panel holding a masked number, a localized presence
 * label and a status message. It also attaches a nested command menu and handles what is chosen
 * from it. The constructor parses the contact id, assembles the child components, and stores the
 * id, raw presence, alias, extra string and an image. It then registers itself as its own action
 * listener and calls buildMenuTree. handle() dispatches by comparing the event's command, by
 * reference, against the menu fields and forwards each choice to the ChatController; sound and
 * language choices rebuild the menu afterwards.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import midlet.praaat;

public final class ContactScreen extends Component2 implements EventHandler {
    /**
     * Every MenuCommand2 field below is reassigned on each buildMenuTree call, and handle()
     * matches by reference, so a field must hold the very object placed in the current tree.
     */
    private MenuCommand2 backItem;
    private MenuCommand2 rootMenu;
    private MenuCommand2 chatMenu;
    private MenuCommand2 chatItem;
    private MenuCommand2 cancelItem;
    private MenuCommand2 confirmItem;
    private MenuCommand2 callItem;
    private MenuCommand2 sendItem;
    private MenuCommand2 videoItem;
    private MenuCommand2 transferItem;
    private MenuCommand2 settingsMenu;
    private MenuCommand2 languageMenu;
    private MenuCommand2 enableItem;
    private MenuCommand2 disableItem;
    private MenuCommand2 localeMenu;
    private MenuCommand2 idLocaleItem;
    private MenuCommand2 enLocaleItem;
    private MenuCommand2 chLocaleItem;
    private MenuCommand2 loginMenu;
    private MenuCommand2 loginProviders;
    private MenuCommand2 yahooItem;
    private MenuCommand2 yahooLoginItem;
    private MenuCommand2 yahooLogoutItem;
    private MenuCommand2 msnMenu;
    private MenuCommand2 msnItem;
    private MenuCommand2 msnLoginItem;
    private MenuCommand2 aimMenu;
    private MenuCommand2 aimItem;
    private MenuCommand2 aimLoginItem;
    private MenuCommand2 gtalkMenu;
    private MenuCommand2 gtalkItem;
    private MenuCommand2 gtalkLoginItem;
    private MenuCommand2 toolsMenu;
    private MenuCommand2 toolItemOne;
    private MenuCommand2 toolItemTwo;
    private MenuCommand2 payMenu;
    private MenuCommand2 payItemOne;
    private MenuCommand2 payItemTwo;
    private MenuCommand2 gamesSection;
    private MenuCommand2 howToPlayItem;
    private MenuCommand2 payoutItem;
    private MenuCommand2 topUpItem;
    private MenuCommand2 accountMenu;
    private MenuCommand2 profileItem;
    private MenuCommand2 logoutItem;
    private MenuCommand2 settingsItem;
    private MenuCommand2 helpMenu;
    private MenuCommand2 helpItem;
    private MenuCommand2 supportMenu;
    private MenuCommand2 supportItem;
    private MenuCommand2 feedbackItem;
    private MenuCommand2 gamesMenu;
    private MenuCommand2 gameItemOne;
    private MenuCommand2 gameItemTwo;
    private MenuCommand2 gameItemThree;
    private MenuCommand2 gameItemFour;
    /**
     * Supplies the icon sheet, font and screens, and carries out every action handle() triggers.
     */
    private ChatController controller;
    /**
     * Screen index of the ChatForm used when opening a conversation; the constructor fixes it at
     * 1.
     */
    private int listIndex;
    /**
     * Full id including the part after "@", passed unchanged to the subscription, conversation and
     * friend-removal calls.
     */
    private String contactId;
    /**
     * Image handed to the conversation by transferItem: decoded from the constructor's bytes, or
     * icon 10 when none were given.
     */
    private Image contactImage;
    private String presence;
    /**
     * alias holds thirdStr and extra holds fourthStr; handle() only forwards them to SignUpDialog.
     */
    private String alias;
    private String extra;

    /**
     * firstStr must contain "@": the username and domain are cut at its first occurrence, and
     * without one substring(0, -1) throws StringIndexOutOfBoundsException. categoryName is
     * dereferenced without a null check.
     */
    public ContactScreen(ChatController controllerOrVector, String firstStr, byte[] imageOrNull, String categoryName, String secondStr, int index, String thirdStr, String fourthStr) {
        setLook(new DockLayout());
        setPadding(5, 0);
        setColor(0, AppResources.colorA);

        // parse username from first string
        String username = firstStr.substring(0, firstStr.indexOf("@"));

        AvatarImageItem avatarItem;
        if (imageOrNull == null) {
            String domain = firstStr.substring(firstStr.indexOf("@") + 1, firstStr.length());
            if (domain.equalsIgnoreCase(new StringBuffer().append("yahoo.").append(AppState.serverHost).toString())) {
                avatarItem = new AvatarImageItem(controllerOrVector.iconSheet.getIcon(7));
            } else if (firstStr.substring(firstStr.indexOf("@") + 1, firstStr.length()).equalsIgnoreCase(new StringBuffer().append("msn.").append(AppState.serverHost).toString())) {
                avatarItem = new AvatarImageItem(controllerOrVector.iconSheet.getIcon(5));
            } else if (firstStr.substring(firstStr.indexOf("@") + 1, firstStr.length()).equalsIgnoreCase(new StringBuffer().append("gtalk.").append(AppState.serverHost).toString())) {
                avatarItem = new AvatarImageItem(controllerOrVector.iconSheet.getIcon(8));
            } else if (firstStr.substring(firstStr.indexOf("@") + 1, firstStr.length()).equalsIgnoreCase(new StringBuffer().append("aim.").append(AppState.serverHost).toString())) {
                avatarItem = new AvatarImageItem(controllerOrVector.iconSheet.getIcon(9));
            } else {
                avatarItem = new AvatarImageItem(controllerOrVector.iconSheet.getIcon(10));
            }
        } else {
            // Given bytes, the avatar comes from JabberId.createAvatarImage, while contactImage
            // further down decodes the same bytes separately with Image.createImage.
            avatarItem = new AvatarImageItem(JabberId.createAvatarImage(imageOrNull));
        }
        avatarItem.setVisible(false);
        avatarItem.setColor(7, -1);

        Component2 infoPanel = new Component2();

        // nested panel for name + presence
        Component2 nameRow = new Component2(new DockLayout());

        // parse numeric from thirdStr if present
        String numericPart = username;
        // The number shown starts as the raw username. A non-null thirdStr replaces it with its
        // text before the first "-", masked; if that text is empty (thirdStr "" or "-x") the
        // username stays, unmasked. A null thirdStr masks the username instead. Example: thirdStr
        // "0812345-home" shows "0812xxx".
        if (thirdStr != null) {
            String part = thirdStr;
            if (thirdStr.indexOf("-") >= 0) {
                part = thirdStr.substring(0, thirdStr.indexOf("-"));
            }
            if (part.length() > 0) {
                numericPart = maskPhoneNumber(part);
            }
        } else {
            numericPart = maskPhoneNumber(username);
        }

        // The trailing " - " separates the number from presenceItem, which is inserted next to it
        // in nameRow.
        LabelItem namePart = new LabelItem(new StringBuffer().append(numericPart).append(" - ").toString(), 4);
        namePart.setVisible(false);
        namePart.setColor(7, -1);

        String presenceText;
        // Known categories, compared case-insensitively, map to localized commandList labels.
        // "busy" and "dnd" share one label, and any other category is shown exactly as given.
        if (categoryName.equalsIgnoreCase("unsubscribed")) {
            presenceText = AppResources.commandList[175];
        } else if (categoryName.equalsIgnoreCase("online")) {
            presenceText = AppResources.commandList[190];
        } else if (categoryName.equalsIgnoreCase("offline")) {
            presenceText = AppResources.commandList[193];
        } else if (categoryName.equalsIgnoreCase("away")) {
            presenceText = AppResources.commandList[191];
        } else if (categoryName.equalsIgnoreCase("busy") || categoryName.equalsIgnoreCase("dnd")) {
            presenceText = AppResources.commandList[192];
        } else {
            presenceText = categoryName;
        }

        LabelItem presenceItem = new LabelItem(presenceText, 4);
        // Only the presence label is given the controller's font through setValue; the other
        // labels keep their default.
        presenceItem.setValue(controllerOrVector.font);

        // The slot-6 colour has three cases: one for "online", one for "away", and one shared by
        // every other category, including "offline", "busy" and "unsubscribed".
        if (categoryName.equalsIgnoreCase("online")) {
            presenceItem.setColor(6, 39168);
        } else if (categoryName.equalsIgnoreCase("away")) {
            presenceItem.setColor(6, 16750848);
        } else {
            presenceItem.setColor(6, 13369344);
        }
        presenceItem.setColor(7, -1);
        presenceItem.setVisible(false);

        // nameRow uses the same insert2 constraints (-4, then -1) that the row itself uses for the
        // avatar and infoPanel.
        nameRow.insert2(namePart, -4);
        nameRow.insert2(presenceItem, -1);
        nameRow.setPadding(0, 0);
        nameRow.setColor(7, -1);
        nameRow.requestLayout();
        nameRow.setVisible(false);

        // secondStr is shown as given, as the second child of infoPanel after nameRow.
        LabelItem statusMessage = new LabelItem(secondStr, 4);
        statusMessage.setVisible(false);
        statusMessage.setColor(7, -1);

        infoPanel.add(nameRow);
        infoPanel.add(statusMessage);
        infoPanel.setPadding(0, 0);
        infoPanel.requestLayout();
        infoPanel.setVisible(false);
        infoPanel.setColor(7, -1);

        // requestLayout runs only after both children are inserted, so the layout pass includes
        // them.
        insert2(avatarItem, -4);
        insert2(infoPanel, -1);
        setVisible(true);
        requestLayout();

        this.listIndex = 1;
        this.controller = controllerOrVector;
        this.contactId = firstStr;
        // Holds the raw category. handle() compares it, not the mapped label, with
        // "unsubscribed".
        this.presence = categoryName;
        this.alias = thirdStr;
        this.extra = fourthStr;

        // Unlike the avatar, the fallback here is icon 10 for every domain, so transferItem passes
        // that icon for any contact created without bytes.
        if (imageOrNull == null) {
            this.contactImage = controllerOrVector.iconSheet.getIcon(10);
        } else {
            this.contactImage = javax.microedition.lcdui.Image.createImage(imageOrNull, 0, imageOrNull.length);
        }

        // Registering before buildMenuTree makes this component the handler for both null-command
        // events and menu commands.
        addActionListener(this);

        buildMenuTree();
    }

    /**
     * Creates a fresh command object for every menu field, reading each label from AppResources at
     * call time, then links them into a tree under rootMenu and installs it. Several items share a
     * label: backItem and each provider's login item use commandList[188], and the provider items
     * use commandList[168]. They are told apart only by reference.
     */
    private void buildMenuTree() {
        this.backItem = new MenuCommand2(AppResources.commandList[188]);
        this.rootMenu = new MenuCommand2(AppResources.commandList[110]);
        this.accountMenu = new MenuCommand2(AppResources.commandList[163]);
        this.profileItem = new MenuCommand2(AppResources.commandList[112]);
        this.logoutItem = new MenuCommand2(AppResources.commandList[149]);
        this.settingsItem = new MenuCommand2(AppResources.commandList[195]);
        this.helpMenu = new MenuCommand2(AppResources.commandList[151]);
        this.helpItem = new MenuCommand2(AppResources.commandList[148]);
        this.supportMenu = new MenuCommand2(AppResources.commandList[199]);
        this.supportItem = new MenuCommand2(AppResources.commandList[139]);
        this.feedbackItem = new MenuCommand2(AppResources.commandList[140]);
        this.gamesMenu = new MenuCommand2(AppResources.commandList[186]);
        this.gameItemOne = new MenuCommand2(AppResources.commandList[205]);
        this.gameItemTwo = new MenuCommand2(AppResources.commandList[206]);
        this.gameItemThree = new MenuCommand2(AppResources.commandList[207]);
        this.gameItemFour = new MenuCommand2(AppResources.commandList[208]);
        this.loginMenu = new MenuCommand2(AppResources.commandList[189]);
        // The first provider submenu takes its label from loginProviders[0]; the MSN, AIM and
        // GTalk submenus use indices 1 to 3.
        this.loginProviders = new MenuCommand2(AppResources.loginProviders[0]);
        this.yahooItem = new MenuCommand2(AppResources.commandList[168]);
        this.yahooLoginItem = new MenuCommand2(AppResources.commandList[188]);
        this.yahooLogoutItem = new MenuCommand2(AppResources.commandList[125]);
        this.msnMenu = new MenuCommand2(AppResources.loginProviders[1]);
        this.msnItem = new MenuCommand2(AppResources.commandList[168]);
        this.msnLoginItem = new MenuCommand2(AppResources.commandList[188]);
        this.aimMenu = new MenuCommand2(AppResources.loginProviders[2]);
        this.aimItem = new MenuCommand2(AppResources.commandList[168]);
        this.aimLoginItem = new MenuCommand2(AppResources.commandList[188]);
        this.gtalkMenu = new MenuCommand2(AppResources.loginProviders[3]);
        this.gtalkItem = new MenuCommand2(AppResources.commandList[168]);
        this.gtalkLoginItem = new MenuCommand2(AppResources.commandList[188]);
        this.chatMenu = new MenuCommand2(AppResources.commandList[147]);
        this.chatItem = new MenuCommand2(AppResources.commandList[115]);
        this.cancelItem = new MenuCommand2(AppResources.commandList[116]);
        this.confirmItem = new MenuCommand2(AppResources.commandList[117]);
        this.callItem = new MenuCommand2(AppResources.commandList[162]);
        this.sendItem = new MenuCommand2(AppResources.commandList[130]);
        this.videoItem = new MenuCommand2(AppResources.commandList[131]);
        this.transferItem = new MenuCommand2(AppResources.commandList[38]);
        this.toolsMenu = new MenuCommand2(AppResources.commandList[160]);
        this.toolItemOne = new MenuCommand2(AppResources.commandList[121]);
        this.toolItemTwo = new MenuCommand2(AppResources.commandList[200]);
        this.payMenu = new MenuCommand2(AppResources.commandList[156]);
        this.payItemOne = new MenuCommand2(AppResources.commandList[198]);
        this.payItemTwo = new MenuCommand2(AppResources.commandList[164]);
        // These four labels are fixed English strings, so rebuilding after a language change
        // leaves them as they are.
        this.gamesSection = new MenuCommand2("Games");
        this.howToPlayItem = new MenuCommand2("How to Play");
        this.payoutItem = new MenuCommand2("Payout Calculation");
        this.topUpItem = new MenuCommand2("TopUp mGold$");
        this.settingsMenu = new MenuCommand2(AppResources.commandList[165]);
        this.languageMenu = new MenuCommand2(AppResources.commandList[174]);
        this.enableItem = new MenuCommand2(AppResources.commandList[172]);
        this.disableItem = new MenuCommand2(AppResources.commandList[173]);
        this.localeMenu = new MenuCommand2(AppResources.commandList[197]);
        this.idLocaleItem = new MenuCommand2(AppResources.commandList[10]);
        this.enLocaleItem = new MenuCommand2(AppResources.commandList[11]);
        this.chLocaleItem = new MenuCommand2(AppResources.commandList[12]);

        this.rootMenu.addSubCommand(this.accountMenu);
        this.accountMenu.addSubCommand(this.profileItem);
        this.accountMenu.addSubCommand(this.settingsItem);
        this.accountMenu.addSubCommand(this.logoutItem);
        this.accountMenu.addSubCommand(this.helpMenu);
        this.helpMenu.addSubCommand(this.helpItem);
        this.helpMenu.addSubCommand(this.supportMenu);
        this.supportMenu.addSubCommand(this.supportItem);
        this.supportMenu.addSubCommand(this.feedbackItem);
        // MenuCommand2.trueInstance is one shared static object, added at several positions in
        // different submenus.
        this.accountMenu.addSubCommand(MenuCommand2.trueInstance);
        this.accountMenu.addSubCommand(this.gamesMenu);
        this.gamesMenu.addSubCommand(this.gameItemOne);
        this.gamesMenu.addSubCommand(this.gameItemTwo);
        this.gamesMenu.addSubCommand(this.gameItemThree);
        this.gamesMenu.addSubCommand(this.gameItemFour);
        this.rootMenu.addSubCommand(this.loginMenu);
        this.loginMenu.addSubCommand(this.loginProviders);
        // Only this first provider submenu has a third item, yahooLogoutItem; the other three hold
        // just their pair of items.
        this.loginProviders.addSubCommand(this.yahooItem);
        this.loginProviders.addSubCommand(this.yahooLoginItem);
        this.loginProviders.addSubCommand(MenuCommand2.trueInstance);
        this.loginProviders.addSubCommand(this.yahooLogoutItem);
        this.loginMenu.addSubCommand(this.msnMenu);
        this.msnMenu.addSubCommand(this.msnItem);
        this.msnMenu.addSubCommand(this.msnLoginItem);
        this.loginMenu.addSubCommand(this.aimMenu);
        this.aimMenu.addSubCommand(this.aimItem);
        this.aimMenu.addSubCommand(this.aimLoginItem);
        this.loginMenu.addSubCommand(this.gtalkMenu);
        this.gtalkMenu.addSubCommand(this.gtalkItem);
        this.gtalkMenu.addSubCommand(this.gtalkLoginItem);
        this.rootMenu.addSubCommand(MenuCommand2.trueInstance);
        this.rootMenu.addSubCommand(this.chatMenu);
        this.chatMenu.addSubCommand(this.callItem);
        this.chatMenu.addSubCommand(this.sendItem);
        this.chatMenu.addSubCommand(MenuCommand2.trueInstance);
        this.chatMenu.addSubCommand(this.videoItem);
        this.chatMenu.addSubCommand(this.transferItem);
        this.chatMenu.addSubCommand(MenuCommand2.trueInstance);
        this.chatMenu.addSubCommand(this.chatItem);
        // chatItem is itself a submenu; its two children toggle the controller's hidden flag in
        // handle().
        this.chatItem.addSubCommand(this.cancelItem);
        this.chatItem.addSubCommand(this.confirmItem);
        this.rootMenu.addSubCommand(this.toolsMenu);
        this.toolsMenu.addSubCommand(this.toolItemOne);
        this.toolsMenu.addSubCommand(MenuCommand2.trueInstance);
        this.toolsMenu.addSubCommand(this.toolItemTwo);
        this.rootMenu.addSubCommand(this.payMenu);
        this.payMenu.addSubCommand(this.payItemOne);
        this.payMenu.addSubCommand(this.payItemTwo);
        this.rootMenu.addSubCommand(this.gamesSection);
        this.gamesSection.addSubCommand(this.howToPlayItem);
        this.gamesSection.addSubCommand(this.payoutItem);
        this.gamesSection.addSubCommand(this.topUpItem);
        this.rootMenu.addSubCommand(MenuCommand2.trueInstance);
        this.rootMenu.addSubCommand(this.settingsMenu);
        this.settingsMenu.addSubCommand(this.languageMenu);
        this.languageMenu.addSubCommand(this.enableItem);
        this.languageMenu.addSubCommand(this.disableItem);
        this.settingsMenu.addSubCommand(this.localeMenu);
        this.localeMenu.addSubCommand(this.idLocaleItem);
        this.localeMenu.addSubCommand(this.enLocaleItem);
        this.localeMenu.addSubCommand(this.chLocaleItem);
        this.rootMenu.addSubCommand(this.backItem);
        // Only rootMenu is installed; the other two slots are passed null.
        setCommands(this.rootMenu, null, null);
    }

    /**
     * Replaces the last three characters with "xxx". Input shorter than 4, or with a non-digit,
     * is returned unchanged. Example: "0812345" becomes "0812xxx".
     */
    private static String maskPhoneNumber(String str) {
        if (str.length() < 4) {
            return str;
        }
        // Any character outside '0' to '9', such as '+' or a space, leaves the input unmasked.
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) < '0' || str.charAt(i) > '9') {
                return str;
            }
        }
        // Exactly four digits keep one: "1234" becomes "1xxx".
        return new StringBuffer().append(str.substring(0, str.length() - 3)).append("xxx").toString();
    }

    @Override // unnamed.EventHandler
    public final void handle(ActionEvent event) {
        // A null command is handled like transferItem, except that the conversation always gets
        // icon 10 instead of contactImage. The screen at listIndex must be a ChatForm, or the cast
        // throws ClassCastException.
        if (event.command == null) {
            if (this.presence.equalsIgnoreCase("unsubscribed")) {
                this.controller.requestSubscription(this.contactId);
            }
            ChatForm form = (ChatForm) this.controller.getCanvas().getScreen(this.listIndex);
            form.openConversation(this.contactId, this.controller.iconSheet.getIcon(10));
            this.controller.navigate(this.listIndex);
            return;
        }
        // backItem empties the home panel's list before calling logout.
        if (event.command == this.backItem) {
            this.controller.getHomePanel().list.removeAll();
            this.controller.logout();
            return;
        }
        if (event.command == this.profileItem) {
            this.controller.getHomePanel().showTab(0);
            return;
        }
        if (event.command == this.settingsItem) {
            this.controller.getHomePanel().showSettings();
            return;
        }
        if (event.command == this.logoutItem) {
            this.controller.getHomePanel().showLogout();
            return;
        }
        if (event.command == this.helpItem) {
            this.controller.getHomePanel().showHelp();
            return;
        }
        if (event.command == this.supportItem) {
            this.controller.getHomePanel().showTab(2);
            return;
        }
        if (event.command == this.feedbackItem) {
            this.controller.navigate(15);
            return;
        }
        if (event.command == this.gameItemOne) {
            this.controller.getHomePanel();
            return;
        }
        if (event.command == this.gameItemTwo) {
            this.controller.getHomePanel();
            return;
        }
        if (event.command == this.gameItemThree) {
            this.controller.getHomePanel();
            return;
        }
        if (event.command == this.gameItemFour) {
            this.controller.getHomePanel();
            return;
        }
        // Each provider item sets a provider name on the MIDlet's otherLogin_2 and navigates to
        // screen 10. getMidlet() must return a praaat for the cast to succeed.
        if (event.command == this.yahooItem) {
            ((praaat) this.controller.getMidlet()).otherLogin_2.setProvider("Yahoo");
            this.controller.navigate(10);
            return;
        }
        // Each provider's login item calls logoutIM with that provider's prefix joined to
        // AppState.serverHost, the same domain strings the constructor compares against.
        if (event.command == this.yahooLoginItem) {
            this.controller.logoutIM(new StringBuffer().append("yahoo.").append(AppState.serverHost).toString());
            return;
        }
        if (event.command == this.yahooLogoutItem) {
            this.controller.getHomePanel().logoutYahoo();
            return;
        }
        if (event.command == this.msnItem) {
            ((praaat) this.controller.getMidlet()).otherLogin_2.setProvider("MSN");
            this.controller.navigate(10);
            return;
        }
        if (event.command == this.msnLoginItem) {
            this.controller.logoutIM(new StringBuffer().append("msn.").append(AppState.serverHost).toString());
            return;
        }
        if (event.command == this.aimItem) {
            ((praaat) this.controller.getMidlet()).otherLogin_2.setProvider("AIM");
            this.controller.navigate(10);
            return;
        }
        if (event.command == this.aimLoginItem) {
            this.controller.logoutIM(new StringBuffer().append("aim.").append(AppState.serverHost).toString());
            return;
        }
        if (event.command == this.gtalkItem) {
            ((praaat) this.controller.getMidlet()).otherLogin_2.setProvider("Gtalk");
            this.controller.navigate(10);
            return;
        }
        if (event.command == this.gtalkLoginItem) {
            this.controller.logoutIM(new StringBuffer().append("gtalk.").append(AppState.serverHost).toString());
            return;
        }
        if (event.command == this.callItem) {
            // The screen object is created and not kept, so any effect comes from its constructor;
            // screen 0 is passed for both screen arguments.
            new ContactImportScreen(true, AppResources.commandList[13], this.controller.getCanvas().getScreen(0), this.controller.getCanvas().getScreen(0), this.controller);
            return;
        }
        if (event.command == this.sendItem) {
            // sendItem removes this contact's full id as a friend.
            this.controller.removeFriend(this.contactId);
            return;
        }
        if (event.command == this.videoItem) {
            // contactId, alias (thirdStr) and extra (fourthStr) are forwarded; alias may be null.
            new SignUpDialog(true, AppResources.commandList[14], this.controller.getCanvas().getScreen(0), this.controller.getCanvas().getScreen(0), this.controller, this.contactId, this.alias, this.extra);
            return;
        }
        if (event.command == this.transferItem) {
            // The subscription request is repeated each time an unsubscribed contact is opened
            // this way, because the stored presence is never updated here.
            if (this.presence.equalsIgnoreCase("unsubscribed")) {
                this.controller.requestSubscription(this.contactId);
            }
            ChatForm chatForm = (ChatForm) this.controller.getCanvas().getScreen(this.listIndex);
            chatForm.openConversation(this.contactId, this.contactImage);
            this.controller.navigate(this.listIndex);
            return;
        }
        // cancelItem and confirmItem, both under chatItem, set the controller's hidden flag to
        // false and true respectively.
        if (event.command == this.cancelItem) {
            this.controller.setHidden(false);
            return;
        }
        if (event.command == this.confirmItem) {
            this.controller.setHidden(true);
            return;
        }
        if (event.command == this.toolItemOne) {
            this.controller.getHomePanel().showToolOne();
            return;
        }
        if (event.command == this.toolItemTwo) {
            this.controller.loadRoomList();
            return;
        }
        if (event.command == this.payItemOne) {
            this.controller.getHomePanel().showPayOne();
            return;
        }
        if (event.command == this.payItemTwo) {
            this.controller.getHomePanel().showPayTwo();
            return;
        }
        if (event.command == this.howToPlayItem) {
            this.controller.getHomePanel().showHowToPlay();
            return;
        }
        if (event.command == this.topUpItem) {
            this.controller.getHomePanel().showTopUp();
            return;
        }
        if (event.command == this.payoutItem) {
            this.controller.getHomePanel().showPayout();
            return;
        }
        // Sound and language items reach this chain. After each setting change, buildMenuTree
        // recreates the whole menu from the current AppResources labels. A command matched by no
        // branch is ignored.
        if (event.command == this.enableItem) {
            this.controller.setSound(true);
            buildMenuTree();
        } else if (event.command == this.disableItem) {
            this.controller.setSound(false);
            buildMenuTree();
        } else if (event.command == this.idLocaleItem) {
            this.controller.setLanguage("id");
            buildMenuTree();
        } else if (event.command == this.enLocaleItem) {
            this.controller.setLanguage("en");
            buildMenuTree();
        } else if (event.command == this.chLocaleItem) {
            this.controller.setLanguage("ch");
            buildMenuTree();
        }
    }
}
