/*
 * Shows one chat-list row for a buddy and sends that row's menu commands on to the rest of the
 * app. The constructor chooses a network icon from the domain of chatPool.replyTo and a status
 * icon from isNew. It builds a label from the username and last message, plus a time label, and
 * makes only the outer row focusable. setMenuBar builds a tree of MenuCommand objects under one
 * Options root. selectedAction compares each selected command by reference against those objects
 * and calls GuiMediator, the home panel or the midlet. The sound and language commands save a
 * setting and then rebuild the menu tree.
 */
package gui.komponen;

import com.melmelia.mobile.gui.BorderLayout;
import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.ImageItem;
import com.melmelia.mobile.gui.Label;
import com.melmelia.mobile.gui.MenuCommand;
import com.melmelia.mobile.gui.event.SelectionEvent;
import com.melmelia.mobile.gui.event.SelectionListener;

import gui.ChatMessage;
import gui.ChatPanel;
import gui.ChatPool;
import gui.GuiMediator;

import midlet.praaat;

import util.Contents;
import util.Datas;

/**
 * Registers itself as its own selection listener, so activating the row and choosing any menu item
 * both arrive in selectedAction.
 */
public class BuddyChat extends Component implements SelectionListener {

    /** Keluar. */
    private MenuCommand logout;
    /** Options. */
    private MenuCommand options;
    /** Chat. */
    private MenuCommand myChat;
    /** Buka Chat. */
    private MenuCommand myChatOpen;
    /** Setting. */
    private MenuCommand settings;
    /** Sound. */
    private MenuCommand sound;
    /** Sound On. */
    private MenuCommand soundOn;
    /** Sound Off. */
    private MenuCommand soundOff;
    /** Language. */
    private MenuCommand language;
    /** Bahasa Indonesia. */
    private MenuCommand languageIn;
    /** English. */
    private MenuCommand languageEn;
    /** Chinese. */
    private MenuCommand languageCh;
    
    //my IM
    /** IM */
    private MenuCommand myIM;
    /** IM */
    private MenuCommand myIMYahoo;
    /** IM */
    private MenuCommand myIMYahooLogin;
    /** IM */
    private MenuCommand myIMYahooLogout;
    /** IM */
    private MenuCommand myIMYahooAdd;
    /** IM */
    private MenuCommand myIMMSN;
    /** IM */
    private MenuCommand myIMMSNLogin;
    /** IM */
    private MenuCommand myIMMSNLogout;
    /** IM */
    private MenuCommand myIMAIM;
    /** IM */
    private MenuCommand myIMAIMLogin;
    /** IM */
    private MenuCommand myIMAIMLogout;
    /** IM */
    private MenuCommand myIMGtalk;
    /** IM */
    private MenuCommand myIMGtalkLogin;
    /** IM */
    private MenuCommand myIMGtalkLogout;
    
    /**
     * Like every MenuCommand field here, setMenuBar assigns these and selectedAction matches them
     * by identity, so each must hold the object from the latest setMenuBar call.
     */
    private MenuCommand roomProfile;
    private MenuCommand roomProfileCreate;
    private MenuCommand roomProfileGet;
    
    private MenuCommand others;
    private MenuCommand myCommunity;
    private MenuCommand mobileFun;
    private MenuCommand games;
    private MenuCommand gamesHowto;
    private MenuCommand gamesTopout;
    private MenuCommand gamesPayout;
    
    private MenuCommand myProfileMenu;
    private MenuCommand myProfileAvatar;
    private MenuCommand myProfileDetail;
    private MenuCommand myProfileStatus;
    private MenuCommand myPhoto;
    private MenuCommand myPhotoAlbum;
    private MenuCommand myPhotoAdd;
    private MenuCommand myPhotoAddCamera;
    private MenuCommand myPhotoAddFile;
    
    /**
     * Children of myMGold, which sits under My Profile after a divider.
     */
    private MenuCommand myMGold;
    private MenuCommand myMGoldCek;
    private MenuCommand myMGoldLog;
    private MenuCommand myMGoldBuy;
    private MenuCommand myMGoldTrans;

