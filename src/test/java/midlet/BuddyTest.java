package midlet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import java.util.Base64;

import com.melmelia.mobile.gui.Label;

import javax.microedition.lcdui.TextBox;

import jabber.roster.Jid;

import org.junit.Test;

import util.Contents;
import util.Datas;
import util.RecordManager;

/** The buddy list and own profile, the chat list and chat tabs and ending a chat. */
public class BuddyTest {

    /** A 1x1 PNG, the buddy's vCard photo. */
    private static final byte[] PHOTO = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");

    /** Presence, avatar, hide offline / show all and search on the My Buddies tab. */
    @Test
    public void buddyListShowsPresenceAvatarAndFilters() throws Exception {
        String me = Phone.account("ann", "secret1", "60121000001");
        Buddy bob = friend(me, "secret1", "bob");
        Buddy cat = friend(me, "secret1", "cat");
        bob.send("<iq type='set' id='v1'><vCard xmlns='vcard-temp'><PHOTO><TYPE>image/png</TYPE><BINVAL>"
                + Base64.getEncoder().encodeToString(PHOTO) + "</BINVAL></PHOTO></vCard></iq>");
        bob.waitFor("id='v1'");
        final Phone phone = Phone.atLogin().login(me, "secret1");

        waitForRow(phone, bob.user, Contents.langSet[190]);
        waitForRow(phone, cat.user, Contents.langSet[190]);
        final String bobJid = bob.jid();
        Phone.waitFor(new Phone.Probe() {
            public Object get() {
                return ((Jid) Datas.buddies.get(bobJid)).getAvatar();
            }
        }, 20000);
        assertArrayEquals(PHOTO, ((Jid) Datas.buddies.get(bobJid)).getAvatar());

        bob.send("<presence><show>away</show></presence>");
        waitForRow(phone, bob.user, Contents.langSet[191]);
        cat.close();
        waitForRow(phone, cat.user, Contents.langSet[193]);

        phone.menu(Contents.langSet[147], Contents.langSet[115], Contents.langSet[117]);
        waitForRows(phone, bob.user, cat.user);
        phone.menu(Contents.langSet[147], Contents.langSet[115], Contents.langSet[116]);
        waitForRows(phone, cat.user, null);

        phone.press("Search in my friend list");
        TextBox box = (TextBox) phone.waitForDisplay(TextBox.class);
        box.setString(cat.user);
        phone.nativeCommand("OK");
        waitForRows(phone, cat.user, bob.user);
    }

    /** The suggested friend after login (OK) and Options > My Buddies > Add Friend send a subscription. */
    @Test
    public void addsSuggestedFriendAndFriendByName() throws Exception {
        String me = Phone.account("ann", "secret1", "60121000011");
        String other = Phone.account("cat", "secret3", "60121000013");
        Buddy cat = new Buddy(other, "secret3");
        String newest = Phone.account("bob", "secret2", "60121000012");
        Buddy bob = new Buddy(newest, "secret2");
        Phone phone = Phone.atLogin();
        phone.type(0, me);
        phone.type(1, "secret1");
        phone.press(Contents.langSet[145]);
        phone.waitForPanel(0);
        phone.waitForPopup(Contents.langSet[0] + " : " + newest);
        phone.press(Contents.langSet[30]);
        assertTrue(bob.waitFor("type='subscribe'").indexOf("from='" + me + "@") >= 0);
        phone.settle();

        phone.menu(Contents.langSet[147], Contents.langSet[162]);
        phone.type(0, other);
        phone.press(Contents.langSet[3]);
        phone.press(Contents.langSet[30]);
        phone.waitForPopup(Contents.langSet[209]);
        assertTrue(cat.waitFor("type='subscribe'").indexOf("from='" + me + "@") >= 0);
        waitForRow(phone, other, Contents.langSet[175]);
        assertEquals(Contents.langSet[3], ((Jid) Datas.buddies.get(cat.jid())).group);
        Thread.sleep(7000); // the list is drawn again 5 s after a presence
        assertTrue(Phone.texts(phone.midlet.getHomePanel().myBuddies).indexOf(other + " - \n" + Contents.langSet[175] + "\n") >= 0);
    }

