package midlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.melmelia.mobile.gui.ImageItem;

import java.util.Map;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;
import org.microemu.cldc.sms.Connection;

import backend.Backend;

import util.Contents;
import util.RecordManager;

/** Start (first run), welcome banner and welcome timer, new-version check. */
public class WelcomeTest {

    private Phone phone;

    @After
    public void end() {
        System.clearProperty("backend.country.default");
        System.clearProperty("backend.version");
        if (phone != null && MIDletBridge.getCurrentMIDlet() == phone.midlet) {
            phone.midlet.destroyApp(true);
        }
    }

    /** Country detected, language chosen, welcome with banner and list; its timer reports and offers the phone book. */
    @Test
    public void firstRunShowsWelcomeAndItsTimerOffersThePhoneBook() {
        System.setProperty("backend.country.default", "ID");
        phone = Phone.start();
        phone.waitForPanel(4);
        assertEquals("ID", phone.midlet.language.countryCode);
        phone.key(Phone.FIRE);
        phone.waitForPanel(2);
        String shown = Phone.texts(phone.midlet.welcome);
        assertTrue(shown, shown.indexOf("Horoscope") >= 0 && shown.indexOf("Wallpaper") >= 0);
        ImageItem banner = (ImageItem) phone.midlet.welcome.listPanel.getComponents()[0];
        assertEquals(176, banner.getImage().getWidth());
        assertEquals(40, banner.getImage().getHeight());

        phone.waitForPanel(17);
        assertTrue(Phone.texts(phone.midlet.phoneBookPanel).indexOf("Andi Wijaya") >= 0);
        Phone.waitFor(new Phone.Probe() {
            public Object get() {
                for (Map<String, String> log : Backend.logs()) {
                    if (log.get("path").endsWith("/firsttime.php") && "ID".equals(log.get("country"))) {
                        return log;
                    }
                }
                return null;
            }
        }, 20000);
    }

    /** A key on the welcome panel subscribes the item and stops the timer; Continue goes to login. */
    @Test
    public void keyStopsTheWelcomeTimerAndContinueGoesToLogin() throws Exception {
        phone = Phone.start();
        phone.waitForPanel(4);
        phone.key(Phone.FIRE);
        phone.waitForPanel(2);
        phone.key(Phone.FIRE);
        Thread.sleep(4000);
        assertSame(phone.screen().getPanel(2), phone.current());
        assertTrue(sent("33221", "HORO"));

        assertEquals(Contents.langSet[84], phone.current().getCommandBar().getVisibleRightCommand().getLabel());
        phone.rightSoft();
        phone.waitForPanel(3);
        assertEquals("on", new RecordManager("praatReg").getRecord(1));
    }

    /** A newer version on the back end is offered at a later start; Yes hands its address to the phone and ends. */
    @Test
    public void newVersionIsOfferedAndYesOpensItsAddress() {
        final Vector<String> asked = new Vector<String>();
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable t) {
                asked.add(text);
            }
        });
        System.setProperty("backend.version", "4.3");
        phone = Phone.atLogin();
        phone.waitForPopup("New Version");
        phone.press(Contents.langSet[78]);
        Phone.waitFor(new Phone.Probe() {
            public Object get() {
                return Boolean.valueOf(asked.toString().indexOf("http://wap.portal.example/download/buddyim.jad") >= 0);
            }
        }, 20000);
        Phone.waitFor(new Phone.Probe() {
            public Object get() {
                return Boolean.valueOf(MIDletBridge.getCurrentMIDlet() != phone.midlet);
            }
        }, 20000);
    }

    static boolean sent(String number, String text) {
        synchronized (Connection.SENT) {
            for (String[] sms : Connection.SENT) {
                if (sms[0].equals(number) && sms[1].equals(text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
