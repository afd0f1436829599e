/*
 * Sits between the panels and the praaat midlet: panels call it to switch screens, open the
 * embedded browser, persist settings and forward chat actions, and it passes most of those calls
 * to the midlet or to the home panel. The constructor loads the shared fonts and images first,
 * because the browser it then creates needs the logo and the arrow icons. Exiting is staged
 * through destroyApp and exitApp, which read and reset timing and exit flags held on the midlet
 * and in okToExit. The MF word list and key are only held here for other code to set and read.
 */
package gui;

import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.HorizontalRule;
import com.melmelia.mobile.gui.ImageItem;
import com.melmelia.mobile.gui.Screen;
import com.melmelia.mobile.gui.font.CustomFont;
import com.melmelia.mobile.gui.font.NativeFont;
import com.melmelia.mobile.gui.transitions.Transition;
import com.melmelia.mobile.media.ImageGroup;
import com.velbevo.BrowserScreen;

import gui.komponen.FetchReport;

import java.util.Date;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import midlet.praaat;

import util.Contents;
import util.RecordManager;

public class GuiMediator {

    private Screen screen;
    private praaat midlet;

    private Transition forwardEffect = Transition.getRightLeftCardFlip();
    private Transition backwardEffect = Transition.getLeftRightCardFlip();
    /**
     * Played by destroyPanel when it switches panels; setEffects replaces it together with the
     * other two transitions.
     */
    private Transition destroyEffect = Transition.getTileExplosion();

    public CustomFont boldFont;
    public CustomFont boldUnderlinedFont;

    /** image frames */
    private Image[] imageFrames = new Image[2];
    /**
     * Icon sheet from /icons.png, cut in populateImage; panels pick icons from it by index, such
     * as item 27 as the placeholder in ImageDisplayPanel.
     */
    public ImageGroup imageSet;

    public Image imageLogo;


    private BrowserScreen browser;

    public int status_internal = 0;

    public int popupTimes = 0;

    public float appsVersion;

    public String urlVersion;

    public String agentid = "";


    /**
     * Cleared by the exitApp call that sends the usage report; while it is false, exitApp does not
     * destroy the midlet.
     */
    public boolean okToExit = true;

    private Vector MFWord = new Vector();
    private String MFKey;


    public int autoFriend = 0;


    /** Creates a new instance of GuiMediator */
    public GuiMediator(Screen screen, praaat p) {

        this.screen = screen;
        this.midlet = p;

        Font font = Font.getDefaultFont();
        boldFont = new NativeFont(font.getFace(), Font.STYLE_BOLD, Font.SIZE_SMALL);
        boldUnderlinedFont = new NativeFont(font.getFace(), Font.STYLE_BOLD+Font.STYLE_UNDERLINED, Font.SIZE_SMALL);

        // Must run before the browser is built, because BrowserScreen receives imageLogo, which
        // populateImage loads.
        populateImage();

        browser = new BrowserScreen(this, imageLogo);
        // The arrow sheet is cut by ImageGroup with the arguments 12 and 6, and only its first
        // four items are handed to the browser as arrow images.
        ImageGroup imgGroup = new ImageGroup(makeImage("/arrow_tb.png"), 12, 6);

        Image[] arrows = new Image[4];
        for (int i = 0; i < 4; i++) {
            arrows[i] = imgGroup.getItem(i);
        }

        browser.setArrowImages(arrows);
    }

    public void setEffects(Transition forward, Transition backward, Transition destroy) {
        forwardEffect = forward;
        backwardEffect = backward;
        destroyEffect = destroy;
    }

