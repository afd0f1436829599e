package midlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Display;

import org.junit.Test;

import backend.Backend;

import com.velbevo.BrowserScreen;

import unnamed.ContactEntry;
import unnamed.ObjectPool;
import unnamed.PooledStyle;
import unnamed.TextEntryForm;
import util.Contents;

/** The in-app browser pages, register through the WAP page. */
public class BrowserTest {

    private Phone phone;

    /** The mGold$ balance from the home menu, its history link, Back to home; then the profile details page. */
    @Test
    public void showsMGoldPagesAndProfileAndGoesBack() throws Exception {
        String me = Phone.account("gil", "secret1", "6012" + System.nanoTime() % 10000000);
        Phone.account("hal", "secret2", "6012" + System.nanoTime() % 10000000);
        phone = Phone.atLogin().login(me, "secret1");
        Backend.Account account = Backend.account(me);

        int seen = requests(phone);
        phone.menu(Contents.langSet[163], Contents.langSet[186], Contents.langSet[205]);
        String page = page(phone, seen);
        assertTrue(page, page.startsWith("My mGold$\n"));
        assertTrue(page, page.indexOf("Balance: " + account.balance + " mGold$") >= 0);

        focus(phone, "c=shw_account_history");
        seen = requests(phone);
        phone.key(Phone.FIRE);
        page = page(phone, seen);
        assertTrue(page, page.startsWith("mGold$ history\n"));
        assertTrue(page, page.indexOf("+" + account.balance + " welcome credit") >= 0);

        back(phone);
        seen = requests(phone);
        phone.menu(Contents.langSet[163], Contents.langSet[149]);
        page = page(phone, seen);
        assertTrue(page, page.startsWith("My profile\n"));
        assertTrue(page, page.indexOf("User name: " + me + " ") >= 0);
        assertTrue(page, page.indexOf("Member no.: " + account.usrId) >= 0);
        back(phone);
    }

    /**
     * On a start after the first, the login panel's Register opens the register page of the
     * phone's country; sent without a password the page
     * says so and makes no account; with it, the account exists and logs in to the chat server.
     */
    @Test
    public void registersThroughTheWapPage() throws Exception {
        phone = Phone.atLogin();
        final gui.HomePanel home = phone.midlet.getHomePanel();
        Phone.waitFor(new Phone.Probe() {
            public Object get() {
                return Boolean.valueOf(home.countryCode.length() > 0);
            }
        }, 20000);
        String user = "reg" + Long.toString(System.nanoTime() % 1000000000L, 36);
        String msisdn = "6013" + System.nanoTime() % 10000000;

        int seen = requests(phone);
        phone.press(Contents.langSet[152]);
        String page = page(phone, seen);
        assertTrue(page, page.startsWith("Register\n"));
        String url = (String) field(browser(phone), "url");
        assertTrue(url, url.startsWith("http://wap.my.mobileapi.example/index.php?m=register&c=shw_client_register"));

        fill(phone, "username", user);
        fill(phone, "msisdn", msisdn);
        seen = requests(phone);
        focus(phone, "Register");
        phone.key(Phone.FIRE);
        page = page(phone, seen);
        assertTrue(page, page.indexOf("Please enter a password") >= 0);
        assertNull(Backend.account(user));

        fill(phone, "password", "pw123");
        seen = requests(phone);
        focus(phone, "Register");
        phone.key(Phone.FIRE);
        page = page(phone, seen);
        assertTrue(page, page.startsWith("Welcome\n") && page.indexOf(user + " is ready") >= 0);
        assertNotNull(Backend.account(user));
        assertEquals(msisdn, Backend.account(user).msisdn);
        new Buddy(user, "pw123").close();
    }

    private static BrowserScreen browser(Phone phone) {
        return ((gui.GuiMediator) field(phone.midlet, "mediator")).getBrowser();
    }

    /** How many pages the browser has been asked for. */
    private static int requests(Phone phone) {
        BrowserScreen browser = browser(phone);
        synchronized (browser) {
            return ((Integer) field(browser, "request")).intValue();
        }
    }

    /**
     * The title, then the words of the page shown, once the browser is shown and a page asked for
     * after the given count has loaded.
     */
    private static String page(Phone phone, final int seen) {
        final BrowserScreen browser = browser(phone);
        phone.waitForDisplay(BrowserScreen.class);
        return (String) Phone.waitFor(new Phone.Probe() {
            public Object get() {
                synchronized (browser) {
                    if (((Integer) field(browser, "request")).intValue() == seen || ((Boolean) field(browser, "loading")).booleanValue()) {
                        return null;
                    }
                    StringBuffer sb = new StringBuffer((String) field(browser, "title")).append('\n');
                    Vector blocks = (Vector) field(browser, "blocks");
                    for (int i = 0; i < blocks.size(); i++) {
                        PooledStyle b = (PooledStyle) blocks.elementAt(i);
                        if (b.text != null) {
                            sb.append(b.text).append(' ');
                        }
                    }
                    return sb.toString();
                }
            }
        }, 20000);
    }

    /**
     * Presses DOWN until the focus is on the link whose address holds this text, the field of this
     * name or the button of this label.
     */
    private static void focus(Phone phone, String what) {
        BrowserScreen browser = browser(phone);
        for (int i = 0; i < 30; i++) {
            phone.key(Phone.DOWN);
            phone.onEventThread(new Runnable() {
                public void run() {
                    // keys reach the canvas through the event queue: this runs after the key
                }
            });
            synchronized (browser) {
                int focus = ((Integer) field(browser, "focus")).intValue();
                Object t = focus < 0 ? null : ((Vector) field(browser, "targets")).elementAt(focus);
                if (t instanceof ObjectPool ? ((ObjectPool) t).href.indexOf(what) >= 0
                        : t != null && (what.equals(((ContactEntry) t).label) || "submit".equals(((ContactEntry) t).description) && what.equals(((ContactEntry) t).text))) {
                    return;
                }
            }
        }
        throw new AssertionError("nothing to focus for " + what + " in " + page(phone, -1));
    }

    /** Edits a text field of the page in the phone's text entry form. */
    private static void fill(Phone phone, String name, String text) {
        focus(phone, name);
        phone.key(Phone.FIRE);
        TextEntryForm form = (TextEntryForm) phone.waitForDisplay(TextEntryForm.class);
        form.inputField.setString(text);
        phone.nativeCommand("Done");
        phone.waitForDisplay(BrowserScreen.class);
    }

    /** The browser's Back (left soft key) returns to the home panel. */
    private static void back(final Phone phone) {
        phone.key(Phone.LEFT_SOFT);
        Phone.waitFor(new Phone.Probe() {
            public Object get() {
                return Boolean.valueOf(Display.getDisplay(phone.midlet).getCurrent() == phone.screen());
            }
        }, 20000);
        assertEquals(phone.screen().getPanel(0), phone.current());
    }

    private static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
