package midlet;

import com.LorraTec.sdk.AdRequest;
import com.melmelia.mobile.gui.ImageItem;
import com.melmelia.mobile.gui.Screen;
import com.melmelia.mobile.gui.plaf.UIManager;
import com.melmelia.mobile.gui.utils.KeyMappings;

import gui.AddressBookPanel;
import gui.ArtisPanel;
import gui.ChatMessage;
import gui.ChatPanel;
import gui.FileBrowserPanel;
import gui.ForgetPanel;
import gui.FriendlistPanel;
import gui.GuestPanel;
import gui.GuiMediator;
import gui.HelpPanel;
import gui.HomePanel;
import gui.IMLoginPanel;
import gui.ImageDisplayPanel;
import gui.InviteEmailPanel;
import gui.InvitePanel;
import gui.LanguagePanel;
import gui.LoadingPanel;
import gui.LoginPanel;
import gui.MFDownloadPanel;
import gui.PhoneBookPanel;
import gui.RegisterPanel;
import gui.WelcomePanel;
import gui.komponen.FetchAds;
import gui.komponen.FetchIP;
import gui.komponen.FetchMF;
import gui.komponen.FetchRoom;
import gui.komponen.FetchSession;
import gui.komponen.FetchUsername;
import gui.komponen.FetchVersion;
import gui.komponen.PraatPopUp;

import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import threads.AdsTimer;
import threads.RoomTimer;
import unnamed.ConnectionManager;
import unnamed.SocketConnector;
import util.Contents;
import util.Datas;
import util.RecordManager;
import util.URLEncoder;

/**
 * The MIDlet: builds the panels, runs the start-up flow and hands every chat action to the session.
 */
public class praaat extends MIDlet {

    private static final String VERSION = "4.2";
    private static final String DEFAULT_LANG = "en";
    private static final String AD_SPACE = "praaat";

    public LoadingPanel loading;
    public LoginPanel login;
    public RegisterPanel register;
    public ForgetPanel forget;
    public InvitePanel invite;
    public LanguagePanel language;
    public InviteEmailPanel emailInvite;
    public AddressBookPanel addressBookPanel;
    public PhoneBookPanel phoneBookPanel;
    public FriendlistPanel friend;
    public ArtisPanel artis;
    public ChatPanel chat;
    public FileBrowserPanel file;
    public WelcomePanel welcome;
    public MFDownloadPanel mfDownload;
    public IMLoginPanel otherLogin;

    public AdRequest adReq;
    public AdsTimer adsTimer;
    public RoomTimer rt;
    public Contents contents;

    public boolean sound;
    public boolean hide;
    public String username;
    public String password;
    public String langRegDefault;
    public String agent_id = "";
    public long startfirst;
    public long endfirst;

    public ConnectionManager connection;

    private Display display;
    private Screen screen;
    private GuiMediator mediator;
    private String phoneLookup;

    public praaat() {
    }

