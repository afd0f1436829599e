package midlet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.ImageItem;
import com.melmelia.mobile.gui.TabbedComponent;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import backend.Backend;
import util.CameraCanvas;
import util.Contents;
import util.RecordManager;

/** Random profile and its SMS requests, avatar by camera, picture to a buddy, album photo (camera; file). */
public class PhotoTest {

    /** After the first login of a later start the suggested friends are declined, the random profile shows and its buttons send the next keyword. */
    @Test
    public void randomProfileRequestsBySms() throws Exception {
        String me = Phone.account("art", "secret1", "60122220001");
        Phone.account("pal", "secret2", "60122220002");
        final Phone phone = Phone.atLogin();
        phone.type(0, me);
        phone.type(1, "secret1");
        phone.press(Contents.langSet[145]);
        phone.waitForPanel(0);
        for (int i = 0; i < 2; i++) {
            final String shown = phone.waitForPopup(Contents.langSet[13]);
            phone.press(Contents.langSet[170]);
            Phone.waitFor(new Phone.Probe() {
                public Object get() {
                    return Boolean.valueOf(!shown.equals(phone.popup()));
                }
            }, 20000);
        }
        phone.waitForPanel(19);
        assertTrue(Phone.texts(phone.current()).indexOf("Name : ") >= 0);

        phone.press("My Photo");
        phone.press("My Video");
        phone.press("My Photo");
        phone.press("My Photo");
        Phone.waitFor(new Phone.Probe() {
            public Object get() {
                return Boolean.valueOf(InviteTest.sent("33223").size() == 4);
            }
        }, 20000);
        List<String> words = InviteTest.sent("33223");
        Collections.sort(words);
        assertEquals("[FAN, FAN, PIC, VOTE]", words.toString());
        assertEquals("0", new RecordManager("praatKeyword").getRecord(1));
    }

