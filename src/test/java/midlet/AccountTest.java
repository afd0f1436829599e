package midlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.melmelia.mobile.gui.Component;

import gui.GuiMediator;
import gui.komponen.Button;
import gui.komponen.FetchIP;
import gui.komponen.FullnamePopUp;

import java.util.Map;
import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;

import backend.Backend;

import util.Contents;
import util.Datas;
import util.RecordManager;

/** The account around a login: wrong password, remember me, phone number, register, forgotten password, full name, logout. */
public class AccountTest {

    private Phone phone;

    /** A wrong password leads back to the login panel with a popup; remember me keeps what was typed for the next start. */
    @Test
    public void wrongPasswordShowsPopupAndRememberMeFillsTheNextStart() {
        String me = Phone.account("cal", "secret3", "60127000003");
        phone = Phone.atLogin();
        phone.press(Contents.langSet[66]);
        phone.type(0, me);
        phone.type(1, "wrong3");
        phone.press(Contents.langSet[145]);
        String shown = phone.waitForPopup(Contents.langSet[91]);
        assertTrue(shown.startsWith(Contents.langSet[168] + "\n"));
        assertSame(phone.screen().getPanel(3), phone.current());
        RecordManager store = new RecordManager("login");
        assertEquals(3, store.numRecords());
        assertEquals(me, store.getRecord(1));
        assertEquals("wrong3", store.getRecord(2));
        assertEquals("on", store.getRecord(3));

        phone = phone.restart();
        phone.waitForPanel(3);
        assertEquals(me, phone.midlet.login.userNameField.getText());
        assertEquals("wrong3", phone.midlet.login.passwordField.getText());
        assertTrue(phone.midlet.login.rememberUserNamePasswd.isOn());
    }

    /** The phone number is looked up; a wrong password first, then the right one logs in as the number's user. */
    @Test
    public void logsInWithPhoneNumberAfterAWrongPassword() {
        String user = Phone.account("dan", "secret4", "60127000004");
        phone = Phone.atLogin();
        phone.type(0, "60127000004");
        phone.type(1, "wrong4");
        phone.press(Contents.langSet[145]);
        phone.waitForPopup(Contents.langSet[91]);
        pressButton(phone.current().getFocusedLayer(), Contents.langSet[171]);
        Phone.waitFor(new Phone.Probe() {
            public Object get() {
                return Boolean.valueOf(phone.popup() == null);
            }
        }, 20000);

        phone.type(0, "60127000004");
        phone.type(1, "secret4");
        phone.press(Contents.langSet[145]);
        phone.waitForPanel(0);
        assertEquals(user, Datas.jid.getUsername());
    }

    /**
     * The register panel as FetchIP type 1 shows it (nothing in the program starts that type),
     * its help and back, a missing password that sends nothing, then the new account.
     */
    @Test
    public void registersInTheRegisterPanel() throws Exception {
        phone = Phone.atLogin();
        new FetchIP(mediator(), Datas.countryLookupUrl).start(1);
        phone.waitForPanel(5);
        assertTrue(Phone.texts(phone.current().getContentLayer()).indexOf("\n+60\n") >= 0);

        phone.command(phone.current().getCommandBar().getVisibleLeftCommand());
        phone.waitForPanel(11);
        assertTrue(Phone.texts(phone.current().getContentLayer()).indexOf(Contents.langSet[177]) >= 0);
        phone.rightSoft();
        phone.waitForPanel(5);

        String user = "gus" + Long.toString(System.nanoTime() % 1000000000L, 36);
        phone.type(0, user);
        phone.type(2, "+60127000005");
        pressButton(phone.current().getContentLayer(), Contents.langSet[152]);
        Thread.sleep(1000);
        assertSame(phone.screen().getPanel(5), phone.current());
        assertNull(phone.popup());
        assertNull(Backend.account(user));

        phone.type(1, "secret5");
        pressButton(phone.current().getContentLayer(), Contents.langSet[152]);
        String shown = phone.waitForPopup(Contents.langSet[184]);
        assertTrue(shown.startsWith(Contents.langSet[152] + "\n" + Contents.langSet[184] + "\n" + Contents.langSet[185]));
        assertSame(phone.screen().getPanel(3), phone.current());
        assertNotNull(Backend.account(user));
        assertEquals("+60127000005", Backend.account(user).msisdn);
        new Buddy(user, "secret5").close();
    }

