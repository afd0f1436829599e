package midlet;

import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import util.Contents;

/** Log in to Yahoo through its gateway, add a Yahoo buddy, log out of Yahoo. */
public class GatewayTest {

    @Test
    public void logsInToYahooAddsBuddyAndLogsOut() throws Exception {
        String me = Phone.account("ann", "secret1", "60122000001");
        // another account, so that the back end has a random profile to show after the login
        Phone.account("bob", "secret2", "60122000002");
        Phone phone = Phone.atLogin().login(me, "secret1");
        String yahoo = "yahoo." + Buddy.DOMAIN;

        phone.menu(Contents.langSet[189], Contents.otherIM[0], Contents.langSet[168]);
        phone.waitForPanel(10);
        phone.type(0, "ann.y@yahoo.com");
        phone.type(1, "ypass");
        phone.press(Contents.langSet[30]);
        phone.waitForPanel(0);
        phone.waitForPopup(yahoo + " " + Contents.langSet[103]);
        assertTrue(gatewayLog().indexOf(me + "@" + Buddy.DOMAIN + " registered as ann.y") >= 0);
        phone.press(Contents.langSet[78]);

        phone.menu(Contents.langSet[189], Contents.otherIM[0], Contents.langSet[125]);
        phone.waitForPopup(Contents.langSet[43]);
        phone.type(0, "yahoopal");
        phone.press(Contents.langSet[30]);
        phone.waitForPopup(Contents.langSet[209]);
        BuddyTest.waitForRow(phone, "yahoopal", Contents.langSet[190]);

        phone.menu(Contents.langSet[189], Contents.otherIM[0], Contents.langSet[188]);
        BuddyTest.waitForRow(phone, "yahoopal", Contents.langSet[193]);
    }

    /** What the gateway stand-in beside the chat server wrote (stubs/prosody/start.sh). */
    private static String gatewayLog() throws Exception {
        String dir = System.getenv("PROSODY_RUN_DIR") == null ? "/tmp/prosody-run" : System.getenv("PROSODY_RUN_DIR");
        return new String(Files.readAllBytes(Paths.get(dir, "gateway.log")), "UTF-8");
    }
}
