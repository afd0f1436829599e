package midlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melmelia.mobile.gui.Component;

import gui.komponen.RoomProfile;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import util.Contents;

/**
 * Rooms: browse and refresh the room lists, create or join a room, the occupants,
 * invitations, room games through the game bot, leave a room.
 */
public class RoomTest {

    static final String MUC = "@conference." + Buddy.DOMAIN;

    private Phone phone;

    /** The rooms tab lists game and public rooms, "More" and Get room list fetch again; a row joins its room. */
    @Test
    public void browsesRefreshesAndJoinsRoomLists() throws Exception {
        String me = Phone.account("rin", "secret1", "60121000001");
        String id = Long.toString(System.nanoTime() % 100000000L, 36);
        Buddy bob = new Buddy(Phone.account("rbob", "secret2", "60121000002"), "secret2");
        for (char c = 'a'; c <= 'f'; c++) {
            join(bob, "pub" + id + c);
        }
        phone = Phone.atLogin().login(me, "secret1");
        final Component home = phone.midlet.getHomePanel();

        waitText(home, "Dice (");
        String rooms = Phone.texts(home);
        assertTrue(rooms, rooms.indexOf("Play Game") >= 0 && rooms.indexOf("Public Rooms") >= 0);
        assertEquals(Phone.texts(home), 5, publicRooms(home));

        phone.press("More");
        Phone.waitFor(new Phone.Probe() {
            public Object get() {
                return Boolean.valueOf(publicRooms(home) > 5);
            }
        }, 20000);
        assertEquals(10, phone.midlet.getHomePanel().maxPublicRoom);

        // the room timer fetches every 10 s: wait for its turn, so the next update is the menu's
        final Component more = Phone.find(home, "More");
        Phone.waitFor(new Phone.Probe() {
            public Object get() {
                return Boolean.valueOf(Phone.find(home, "More") != more);
            }
        }, 20000);
        join(bob, "a" + id);
        phone.menu(Contents.langSet[160], Contents.langSet[200]);
        waitText(home, "a" + id + " (1/30)", 6000);

        phone.press("a" + id);
        phone.waitForPanel(1);
        assertTrue(Phone.texts(phone.midlet.chat.chatTab).startsWith("a" + id + "\n"));
        bob.waitFor("from='a" + id + MUC + "/" + me + "'");
    }

    /**
     * Create a room: a name the server refuses leaves the user logged in; the room tab opens, a
     * buddy who joins sees the user and gets the user's message.
     */
    @Test
    public void createsRoomAndTalksInIt() throws Exception {
        String me = Phone.account("rcr", "secret1", "60121000003");
        Buddy bob = new Buddy(Phone.account("rbob", "secret2", "60121000004"), "secret2");
        phone = Phone.atLogin().login(me, "secret1");
        create(phone, "Tom's");
        Thread.sleep(2000); // the server answers the name
        assertEquals(phone.screen().getPanel(1), phone.current());
        phone.menu(Contents.langSet[21]);
        phone.waitForPanel(0);
        String room = create(phone, "Fun" + Long.toString(System.nanoTime() % 100000000L, 36));

        join(bob, room);
        bob.waitFor("from='" + room + MUC + "/" + me + "'");
        phone.key(Phone.FIRE);
        TextBox box = (TextBox) phone.waitForDisplay(TextBox.class);
        box.setString("hello room");
        phone.nativeCommand(Contents.langSet[16]);
        String got = bob.waitFor("hello room");
        assertTrue(got, bob.stanzas("hello room").get(0).indexOf("type='groupchat'") >= 0);
    }

    /** View the room's occupants, ask one to be a friend, open a chat with one. */
    @Test
    public void listsOccupantsAndAddsAndChatsWithOne() throws Exception {
        String me = Phone.account("rvw", "secret1", "60121000005");
        Buddy bob = new Buddy(Phone.account("rbob", "secret2", "60121000006"), "secret2");
        phone = Phone.atLogin().login(me, "secret1");
        String room = create(phone, "view" + Long.toString(System.nanoTime() % 100000000L, 36));
        join(bob, room);
        bob.waitFor("from='" + room + MUC + "/" + me + "'");

        phone.menu(Contents.langSet[19]);
        phone.waitForPanel(8);
        String guests = Phone.texts(phone.current());
        assertTrue(guests, guests.indexOf(me) >= 0 && guests.indexOf(bob.user) >= 0);

        phone.press(bob.user);
        phone.menu(Contents.langSet[37]);
        phone.waitForPopup(Contents.langSet[108]);
        bob.waitFor("type='subscribe'");
        assertTrue(bob.stanzas("type='subscribe'").get(0).indexOf("from='" + me + "@") >= 0);
        phone.press(Contents.langSet[171]);

        phone.menu(Contents.langSet[38]);
        phone.waitForPanel(1);
        assertTrue(Phone.texts(phone.midlet.chat.chatTab).indexOf(bob.user + "\n") >= 0);
    }

