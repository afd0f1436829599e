/*
 * Builds the home screen, a stack of a logo header, the user's own profile, a clickable ad ticker
 * and a three-tab area for buddies, chats and rooms. The constructor creates every component that
 * the update methods later clear and refill, so none of those methods can run before construction
 * is finished. Outside callers refresh the tabs through updateHomeTab, updateChatTab and
 * updateRoomTab2, which read either Datas or the vectors they are given. A nested options menu is
 * built in setMenuBar, and selectedAction matches each chosen command by reference to send it to
 * the mediator, a pop-up, the camera or a browser page. The browser addresses are built from
 * usr_id, session and countryCode, so other code must set those fields before the pages are
 * opened.
 */
package gui;

import com.melmelia.mobile.gui.BorderLayout;
import com.melmelia.mobile.gui.CommandBar;
import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.DefaultCommandBar;
import com.melmelia.mobile.gui.ExpandBar;
import com.melmelia.mobile.gui.ImageItem;
import com.melmelia.mobile.gui.Label;
import com.melmelia.mobile.gui.MenuCommand;
import com.melmelia.mobile.gui.Panel;
import com.melmelia.mobile.gui.PopUp;
import com.melmelia.mobile.gui.TabbedComponent;
import com.melmelia.mobile.gui.Ticker;
import com.melmelia.mobile.gui.event.KeyEvent;
import com.melmelia.mobile.gui.event.KeyListener;
import com.melmelia.mobile.gui.event.SelectionEvent;
import com.melmelia.mobile.gui.event.SelectionListener;

import gui.komponen.AddFriendPopUp;
import gui.komponen.BuddyChat;
import gui.komponen.BuddyProfile;
import gui.komponen.CreateRoomPopUp;
import gui.komponen.FetchMF;
import gui.komponen.MyProfile;
import gui.komponen.PraatPopUp;
import gui.komponen.RoomProfile;
import gui.komponen.SearchBox;
import gui.komponen.myProfilePopUp;

import jabber.roster.Jid;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import midlet.praaat;

import threads.BlinkTimer;
import threads.SMSSender;

import util.CameraCanvas;
import util.Contents;
import util.Datas;
import util.ImageResizer;

/**
 * Registers itself as both selection and key listener on its own content, the ticker and each More
 * label. All user input on this screen is therefore handled by selectedAction and
 * keyReleasedEvent.
 */
public class HomePanel extends Panel implements SelectionListener, KeyListener {

    // menu
    private MenuCommand logout;
    /**
     * Every menu field below is reassigned on each setMenuBar call, and selectedAction compares
     * event.command against the current objects by reference. Commands from an older menu
     * therefore no longer match any branch.
     */
    private MenuCommand options;
    private MenuCommand myProfileMenu;
    private MenuCommand myProfileAvatar;
    private MenuCommand myProfileDetail;
    private MenuCommand myProfileStatus;
    private MenuCommand myPhoto;
    private MenuCommand myPhotoAlbum;
    private MenuCommand myPhotoAdd;
    private MenuCommand myPhotoAddCamera;
    private MenuCommand myPhotoAddFile;
    private MenuCommand myMGold;
    private MenuCommand myMGoldCek;
    private MenuCommand myMGoldLog;
    private MenuCommand myMGoldBuy;
    private MenuCommand myMGoldTrans;
    private MenuCommand buddyProfile;
    private MenuCommand buddyProfileShow;
    private MenuCommand buddyProfileShowAll;
    private MenuCommand buddyProfileShowHide;
    private MenuCommand buddyProfileFriend;
    private MenuCommand roomProfile;
    private MenuCommand roomProfileCreate;
    private MenuCommand roomProfileGet;
    private MenuCommand myIM;
    private MenuCommand myIMYahoo;
    private MenuCommand myIMYahooLogin;
    private MenuCommand myIMYahooLogout;
    private MenuCommand myIMYahooAdd;
    private MenuCommand myIMMSN;
    private MenuCommand myIMMSNLogin;
    private MenuCommand myIMMSNLogout;
    private MenuCommand myIMAIM;
    private MenuCommand myIMAIMLogin;
    private MenuCommand myIMAIMLogout;
    private MenuCommand myIMGtalk;
    private MenuCommand myIMGtalkLogin;
    private MenuCommand myIMGtalkLogout;
    private MenuCommand settings;
    private MenuCommand sound;
    private MenuCommand soundOn;
    private MenuCommand soundOff;
    private MenuCommand invite;
    private MenuCommand inviteUsername;
    private MenuCommand inviteMSISDN;
    private MenuCommand inviteFacebook;
    private MenuCommand others;
    private MenuCommand myCommunity;
    private MenuCommand mobileFun;
    private MenuCommand language;
    private MenuCommand languageIn;
    private MenuCommand languageEn;
    private MenuCommand languageCh;
    private MenuCommand back;
    private MenuCommand games;
    private MenuCommand gamesHowto;
    private MenuCommand gamesPayout;
    private MenuCommand gamesTopout;
    /**
     * Built once here rather than in setMenuBar, so it survives menu rebuilds and keeps the same
     * identity. Its label is fixed text and does not follow the language tables.
     */
    private MenuCommand close = new MenuCommand("Close");
    /**
     * Created in the constructor before setMenuBar runs, because setMenuBar ends by installing the
     * options tree on it.
     */
    private CommandBar commandBar;
    /**
     * The More label from the most recently built Public Rooms list. Only a selection from that
     * latest label is recognised in selectedAction.
     */
    private Label compLabel;
    private GuiMediator mediator;
    public MyProfile myProfile;
    /**
     * Holds the vector from the last updateHomeTab call, rebuilt from Datas each time.
     */
    Vector roster;
    /**
     * Its tab order, set in createHomeTab, is buddies at index 0, chats at 1 and rooms at 2.
     * keyReleasedEvent relies on index 1 being the chat tab.
     */
    public TabbedComponent tab;
    public Component myBuddiesTab;
    public Component myBuddies;
    public Component chatBoxTab;
    Component roomBoxTab;
    Component roomBox;
    Component popularRooms;
    Component rrRooms;
    Component diceRooms;
    Component lcRooms;
    Component rpsRooms;
    Component hotRooms;
    public Component updateBoxTab;
    public ImageDisplayPanel imagePanel;
    public SearchBox searchBox;
    public Image photo;
    public String countryCode = "";
    /**
     * usr_id and countryCode start as empty strings, while session starts null. Java string
     * concatenation writes that null into a URL as the text null until the field is assigned.
     */
    public String usr_id = "";
    public String session;
    /**
     * adsType chooses what selecting the ticker does. adsLink serves the wap and wapsms types,
     * adsKeyword and adsCode the sms type, and adsText the popup type.
     */
    public String adsLink, adsType, adsText, adsKeyword, adsCode;
    public String avatarURL;
    public String user1 = "", user2 = "";
    public Ticker adsLabel;
    /**
     * Starts at 5 and grows by 5 each time More is selected, giving 5, then 10, then 15.
     */
    public int maxPublicRoom = 5;
    public boolean refreshPublicRoom = true;
    public boolean sortPublicRoom = true;
    public BlinkTimer bt;
    /**
     * The pop-up that the close command hides. It is set and cleared only through setRightMenu.
     */
    private PopUp popup;

