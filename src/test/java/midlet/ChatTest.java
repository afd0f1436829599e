package midlet;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import util.Contents;

/**
 * Log in (with a password that starts with "+"), chat with a buddy: receive a message with a
 * smiley and one with an extra child element, answer with an emoji.
 */
public class ChatTest {

    @Test
    public void logsInAndChatsBothWays() throws Exception {
        String me = Phone.account("ann", "%2Bsecret1", "60120000001");
        String other = Phone.account("bob", "secret2", "60120000002");
        Buddy bob = new Buddy(other, "secret2");
        final Phone phone = Phone.atLogin().login(me, "+secret1");

        bob.say(me, "hello :)");
        Phone.waitFor(new Phone.Probe() {
            public Object get() {
                return Boolean.valueOf(Phone.texts(phone.midlet.chat).indexOf("hello") >= 0);
            }
        }, 20000);
        bob.send("<message type='chat' to='" + me + "@" + Buddy.DOMAIN + "'><body>still there</body><x>1</x></message>");
        Phone.waitFor(new Phone.Probe() {
            public Object get() {
                return Boolean.valueOf(Phone.texts(phone.midlet.chat).indexOf("still there") >= 0);
            }
        }, 20000);

        phone.press(other);
        phone.waitForPanel(1);
        phone.key(Phone.FIRE);
        TextBox box = (TextBox) phone.waitForDisplay(TextBox.class);
        box.setString("hi & bye \uD83D\uDE00");
        phone.nativeCommand(Contents.langSet[16]);
        String got = bob.waitFor("hi &amp; bye \uD83D\uDE00");
        assertTrue(got.indexOf("from='" + me + "@") >= 0);
    }
}