    /** Two friend requests in a row, the first answered Yes (subscribed, and asked back), then the second No (unsubscribed). */
    @Test
    public void answersFriendRequests() throws Exception {
        String me = Phone.account("ann", "secret1", "60121000021");
        Buddy bob = withRoster(new Buddy(Phone.account("bob", "secret2", "60121000022"), "secret2"));
        Buddy cat = withRoster(new Buddy(Phone.account("cat", "secret3", "60121000023"), "secret3"));
        Phone phone = Phone.atLogin().login(me, "secret1");

        bob.send("<presence type='subscribe' to='" + me + "@" + Buddy.DOMAIN + "'/>");
        phone.waitForPopup(bob.jid() + " " + Contents.langSet[103]);
        cat.send("<presence type='subscribe' to='" + me + "@" + Buddy.DOMAIN + "'/>");
        Thread.sleep(1000);
        phone.press(Contents.langSet[78]);
        bob.waitFor("type='subscribed'");
        bob.waitFor("type='subscribe'");
        waitForRow(phone, bob.user, Contents.langSet[175]);

        phone.waitForPopup(cat.jid() + " " + Contents.langSet[103]);
        phone.press(Contents.langSet[79]);
        cat.waitFor("type='unsubscribed'");
        assertTrue(cat.stanzas("type='subscribe'").isEmpty());
    }

    /** A buddy renamed and regrouped (Edit Nickname), then removed. */
    @Test
    public void renamesAndRemovesBuddy() throws Exception {
        String me = Phone.account("ann", "secret1", "60121000031");
        Buddy bob = friend(me, "secret1", "bob");
        Phone phone = Phone.atLogin().login(me, "secret1");
        waitForRow(phone, bob.user, Contents.langSet[190]);

        phone.focus(bob.user + " - ");
        phone.menu(Contents.langSet[147], Contents.langSet[131]);
        phone.type(0, "Bobby");
        phone.type(1, "Work");
        phone.press(Contents.langSet[30]);
        waitForRow(phone, "Bobby", Contents.langSet[190]);
        Jid buddy = (Jid) Datas.buddies.get(bob.jid());
        assertEquals("Bobby", buddy.getNickname());
        assertEquals("Work", buddy.group);

        phone.focus("Bobby - ");
        phone.menu(Contents.langSet[147], Contents.langSet[130]);
        bob.waitFor("type='unsubscribe'");
        waitForRows(phone, null, "Bobby");
    }

    /** The profile header shows my whole name; my status, set from it, reaches a friend and is kept in praatStatus. */
    @Test
    public void setsMyStatus() throws Exception {
        String me = Phone.account("ann", "secret1", "60121000041");
        Buddy bob = friend(me, "secret1", "bob");
        Phone phone = Phone.atLogin().login(me, "secret1");
        Label name = (Label) Phone.find(phone.midlet.getHomePanel().myProfile, me + " - ");
        assertTrue(name.getWidth() + " px", name.getWidth() >= new Label(me + " - ", 4).getPreferredWidth());

        phone.press(me + " - ");
        phone.waitForPopup(Contents.langSet[75]);
        phone.type(0, "out for lunch");
        phone.press(Contents.langSet[30]);
        bob.waitFor("<status>out for lunch</status>");
        String presence = bob.stanzas("<status>out for lunch</status>").get(0);
        assertTrue(presence, presence.indexOf("type=") < 0);
        assertTrue(Phone.texts(phone.midlet.getHomePanel().myProfile).indexOf("out for lunch") >= 0);
        RecordManager store = new RecordManager("praatStatus");
        assertEquals(me, store.getRecord(1));
        assertEquals("out for lunch", store.getRecord(2));
    }