    /**
     * Stores the mediator and image panel first, because createHomeTab and its helpers read
     * mediator.imageSet and mediator.imageLogo.
     */
    public HomePanel(GuiMediator mediator, ImageDisplayPanel imagePanel) {
        this.mediator = mediator;
        this.imagePanel = imagePanel;

        Component content = this.getContentLayer();
        content.setLayoutMargin(0, 0);

        // home panel logo
        Component homeHeader = new Component(new BorderLayout());
        ImageItem homeLogo = new ImageItem(mediator.imageLogo);
        homeHeader.add(homeLogo, BorderLayout.LEFT);
        homeHeader.setColor(BG_COLOR, 0xFFFFFF);
        homeHeader.pack();
        homeHeader.setIsFocusable(false);

        // home is focus, isFocusable on my profile
        myProfile = new MyProfile(mediator, "", "", "", "", 1);
        myProfile.setIsFocusable(true);

        adsLabel = new Ticker("Invite friends to get more MGold");
        adsLabel.setColor(FG_COLOR, 0);
        adsLabel.setColor(NO_FOCUS_BG_COLOR, 0xFF9730);

        // Selecting the ticker arrives in selectedAction with a null command and the ticker as
        // source.
        adsLabel.addSelectionListener(this);

        // Must run before the update methods are called, since it assigns tab, myBuddies,
        // chatBoxTab and roomBox.
        TabbedComponent homeTab = createHomeTab();
        homeTab.setColor(TabbedComponent.TAB_FOCUS_TOP_BG_COLOR, 0xFF9730);
        homeTab.setColor(TabbedComponent.TAB_FOCUS_BOTTOM_BG_COLOR, 0xFF9730);
        homeTab.setColor(TabbedComponent.TAB_NO_FOCUS_BG_COLOR, 0xFF7710);
        homeTab.setColor(TabbedComponent.TAB_TOP_BG_BAR_COLOR, 0xFFFFFF);
        homeTab.setColor(TabbedComponent.TAB_BOTTOM_BG_BAR_COLOR, 0xFFFFFF);

        content.add(homeHeader);
        content.add(myProfile);
        content.add(adsLabel);
        content.add(homeTab, 100);

        // The command bar has to exist before setMenuBar, which writes the left command onto it.
        commandBar = new DefaultCommandBar();
        commandBar.setColor(CommandBar.MENU_TOP_BAR_COLOR, Contents.menubarBGColor);
        commandBar.setColor(CommandBar.MENU_BOTTOM_BAR_COLOR, Contents.menubarBGColor);
        commandBar.setColor(CommandBar.MENU_LIST_FOCUS_BG_COLOR, Contents.selectedColor);
        commandBar.setColor(CommandBar.MENU_LIST_NO_FOCUS_BG_COLOR, Contents.menuBGColor);
        setMenuBar();
        this.setCommandBar(commandBar);

        this.addSelectionListener(this);
        this.addKeyListener(this);

        // Created last, once mediator is stored. keyReleasedEvent assumes this field is not null.
        bt = new BlinkTimer(mediator);
    }

