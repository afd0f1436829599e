package midlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.Label;

import gui.komponen.Button;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

import backend.Backend;
import util.Contents;

/** Invite by typed phone numbers, invite from the phone book, invite web-mail contacts. */
public class InviteTest {

    /** A phone without the PIM package shows the typed-numbers panel; the service's text and the app's own go to each number. */
    @Test
    public void invitesTypedNumbersBySms() throws Exception {
        String me = Phone.account("inv", "secret1", "60121110001");
        Phone.account("pal", "secret2", "60121110002");
        String pim = System.getProperty("microedition.pim.version");
        System.clearProperty("microedition.pim.version");
        try {
            withoutPhoneBook(me);
        } finally {
            System.setProperty("microedition.pim.version", pim);
        }
    }

    private void withoutPhoneBook(String me) throws Exception {
        Phone phone = Phone.atLogin().login(me, "secret1");
        phone.menu(Contents.langSet[147], Contents.langSet[146], Contents.langSet[137]);
        phone.waitForPanel(6);

        int invites = Backend.invites().size();
        int sms = Connection.SENT.size();
        for (int i = 0; i < 3; i++) {
            phone.type(i, ""); // the country's prefix is cleared as a person does
        }
        pressExact(phone, Contents.langSet[9]);
        phone.waitForPopup(Contents.langSet[61]);
        closePopup(phone);
        assertEquals(invites, Backend.invites().size());
        assertEquals(sms, Connection.SENT.size());

        phone.type(0, "60171110001");
        phone.type(1, "60171110002");
        // while the service is slow to answer, the keypad still works
        final boolean[] free = new boolean[1];
        synchronized (backendAccounts()) {
            pressExact(phone, Contents.langSet[9]);
            phone.onEventThread(new Runnable() {
                public void run() {
                    free[0] = true;
                }
            });
        }
        assertTrue("the invite holds the keypad while the service answers", free[0]);
        Phone.waitFor(new Phone.Probe() {
            public Object get() {
                return Boolean.valueOf(sent("+60171110002").size() == 1 && sent("60171110002").size() == 1);
            }
        }, 20000);
        Map<String, String> invite = Backend.invites().get(Backend.invites().size() - 1);
        assertEquals(Backend.account(me).usrId, invite.get("from"));
        assertEquals("60171110001,60171110002", invite.get("to"));
        assertEquals(invite.get("text"), sent("60171110001").get(0));
        assertEquals(invite.get("text"), sent("60171110002").get(0));
        String own = sent("+60171110001").get(0);
        assertEquals(own, sent("+60171110002").get(0));
        assertTrue(own, own.endsWith(".talkbox.example/?m=register&referral_id=" + Backend.account(me).usrId + " .From " + me));
    }

    /** The phone-book panel lists the phone's contacts; each ticked number gets the invitation SMS. */
    @Test
    public void invitesTickedPhoneBookContacts() throws Exception {
        String me = Phone.account("pbk", "secret1", "60121110003");
        Phone.account("pal", "secret2", "60121110004");
        Phone phone = Phone.atLogin().login(me, "secret1");
        phone.menu(Contents.langSet[147], Contents.langSet[146], Contents.langSet[137]);
        phone.waitForPanel(17);
        assertTrue(Phone.texts(phone.current()).indexOf("Andi Wijaya\nBudi Santoso\nCitra Lestari\nDewi\nEko Prasetyo") >= 0);

        final int from = Connection.SENT.size();
        phone.press("Andi");
        phone.press("Dewi");
        phone.key(Phone.LEFT_SOFT);
        phone.waitForPanel(0);
        Phone.waitFor(new Phone.Probe() {
            public Object get() {
                return Boolean.valueOf(Connection.SENT.size() == from + 2);
            }
        }, 20000);
        String text = "referral_id=" + Backend.account(me).usrId + " .From " + me;
        assertTrue(Connection.SENT.get(from)[1].endsWith(text) && Connection.SENT.get(from + 1)[1].endsWith(text));
        assertEquals("[+6281211110001, +6285711110004]", numbers(from));
    }