    /** The forgotten password is sent to the phone number; the back end's answer shows on the login panel. */
    @Test
    public void sendsForgottenPassword() {
        String user = Phone.account("eve", "secret6", "60127000006");
        phone = Phone.atLogin();
        phone.press(Contents.langSet[158]);
        phone.waitForPanel(14);
        phone.type(0, "60127000006");
        phone.command(phone.current().getCommandBar().getVisibleLeftCommand());
        String shown = phone.waitForPopup("Your password has been sent by SMS to 60127000006");
        assertTrue(shown.startsWith(Contents.langSet[158] + "\n"));
        assertSame(phone.screen().getPanel(3), phone.current());
        Map<String, String> sms = Backend.outbox().get(Backend.outbox().size() - 1);
        assertEquals("60127000006", sms.get("to"));
        assertTrue(sms.get("text").indexOf(user) >= 0 && sms.get("text").indexOf("secret6") >= 0);
    }

    /** The first login of an account without a full name asks for it and the mobile number. */
    @Test
    public void firstLoginAsksFullNameAndMobile() {
        String user = "fay" + Long.toString(System.nanoTime() % 1000000000L, 36);
        Phone.servers();
        assertTrue(Phone.get("http://api.example/mobile_service/api.php?m=account&c=create_account&usernamereg=" + user
                + "&pwdreg=secret7&msisdn=60127000007&fullname=&country=MY").indexOf("<return_code>200</return_code>") >= 0);
        phone = Phone.atLogin();
        phone.type(0, user);
        phone.type(1, "secret7");
        phone.press(Contents.langSet[145]);
        phone.waitForPanel(0);
        phone.waitForPopup("Registration");
        phone.type(0, "Fay Tan");
        phone.type(1, "60127000077");
        pressButton(popup(phone.current().getFocusedLayer()), Contents.langSet[30]);

        final Backend.Account account = Backend.account(user);
        Phone.waitFor(new Phone.Probe() {
            public Object get() {
                return Boolean.valueOf(account.fullname.equals("Fay Tan"));
            }
        }, 20000);
        assertEquals("60127000077", account.msisdn);
    }

    /** Logging out ends the presence a contact sees and shows the login panel; Exit there ends the program. */
    @Test
    public void logsOutAndExits() throws Exception {
        String me = Phone.account("hal", "secret9", "60127000009");
        String other = Phone.account("ivy", "secret9", "60127000010");
        Buddy mine = new Buddy(me, "secret9");
        final Buddy ivy = new Buddy(other, "secret9");
        ivy.send("<presence to='" + mine.jid() + "' type='subscribe'/>");
        mine.send("<presence to='" + ivy.jid() + "' type='subscribed'/>");
        ivy.waitFor("from='" + mine.jid() + "/test'");
        mine.close();
        final String from = mine.jid() + "/mobile";

        phone = Phone.atLogin().login(me, "secret9");
        ivy.waitFor(from);
        phone.menu(Contents.langSet[188]);
        phone.waitForPanel(3);
        Phone.waitFor(new Phone.Probe() {
            public Object get() {
                for (String s : ivy.stanzas(from)) {
                    if (s.indexOf("type='unavailable'") >= 0) {
                        return Boolean.TRUE;
                    }
                }
                return null;
            }
        }, 20000);
        ivy.close();

        phone.rightSoft();
        final praaat midlet = phone.midlet;
        Phone.waitFor(new Phone.Probe() {
            public Object get() {
                return Boolean.valueOf(MIDletBridge.getCurrentMIDlet() != midlet);
            }
        }, 20000);
    }

    private GuiMediator mediator() throws Exception {
        java.lang.reflect.Field field = praaat.class.getDeclaredField("mediator");
        field.setAccessible(true);
        return (GuiMediator) field.get(phone.midlet);
    }

    /** The FullnamePopUp among the popups of a layer. */
    private static Component popup(Component layer) {
        for (int i = 0; i < layer.getNumberOfComponents(); i++) {
            if (layer.getComponents()[i] instanceof FullnamePopUp) {
                return layer.getComponents()[i];
            }
        }
        throw new AssertionError("no full name popup");
    }

    /** Moves the focus to the button showing this text inside the given component and presses select. */
    private void pressButton(Component in, String text) {
        final Component button = button(in, text);
        if (button == null) {
            throw new AssertionError("no button " + text + " in\n" + Phone.texts(in));
        }
        phone.onEventThread(new Runnable() {
            public void run() {
                Vector chain = new Vector();
                for (Component c = button; c != null; c = c.getParent()) {
                    chain.insertElementAt(c, 0);
                }
                for (int i = 1; i < chain.size(); i++) {
                    ((Component) chain.elementAt(i - 1)).setFocusedComponent((Component) chain.elementAt(i));
                }
            }
        });
        phone.key(Phone.FIRE);
    }

    private static Component button(Component c, String text) {
        if (c instanceof Button && Phone.texts(c).startsWith(text)) {
            return c;
        }
        Component[] children = c.getComponents();
        for (int i = 0; children != null && i < c.getNumberOfComponents(); i++) {
            Component found = button(children[i], text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