    /**
     * Rebuilds the whole menu tree from scratch, re-reading Contents.langSet for every label and
     * the midlet's sound flag. selectedAction calls it after each sound or language change so that
     * labels and the sound choice follow the new setting. Because all command objects are
     * replaced, old references stop matching in selectedAction.
     */
    public void setMenuBar() {
        logout = new MenuCommand(Contents.langSet[188]);
        options = new MenuCommand(Contents.langSet[110]);
        myProfileMenu = new MenuCommand(Contents.langSet[163]);
        myProfileAvatar = new MenuCommand(Contents.langSet[112]);
        myProfileDetail = new MenuCommand(Contents.langSet[149]);
        myProfileStatus = new MenuCommand(Contents.langSet[195]);
        buddyProfile = new MenuCommand(Contents.langSet[147]);
        buddyProfileShow = new MenuCommand(Contents.langSet[115]);
        buddyProfileShowAll = new MenuCommand(Contents.langSet[116]);
        buddyProfileShowHide = new MenuCommand(Contents.langSet[117]);
        buddyProfileFriend = new MenuCommand(Contents.langSet[162]);
        roomProfile = new MenuCommand(Contents.langSet[160]);
        roomProfileCreate = new MenuCommand(Contents.langSet[121]);
        roomProfileGet = new MenuCommand(Contents.langSet[200]);
        myIM = new MenuCommand(Contents.langSet[189]);
        myIMYahoo = new MenuCommand(Contents.otherIM[0]);
        myIMYahooLogin = new MenuCommand(Contents.langSet[168]);
        myIMYahooLogout = new MenuCommand(Contents.langSet[188]);
        myIMYahooAdd = new MenuCommand(Contents.langSet[125]);
        myIMMSN = new MenuCommand(Contents.otherIM[1]);
        myIMMSNLogin = new MenuCommand(Contents.langSet[168]);
        myIMMSNLogout = new MenuCommand(Contents.langSet[188]);
        myIMAIM = new MenuCommand(Contents.otherIM[2]);
        myIMAIMLogin = new MenuCommand(Contents.langSet[168]);
        myIMAIMLogout = new MenuCommand(Contents.langSet[188]);
        myIMGtalk = new MenuCommand(Contents.otherIM[3]);
        myIMGtalkLogin = new MenuCommand(Contents.langSet[168]);
        myIMGtalkLogout = new MenuCommand(Contents.langSet[188]);
        settings = new MenuCommand(Contents.langSet[165]);
        sound = new MenuCommand(Contents.langSet[174]);
        soundOn = new MenuCommand(Contents.langSet[172]);
        soundOff = new MenuCommand(Contents.langSet[173]);
        invite = new MenuCommand(Contents.langSet[146]);
        inviteUsername = new MenuCommand(Contents.langSet[136]);
        inviteMSISDN = new MenuCommand(Contents.langSet[137]);
        inviteFacebook = new MenuCommand(Contents.langSet[138]);
        myPhoto = new MenuCommand(Contents.langSet[151]);
        myPhotoAlbum = new MenuCommand(Contents.langSet[148]);
        myPhotoAdd = new MenuCommand(Contents.langSet[199]);
        myPhotoAddCamera = new MenuCommand(Contents.langSet[139]);
        myPhotoAddFile = new MenuCommand(Contents.langSet[140]);
        myCommunity = new MenuCommand(Contents.langSet[198]);
        mobileFun = new MenuCommand(Contents.langSet[164]);
        myMGold = new MenuCommand(Contents.langSet[186]);
        myMGoldCek = new MenuCommand(Contents.langSet[205]);
        myMGoldLog = new MenuCommand(Contents.langSet[206]);
        myMGoldBuy = new MenuCommand(Contents.langSet[207]);
        myMGoldTrans = new MenuCommand(Contents.langSet[208]);
        language = new MenuCommand(Contents.langSet[197]);
        languageIn = new MenuCommand(Contents.langSet[10]);
        languageEn = new MenuCommand(Contents.langSet[11]);
        languageCh = new MenuCommand(Contents.langSet[12]);
        back = new MenuCommand(Contents.langSet[169]);
        others = new MenuCommand(Contents.langSet[156]);
        // These four labels are fixed text and do not come from the language tables.
        games = new MenuCommand("Games");
        gamesHowto = new MenuCommand("How to Play");
        gamesPayout = new MenuCommand("Payout Calculation");
        gamesTopout = new MenuCommand("TopUp mGold$");

        options.addChild(myProfileMenu);
        myProfileMenu.addChild(myProfileAvatar);
        myProfileMenu.addChild(myProfileStatus);
        myProfileMenu.addChild(myProfileDetail);
        myProfileMenu.addChild(myPhoto);
        myPhoto.addChild(myPhotoAlbum);
        myPhoto.addChild(myPhotoAdd);
        myPhotoAdd.addChild(myPhotoAddCamera);
        myPhotoAdd.addChild(myPhotoAddFile);
        myProfileMenu.addChild(MenuCommand.DIVIDER);
        myProfileMenu.addChild(myMGold);
        myMGold.addChild(myMGoldCek);
        myMGold.addChild(myMGoldLog);
        myMGold.addChild(myMGoldBuy);
        myMGold.addChild(myMGoldTrans);

        options.addChild(myIM);
        myIM.addChild(myIMYahoo);
        myIMYahoo.addChild(myIMYahooLogin);
        myIMYahoo.addChild(myIMYahooLogout);
        myIMYahoo.addChild(MenuCommand.DIVIDER);
        myIMYahoo.addChild(myIMYahooAdd);
        myIM.addChild(myIMMSN);
        myIMMSN.addChild(myIMMSNLogin);
        myIMMSN.addChild(myIMMSNLogout);
        myIM.addChild(myIMAIM);
        myIMAIM.addChild(myIMAIMLogin);
        myIMAIM.addChild(myIMAIMLogout);
        myIM.addChild(myIMGtalk);
        myIMGtalk.addChild(myIMGtalkLogin);
        myIMGtalk.addChild(myIMGtalkLogout);
        options.addChild(MenuCommand.DIVIDER);
        options.addChild(buddyProfile);
        buddyProfile.addChild(buddyProfileFriend);
        buddyProfile.addChild(invite);
        invite.addChild(inviteMSISDN);
        invite.addChild(inviteUsername);
        invite.addChild(inviteFacebook);
        buddyProfile.addChild(MenuCommand.DIVIDER);
        buddyProfile.addChild(buddyProfileShow);
        buddyProfileShow.addChild(buddyProfileShowAll);
        buddyProfileShow.addChild(buddyProfileShowHide);
        options.addChild(roomProfile);
        roomProfile.addChild(roomProfileCreate);
        roomProfile.addChild(MenuCommand.DIVIDER);
        roomProfile.addChild(roomProfileGet);

        options.addChild(others);
        others.addChild(myCommunity);
        others.addChild(mobileFun);

        options.addChild(games);
        games.addChild(gamesHowto);
        games.addChild(gamesPayout);
        games.addChild(gamesTopout);

        options.addChild(MenuCommand.DIVIDER);
        options.addChild(settings);
        settings.addChild(sound);

        // Only one of soundOn and soundOff appears, the opposite of the midlet's current sound
        // flag. With sound enabled, the submenu offers soundOff.
        if (((praaat) mediator.getMidlet()).sound) {
            sound.addChild(soundOff);
        } else {
            sound.addChild(soundOn);
        }

        settings.addChild(language);
        language.addChild(languageIn);
        language.addChild(languageEn);
        language.addChild(languageCh);
        options.addChild(logout);
        // Installing options as the left command replaces whatever tree the previous setMenuBar
        // call put there.
        commandBar.setLeftCommand(options);

    }