    /** A wrong mailbox password leaves its popup and the next login alone; the web-mail address book is fetched, the ticked contacts get the invitation mail. */
    @Test
    public void invitesTickedMailContacts() throws Exception {
        String me = Phone.account("eml", "secret1", "60121110005");
        Phone.account("pal", "secret2", "60121110006");
        Phone phone = Phone.atLogin().login(me, "secret1");
        phone.menu(Contents.langSet[147], Contents.langSet[146], Contents.langSet[136]);
        phone.waitForPanel(12);
        phone.type(0, "buddy.tester@yahoo.example");
        phone.type(1, "wrongpass");
        phone.press(Contents.langSet[49]);
        phone.waitForPopup("Wrong e-mail address or password");
        Thread.sleep(1000);
        assertEquals(phone.screen().getPanel(12), phone.current());
        closePopup(phone);
        phone.rightSoft();
        phone.waitForPanel(0);
        phone.menu(Contents.langSet[188]);
        phone.waitForPanel(3);
        phone.login(me, "secret1"); // the login's loading animation ends on the home panel
        Thread.sleep(1000);
        assertEquals(phone.screen().getPanel(0), phone.current());

        phone.menu(Contents.langSet[147], Contents.langSet[146], Contents.langSet[136]);
        phone.waitForPanel(12);
        phone.type(0, "buddy.tester@yahoo.example");
        phone.type(1, "mailpass");
        phone.press(Contents.langSet[49]);
        phone.waitForPanel(13);
        Thread.sleep(1000); // the loading animator's interval passes before a person ticks
        assertEquals(phone.screen().getPanel(13), phone.current());
        assertTrue(Phone.texts(phone.current()).indexOf("Alice Tan\nBob Lim\nCitra Dewi") >= 0);

        int before = Backend.mails().size();
        phone.press("Alice");
        phone.press("Citra");
        phone.key(Phone.LEFT_SOFT);
        phone.waitForPanel(12);
        assertTrue(phone.waitForPopup("Success").indexOf("2 invitations sent") >= 0);
        List<Map<String, String>> mails = Backend.mails().subList(before, Backend.mails().size());
        assertEquals(2, mails.size());
        assertEquals("alice@mail.example", mails.get(0).get("to"));
        assertEquals("Citra Dewi", mails.get(1).get("name"));
        assertEquals("buddy.tester@yahoo.example", mails.get(1).get("from"));
        assertTrue(mails.get(1).get("body").endsWith("referral_id=" + Backend.account(me).usrId));
    }

    /** With the focus left on "Select All Contacts", Invite still sends one SMS a number and one mail a contact. */
    @Test
    public void selectAllInvitesEachContactOnce() throws Exception {
        String me = Phone.account("all", "secret1", "60121110007");
        Phone.account("pal", "secret2", "60121110008");
        final Phone phone = Phone.atLogin().login(me, "secret1");
        phone.menu(Contents.langSet[147], Contents.langSet[146], Contents.langSet[136]);
        phone.waitForPanel(12);
        phone.type(0, "buddy.tester@yahoo.example");
        phone.type(1, "mailpass");
        phone.press(Contents.langSet[49]);
        phone.waitForPanel(13);
        int mails = Backend.mails().size();
        phone.press("Select All");
        phone.key(Phone.LEFT_SOFT);
        phone.waitForPopup("Success");
        closePopup(phone);

        final int sms = Connection.SENT.size();
        phone.rightSoft();
        phone.waitForPanel(0);
        phone.menu(Contents.langSet[147], Contents.langSet[146], Contents.langSet[137]);
        phone.waitForPanel(17);
        phone.press("Select All");
        phone.key(Phone.LEFT_SOFT);
        phone.waitForPanel(0);
        Phone.waitFor(new Phone.Probe() {
            public Object get() {
                return Boolean.valueOf(Connection.SENT.size() >= sms + 5);
            }
        }, 20000);
        Thread.sleep(500);
        assertEquals(mails + 3, Backend.mails().size());
        assertEquals(sms + 5, Connection.SENT.size());
    }

    /** Presses the OK of the popup shown and waits until it is gone. */
    static void closePopup(final Phone phone) {
        phone.press(Contents.langSet[171]);
        Phone.waitFor(new Phone.Probe() {
            public Object get() {
                return Boolean.valueOf(phone.popup() == null);
            }
        }, 20000);
    }

    /** Presses the button whose label is exactly this text (Phone.press takes the first label starting with it). */
    static void pressExact(Phone phone, String text) {
        final Component target = exact(phone.current().getFocusedLayer(), text);
        assertTrue("nothing shows exactly " + text, target != null);
        phone.onEventThread(new Runnable() {
            public void run() {
                Component child = target;
                for (Component c = target.getParent(); c != null; child = c, c = c.getParent()) {
                    c.setFocusedComponent(child);
                }
            }
        });
        phone.key(Phone.FIRE);
    }

    private static Component exact(Component c, String text) {
        if (c instanceof Button && text.equals(((Label) c.getComponents()[0]).getLabel())) {
            return c;
        }
        for (int i = 0; i < c.getNumberOfComponents(); i++) {
            Component found = exact(c.getComponents()[i], text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The numbers the phone sent SMS to since the n-th, sorted. */
    static String numbers(int n) {
        List<String> numbers = new ArrayList<String>();
        for (int i = n; i < Connection.SENT.size(); i++) {
            numbers.add(Connection.SENT.get(i)[0]);
        }
        Collections.sort(numbers);
        return numbers.toString();
    }

    /** The back end's account list: its invite call waits while a test holds this lock. */
    private static Object backendAccounts() throws Exception {
        Field accounts = Backend.class.getDeclaredField("accounts");
        accounts.setAccessible(true);
        return accounts.get(null);
    }

    /** The texts the phone sent by SMS to this number, in order. */
    static List<String> sent(String number) {
        List<String> texts = new ArrayList<String>();
        synchronized (Connection.SENT) {
            for (String[] sms : Connection.SENT) {
                if (sms[0].equals(number)) {
                    texts.add(sms[1]);
                }
            }
        }
        return texts;
    }
}