    /** GUI Mediator reference. */
    private GuiMediator mediator;
    /** Buddy reference. */
    private ChatPool chatPool;
    /** Screen index for turning. */
    private int next;
    /** Status Image reference. */
    private Component statusImg;

    //constructor
    /**
     * Constructor. Initialize the custom components and layout.
     * @param mediator Reference to GUI model.
     * @param chatPool Set the chat content pool.
     * @param next Screen target switching based on the given index. See mediator.
     * @param isNew Whether the chat has unread messages; selects the status image.
     */
    public BuddyChat(GuiMediator mediator, ChatPool chatPool, int next, boolean isNew) {
        // Main component
        this.setLayout(new BorderLayout());
        this.setLayoutMargin(0, 0);

        // Set main color
        this.setColor(FOCUS_BG_COLOR, Contents.selectedColor);

        // Contact image
        ImageItem contactImg;
        // Pick the icon by the IM network in the contact's domain
        if (chatPool.replyTo.substring(chatPool.replyTo.indexOf("@")+1, chatPool.replyTo.length()).equalsIgnoreCase("yahoo."+Datas.hostname)
           ) {
            // Takes the text after the first "@" in replyTo and compares it, ignoring case, with a
            // network prefix plus Datas.hostname. For example, "x@MSN." + hostname gives "MSN." +
            // hostname, which fails the yahoo test, matches the msn test and picks item 5. If
            // replyTo has no "@", indexOf gives -1, so the whole string is compared. replyTo must
            // be non-null, or substring throws NullPointerException. The same domain is cut again
            // in each branch.
            contactImg = new ImageItem(mediator.imageSet.getItem(7));

        } else if (chatPool.replyTo.substring(chatPool.replyTo.indexOf("@")+1, chatPool.replyTo.length()).equalsIgnoreCase("msn."+Datas.hostname)
           ) {
            contactImg = new ImageItem(mediator.imageSet.getItem(5));

        } else if (chatPool.replyTo.substring(chatPool.replyTo.indexOf("@")+1, chatPool.replyTo.length()).equalsIgnoreCase("gtalk."+Datas.hostname)
           ) {
            contactImg = new ImageItem(mediator.imageSet.getItem(8));

        } else if (chatPool.replyTo.substring(chatPool.replyTo.indexOf("@")+1, chatPool.replyTo.length()).equalsIgnoreCase("aim."+Datas.hostname)
           ) {
            contactImg = new ImageItem(mediator.imageSet.getItem(9));

        } else {
            // Any domain outside the four networks, including one with no "@", gets image item 10.
            contactImg = new ImageItem(mediator.imageSet.getItem(10));

        }
        // Like every child part built here, the icon is not focusable and takes BG_COLOR -1, so
        // focus and FOCUS_BG_COLOR apply only to the outer row.
        contactImg.setIsFocusable(false);
        contactImg.setColor(BG_COLOR, -1);
        contactImg.setLayoutMargin(0, 0);

        // Chat Box container
        Component chatBox = new Component(new BorderLayout());

        // Status
        if (isNew) {
            // Unlike the other parts, the status image is kept in a field: item 11 when isNew is
            // true, item 12 otherwise.
            statusImg = new ImageItem(mediator.imageSet.getItem(11));

        } else {
            statusImg = new ImageItem(mediator.imageSet.getItem(12));

        }

        statusImg.setIsFocusable(false);
        statusImg.setColor(BG_COLOR, -1);

        // Chat Detail Container
        Component chatDetail = new Component();

        // Contact Name
        if (chatPool.lastMessage == null) {
            // A missing last message is replaced in the shared chatPool itself with an all-empty
            // ChatMessage. The reads of lastMessage.message and lastMessage.time below then cannot
            // throw, and any other code holding this pool sees the placeholder from now on.
            chatPool.lastMessage = new ChatMessage("","","");

        }

        // The text is the username, " - ", then the message text. With the placeholder message it
        // ends in " - ", for example "name - ".
        Label contactName = new Label(chatPool.username + " - " + chatPool.lastMessage.message, 4);
        contactName.setFont(mediator.boldFont);
        contactName.setIsFocusable(false);
        contactName.setColor(BG_COLOR, -1);
        
        chatDetail.add(contactName);
        chatDetail.pack();

        chatDetail.setIsFocusable(false);
        chatDetail.setColor(BG_COLOR, -1);
        
        // Last chat time
        Label lastChatTimeText = new Label(chatPool.lastMessage.time, 8);
        lastChatTimeText.setColor(FG_COLOR, 13209);
        lastChatTimeText.setIsFocusable(false);
        lastChatTimeText.setColor(BG_COLOR, -1);

        // Finalized the chat component
        chatBox.add(statusImg, BorderLayout.LEFT);
        chatBox.add(chatDetail, BorderLayout.CENTER);
        chatBox.add(lastChatTimeText, BorderLayout.RIGHT);
        chatBox.pack();
        
        chatBox.setIsFocusable(false);
        chatBox.setColor(BG_COLOR, -1);

        // Setup chat layout format
        chatBox.setLayoutMargin(0, 0);

        // Finalized the main component
        this.add(contactImg, BorderLayout.LEFT);
        this.add(chatBox, BorderLayout.CENTER);
        // pack runs after all children are added, so the row's size covers both the icon and the
        // chat box.
        this.pack();
        // The only focusable element in the row, so selecting the row fires a SelectionEvent with
        // a null command.
        this.setIsFocusable(true);
        
        // Reference to mediator
        this.mediator = mediator;

        // Reference to the buddy
        this.chatPool = chatPool;
        
        // Screen that will serve selection
        this.next = next;
        
        // Listen selection
        this.addSelectionListener(this);
        
        // Runs last, but setMenuBar reads only Contents and its own fields, so it does not depend
        // on mediator, chatPool or next.
        this.setMenuBar();
    }
    
