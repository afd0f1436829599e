package midlet;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.velbevo.BrowserScreen;

import gui.HomePanel;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.junit.Test;

import util.Contents;

/** Invite reminder and home ticker ad, Mobile Fun list and subscribe by SMS. */
public class MobileFunTest {

    private Phone phone;

    /** After login the invite reminder shows and Close hides it; the home ticker's sms ad sends its keyword. */
    @Test
    public void inviteReminderClosesAndTickerAdSendsSms() throws Exception {
        // the back end's data with one session ad, of type sms, so this login gets it
        Path data = Files.createTempDirectory("backend");
        for (File f : new File("stubs/backend").listFiles()) {
            Files.copy(f.toPath(), data.resolve(f.getName()), StandardCopyOption.REPLACE_EXISTING);
        }
        Files.write(data.resolve("session_ads.txt"), "sms|Get a joke a day|http://wap.portal.example/|JOKE|33222\n".getBytes("UTF-8"));
        System.setProperty("backend.data", data.toString());
        String me = Phone.account("fay", "secret1", "60128000001");
        Phone.account("hal", "secret3", "60128000003"); // the random profile after login needs another member
        phone = Phone.atLogin();
        phone.type(0, me);
        phone.type(1, "secret1");
        phone.press(Contents.langSet[145]);
        phone.waitForPanel(0);
        String reminder = phone.reminder();
        assertTrue(reminder, reminder.indexOf("Buddy IM is better with friends") >= 0);
        phone.rightSoft();
        Phone.waitFor(new Phone.Probe() {
            public Object get() {
                return Boolean.valueOf(phone.popup() == null);
            }
        }, 20000);
        assertNull(phone.current().getCommandBar().getVisibleRightCommand());

        final HomePanel home = phone.midlet.getHomePanel();
        assertSame(home, phone.current());
        phone.onEventThread(new Runnable() {
            public void run() {
                home.getContentLayer().setFocusedComponent(home.adsLabel);
            }
        });
        phone.key(Phone.FIRE);
        Phone.waitFor(new Phone.Probe() {
            public Object get() {
                return Boolean.valueOf(WelcomeTest.sent("33222", "JOKE"));
            }
        }, 20000);
    }

    /** Options, Others, Mobile Fun lists the back end's items; Register sends the keyword, Info opens its page. */
    @Test
    public void mobileFunListSubscribesBySmsAndShowsInfo() throws Exception {
        String me = Phone.account("gus", "secret2", "60128000002");
        phone = Phone.atLogin().login(me, "secret2");
        phone.menu(Contents.langSet[156], Contents.langSet[164]);
        phone.waitForPanel(18);
        Phone.waitFor(new Phone.Probe() {
            public Object get() {
                return Boolean.valueOf(Phone.texts(phone.midlet.mfDownload).indexOf("Wallpaper") >= 0);
            }
        }, 20000);
        assertTrue(Phone.texts(phone.midlet.mfDownload).indexOf("Horoscope") >= 0);

        phone.press("Wallpaper");
        phone.waitForPopup(Contents.langSet[204]);
        phone.press(Contents.langSet[152]);
        Phone.waitFor(new Phone.Probe() {
            public Object get() {
                return Boolean.valueOf(WelcomeTest.sent("33223", "WALL"));
            }
        }, 20000);

        phone.press("Wallpaper");
        phone.waitForPopup(Contents.langSet[204]);
        phone.press(Contents.langSet[204]);
        BrowserScreen browser = (BrowserScreen) phone.waitForDisplay(BrowserScreen.class);
        Field url = BrowserScreen.class.getDeclaredField("url");
        url.setAccessible(true);
        assertTrue((String) url.get(browser), ((String) url.get(browser)).startsWith("http://wap.portal.example/index.php?m=main&c=show_mobilefun&id=Wallpaper&"));
    }
}
