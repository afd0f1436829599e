package midlet;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.junit.Test;

import util.Contents;
import util.RecordManager;

/** Start: a new phone is asked for its language; once chosen, later starts go straight to login. */
public class StartTest {

    @Test
    public void firstRunOffersLanguagesAndLaterRunsGoToLogin() {
        Phone phone = Phone.start();
        phone.waitForPanel(4);
        assertEquals(0, new RecordManager("praatLang").numRecords());

        phone.key(Phone.DOWN);
        phone.key(Phone.FIRE);
        Phone.waitFor(new Phone.Probe() {
            public Object get() {
                return Boolean.valueOf(new RecordManager("praatLang").numRecords() == 1);
            }
        }, 20000);
        assertEquals("id", new RecordManager("praatLang").getRecord(1));

        phone = phone.restart();
        phone.waitForPanel(3);
        assertEquals("id", phone.midlet.langRegDefault);
        assertEquals(0, phone.midlet.startfirst);
        assertEquals(line("/id.txt", 168), Contents.langSet[168]);
    }

    static String line(String resource, int index) {
        try {
            InputStream in = StartTest.class.getResourceAsStream(resource);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));
            for (int i = 0; i < index; i++) {
                reader.readLine();
            }
            return reader.readLine();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