    /**
     * A popUp value of 0 removes the right command. Any other value shows close, and pu is
     * remembered so that close can hide it. For example, setRightMenu(1, p) shows close, and
     * selecting it hides p and then calls setRightMenu(0, null).
     */
    public void setRightMenu(int popUp, PopUp pu) {
        popup = pu;
        commandBar.setRightCommand(popUp == 0 ? null : close);
    }

    private SearchBox createSearchBox() {

        // Also stored in the searchBox field, so the returned object and the field refer to the
        // same box.
        searchBox = new SearchBox(mediator);

        return searchBox;
    }

    private TabbedComponent createHomeTab() {
        tab = new TabbedComponent();

        // The order of these adds sets the tab indices that keyReleasedEvent checks.
        tab.add(createMyBuddiesTab(), Contents.langSet[147]);
        tab.add(createChatTab(), Contents.langSet[150]);
        tab.add(createRoomTab(), Contents.langSet[194]);

        return tab;
    }

    private Component createMyBuddiesTab() {

        myBuddiesTab = new Component();

        searchBox = createSearchBox();

        // Starts empty. updateHomeTab clears it and fills it with one BuddyProfile per matching
        // roster entry.
        myBuddies = new Component();
        myBuddies.setColor(FOCUS_BG_COLOR, Contents.selectedColor);

        myBuddies.pack();

        myBuddiesTab.add(searchBox);
        myBuddiesTab.add(myBuddies);

        myBuddiesTab.pack();

        return myBuddiesTab;
    }

    private Component createChatTab() {
        chatBoxTab = new Component();
        chatBoxTab.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
        chatBoxTab.pack();
        return chatBoxTab;
    }

    private Component createRoomTab() {
        roomBoxTab = new Component();
        roomBox = new Component();

        // The first build passes null vectors, so both categories start with no room rows. Public
        // Rooms still gets its More label.
        rrRooms = createRoomCategory("Play Game", mediator.imageSet.getItem(1), null, null, null);
        roomBox.add(rrRooms);

        popularRooms = createRoomCategory("Public Rooms", mediator.imageSet.getItem(1), null, null, null);
        roomBox.add(popularRooms);

        roomBox.pack();

        roomBoxTab.add(roomBox);
        roomBoxTab.pack();
        return roomBoxTab;
    }