    protected void startApp() {
        if (screen != null) {
            screen.setVisible();
            return;
        }
        display = Display.getDisplay(this);
        UIManager.setDefaultLookAndFeel(this);

        RecordManager langStore = new RecordManager("praatLang");
        boolean firstRun = langStore.numRecords() == 0;
        String lang = firstRun ? DEFAULT_LANG : langStore.getRecord(1);
        if (firstRun) {
            startfirst = new Date().getTime();
        }
        langRegDefault = lang;
        contents = new Contents();
        contents.loadLangPack(lang);

        RecordManager soundStore = new RecordManager("praatSound");
        sound = soundStore.numRecords() == 0 || soundStore.getRecord(1).equals("on");

        String server = System.getProperty("xmpp.server");
        if (server != null) {
            Datas.serverIp = server;
        }

        screen = new Screen(this);
        mediator = new GuiMediator(screen, this);
        mediator.appsVersion = Float.parseFloat(VERSION);
        mediator.status_internal = -1;

        loading = new LoadingPanel(mediator);
        screen.addPanel(loading, 9);
        ImageDisplayPanel imagePanel = new ImageDisplayPanel(mediator);
        screen.addPanel(new HomePanel(mediator, imagePanel), 0);
        chat = new ChatPanel(mediator, imagePanel);
        screen.addPanel(chat, 1);
        screen.addPanel(imagePanel, 7);
        login = new LoginPanel(mediator);
        screen.addPanel(login, 3);
        register = new RegisterPanel(mediator);
        screen.addPanel(register, 5);
        forget = new ForgetPanel(mediator);
        screen.addPanel(forget, 14);
        language = new LanguagePanel(mediator);
        screen.addPanel(language, 4);
        invite = new InvitePanel(mediator);
        screen.addPanel(invite, 6);
        emailInvite = new InviteEmailPanel(mediator);
        screen.addPanel(emailInvite, 12);
        addressBookPanel = new AddressBookPanel(mediator);
        screen.addPanel(addressBookPanel, 13);
        friend = new FriendlistPanel(mediator);
        screen.addPanel(friend, 16);
        screen.addPanel(new GuestPanel(mediator), 8);
        screen.addPanel(new HelpPanel(mediator), 11);
        artis = new ArtisPanel(mediator);
        screen.addPanel(artis, 19);
        file = new FileBrowserPanel(mediator);
        screen.addPanel(file, 15);
        welcome = new WelcomePanel(mediator);
        welcome.setBannerAndTerms("", "");
        screen.addPanel(welcome, 2);
        mfDownload = new MFDownloadPanel(mediator);
        screen.addPanel(mfDownload, 18);
        otherLogin = new IMLoginPanel(mediator);
        screen.addPanel(otherLogin, 10);
        if (System.getProperty("microedition.pim.version") != null) {
            phoneBookPanel = new PhoneBookPanel(mediator);
            screen.addPanel(phoneBookPanel, 17);
        }
        rt = new RoomTimer(mediator);
        display.setCurrent(screen);

        new Thread() {
            public void run() {
                adReq = new AdRequest(AD_SPACE, "0");
            }
        }.start();

        if (firstRun) {
            new FetchIP(mediator, Datas.countryLookupUrl).start(3);
        } else {
            mediator.status_internal = 0;
            mediator.showPanel(3, false);
            new FetchIP(mediator, Datas.countryLookupUrl).start(4);
            new FetchVersion(mediator, Datas.versionCheckUrl + "?version=" + VERSION + mediator.getAgentId()).start();
        }
    }