    //setmenubar
    private void setMenuBar() {
        // Options
        logout = new MenuCommand(Contents.langSet[188]);//Keluar
        
        // The root of the whole menu. Every other command is reached as a descendant of options,
        // and only options is passed to setCommands.
        options = new MenuCommand(Contents.langSet[110]);//Options
        
        myProfileMenu = new MenuCommand(Contents.langSet[163]);//My Profile
        myProfileAvatar = new MenuCommand(Contents.langSet[112]);//Avatar
        myProfileDetail = new MenuCommand(Contents.langSet[149]);//Profile details
        myProfileStatus = new MenuCommand(Contents.langSet[195]);//Status
        myPhoto = new MenuCommand(Contents.langSet[151]);//Mobile Photo
        myPhotoAlbum = new MenuCommand(Contents.langSet[148]);//Mobile Mobile Photo Album
        myPhotoAdd = new MenuCommand(Contents.langSet[199]);//Add Photo
        myPhotoAddCamera = new MenuCommand(Contents.langSet[139]);//Mobile Camera
        myPhotoAddFile = new MenuCommand(Contents.langSet[140]);//Mobile Browse File
        
        myMGold = new MenuCommand(Contents.langSet[186]);//mGold$
        myMGoldCek = new MenuCommand(Contents.langSet[205]);//Mobile Balance Inquiry
        myMGoldLog = new MenuCommand(Contents.langSet[206]);//Mobile mGold$ History
        myMGoldBuy = new MenuCommand(Contents.langSet[207]);//Mobile top up mGold$
        myMGoldTrans = new MenuCommand(Contents.langSet[208]);//Mobile Send mGold$
        
        // IM
        myIM = new MenuCommand(Contents.langSet[189]);//My IM
        
        // IM - Yahoo
        myIMYahoo = new MenuCommand(Contents.otherIM[0]);//Yahoo
        
        //yahoo login
        myIMYahooLogin = new MenuCommand(Contents.langSet[168]);//Login
        //yahoo logout
        myIMYahooLogout = new MenuCommand(Contents.langSet[188]);//Logout
        //add friend
        myIMYahooAdd = new MenuCommand(Contents.langSet[125]);//Add Buddy
        
        // IM - MSN
        myIMMSN = new MenuCommand(Contents.otherIM[1]);//MSN
        
        //MSN login
        myIMMSNLogin = new MenuCommand(Contents.langSet[168]);//Login
        //MSN logout
        myIMMSNLogout = new MenuCommand(Contents.langSet[188]);//Logout
        
        // IM - AIM
        myIMAIM = new MenuCommand(Contents.otherIM[2]);//AIM
        
        //AIM login
        myIMAIMLogin = new MenuCommand(Contents.langSet[168]);//Login
        //AIM logout
        myIMAIMLogout = new MenuCommand(Contents.langSet[188]);//Logout
        
        // IM - Gtalk
        myIMGtalk = new MenuCommand(Contents.otherIM[3]);//Gtalk
        
        //Gtalk login
        myIMGtalkLogin = new MenuCommand(Contents.langSet[168]);//Login
        //Gtalk logout
        myIMGtalkLogout = new MenuCommand(Contents.langSet[188]);//Logout
        
        // Chat
        myChat = new MenuCommand(Contents.langSet[133]);//Chat
        //Chat open
        myChatOpen = new MenuCommand(Contents.langSet[38]);//open

        // Room
        roomProfile = new MenuCommand(Contents.langSet[160]);//room profile
        roomProfileCreate = new MenuCommand(Contents.langSet[121]);//create
        roomProfileGet = new MenuCommand(Contents.langSet[200]);//get list

        others = new MenuCommand(Contents.langSet[156]);//others
        myCommunity = new MenuCommand(Contents.langSet[198]);//community
        mobileFun = new MenuCommand(Contents.langSet[164]);//Mobile Fun
        // These four labels are fixed literals rather than langSet entries, so a language change
        // does not alter them.
        games = new MenuCommand("Games");//games
        gamesHowto = new MenuCommand("How to Play");//How to Play
        gamesPayout = new MenuCommand("Payout Calculation");//Payout calculation
        gamesTopout = new MenuCommand("TopUp mGold$");//mGold$ Top Up

        // Settings
        settings = new MenuCommand(Contents.langSet[165]);//settings

        // Sound
        sound = new MenuCommand(Contents.langSet[174]);//Sound
        soundOn = new MenuCommand(Contents.langSet[172]);//Sound On
        soundOff = new MenuCommand(Contents.langSet[173]);//Sound Off

        // Language
        language = new MenuCommand(Contents.langSet[197]);//Language
        languageIn = new MenuCommand(Contents.langSet[10]);//Bahasa Indonesia
        languageEn = new MenuCommand(Contents.langSet[11]);//English
        languageCh = new MenuCommand(Contents.langSet[12]);//Chinese
        
        options.addChild(this.myProfileMenu);//My Profile
            this.myProfileMenu.addChild(this.myProfileAvatar);//Change Pic
            this.myProfileMenu.addChild(this.myProfileStatus);//Status
            this.myProfileMenu.addChild(this.myProfileDetail);//details
            this.myProfileMenu.addChild(this.myPhoto);//Photo Album
                this.myPhoto.addChild(this.myPhotoAlbum);//my album
                this.myPhoto.addChild(this.myPhotoAdd);//Add Photo
                this.myPhotoAdd.addChild(this.myPhotoAddCamera);//via camera
                this.myPhotoAdd.addChild(this.myPhotoAddFile);//via file
            // The same MenuCommand.DIVIDER object is added under several parents. Selecting it
            // matches no branch in selectedAction.
            this.myProfileMenu.addChild(MenuCommand.DIVIDER);
            this.myProfileMenu.addChild(this.myMGold);//mgold$
                this.myMGold.addChild(this.myMGoldCek);//balance
                this.myMGold.addChild(this.myMGoldLog);//history
                this.myMGold.addChild(this.myMGoldBuy);//buy mGold$
                this.myMGold.addChild(this.myMGoldTrans);//mgold$ transfer
            
        options.addChild(this.myIM);//My IM
            this.myIM.addChild(this.myIMYahoo);//Yahoo
                this.myIMYahoo.addChild(this.myIMYahooLogin);//login
                this.myIMYahoo.addChild(this.myIMYahooLogout);//logout
                this.myIMYahoo.addChild(MenuCommand.DIVIDER);
                this.myIMYahoo.addChild(this.myIMYahooAdd);//add yahoo buddy
            this.myIM.addChild(this.myIMMSN);//MSN
                this.myIMMSN.addChild(this.myIMMSNLogin);//login
                this.myIMMSN.addChild(this.myIMMSNLogout);//logout
            this.myIM.addChild(this.myIMAIM);//AIM
                this.myIMAIM.addChild(this.myIMAIMLogin);//login
                this.myIMAIM.addChild(this.myIMAIMLogout);//logout
            this.myIM.addChild(this.myIMGtalk);//Gtalk
                this.myIMGtalk.addChild(this.myIMGtalkLogin);//login
                this.myIMGtalk.addChild(this.myIMGtalkLogout);//logout

        options.addChild(MenuCommand.DIVIDER);
        
        options.addChild(this.myChat);//My Chat
            this.myChat.addChild(this.myChatOpen);//open
            
        options.addChild(this.roomProfile);//room chat
            this.roomProfile.addChild(this.roomProfileCreate);//create
            this.roomProfile.addChild(MenuCommand.DIVIDER);
            this.roomProfile.addChild(this.roomProfileGet);//get list
            
        options.addChild(this.others);//others
            this.others.addChild(this.myCommunity);//my community
            this.others.addChild(this.mobileFun);//Mobile Fun
        
        options.addChild(this.games);//Games
            this.games.addChild(this.gamesHowto);//How to play
            this.games.addChild(this.gamesPayout);//Payout calculating
            this.games.addChild(this.gamesTopout);//mGold$ Top Up

        // Setting
        options.addChild(MenuCommand.DIVIDER);
        
        options.addChild(this.settings);//Settings
            this.settings.addChild(this.sound);//Sound
                this.sound.addChild(this.soundOn);
                this.sound.addChild(this.soundOff);
            this.settings.addChild(this.language);//Language
                this.language.addChild(this.languageIn);
                this.language.addChild(this.languageEn);
                this.language.addChild(this.languageCh);
        
        options.addChild(this.logout);//exit

        // Each call replaces the previous Options tree with newly created MenuCommand objects.
        // This is why the rebuild after a sound or language change keeps the identity checks in
        // selectedAction working against the new fields.
        this.setCommands(this.options, null, null);
    }