    /**
     * Wraps a header row, made of icon and title, with a details block in an ExpandBar. The
     * category text also chooses behaviour: only "Public Rooms", compared case-insensitively, gets
     * a More label and starts expanded.
     */
    private Component createRoomCategory(String category, Image iconFile, Vector roomTitle, Vector roomName, Vector roomOccupant) {

        Component category_txt = new Component(new BorderLayout());
        category_txt.setLayoutMargin(0, 0);
        category_txt.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
        Component ic = new ImageItem(iconFile);
        ic.setIsFocusable(false);
        ic.setColor(BG_COLOR, -1);

        Label ct = new Label(category, 4);
        ct.setIsFocusable(false);
        ct.setColor(BG_COLOR, -1);

        category_txt.add(ic, BorderLayout.LEFT);
        category_txt.add(ct, BorderLayout.CENTER);
        category_txt.pack();
        category_txt.setIsFocusable(false);

        Component roomDetail;
        if (category.equalsIgnoreCase("Public Rooms")) {
            roomDetail = createRoomDetails(roomTitle, roomName, roomOccupant, true);
        } else {
            roomDetail = createRoomDetails(roomTitle, roomName, roomOccupant, false);
        }
        ExpandBar box = new ExpandBar(category_txt, roomDetail);

        // public rooms start out expanded
        if (category.equalsIgnoreCase("Public Rooms")) {
            // An ExpandBar starts collapsed. Toggling it once here means every rebuild in
            // updateRoomTab2 reopens the public list.
            box.changeState();
        }

        return box;
    }

    /**
     * roomTitle, roomName and roomOccupant are parallel vectors read at the same index. roomName
     * and roomOccupant must have at least as many elements as roomTitle, or elementAt throws. A
     * null roomTitle adds no rows, and each element is turned into text with toString.
     */
    private Component createRoomDetails(Vector roomTitle, Vector roomName, Vector roomOccupant, boolean moreButton) {

        Component roomDetailsWrap = new Component(new BorderLayout());

        Component roomDetails;
        roomDetails = new Component();

        roomDetails.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
        if (roomTitle != null) {
            for (int i = 0; i < roomTitle.size(); i++) {
                RoomProfile profile = new RoomProfile(mediator, roomTitle.elementAt(i).toString(), roomName.elementAt(i).toString(), roomOccupant.elementAt(i).toString(), false, 1);
                roomDetails.add(profile);
            }
        }
        // Each call with moreButton set replaces compLabel, so only the label in the newest list
        // triggers the More action.
        if (moreButton) {
            compLabel = new Label("More");
            compLabel.setColor(FOCUS_BG_COLOR, Contents.selectedColor);
            compLabel.addSelectionListener(this);
            roomDetails.add(compLabel);
        }
        roomDetails.pack();

        roomDetailsWrap.add(roomDetails, BorderLayout.CENTER);
        roomDetailsWrap.pack();
        // The wrapper is focusable even when it holds no room rows.
        roomDetailsWrap.setIsFocusable(true);
        return roomDetailsWrap;
    }

    /**
     * Updates the name and presence together, then the status text, then the avatar image, all on
     * the existing MyProfile component.
     */
    public void changeMyProfile(String username, String presence, String status, Image avatar) {
        // **************************** my profile
        myProfile.reloadName(username, presence);
        myProfile.setContactStatusDetail(status);
        myProfile.setContactImg(avatar);
    }