    protected void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        if (connection != null) {
            connection.sessionHandler.logout();
        }
        notifyDestroyed();
    }

    public Display getDisplay() {
        return display;
    }

    public HomePanel getHomePanel() {
        return (HomePanel) screen.getPanel(0);
    }

    public boolean getIsQwerty() {
        return KeyMappings.isQwertyKeyBoard();
    }

    public void setSound(boolean value) {
        sound = value;
    }

    public void showPopUp(int panelId, String title, String text, int type) {
        new PraatPopUp(true, title, text, screen.getPanel(panelId), screen.getPanel(panelId), type, mediator);
    }

    public void welcomeBanner(String banner, String terms) {
        welcome.setBannerAndTerms(banner == null ? "" : banner, terms);
    }

    public void MFListPopUp(Vector name, Vector keyword, Vector number, Vector title, Vector keywordE4) {
        welcome.populate(name, keyword, number, keywordE4);
        mfDownload.populateDownloads(name, keyword, number, keywordE4);
    }

    public ImageItem getMyProfileAvatar() {
        return getHomePanel().getMyProfileAvatar();
    }

    public String getMyProfileName() {
        return username;
    }

    public void buzz(int vol) {
        display.vibrate(vol);
    }

    public void receivedMessage(String from, String message, Image userPhoto, String nickName) {
        chat.addChatMessage(from, new ChatMessage(from, message, ""), userPhoto, nickName);
        getHomePanel().bt.start();
        if (sound) {
            AlertType.INFO.playSound(display);
        }
    }

    /** Logs in over XMPP; a user name of digits only is a phone number, looked up first. */
    public void login(String user, String pass) {
        if (isPhoneNumber(user) && !user.equals(phoneLookup)) {
            phoneLookup = user;
            new FetchUsername(mediator, "http://api.example/mobile_service/api.php?m=account&c=do_get_username&partner_code=PARTNER_CODE&user_id=USER_ID&password=PASSWORD&msisdn="
                    + user + "&version=" + VERSION + mediator.getAgentId(), user, pass).start();
            return;
        }
        phoneLookup = null;
        username = user;
        password = pass;
        connection = new ConnectionManager(this);
        new SocketConnector(connection).start();
    }

    /** Called by the session once the server has accepted the login. */
    public void loggedIn() {
        mediator.status_internal = 1;
        loading.getAnimator().stop();
        new FetchSession(mediator, Datas.loginUrl + "?username=" + URLEncoder.URLencode(username)
                + "&password=" + URLEncoder.URLencode(password) + "&version=" + VERSION + mediator.getAgentId()).start();
        getRoomList();
        rt.start();
        new FetchAds(mediator, "http://api.example/mobile_service/api.php?m=main&c=do_get_ads&partner_code=PARTNER_CODE&user_id=USER_ID&password=PASSWORD&country_code="
                + getHomePanel().countryCode + "&lang_code=" + langRegDefault + "&version=" + VERSION + mediator.getAgentId()).start();
        new FetchMF(mediator, "http://www.portal.example/mobile_service/api.php?m=mobile_fun&c=get_menu&partner_code=PARTNER_CODE&user_id=PARTNER_USER&password=PARTNER_PASSWORD&country_code="
                + getHomePanel().countryCode + "&lang_code=id&version=4.2" + mediator.getAgentId(), 1).start();
    }

    public void logout() {
        if (connection != null) {
            connection.sessionHandler.logout();
            connection = null;
        }
        mediator.status_internal = 0;
        mediator.showPanel(3, false);
    }

    public void sendMessage(String to, String message) {
        connection.sessionHandler.sendMessage(to, message);
    }

    public void addFriend(String user, String group) {
        connection.sessionHandler.addFriend(user, group);
    }

    public void addFriendIM(String user, String group, String gateway) {
        connection.sessionHandler.addFriendIM(user, group, gateway);
    }

    public void addFriendResponse(boolean isYes) {
        connection.sessionHandler.addFriendResponse(isYes);
    }

    public void editFriend(String user, String group, String nickname) {
        connection.sessionHandler.editFriend(user, group, nickname);
    }

    public void removeFriend(String jid) {
        connection.sessionHandler.removeFriend(jid);
    }

    public void reqSubscribe(String jid) {
        connection.sessionHandler.reqSubscribe(jid);
    }

    public void changePresence(String presence, String status, int index) {
        connection.sessionHandler.changePresence(presence, status, index);
    }

    public void joinRoom(String room) {
        connection.sessionHandler.joinRoom(room);
    }

    public void invite(String user, String room) {
        connection.sessionHandler.invite(user, room);
    }

    public void inviteResponse(boolean isYes) {
        connection.sessionHandler.inviteResponse(isYes);
    }

    public void logoutIM(String gateway) {
        connection.sessionHandler.logoutIM(gateway);
    }

    public void getRoomList() {
        new FetchRoom(mediator, Datas.fetchRoom, getHomePanel().maxPublicRoom, "match", 0).start();
    }

    private static boolean isPhoneNumber(String user) {
        for (int i = 0; i < user.length(); i++) {
            if (!Character.isDigit(user.charAt(i))) {
                return false;
            }
        }
        return user.length() > 0;
    }
}
