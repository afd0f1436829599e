package javax.microedition.lcdui;

import java.util.Vector;

/** The commands a screen of the phone offers, as its soft-key menu lists them. */
public final class Commands {

    private Commands() {
    }

    public static Vector of(Displayable d) {
        return d.getCommands();
    }
}
