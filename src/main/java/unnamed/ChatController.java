/*
 * Central controller that the UI screens call into. It loads shared fonts and icon images once,
 * owns the chat menu screen, and passes login, messaging, roster, room and presence requests on to
 * the MIDlet. Screen changes go through MainCanvas, either at once by index or, for the home
 * screen, with a Transition2 animation. Sound and language choices are written to one-record
 * stores before being applied, and the first-run timing stored on the MIDlet is reported once over
 * HTTP. It also holds session state that screens share, such as the message history vector and a
 * pending outgoing message.
 */
package unnamed;

import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import midlet.praaat;

public final class ChatController {

    private MainCanvas canvas;
    private praaat midlet;
    private Transition2 resources;
    public FontRenderer font;
    private Image[] icons = new Image[2];
    public ImageTiles iconSheet;
    public Image logo;
    private ChatMenu menu;
    public int screenState = 0;
    public int mode = 0;
    public float scale;
    public String userName;
    public String statusText = "";
    public boolean running = true;
    private Vector history = new Vector();
    private String pendingMessage;
    public int tabIndex = 0;

    public ChatController(MainCanvas canvas, praaat midlet) {
        // The static init and reset run before getInstance, so the shared instance stored here is
        // the one navigateHome passes to every home transition.
        Transition2.init();
        Transition2.reset();
        this.resources = Transition2.getInstance();
        this.canvas = canvas;
        this.midlet = midlet;
        // Only the face of the default font is kept; style 0 is Font.STYLE_PLAIN and 8 is
        // Font.SIZE_SMALL, and the second font uses style 5, bold plus underlined.
        Font font = Font.getDefaultFont();
        this.font = new StyledFont(font.getFace(), 0, 8);
        new StyledFont(font.getFace(), 5, 8);
        // Any exception in this block is printed and swallowed, so the fields assigned after the
        // failing call stay null and the menu below gets whatever logo was loaded.
        try {
            // The sheet is cut into 16x16 tiles; frames 12 and 11 become icons[0] and icons[1],
            // and getIcons hands out this same array.
            this.iconSheet = new ImageTiles(loadImage("/icons.png"), 16, 16);
            this.icons[0] = this.iconSheet.getFrame(12);
            this.icons[1] = this.iconSheet.getFrame(11);
            this.logo = Image.createImage("/logo.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.menu = new ChatMenu(this, this.logo);
        // The arrow strip is cut into 12x6 tiles and its first four frames go to the menu in
        // order; this runs outside the try, so an exception here leaves the constructor.
        ImageTiles arrowTiles = new ImageTiles(loadImage("/arrow_tb.png"), 12, 6);
        Image[] arrowImages = new Image[4];
        for (int i = 0; i < 4; ++i) {
            arrowImages[i] = arrowTiles.getFrame(i);
        }
        this.menu.setImages(arrowImages);
    }

    /**
     * Starts a new thread on each call that runs UrlOpener with this controller and the URL, so
     * the calling thread returns at once.
     */
    public final void runInBackground(String url) {
        new Thread(new UrlOpener(this, url)).start();
    }

    /**
     * With no profile card on the welcome panel this falls through to reportFirstTime, which may
     * end the app; otherwise it shows the card and switches to screen 2.
     */
    public final void goBack() {
        if (this.midlet.welcomePanel.profileCard == null) {
            this.reportFirstTime();
        } else {
            this.midlet.welcomePanel.profileCard.show();
            this.navigate(2);
        }
    }

    /**
     * The report branch runs only if the MIDlet recorded a start time, and it clears startfirst to
     * 0 afterwards, so any later call takes the other branch. With no start time, a call made
     * while running is still true destroys the MIDlet.
     */
    public final void reportFirstTime() {
        if (this.midlet.startfirst > 0L) {
            Date date = new Date();
            this.midlet.endfirst = date.getTime();
            if (this.midlet.endfirst > 0L) {
                // delta is in milliseconds and is divided by 1000 below with truncation, e.g.
                // start 10000 and end 72500 give delta 62500 and delay=62.
                long delta = this.midlet.endfirst - this.midlet.startfirst;
                System.out.println(new StringBuffer()
                        .append("Start at = ").append(this.midlet.startfirst)
                        .append("\nEnd at = ").append(this.midlet.endfirst)
                        .toString());
                // report the delay between the first start and now, in seconds
                StringBuffer buf = new StringBuffer()
                        .append("http://im.chat.example/firsttime.php?country=");
                StringBuffer query = buf.append(this.midlet.getHomePanel().countryCode)
                        .append("&delay=")
                        .append(delta / 1000L)
                        .append("&usr_id=");
                // The fetch is handed off through start2, and startfirst is cleared right after,
                // without waiting for the request to finish.
                new ReportFetcher(this, query.append(this.midlet.getHomePanel().userId).toString()).start2();
                this.midlet.startfirst = 0L;
                // With running cleared, a later call finds startfirst at 0 and does nothing
                // instead of destroying the app.
                this.running = false;
                // The phone-book panel is reset and searched with an empty string only when the
                // device reports the PIM API through the microedition.pim.version property.
                if (System.getProperty("microedition.pim.version") != null) {
                    this.midlet.phoneBookPanel.reset();
                    this.midlet.phoneBookPanel.search("");
                }
            }
        } else if (this.running) {
            this.midlet.destroyApp(true);
        }
    }

    public final void navigate(int i) {
        // Screen 15 also resets the file panel, but only when its ready flag is set; every other
        // index just switches screens.
        if (i == 15 && this.midlet.filePanel.ready) {
            this.midlet.filePanel.reset();
        }
        this.canvas.setCurrentScreen(this.canvas.getScreen(i));
    }

    /**
     * Moves to screen 0 through transitionTo with the shared Transition2 instance, instead of
     * switching to it directly.
     */
    public final void navigateHome(int i) {
        this.canvas.transitionTo(this.canvas.getScreen(0), this.resources);
    }

    /**
     * Builds a SpacerItem with argument 1, sets its color slot 6 to 0xCCCCCC and inserts the
     * item's own header at position 1 before returning it.
     */
    public static Component2 createStyledForm() {
        SpacerItem panel = new SpacerItem(1);
        panel.setColor(6, 0xCCCCCC);
        panel.insert2(panel.header, 1);
        return panel;
    }

    /**
     * Returns null instead of throwing when the resource cannot be loaded, so ImageTiles and other
     * callers get a null image.
     */
    private static Image loadImage(String name) {
        Image img = null;
        try {
            img = Image.createImage(name);
        } catch (Exception e) {
            System.out.println("Failed to load data");
        }
        return img;
    }

    public final MIDlet getMidlet() {
        return this.midlet;
    }

    public final MainCanvas getCanvas() {
        return this.canvas;
    }

    public final void login(String username, String password) {
        this.midlet.login(username, password);
    }

    public final void logout() {
        this.midlet.rosterSync.stop();
        this.midlet.logout();
    }

    public final String getProfileName() {
        return this.midlet.getMyProfileName();
    }

    public final void sendMessage(String to, String message) {
        this.midlet.sendMessage(to, message);
    }

    public final void addFriend(String username, String group) {
        this.midlet.addFriend(username, group);
    }

    public final void respondAddFriend(boolean accept) {
        this.midlet.addFriendResponse(accept);
    }

    public final void editFriend(String username, String group, String nickname) {
        this.midlet.editFriend(username, group, nickname);
    }

    public final void removeFriend(String jid) {
        this.midlet.removeFriend(jid);
    }

    public final void loadRoomList() {
        this.midlet.getRoomList();
    }

    public final void joinRoom(String roomName) {
        this.midlet.joinRoom(roomName);
    }

    public final void logoutIM(String gateway) {
        this.midlet.logoutIM(gateway);
    }

    public final void changePresence(String presence, String message, int status) {
        this.midlet.changePresence(presence, message, status);
    }

    public final void addFriendIM(String username, String group, String gateway) {
        this.midlet.addFriendIM(username, group, gateway);
    }

    public final void requestSubscription(String jid) {
        this.midlet.reqSubscribe(jid);
    }

    public final void setHidden(boolean hide) {
        this.midlet.hide = hide;
        this.midlet.getHomePanel().refreshFriends(hide, "");
    }

    public final boolean isHidden() {
        return this.midlet.hide;
    }

    public final void invite(String buddy, String roomName) {
        this.midlet.invite(buddy, roomName);
    }

    public final void respondInvite(boolean accept) {
        this.midlet.inviteResponse(accept);
    }

    public final void onMessageReceived(String from, String message, Image image, String extra) {
        this.midlet.receivedMessage(from, message, image, extra);
    }

    public final MainMenuPanel getHomePanel() {
        return this.midlet.getHomePanel();
    }

    public final Image[] getIcons() {
        return this.icons;
    }

    public final void buzz(int duration) {
        this.midlet.buzz(1000);
    }

    /**
     * Full-screen mode is turned on only for the chat menu, after it has been made current.
     */
    public final void showScreen(Displayable screen) {
        Display.getDisplay(this.midlet).setCurrent(screen);
        if (screen == this.menu) {
            this.menu.setFullScreenMode(true);
        }
    }

    /**
     * Prints the text, adds it to the chat menu as a message with a null image, then brings the
     * menu up in full-screen mode.
     */
    public final void showError(String url) {
        System.out.println(url);
        this.menu.addMessage(url, null);
        this.showScreen(this.menu);
    }

    public final void exitApp() {
        this.canvas.show();
    }

    public final ChatMenu getMenu() {
        return this.menu;
    }

    /**
     * Saves the choice as "on" or "off" in the sound store, then applies the same flag to the
     * MIDlet.
     */
    public final void setSound(boolean enabled) {
        String val;
        if (enabled) {
            val = "on";
        } else {
            val = "off";
        }
        // The store holds a single record: if any record exists, record 1 is overwritten,
        // otherwise the first record is added.
        RecordStorage rs = new RecordStorage("praatSound");
        if (rs.getRecordCount() > 0) {
            rs.updateRecord(1, val);
        } else {
            rs.addRecord(val);
        }
        this.midlet.setSound(enabled);
    }

    /**
     * Uses the same one-record pattern as setSound for the language, then re-applies the texts and
     * shows a pop-up with command text 201.
     */
    public final void setLanguage(String language) {
        RecordStorage rs = new RecordStorage("praatLang");
        if (rs.getRecordCount() > 0) {
            rs.updateRecord(1, language);
        } else {
            rs.addRecord(language);
        }
        this.midlet.contents.apply(language);
        this.midlet.showPopUp(0, "Language", Texts.commandList[201], 2);
    }

    public final String getAgentId() {
        return this.midlet.agent_id;
    }

    /**
     * Keeps the caller's vector itself, so changes made through either reference are seen by both.
     */
    public final void setHistory(Vector history) {
        this.history = history;
    }

    public final Vector getHistory() {
        return this.history;
    }

    public final void setPendingMessage(String msg) {
        this.pendingMessage = msg;
    }

    public final String getPendingMessage() {
        return this.pendingMessage;
    }

    /**
     * Static accessor that gives classes in this package the private midlet field.
     */
    static praaat getMidletOf(ChatController cc) {
        return cc.midlet;
    }
}