    /** Answer a buddy's invitation (Yes joins the room), then invite a buddy into the room by name. */
    @Test
    public void answersAnInvitationAndInvitesByName() throws Exception {
        String me = Phone.account("rinv", "secret1", "60121000007");
        Buddy bob = new Buddy(Phone.account("rbob", "secret2", "60121000008"), "secret2");
        String room = "party" + Long.toString(System.nanoTime() % 100000000L, 36);
        join(bob, room);
        phone = Phone.atLogin().login(me, "secret1");

        bob.send("<message to='" + room + MUC + "'><x xmlns='http://jabber.org/protocol/muc#user'><invite to='"
                + me + "@" + Buddy.DOMAIN + "'/></x></message>");
        assertTrue(phone.waitForPopup("Invitation").indexOf(bob.user) >= 0);
        phone.press(Contents.langSet[78]);
        phone.waitForPanel(1);
        assertTrue(Phone.texts(phone.midlet.chat.chatTab).startsWith(room + "\n"));
        bob.waitFor("from='" + room + MUC + "/" + me + "'");

        phone.menu(Contents.langSet[9]);
        phone.waitForPopup(Contents.langSet[8]);
        phone.type(0, bob.user);
        phone.press(Contents.langSet[30]);
        bob.waitFor("<invite from='" + me + "@");
        assertTrue(bob.stanzas("<invite ").get(0).indexOf("from='" + room + MUC + "'") >= 0);
    }

    /** The room's game menu writes the commands to the game bot, naming the room. */
    @Test
    public void sendsGameCommandsToTheBot() throws Exception {
        Phone.get("http://api.example/mobile_service/api.php?m=account&c=create_account&usernamereg=gamebot"
                + "&pwdreg=gamebot&msisdn=60121999999&fullname=Game%20Bot&country=MY");
        Buddy bot = new Buddy("gamebot", "gamebot");
        String me = Phone.account("rgm", "secret1", "60121000009");
        phone = Phone.atLogin().login(me, "secret1");
        String room = create(phone, "game" + Long.toString(System.nanoTime() % 100000000L, 36));

        phone.menu("Start Game");
        bot.waitFor("!start\t" + room + "\tMY#</body>");
        phone.key(Phone.FIRE);
        TextBox box = (TextBox) phone.waitForDisplay(TextBox.class);
        box.setString("/bot");
        phone.nativeCommand(Contents.langSet[16]);
        bot.waitFor("<body>/bot\t" + room + "\tMY#</body>");
        phone.menu("Call Bot", "Dice");
        bot.waitFor("/bot dice\t" + room + "\tMY#</body>");
        assertTrue(bot.stanzas("/bot dice").get(0).indexOf("from='" + me + "@") >= 0);
    }

    /** End chat in a room leaves it: the buddy there sees the user go, the tab is removed, home shows. */
    @Test
    public void endChatLeavesTheRoom() throws Exception {
        String me = Phone.account("rend", "secret1", "60121000010");
        Buddy bob = new Buddy(Phone.account("rbob", "secret2", "60121000011"), "secret2");
        phone = Phone.atLogin().login(me, "secret1");
        String room = create(phone, "bye" + Long.toString(System.nanoTime() % 100000000L, 36));
        join(bob, room);
        bob.waitFor("from='" + room + MUC + "/" + me + "'");

        phone.menu(Contents.langSet[21]);
        phone.waitForPanel(0);
        bob.waitFor("type='unavailable'");
        assertTrue(bob.stanzas("type='unavailable'").get(0).indexOf("from='" + room + MUC + "/" + me + "'") >= 0);
        assertEquals(0, phone.midlet.chat.chatPool.size());
    }

    /** Options, Chat Room, Create Room: types the name and chooses OK; returns the room's node. */
    private static String create(Phone phone, String name) {
        phone.menu(Contents.langSet[160], Contents.langSet[121]);
        phone.waitForPopup(Contents.langSet[29]);
        phone.type(0, name + " and more");
        phone.press(Contents.langSet[30]);
        phone.waitForPanel(1);
        String room = name.toLowerCase();
        assertTrue(Phone.texts(phone.midlet.chat.chatTab).startsWith(room + "\n"));
        return room;
    }

    /** The buddy enters the room under its user name and waits until it is in. */
    private static void join(Buddy buddy, String room) throws Exception {
        buddy.send("<presence to='" + room + MUC + "/" + buddy.user + "'><x xmlns='http://jabber.org/protocol/muc'/></presence>");
        buddy.waitFor("from='" + room + MUC + "/" + buddy.user + "'");
    }

    private static void waitText(Component c, String text) {
        waitText(c, text, 20000);
    }

    private static void waitText(final Component c, final String text, long millis) {
        try {
            Phone.waitFor(new Phone.Probe() {
                public Object get() {
                    return Boolean.valueOf(Phone.texts(c).indexOf(text) >= 0);
                }
            }, millis);
        } catch (AssertionError e) {
            throw new AssertionError("no " + text + " in\n" + Phone.texts(c));
        }
    }

    /** The rows under "Public Rooms". */
    private static int publicRooms(Component home) {
        return count(Phone.find(home, "Public Rooms").getParent().getParent(), RoomProfile.class);
    }

    private static int count(Component c, Class kind) {
        int n = kind.isInstance(c) ? 1 : 0;
        Component[] children = c.getComponents();
        for (int i = 0; children != null && i < c.getNumberOfComponents(); i++) {
            n += count(children[i], kind);
        }
        return n;
    }

}
