package midlet;

import com.melmelia.mobile.gui.Component;
import com.melmelia.mobile.gui.Label;
import com.melmelia.mobile.gui.MenuCommand;
import com.melmelia.mobile.gui.Panel;
import com.melmelia.mobile.gui.Screen;
import com.melmelia.mobile.gui.TabbedComponent;
import com.melmelia.mobile.gui.TextArea;
import com.melmelia.mobile.gui.TextInput;
import com.melmelia.mobile.gui.TextInputField;
import com.melmelia.mobile.gui.ToggleButton;
import com.melmelia.mobile.gui.Widgets;

import java.util.Vector;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Commands;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Display;

import backend.Backend;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Config;
import org.microemu.app.Headless;

/** Starts the MIDlet in MicroEmulator's headless host and drives it as a person would: keys, soft keys, commands. */
public final class Phone {

    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    public final praaat midlet;

    private Phone(praaat midlet) {
        this.midlet = midlet;
    }

    /**
     * Starts the program with empty record stores (a new phone). The stores are files in a new
     * folder, so that restart() finds what the first run wrote.
     */
    public static Phone start() {
        servers();
        try {
            File home = File.createTempFile("phone", "");
            home.delete();
            home.mkdirs();
            System.setProperty("user.home", home.getPath());
            // MicroEmulator keeps the folder of the first phone of this JVM: forget it
            Field meHome = Config.class.getDeclaredField("meHome");
            meHome.setAccessible(true);
            meHome.set(null, null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Object running = MIDletBridge.getCurrentMIDlet();
        if (running instanceof praaat) {
            new Phone((praaat) running).end();
        }
        return launch(running instanceof praaat ? (praaat) running : null);
    }

    private static boolean serversUp;

    /**
     * Starts, once per test JVM, the back end in this JVM and the chat server (prosody with the
     * gateway stand-in) beside it, and points the phone at both: every http:// request goes
     * through the back end as a proxy, the XMPP socket to 127.0.0.1.
     */
    static synchronized void servers() {
        if (serversUp) {
            return;
        }
        try {
            Backend.start(0);
            if (!listening(5222)) {
                Process prosody = new ProcessBuilder("bash", "stubs/prosody/start.sh", "target/classes").inheritIO().start();
                if (prosody.waitFor() != 0) {
                    throw new AssertionError("the chat server did not start");
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(Backend.port()));
        System.setProperty("xmpp.server", "127.0.0.1");
        serversUp = true;
    }

    private static boolean listening(int port) {
        try {
            new java.net.Socket("127.0.0.1", port).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Ends the program as its Exit does and starts it again on the same phone. */
    public Phone restart() {
        end();
        return launch(midlet);
    }

    /** Ends the program; its timers end with it, as they do when a phone ends an application. */
    public void end() {
        midlet.destroyApp(true);
        if (midlet.welcome.adsTimer != null) {
            midlet.welcome.adsTimer.stop();
        }
        if (midlet.adsTimer != null) {
            midlet.adsTimer.stop();
        }
        midlet.rt.stop();
    }

    private static Phone launch(final praaat previous) {
        Headless.main(new String[] {"--rms", "file", "--appclassloader", "system", "--impl", "org.microemu.cldc.file.FileSystem", "midlet.praaat"});
        praaat m = (praaat) waitFor(new Probe() {
            public Object get() {
                Object current = MIDletBridge.getCurrentMIDlet();
                return current instanceof praaat && current != previous && ((praaat) current).loading != null
                        ? current : null;
            }
        }, 20000);
        return new Phone(m);
    }

    public interface Probe {
        /** Returns null while the state is not reached yet. */
        Object get();
    }

    public static Object waitFor(Probe probe, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            Object value;
            try {
                value = probe.get();
            } catch (RuntimeException e) {
                value = null;
            }
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public Screen screen() {
        return midlet.loading.getScreen();
    }

    public Panel current() {
        return screen().getCurrentPanel();
    }

    /** Waits until the panel with this id is the one shown. */
    public void waitForPanel(final int id) {
        waitFor(new Probe() {
            public Object get() {
                return Boolean.valueOf(current() == screen().getPanel(id));
            }
        }, 20000);
    }

    /** Presses and releases a key of the phone's keypad; it goes to whatever the display shows. */
    public void key(final int keyCode) {
        final DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        onEventThread(new Runnable() {
            public void run() {
                display.keyPressed(keyCode);
                display.keyReleased(keyCode);
            }
        });
    }

    /** Chooses the command with this label on the native screen shown (a text box, a form, a list). */
    public void nativeCommand(final String label) {
        final DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        final Displayable shown = display.getCurrent();
        Vector commands = Commands.of(shown);
        for (int i = 0; i < commands.size(); i++) {
            final Command c = (Command) commands.elementAt(i);
            if (label.equals(c.getLabel())) {
                onEventThread(new Runnable() {
                    public void run() {
                        display.commandAction(c, shown);
                    }
                });
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + shown);
    }

    /** What the display shows, waited for until it is of this kind. */
    public Displayable waitForDisplay(final Class kind) {
        return (Displayable) waitFor(new Probe() {
            public Object get() {
                Displayable shown = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().getCurrent();
                return kind.isInstance(shown) ? shown : null;
            }
        }, 20000);
    }

    /** Fires a command of the shown panel, as choosing it from the soft-key menu does. */
    public void command(final Command command) {
        onEventThread(new Runnable() {
            public void run() {
                screen().commandAction(command, screen());
            }
        });
    }

    public void onEventThread(final Runnable action) {
        final boolean[] done = new boolean[1];
        Display.getDisplay(midlet).callSerially(new Runnable() {
            public void run() {
                try {
                    action.run();
                } finally {
                    synchronized (done) {
                        done[0] = true;
                        done.notifyAll();
                    }
                }
            }
        });
        synchronized (done) {
            long end = System.currentTimeMillis() + 10000;
            while (!done[0] && System.currentTimeMillis() < end) {
                try {
                    done.wait(100);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    /** Chooses an entry of the shown panel's left soft-key menu, following the labels down the submenus. */
    public void menu(String... labels) {
        Command command = current().getCommandBar().getVisibleLeftCommand();
        for (int i = 0; i < labels.length; i++) {
            Vector children = ((MenuCommand) command).getChildren();
            command = null;
            for (int j = 0; j < children.size(); j++) {
                if (labels[i].equals(((Command) children.elementAt(j)).getLabel())) {
                    command = (Command) children.elementAt(j);
                }
            }
            if (command == null) {
                throw new AssertionError("no menu entry " + labels[i]);
            }
        }
        command(command);
    }

    /** The texts that a component and all it holds show, in order. */
    public static String texts(Component c) {
        StringBuffer sb = new StringBuffer();
        if (c instanceof Label) {
            sb.append(((Label) c).getLabel()).append('\n');
        } else if (c instanceof TextArea) {
            sb.append(((TextArea) c).getText()).append('\n');
        } else if (c instanceof TextInput) {
            sb.append(((TextInput) c).getText()).append('\n');
        } else if (c instanceof ToggleButton) {
            sb.append(((ToggleButton) c).getLabel()).append('\n');
        }
        if (c instanceof TabbedComponent) {
            Vector tabs = ((TabbedComponent) c).getTabbedComponents();
            for (int i = 0; i < tabs.size(); i++) {
                sb.append(((TabbedComponent) c).getTabbedNames().elementAt(i)).append('\n');
                sb.append(texts((Component) tabs.elementAt(i)));
            }
        }
        Component[] children = c.getComponents();
        for (int i = 0; children != null && i < c.getNumberOfComponents(); i++) {
            sb.append(texts(children[i]));
        }
        return sb.toString();
    }

    /** The texts of the popup shown over the current panel, or null when none is. */
    public String popup() {
        Component layer = current().getFocusedLayer();
        return layer != current().getContentLayer() && layer.getNumberOfComponents() > 0 ? texts(layer) : null;
    }

    /** Waits for a popup whose texts hold the given text, and returns its texts. */
    public String waitForPopup(final String text) {
        try {
            return (String) waitFor(new Probe() {
                public Object get() {
                    String shown = popup();
                    return shown != null && shown.indexOf(text) >= 0 ? shown : null;
                }
            }, 20000);
        } catch (AssertionError e) {
            throw new AssertionError("no popup with " + text + "; shown: " + current() + " " + popup());
        }
    }

    /** The component showing this text (or else the first whose text starts with it), depth first. */
    public static Component find(Component c, String text) {
        Component found = find(c, text, true);
        return found != null ? found : find(c, text, false);
    }

    private static Component find(Component c, String text, boolean exact) {
        String shown = c instanceof Label ? ((Label) c).getLabel()
                : c instanceof ToggleButton ? ((ToggleButton) c).getLabel()
                : c instanceof TextArea ? ((TextArea) c).getText() : null;
        if (shown != null && (exact ? shown.equals(text) : shown.startsWith(text))) {
            return c;
        }
        Component[] children = c.getComponents();
        for (int i = 0; children != null && i < c.getNumberOfComponents(); i++) {
            Component found = find(children[i], text, exact);
            if (found != null) {
                return found;
            }
        }
        if (c instanceof TabbedComponent) {
            Vector tabs = ((TabbedComponent) c).getTabbedComponents();
            for (int i = 0; i < tabs.size(); i++) {
                Component found = find((Component) tabs.elementAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Moves the focus to the item showing this text, as the arrow keys do, and presses select. */
    public void press(String text) {
        focus(text);
        key(FIRE);
    }

    /** Moves the focus to the item showing this text, as the arrow keys do. */
    public void focus(String text) {
        Component found = find(current().getFocusedLayer(), text);
        if (found == null) {
            throw new AssertionError("nothing shows " + text + " in\n" + texts(current().getFocusedLayer()));
        }
        while (!Widgets.focusable(found)) {
            found = found.getParent();
        }
        final Component target = found;
        onEventThread(new Runnable() {
            public void run() {
                Vector chain = new Vector();
                for (Component c = target; c != null; c = c.getParent()) {
                    chain.insertElementAt(c, 0);
                }
                for (int i = 1; i < chain.size(); i++) {
                    Component parent = (Component) chain.elementAt(i - 1);
                    Component c = (Component) chain.elementAt(i);
                    if (parent instanceof TabbedComponent) {
                        ((TabbedComponent) parent).setFocusedTab(((TabbedComponent) parent).getTabbedComponents().indexOf(c));
                    }
                    parent.setFocusedComponent(c);
                }
            }
        });
    }

    /** Types a text into the n-th text field (from 0) of what is shown, as the phone's text box does. */
    public void type(final int n, final String text) {
        final Vector fields = new Vector();
        collectFields(current().getFocusedLayer(), fields);
        onEventThread(new Runnable() {
            public void run() {
                ((TextInputField) fields.elementAt(n)).setText(text);
            }
        });
    }

    private static void collectFields(Component c, Vector fields) {
        if (c instanceof TextInputField) {
            fields.addElement(c);
        }
        Component[] children = c.getComponents();
        for (int i = 0; children != null && i < c.getNumberOfComponents(); i++) {
            collectFields(children[i], fields);
        }
    }

    /** A phone that has been started before (its language chosen), now showing the login panel. */
    public static Phone atLogin() {
        Phone phone = start();
        phone.waitForPanel(4);
        phone.key(FIRE);
        waitFor(new Probe() {
            public Object get() {
                return Boolean.valueOf(new util.RecordManager("praatLang").numRecords() == 1);
            }
        }, 20000);
        phone = phone.restart();
        phone.waitForPanel(3);
        return phone;
    }

    /**
     * Logs in through the login panel as a person does, then settles what every login brings,
     * and leaves the home panel shown with nothing over it.
     */
    public Phone login(String user, String password) {
        type(0, user);
        type(1, password);
        press(util.Contents.langSet[145]);
        waitForPanel(0);
        settle();
        return this;
    }

    /** Declines the suggested friends, leaves the random profile, then closes the invite reminder. */
    public void settle() {
        reminder();
        rightSoft();
        waitFor(new Probe() {
            public Object get() {
                return Boolean.valueOf(popup() == null);
            }
        }, 20000);
    }

    /** Declines the suggested friends and leaves the random profile up to the invite reminder, whose texts it returns. */
    public String reminder() {
        return (String) waitFor(new Probe() {
            public Object get() {
                String shown = popup();
                if (current() == screen().getPanel(19)) {
                    rightSoft();
                } else if (shown != null && shown.startsWith(util.Contents.langSet[13])) {
                    press(util.Contents.langSet[170]);
                } else if (shown != null && shown.startsWith("Invite")) {
                    return shown;
                }
                return null;
            }
        }, 30000);
    }

    /** Presses the right soft key of the shown panel. */
    public void rightSoft() {
        command(current().getCommandBar().getVisibleRightCommand());
    }

    /** A new account on the back end (which also makes it on the chat server), with a name no run used before. */
    public static String account(String prefix, String password, String msisdn) {
        servers();
        String user = prefix + Long.toString(System.nanoTime() % 1000000000L, 36);
        String reply = get("http://api.example/mobile_service/api.php?m=account&c=create_account&usernamereg=" + user
                + "&pwdreg=" + password + "&msisdn=" + msisdn + "&fullname=" + prefix + "&country=MY");
        if (reply.indexOf("<return_code>200</return_code>") < 0) {
            throw new AssertionError(reply);
        }
        return user;
    }

    /** A GET through the back end, as the phone's requests go. */
    public static String get(String url) {
        servers();
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection(
                    new java.net.Proxy(java.net.Proxy.Type.HTTP, new java.net.InetSocketAddress("127.0.0.1", Backend.port())));
            java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0;) {
                bytes.write(b);
            }
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
