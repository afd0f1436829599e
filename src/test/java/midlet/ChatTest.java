package midlet;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import util.Contents;

/** J3 log in, J17 chat with a buddy: receive a message with a smiley, answer it. */
public class ChatTest {

    @Test
    public void logsInAndChatsBothWays() throws Exception {
        String me = Phone.account("ann", "secret1", "60120000001");
        String other = Phone.account("bob", "secret2", "60120000002");
        Buddy bob = new Buddy(other, "secret2");
        final Phone phone = Phone.atLogin().login(me, "secret1");

        bob.say(me, "hello :)");
        Phone.waitFor(new Phone.Probe() {
            public Object get() {
                return Boolean.valueOf(Phone.texts(phone.midlet.chat).indexOf("hello") >= 0);
            }
        }, 20000);

        phone.press(other);
        phone.waitForPanel(1);
        phone.key(Phone.FIRE);
        TextBox box = (TextBox) phone.waitForDisplay(TextBox.class);
        box.setString("hi & bye");
        phone.nativeCommand(Contents.langSet[16]);
        String got = bob.waitFor("hi &amp; bye");
        assertTrue(got.indexOf("from='" + me + "@") >= 0);
    }
}