    /**
     * Two chats are listed on the Chats tab with their last message, one opens from there and
     * the tabs switch with LEFT/RIGHT; End Chat closes the tab and tells the other side.
     */
    @Test
    public void chatListOpensSwitchesAndEndsChats() throws Exception {
        String me = Phone.account("ann", "secret1", "60121000051");
        Buddy bob = new Buddy(Phone.account("bob", "secret2", "60121000052"), "secret2");
        Buddy cat = new Buddy(Phone.account("cat", "secret3", "60121000053"), "secret3");
        final Phone phone = Phone.atLogin().login(me, "secret1");

        bob.say(me, "first from bob");
        waitForChats(phone, "first from bob");
        cat.say(me, "then cat");
        waitForChats(phone, "then cat");
        String list = Phone.texts(phone.midlet.getHomePanel().chatBoxTab);
        assertTrue(list, list.indexOf(bob.user + " - first from bob") >= 0);
        assertTrue(list, list.indexOf(cat.user + " - then cat") >= 0);

        phone.press(cat.user + " - ");
        phone.waitForPanel(1);
        assertEquals(1, phone.midlet.chat.chatTab.getCurrentIndex());
        phone.key(Phone.LEFT);
        waitForTab(phone, 0);
        phone.key(Phone.RIGHT);
        waitForTab(phone, 1);

        phone.menu(Contents.langSet[21]);
        phone.waitForPanel(0);
        assertTrue(cat.waitFor("type='unavailable'").indexOf("from='" + me + "@") >= 0);
        assertEquals(1, phone.midlet.chat.chatTab.getTabbedComponents().size());
        assertEquals(bob.jid(), phone.midlet.chat.replyTo.elementAt(0));
        assertTrue(Phone.texts(phone.midlet.getHomePanel().chatBoxTab).indexOf(cat.user) < 0);
    }

    /** A new account that is the user's friend both ways, online on its own socket. */
    private static Buddy friend(String me, String password, String prefix) throws Exception {
        String user = Phone.account(prefix, "pw" + prefix, "6013" + (System.nanoTime() % 10000000L));
        Buddy mine = new Buddy(me, password);
        Buddy other = withRoster(new Buddy(user, "pw" + prefix));
        mine.send("<presence type='subscribe' to='" + other.jid() + "'/>");
        other.waitFor("type='subscribe'");
        other.send("<presence type='subscribed' to='" + mine.jid() + "'/><presence type='subscribe' to='" + mine.jid() + "'/>");
        mine.waitFor("type='subscribe'");
        mine.send("<presence type='subscribed' to='" + other.jid() + "'/>");
        other.waitFor("from='" + mine.jid() + "/test'");
        mine.close();
        return other;
    }

    /** The buddy asks for its roster, so the server also sends it roster pushes and subscription answers. */
    private static Buddy withRoster(Buddy buddy) throws Exception {
        buddy.send("<iq type='get' id='roster1'><query xmlns='jabber:iq:roster'/></iq>");
        buddy.waitFor("id='roster1'");
        return buddy;
    }

    /** Waits until the My Buddies tab shows a row for this name with this presence text. */
    static void waitForRow(final Phone phone, final String name, final String presence) {
        Phone.waitFor(new Phone.Probe() {
            public Object get() {
                String rows = Phone.texts(phone.midlet.getHomePanel().myBuddies);
                return Boolean.valueOf(rows.indexOf(name + " - \n" + presence + "\n") >= 0);
            }
        }, 20000);
    }

    /** Waits until the My Buddies tab shows the one name and not the other (either may be null). */
    private static void waitForRows(final Phone phone, final String shown, final String hidden) {
        Phone.waitFor(new Phone.Probe() {
            public Object get() {
                String rows = Phone.texts(phone.midlet.getHomePanel().myBuddies);
                return Boolean.valueOf((shown == null || rows.indexOf(shown) >= 0) && (hidden == null || rows.indexOf(hidden) < 0));
            }
        }, 20000);
    }

    /** Waits until the chat panel shows the tab at this index. */
    private static void waitForTab(final Phone phone, final int index) {
        Phone.waitFor(new Phone.Probe() {
            public Object get() {
                return Boolean.valueOf(phone.midlet.chat.chatTab.getCurrentIndex() == index);
            }
        }, 5000);
    }

    /** Waits until the Chats tab of the home panel shows this text. */
    private static void waitForChats(final Phone phone, final String text) {
        Phone.waitFor(new Phone.Probe() {
            public Object get() {
                return Boolean.valueOf(Phone.texts(phone.midlet.getHomePanel().chatBoxTab).indexOf(text) >= 0);
            }
        }, 20000);
    }
}