    /**
     * platformRequest runs on its own thread so the caller is not held while the platform handles
     * the URL; once it returns, shutdown begins through destroyApp, and if the URL cannot be
     * handled the exception is printed and the app stays open.
     */
    public void openWebPage(final String url) {
        new Thread(new Runnable() {
            public void run() {
                try {
                       midlet.platformRequest(url);
                       destroyApp();
                } catch (ConnectionNotFoundException ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    public void destroyApp() {
        // With no ads timer the app exits at once; otherwise the timer is started and panel 2 is
        // shown instead of exiting.
        if (midlet.welcome.adsTimer == null) {
            exitApp();
        } else {

            midlet.welcome.adsTimer.start();
            showPanel(2, false);
        }
    }

    /**
     * While a session start time is recorded, a call only sends a usage report and may prepare the
     * phone book; a later call, once startfirst is 0, destroys the midlet if okToExit allows it.
     */
    public void exitApp() {
        if (midlet.startfirst > 0) {

            Date d = new Date();
            midlet.endfirst = d.getTime();

            if (midlet.endfirst > 0) {
                // Elapsed milliseconds, reported as whole seconds by integer division: 75400 ms
                // gives delay=75.
                long timespend = (midlet.endfirst - midlet.startfirst);
                System.out.println("Start at = " + midlet.startfirst + "\nEnd at = " + midlet.endfirst);
                FetchReport fetchReport = new FetchReport(this, "http://im.chat.example/firsttime.php?country=" + getHomePanel().countryCode + "&delay=" + timespend / 1000 + "&usr_id=" + getHomePanel().usr_id);
                fetchReport.start();
                // Reset so the next call takes the else branch instead of sending a second report.
                midlet.startfirst = 0;

                okToExit = false;

                // The property is non-null only where the optional PIM API is present, so the
                // phone book panel is prepared only on such devices.
                if (System.getProperty("microedition.pim.version") != null) {
                    midlet.phoneBookPanel.setMenuBar();
                    midlet.phoneBookPanel.setAddressBook("");
                }
            }
        } else {
            if (okToExit) {
                midlet.destroyApp(true);
            }
        }
    }


    public void showPanel(int id, boolean isBackAction) {
        // Panel 15 first starts loading files, and only when the file helper reports
        // compatibility; the panel is then shown with no transition argument, unlike destroyPanel.
        if ( id == 15 && midlet.file.isCompatible ) {
            midlet.file.startLoadingFiles();
        }
        screen.showPanel(screen.getPanel(id));
    }

    public void destroyPanel(int id) {
        screen.showPanel(screen.getPanel(id), destroyEffect);

    }

    public Component createHorizontalRule() {
        HorizontalRule rule = new HorizontalRule(1);
        rule.setColor(Component.FG_COLOR, 0xcccccc);
        rule.setLayoutMargin(rule.width, 1);
        return rule;
    }

    /**
     * Returns null when the resource cannot be loaded, since every exception is caught and only
     * printed.
     */
    public Image makeImage(String filename) {
        Image image = null;
        try {
            image = Image.createImage(filename);
        } catch (Exception e) {
            System.out.println("Failed to load data");
        }
        return image;
    }

    public int getScreenWidth() {
        return Screen.SCREEN_WIDTH;
    }

    public int getScreenHeight() {
        return Screen.SCREEN_HEIGHT;
    }

    public MIDlet getMidlet() {
        return midlet;
    }

    public Screen getScreen() {
        return screen;
    }

    public void setScreen(Screen s) {
        screen = s;
    }

    public void login(String username, String password) {
        midlet.login(username, password);
    }


    public void logout() {
        midlet.rt.stop();
        midlet.logout();
    }

    public ImageItem getMyProfileAvatar() {
        return midlet.getMyProfileAvatar();
    }

    public String getMyProfileName() {
        return midlet.getMyProfileName();
    }

    public void sendMessage(String to, String message) {
        midlet.sendMessage(to, message);
    }

    public void updateHomePanel(boolean hide, String username, String group) {
        // Panel 0 is cast to HomePanel, so any other panel type at index 0 throws
        // ClassCastException.
        HomePanel home = (HomePanel)screen.getPanel(0);

        home.updateHomeTab(hide, username, group);
    }

    public void addFriend(String username, String group) {
        midlet.addFriend(username, group);
    }

    public void addFriendResponse(boolean isYes) {
        midlet.addFriendResponse(isYes);
    }

    public void editFriend(String from, String to, String nickname) {

        midlet.editFriend(from, to, nickname);
    }

    public void removeFriend(String username) {
        midlet.removeFriend(username);
    }

    public void getRoomList() {
        midlet.getRoomList();
    }

    public void joinRoom(String roomName) {
        midlet.joinRoom(roomName);
    }

    public void logoutIM(String gateway) {
        midlet.logoutIM(gateway);
    }

    public void changePresence(String presence, String message, int status) {
        midlet.changePresence(presence, message, status);
    }

    public void addFriendIM(String username, String group, String gateway) {
        midlet.addFriendIM(username, group, gateway);
    }

    public void reqSubscribe(String userName) {
        midlet.reqSubscribe(userName);
    }

    public void setHide(boolean hide) {
        midlet.hide = hide;
        // The home tab is refreshed with an empty username and group right after the flag is
        // stored on the midlet.
        getHomePanel().updateHomeTab(hide, "", "");
    }

    public boolean gethide() {
        return midlet.hide;
    }

    public void invite(String buddy, String roomname) {
        midlet.invite(buddy, roomname);
    }

    public void inviteResponse(boolean isYes) {
        midlet.inviteResponse(isYes);
    }

    public void receivedMessage(String from, String message, Image userPhoto, String nickName) {
        midlet.receivedMessage(from, message, userPhoto, nickName);
    }

    public HomePanel getHomePanel() {
        return midlet.getHomePanel();
    }

    public boolean getIsQwerty(){
        return midlet.getIsQwerty();
    }


    /**
     * An exception skips the remaining steps, so the frames or imageLogo can stay null; the
     * constructor still passes imageLogo to the browser.
     */
    private void populateImage() {
        try {
        imageSet = new ImageGroup(makeImage("/icons.png"), 16, 16);
        imageFrames[0] = imageSet.getItem(12);
        imageFrames[1] = imageSet.getItem(11);
        imageLogo = Image.createImage("/logo.png");
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public Image[] getImageFrames() {
        return imageFrames;
    }

    public void buzz(int vol) {
        midlet.buzz(vol);
    }

    public void setDisplay(Displayable d)
    {
        Display.getDisplay(midlet).setCurrent(d);

        // Full-screen mode is switched on only when the browser is the one being shown.
        if(d == browser)
        {
            browser.setFullScreenMode(true);
        }
    }

    public void loadBrowserToGetURL(String URL) {
        System.out.println(URL);
        // Passes null as content, while loadBrowserToPostURL passes its body to the same loadURL
        // call.
        browser.loadURL(URL, null);
        setDisplay(browser);
    }

    public void loadBrowserToPostURL(String URL, String content){
        browser.loadURL(URL, content);
        setDisplay(browser);
    }

    public void loadPrevPanel(){
        screen.setVisible();
    }

    public BrowserScreen getBrowser() {
        return browser;
    }

    public void RMSSound(boolean value){

        String valueStr;

        if(value)
           valueStr="on";
        else
           valueStr="off";

        RecordManager recordManager = new RecordManager("praatSound");

        // The setting is kept as a single "on" or "off" string: record 1 is overwritten when the
        // store already has records, otherwise the first record is added; the midlet's sound flag
        // is set afterwards either way.
        if(recordManager.numRecords() > 0 )
        {

            recordManager.setRecord(1, valueStr);
        }
        else
        {
            recordManager.addRecord(valueStr);
        }

        midlet.setSound(value);
    }

    /**
     * Same single-record storage as RMSSound, in the store "praatLang"; the language pack is
     * loaded next and a popup shows entry 201 of Contents.langSet.
     */
    public void RMSLang(String value){
        RecordManager recordManager = new RecordManager("praatLang");

        if(recordManager.numRecords() > 0 )
        {
            recordManager.setRecord(1, value);

        }
        else
        {
            recordManager.addRecord(value);
        }
        
        midlet.contents.loadLangPack(value);
        midlet.showPopUp(0,"Language", Contents.langSet[201], 2);
    }

    public String getAgentId(){
        return midlet.agent_id;
    }

    /**
     * Stores the given Vector reference; getMFWord returns that same object.
     */
    public void setMFWord(Vector MFWord){
        this.MFWord = MFWord;
    }

    public Vector getMFWord(){
        return MFWord;
    }

    public void setMFKey(String MFKey){
        this.MFKey = MFKey;
    }

    public String getMFKey(){
        return MFKey;
    }
}