    /**
     * A null image is ignored. Otherwise the image is scaled to a 55 by 55 thumbnail. Any
     * exception during resizing is printed and leaves the old avatar in place.
     */
    public void setMyProfileAvatar(Image img) {
        if (img != null) {
            try {
                ImageResizer resize = new ImageResizer(mediator);
                myProfile.setContactImg(resize.createThumbnail(img, 55, 55));
                myProfile.repaint();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Wraps the current avatar image in a new ImageItem on every call, so callers do not receive
     * the component shown on this screen.
     */
    public ImageItem getMyProfileAvatar() {

        return new ImageItem(myProfile.getContactImg());
    }

    /**
     * Refreshes the own-profile row from Datas.jid, keeping its current image, then rebuilds the
     * buddy list from a new roster vector. An entry is listed when check occurs in its username or
     * nickname (case-sensitive indexOf); when hide is set, entries whose presence is "offline" in
     * any letter case are also skipped. For example, check "an" matches username "dana" because
     * indexOf returns 1.
     */
    public void updateHomeTab(boolean hide, String check, String group) {
        changeMyProfile(Datas.jid.getUsername(), Datas.jid.getPresence(), Datas.jid.status_message, myProfile.getContactImg());

        roster = Datas.createRosterVector(true);
        // Clearing first means repeated calls replace the list rather than append to it.
        myBuddies.removeAllComponents();

        myBuddies.setLayoutMargin(0, 0);
        if (roster.size() > 0) {

            for (int i = 0; i < roster.size(); i++) {
                Jid temp = (Jid) roster.elementAt(i);
                //add profile
                if (hide) {
                    if (!temp.getPresence().equalsIgnoreCase("offline") && (temp.getUsername().indexOf(check) > -1 || temp.getNickname().indexOf(check) > -1)) {
                        BuddyProfile profile = new BuddyProfile(mediator, temp.getFullJid(), temp.getAvatar(), temp.getPresence(), temp.getStatusMsg(), 1, temp.getNickname(), temp.group);
                        myBuddies.add(profile);
                        // A rule is added after each listed entry except the last roster position.
                        // The test uses the roster index, not the number of entries actually
                        // listed.
                        if (i < (roster.size() - 1)) {
                            myBuddies.add(mediator.createHorizontalRule());
                        }
                    }
                } else {
                    if (temp.getUsername().indexOf(check) > -1 || temp.getNickname().indexOf(check) > -1) {
                        BuddyProfile profile = new BuddyProfile(mediator, temp.getFullJid(), temp.getAvatar(), temp.getPresence(), temp.getStatusMsg(), 1, temp.getNickname(), temp.group);
                        myBuddies.add(profile);
                        if (i < (roster.size() - 1)) {
                            myBuddies.add(mediator.createHorizontalRule());
                        }
                    }
                }
            }
            // Only reached when the roster has entries. The tab wrapper below is reinitialized in
            // either case.
            myBuddies.reinitialize();
        }

        myBuddiesTab.reinitialize();
        myBuddies.repaint();

    }

    /**
     * Replaces the chat tab contents with one BuddyChat per element, in vector order. Each element
     * must be a ChatPool, or the cast throws.
     */
    public void updateChatTab(Vector chatPool, boolean isNew) {

        chatBoxTab.removeAllComponents();
        for (int i = 0; i < chatPool.size(); i++) {
            // Rules go between entries only, so n chats give n - 1 rules. Three chats lay out as
            // chat, rule, chat, rule, chat.
            if (i > 0) {
                chatBoxTab.add(mediator.createHorizontalRule());
            }
            BuddyChat chat = new BuddyChat(mediator, (ChatPool) chatPool.elementAt(i), 1, isNew);
            chatBoxTab.add(chat);

        }
        chatBoxTab.reinitialize();
    }

    public void updateRoomTab() {

    }

    /**
     * Rebuilds both room categories. The Play Game list comes from Datas.roomsName, Datas.rooms
     * and Datas.roomsOccupant, while the public list takes name as titles, jid as room names and
     * occ as occupant counts. Both are recreated, so Public Rooms opens expanded again and
     * compLabel is replaced by the new More label.
     */
    public void updateRoomTab2(Vector name, Vector jid, Vector occ) {
        roomBox.removeAllComponents();

        rrRooms = createRoomCategory("Play Game", mediator.imageSet.getItem(1), Datas.roomsName, Datas.rooms, Datas.roomsOccupant);
        roomBox.add(rrRooms);

        popularRooms = createRoomCategory("Public Rooms", mediator.imageSet.getItem(1), name, jid, occ);
        roomBox.add(popularRooms);

        roomBox.pack();

        roomBoxTab.reinitialize();
        roomBox.repaint();

    }

    /**
     * Acts only when the system property supports.video.capture is exactly "true"; otherwise
     * nothing happens. The type is handed to imagePanel before the canvas is created and shown.
     * selectedAction passes 0 for the avatar command and 2 for the add-by-camera command.
     */
    public void photoShot(int type) {
        String supportCamera = System.getProperty("supports.video.capture");
        if ("true".equals(supportCamera)) {
            imagePanel.setType(type);
            CameraCanvas examplecanvas = new CameraCanvas(mediator, imagePanel);
            ((praaat) mediator.getMidlet()).getDisplay().setCurrent(examplecanvas);
            examplecanvas.start();
        }
    }

    public void openPhoneBook() {
        // The microedition.pim.version property is present only where the optional PIM API exists.
        // In that case the phone book panel is loaded for the current user; otherwise the mediator
        // switches to another panel.
        if (System.getProperty("microedition.pim.version") != null) {
            ((praaat) mediator.getMidlet()).phoneBookPanel.setAddressBook(Datas.jid.getUsername());
        } else {
            mediator.showPanel(6, true);
        }

    }

    public void yahooAddFriend() {
        // Only constructs the pop-up, with this panel passed in twice; the reference is not kept
        // here.
        AddFriendPopUp popup = new AddFriendPopUp(true, Contents.langSet[43], this, this, mediator);
    }

    public void roomCreate() {
        CreateRoomPopUp popup = new CreateRoomPopUp(true, Contents.langSet[160], this, this, mediator);
    }

    public void myCommunity() {
        // Every browser page below is built by plain string concatenation of the current usr_id,
        // session and countryCode, with mediator.getAgentId() appended last. The values are read
        // at call time.
        mediator.loadBrowserToGetURL("http://wap.community.example/index.php?m=main&c=shw_community_main&jclient=1&jc_uid=" + usr_id + "&jc_session=" + session + "&country_code=" + countryCode + "&lang_code=en" + mediator.getAgentId());
    }

    public void mobileFun() {
        // Starts the fetch thread and then switches panels straight away, without waiting for the
        // fetch to finish.
        FetchMF fetchMF = new FetchMF(mediator, "http://www.portal.example/mobile_service/api.php?m=mobile_fun&c=get_menu&partner_code=PARTNER_CODE&user_id=PARTNER_USER&password=PARTNER_PASSWORD&country_code=" + countryCode + "&lang_code=id&version=4.2" + mediator.getAgentId(), 1);
        fetchMF.start();
        mediator.showPanel(18, false);
    }

    public void gamesHowto() {
        mediator.loadBrowserToGetURL("http://wap.community.example/index.php?m=im_chat&c=shw_im_game_help&jclient=1&jc_uid=" + usr_id + "&jc_session=" + session + "&country_code=" + countryCode + "&lang_code=" + ((praaat) mediator.getMidlet()).langRegDefault + mediator.getAgentId());
    }

    public void gamesTopout() {
        // Builds the same page address as myMGoldBuy.
        mediator.loadBrowserToGetURL("http://wap.portal.example/index.php?m=merchant&c=shw_buy_credit&jclient=1&lang_code=en&country_code=" + countryCode + "&jc_uid=" + usr_id + "&jc_session=" + session + mediator.getAgentId());
    }

    public void gamesPayout() {
        // The only page here that carries no user, session or country values.
        mediator.loadBrowserToGetURL("http://wap.community.example/index.php?m=merchant&c=shw_calculate" + mediator.getAgentId());
    }
    
    public void myProfileStatus(){
    	myProfilePopUp popup = new myProfilePopUp(true, Contents.langSet[195], this, this, mediator);
    }
    
    public void myProfileDetail() {
    	mediator.loadBrowserToGetURL("http://wap.community.example/index.php?m=account&jclient=1&jc_uid=" + usr_id + "&jc_session=" + session + "&country_code=" + countryCode + "&lang_code=en" + mediator.getAgentId());
    }
    
    public void myPhotoAlbum() {
        mediator.loadBrowserToGetURL("http://wap.community.example/index.php?m=im_chat&c=shw_im_lst_album&usr_id="+usr_id+"&chat_id=&jclient=1&jc_uid="+usr_id+"&jc_session="+session+"&country_code="+countryCode+"&lang_code=en"+mediator.getAgentId());
    }

    public void myMGoldCek() {
        mediator.loadBrowserToGetURL("http://wap.portal.example/index.php?m=merchant&c=shw_my_account&jclient=1&lang_code=en&country_code=" + countryCode + "&jc_uid=" + usr_id + "&jc_session=" + session + mediator.getAgentId());
    }

    public void myMGoldLog() {
        mediator.loadBrowserToGetURL("http://wap.portal.example/index.php?m=merchant&c=shw_account_history&jclient=1&lang_code=en&country_code=" + countryCode + "&jc_uid=" + usr_id + "&jc_session=" + session + mediator.getAgentId());
    }

    public void myMGoldBuy() {
        mediator.loadBrowserToGetURL("http://wap.portal.example/index.php?m=merchant&c=shw_buy_credit&jclient=1&lang_code=en&country_code=" + countryCode + "&jc_uid=" + usr_id + "&jc_session=" + session + mediator.getAgentId());
    }

    public void myMGoldTrans() {
        mediator.loadBrowserToGetURL("http://wap.portal.example/index.php?m=merchant&c=shw_transfer_credit&jclient=1&lang_code=en&country_code=" + countryCode + "&jc_uid=" + usr_id + "&jc_session=" + session + mediator.getAgentId());
    }

    /**
     * Handles two kinds of event. A null command means a component was selected, either the ticker
     * or the More label. Otherwise a menu command was chosen, and it is matched by reference
     * against the current command fields.
     */
    public void selectedAction(SelectionEvent event) {

        if (event.command == null) {
            // A null adsType makes ticker selection do nothing. Types are compared
            // case-insensitively, and a value matching none of the branches is also ignored.
            if (event.source == adsLabel && adsType != null) {
                if (adsType.equalsIgnoreCase("invfriend")) {
                    openPhoneBook();

                } else if (adsType.equalsIgnoreCase("sms")) {
                    SMSSender sms = new SMSSender(adsKeyword, adsCode);
                    sms.send();
                } else if (adsType.equalsIgnoreCase("wap")) {

                    mediator.loadBrowserToGetURL(adsLink);
                } else if (adsType.equalsIgnoreCase("popup")) {
                    PraatPopUp pop = new PraatPopUp(true, "Ads", adsText, this, this, 2, mediator);
                } else if (adsType.equalsIgnoreCase("wapsms")) {
                    mediator.loadBrowserToGetURL(adsLink);
                } else if (adsType.equalsIgnoreCase("invfacebook")) {
                    mediator.showPanel(12, true);
                }

            } else if (event.source == compLabel) {
                // Each press widens the public list by five before the room list is requested
                // again from the midlet.
                maxPublicRoom += 5;
                ((praaat)  mediator.getMidlet()).getRoomList();

            }

        } else {

            if (event.command == logout) {
                // The chat tab is emptied before the mediator logout, so no chat entries are left
                // shown.
                chatBoxTab.removeAllComponents();
                mediator.logout();
            } else if (event.command == myProfileAvatar) {
                photoShot(0);
            } else if (event.command == myProfileStatus) {
            	myProfileStatus();
            } else if (event.command == myProfileDetail) {
            	myProfileDetail();
            } else if (event.command == myPhotoAlbum) {
            	myPhotoAlbum();
            } else if (event.command == myPhotoAddCamera) {
                photoShot(2);
            } else if (event.command == myPhotoAddFile) {
            	mediator.showPanel(15, false);
            } else if (event.command == myMGoldCek) {
            	myMGoldCek();
            } else if (event.command == myMGoldLog) {
            	myMGoldLog();
            } else if (event.command == myMGoldBuy) {
            	myMGoldBuy();
            } else if (event.command == myMGoldTrans) {
            	myMGoldTrans();
            } else if (event.command == myIMYahooLogin) {
                ((praaat) mediator.getMidlet()).otherLogin.setTitle("Yahoo");
                mediator.showPanel(10, false);
            } else if (event.command == myIMYahooLogout) {
            	// Each logout names its service as a prefix joined to Datas.hostname, for example
            	// "yahoo." plus the host name.
            	mediator.logoutIM("yahoo." + Datas.hostname);
            } else if (event.command == myIMYahooAdd) {
                yahooAddFriend();
			} else if (event.command == myIMMSNLogin) {
                ((praaat) mediator.getMidlet()).otherLogin.setTitle("MSN");
                mediator.showPanel(10, false);
            } else if (event.command == myIMMSNLogout) {
            	mediator.logoutIM("msn." + Datas.hostname);
            } else if (event.command == myIMAIMLogin) {
                ((praaat) mediator.getMidlet()).otherLogin.setTitle("AIM");
                mediator.showPanel(10, false);
            } else if (event.command == myIMAIMLogout) {
            	mediator.logoutIM("aim." + Datas.hostname);
            } else if (event.command == myIMGtalkLogin) {
                ((praaat) mediator.getMidlet()).otherLogin.setTitle("Gtalk");
                mediator.showPanel(10, false);
            } else if (event.command == myIMGtalkLogout) {
            	mediator.logoutIM("gtalk." + Datas.hostname);
            } else if (event.command == buddyProfileFriend) {
            	new AddFriendPopUp(true, Contents.langSet[13], this, this, mediator);
            } else if (event.command == buddyProfileShowAll) {
            	mediator.setHide(false);
            } else if (event.command == buddyProfileShowHide) {
            	mediator.setHide(true);
            } else if (event.command == roomProfileCreate) {
                roomCreate();
            } else if (event.command == roomProfileGet) {
            	mediator.getRoomList();
            } else if (event.command == myCommunity) {
                myCommunity();
            } else if (event.command == mobileFun) {
                mobileFun();
            } else if (event.command == gamesHowto) {
                gamesHowto();
            } else if (event.command == gamesTopout) {
                gamesTopout();
            } else if (event.command == gamesPayout) {
                gamesPayout();
            } else if (event.command == soundOn) {
            	// After the mediator is given the new setting, the menu is rebuilt so that its
            	// sound submenu reflects the midlet's flag.
            	mediator.RMSSound(true);
                setMenuBar();
            } else if (event.command == soundOff) {
            	mediator.RMSSound(false);
                setMenuBar();
            } else if (event.command == languageIn) {
            	// The menu is rebuilt right after the language code is passed on, so its labels
            	// are re-read from Contents.langSet.
            	mediator.RMSLang("id");
            	setMenuBar();
            } else if (event.command == languageEn) {
            	mediator.RMSLang("en");
            	setMenuBar();
            } else if (event.command == languageCh) {
            	mediator.RMSLang("ch");
            	setMenuBar();
            } else if (event.command == inviteMSISDN) {
                openPhoneBook();
            } else if (event.command == inviteUsername) {
                ((praaat) mediator.getMidlet()).emailInvite.combo.setSelectedIndex(1);
                mediator.showPanel(12, false);
            } else if (event.command == inviteFacebook) {
            	((praaat) mediator.getMidlet()).emailInvite.combo.setSelectedIndex(0);
                mediator.showPanel(12, false);
            } else if (event.command == back) {
                
            } else if (event.command == close) {
            	// The stored pop-up is hidden and focus returns to the content layer. setRightMenu
            	// then clears both the close command and the stored reference.
            	if (popup != null) {
            		popup.hidePopup();
            		setFocusedLayer(this.getContentLayer());
            	}
            	setRightMenu(0, null);

            }
        }

    }

    /**
     * Nothing happens on key press; this screen reacts only on key release.
     */
    public void keyPressedEvent(KeyEvent ev) {
    }

    public void keyReleasedEvent(KeyEvent ev) {
        // leaving the chat tab stops the blink timer
        if (ev.gameKey == 2 || ev.gameKey == 5) {
            // Index 1 is the chat tab, given the order in which createHomeTab adds the tabs.
            int currentIndex = tab.getCurrentIndex();
            if (currentIndex == 1) {
                bt.stop();
            }
        }
    }
}