    /** The camera's picture becomes the vCard photo that others read, and the home profile image. */
    @Test
    public void avatarFromCameraIsTheVCardPhoto() throws Exception {
        final String me = Phone.account("ava", "secret1", "60122220003");
        String other = Phone.account("pal", "secret2", "60122220004");
        final Buddy pal = new Buddy(other, "secret2");
        Phone phone = Phone.atLogin().login(me, "secret1");
        Image before = phone.midlet.getHomePanel().getMyProfileAvatar().getImage();
        phone.menu(Contents.langSet[163], Contents.langSet[112]);
        snapshot(phone);
        phone.rightSoft();
        phone.waitForPanel(0);

        Image after = phone.midlet.getHomePanel().getMyProfileAvatar().getImage();
        assertNotSame(before, after);
        assertEquals(55, after.getWidth());
        String photo = (String) Phone.waitFor(new Phone.Probe() {
            int n;

            public Object get() {
                try {
                    pal.send("<iq type='get' id='vc" + (++n) + "' to='" + me + "@" + Buddy.DOMAIN + "'><vCard xmlns='vcard-temp'/></iq>");
                    Thread.sleep(300);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                String all = pal.received();
                int at = all.indexOf("<BINVAL>");
                return at < 0 ? null : all.substring(at + 8, all.indexOf("</BINVAL>", at));
            }
        }, 20000);
        assertTrue(isPng(Base64.getMimeDecoder().decode(photo)));
    }

    /** The camera's picture is uploaded and sent to the buddy as an image link; the buddy's image link shows in the chat. */
    @Test
    public void picturesGoBothWaysInAChat() throws Exception {
        String me = Phone.account("pic", "secret1", "60122220005");
        String other = Phone.account("pal", "secret2", "60122220006");
        Buddy pal = new Buddy(other, "secret2");
        final Phone phone = Phone.atLogin().login(me, "secret1");
        pal.say(me, "send me one");
        Phone.waitFor(new Phone.Probe() {
            public Object get() {
                return Boolean.valueOf(Phone.texts(phone.midlet.chat).indexOf("send me one") >= 0);
            }
        }, 20000);
        phone.press(other);
        phone.waitForPanel(1);
        phone.menu(Contents.langSet[20]);
        snapshot(phone);
        phone.rightSoft();

        String url = "http://im.chat.talkbox.example/photos/" + me + ".png";
        pal.waitFor("&lt;image&gt;" + url + "&lt;/image&gt;");
        assertTrue(isPng(Backend.photos().get(me + ".png")));

        pal.say(me, "&lt;image&gt;" + url + "&lt;/image&gt;");
        Phone.waitFor(new Phone.Probe() {
            public Object get() {
                return Boolean.valueOf(pictures(phone.midlet.chat) == 1);
            }
        }, 20000);
    }

    /** A camera picture and a picture file of the phone go to the user's album. */
    @Test
    public void albumPhotosFromCameraAndFile() throws Exception {
        String me = Phone.account("alb", "secret1", "60122220007");
        Phone.account("pal", "secret2", "60122220008");
        final Phone phone = Phone.atLogin().login(me, "secret1");
        final Backend.Account account = Backend.account(me);

        phone.menu(Contents.langSet[163], Contents.langSet[151], Contents.langSet[199], Contents.langSet[139]);
        snapshot(phone);
        phone.rightSoft();
        phone.waitForPanel(0);
        assertEquals(1, account.album.size());
        assertTrue(account.album.get(0).startsWith("album/" + account.usrId + "/"));
        assertTrue(isPng(Backend.photos().get(account.album.get(0))));

        File folder = new File(System.getProperty("user.home"), ".microemulator/filesystem/C:/Photos");
        folder.mkdirs();
        BufferedImage img = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        FileOutputStream out = new FileOutputStream(new File(folder, "beach.png"));
        out.write(png.toByteArray());
        out.close();

        phone.menu(Contents.langSet[163], Contents.langSet[151], Contents.langSet[199], Contents.langSet[140]);
        phone.waitForPanel(15);
        for (String item : new String[] {"C:/", "Photos/", "beach.png"}) {
            waitShown(phone, item);
            phone.press(item);
        }
        Phone.waitFor(new Phone.Probe() {
            public Object get() {
                return Boolean.valueOf(pictures(phone.current()) == 1);
            }
        }, 20000);
        phone.key(Phone.FIRE);
        Phone.waitFor(new Phone.Probe() {
            public Object get() {
                return Boolean.valueOf(account.album.size() == 2);
            }
        }, 20000);
        assertArrayEquals(png.toByteArray(), Backend.photos().get(account.album.get(1)));
        phone.waitForPanel(0);
    }

    /** Waits for the camera, takes its picture and waits for the picture panel. */
    private static void snapshot(Phone phone) {
        phone.waitForDisplay(CameraCanvas.class);
        phone.nativeCommand("Capture");
        phone.waitForPanel(7);
    }

    private static void waitShown(final Phone phone, final String text) {
        Phone.waitFor(new Phone.Probe() {
            public Object get() {
                return Phone.find(phone.current().getFocusedLayer(), text);
            }
        }, 20000);
    }

    private static boolean isPng(byte[] b) {
        return b != null && b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
    }

    /** How many fetched pictures (shown 140 or 200 wide) a component and all it holds show. */
    static int pictures(Component c) {
        int n = c instanceof ImageItem && ((ImageItem) c).getImage() != null
                && (((ImageItem) c).getImage().getWidth() == 140 || ((ImageItem) c).getImage().getWidth() == 200) ? 1 : 0;
        Component[] children = c.getComponents();
        for (int i = 0; children != null && i < c.getNumberOfComponents(); i++) {
            n += pictures(children[i]);
        }
        if (c instanceof TabbedComponent) {
            Vector tabs = ((TabbedComponent) c).getTabbedComponents();
            for (int i = 0; i < tabs.size(); i++) {
                n += pictures((Component) tabs.elementAt(i));
            }
        }
        return n;
    }
}