    /**
     * Dispatches by reference equality, checking branches in order. A null command means the row
     * itself was activated. Parent entries such as options, myIM or settings match no branch and
     * do nothing.
     */
    public void selectedAction(SelectionEvent event) {
        if (event.command == null) {//open chatbox on this buddy

            // The screen at index next must be a ChatPanel, or the cast throws ClassCastException.
            // The tab for this buddy's replyTo and photo is added before that panel is shown.
            ChatPanel chatPanel = (ChatPanel) mediator.getScreen().getPanel(next);
            chatPanel.addTab(chatPool.replyTo,chatPool.userPhoto);
            mediator.showPanel(next, false);
            
        } else if (event.command == this.logout) {
            // Empties the home panel's chat box tab before the mediator logs out.
            mediator.getHomePanel().chatBoxTab.removeAllComponents();
            mediator.logout();
            
        } else  if (event.command == this.myProfileAvatar) {
            // Calls the same home-panel helper as the camera command, with argument 0 instead of
            // 2.
            mediator.getHomePanel().photoShot(0);
            
        } else  if (event.command ==this.myProfileStatus) {
            mediator.getHomePanel().myProfileStatus();
            
        } else  if (event.command ==this.myProfileDetail) {
            mediator.getHomePanel().myProfileDetail();

        } else  if (event.command == this.myPhotoAlbum) {
            mediator.getHomePanel().myPhotoAlbum();

        } else  if (event.command == this.myPhotoAddCamera) {
            mediator.getHomePanel().photoShot(2);

        } else  if (event.command == this.myPhotoAddFile) {
            // Switches straight to screen 15 instead of calling a home-panel method.
            mediator.showPanel(15, false);

        } else  if (event.command == this.myMGoldCek) {
            mediator.getHomePanel().myMGoldCek();

        } else  if (event.command == this.myMGoldLog) {
            mediator.getHomePanel().myMGoldLog();

        } else  if (event.command == this.myMGoldBuy) {
            mediator.getHomePanel().myMGoldBuy();

        } else  if (event.command == this.myMGoldTrans) {
            mediator.getHomePanel().myMGoldTrans();

        } else if (event.command == this.myIMYahooLogin) {
            ((praaat)mediator.getMidlet()).otherLogin.setTitle("Yahoo");
            // All four IM login commands share screen 10. The midlet's otherLogin title is set
            // first, so it names the chosen network when the screen appears.
            mediator.showPanel(10, false);
            
        } else if (event.command == this.myIMYahooLogout) {
            // The domain string built here matches the one the constructor tests for the Yahoo
            // icon. The MSN, AIM and Gtalk logouts follow the same pattern.
            mediator.logoutIM("yahoo."+Datas.hostname);
            
        } else if (event.command == this.myIMYahooAdd) {
            // Only the Yahoo submenu has an add-buddy entry.
            mediator.getHomePanel().yahooAddFriend();
            
        } else if (event.command == this.myIMMSNLogin) {
            ((praaat)mediator.getMidlet()).otherLogin.setTitle("MSN");
            mediator.showPanel(10, false);
            
        } else if (event.command == this.myIMMSNLogout) {
            mediator.logoutIM("msn."+Datas.hostname);
            
        } else if (event.command == this.myIMAIMLogin) {
            ((praaat)mediator.getMidlet()).otherLogin.setTitle("AIM");
            mediator.showPanel(10, false);
            
        } else if (event.command == this.myIMAIMLogout) {
            mediator.logoutIM("aim."+Datas.hostname);
            
        } else if (event.command == this.myIMGtalkLogin) {
            ((praaat)mediator.getMidlet()).otherLogin.setTitle("Gtalk");
            mediator.showPanel(10, false);
            
        } else if (event.command == this.myIMGtalkLogout) {
            mediator.logoutIM("gtalk."+Datas.hostname);
          
        } else if (event.command == this.myChatOpen) {
            // Does the same as activating the row with no command: it adds the tab for this buddy
            // and shows screen next.
            ChatPanel chatPanel = (ChatPanel) mediator.getScreen().getPanel(next);
            chatPanel.addTab(chatPool.replyTo,chatPool.userPhoto);
            mediator.showPanel(next, false);
            
        } else if (event.command == this.roomProfileCreate) {
            mediator.getHomePanel().roomCreate();
            
        } else  if (event.command == this.roomProfileGet) {
            // Room list retrieval goes to the mediator itself, not through the home panel like the
            // other room command.
            mediator.getRoomList();
          
        } else  if (event.command == this.myCommunity) {
            mediator.getHomePanel().myCommunity();
            
        } else  if (event.command == this.mobileFun) {
            mediator.getHomePanel().mobileFun();
            
        } else  if (event.command == this.gamesHowto) {
            mediator.getHomePanel().gamesHowto();
                       
        } else  if (event.command == this.gamesTopout) {
            mediator.getHomePanel().gamesTopout();
                       
        } else  if (event.command == this.gamesPayout) {
            mediator.getHomePanel().gamesPayout();
                       
        } else  if (event.command == this.soundOn) {
            // Passes the new sound flag to the mediator, then calls setMenuBar, which creates new
            // command objects under a new Options root.
            mediator.RMSSound(true);
            this.setMenuBar();            
            
        } else  if (event.command == this.soundOff) {
            mediator.RMSSound(false);
            this.setMenuBar();
          
        } else  if (event.command == this.languageIn) {
            // The language codes passed to the mediator are "id", "en" and "ch". After each one,
            // setMenuBar re-reads Contents.langSet for every label it builds.
            mediator.RMSLang("id");
            this.setMenuBar();            
            
        } else  if (event.command == this.languageEn) {
            mediator.RMSLang("en");
            this.setMenuBar();
            
        } else  if (event.command == this.languageCh) {
            mediator.RMSLang("ch");
            this.setMenuBar();
            
        }
    }
}
