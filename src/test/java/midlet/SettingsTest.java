package midlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melmelia.mobile.gui.MenuCommand;

import java.util.Vector;

import javax.microedition.lcdui.Command;

import org.junit.Test;

import util.Contents;
import util.RecordManager;

/** Change the language and sound on/off, from the home panel's Options → Settings, on one phone. */
public class SettingsTest {

    /**
     * Sound → Off stores "off" and silences the phone. Language → Bahasa Indonesia stores
     * "id", loads its pack, says so and rebuilds the menu. After a restart the menu, now in that
     * language, offers On, which undoes the first.
     */
    @Test
    public void turnsSoundOffAndChangesLanguageThenBothLastARestart() {
        Phone.account("pal", "secret2", "60120000200"); // someone for the random profile after login
        String me = Phone.account("sam", "secret1", "60120000201");
        Phone phone = Phone.atLogin().login(me, "secret1");
        assertEquals(Contents.langSet[173], soundEntries(phone));

        phone.menu(Contents.langSet[165], Contents.langSet[174], Contents.langSet[173]);
        assertEquals("off", new RecordManager("praatSound").getRecord(1));
        assertFalse(phone.midlet.sound);

        phone.menu(Contents.langSet[165], Contents.langSet[197], Contents.langSet[10]);
        String popup = phone.waitForPopup(StartTest.line("/id.txt", 201));
        assertTrue(popup.startsWith("Language\n"));
        assertEquals("id", new RecordManager("praatLang").getRecord(1));
        assertEquals(StartTest.line("/id.txt", 168), Contents.langSet[168]);
        assertEquals(StartTest.line("/id.txt", 110), phone.current().getCommandBar().getVisibleLeftCommand().getLabel());

        phone = phone.restart();
        phone.waitForPanel(3);
        assertFalse(phone.midlet.sound);
        phone.login(me, "secret1");
        assertEquals(StartTest.line("/id.txt", 172), soundEntries(phone));

        phone.menu(Contents.langSet[165], Contents.langSet[174], Contents.langSet[172]);
        assertEquals("on", new RecordManager("praatSound").getRecord(1));
        assertTrue(phone.midlet.sound);
        assertEquals(Contents.langSet[173], soundEntries(phone));
    }

    /** The labels of the home menu's Settings → Sound entries, one a line. */
    private static String soundEntries(Phone phone) {
        Command command = phone.current().getCommandBar().getVisibleLeftCommand();
        String[] path = {Contents.langSet[165], Contents.langSet[174]};
        for (int i = 0; i < path.length; i++) {
            Vector children = ((MenuCommand) command).getChildren();
            for (int j = 0; j < children.size(); j++) {
                if (path[i].equals(((Command) children.elementAt(j)).getLabel())) {
                    command = (Command) children.elementAt(j);
                }
            }
        }
        Vector entries = ((MenuCommand) command).getChildren();
        StringBuffer labels = new StringBuffer();
        for (int j = 0; j < entries.size(); j++) {
            labels.append(j == 0 ? "" : "\n").append(((Command) entries.elementAt(j)).getLabel());
        }
        return labels.toString();
    }
}
