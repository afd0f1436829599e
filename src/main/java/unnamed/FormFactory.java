/*
 * Creates TextEditor dialogs bound to the MIDlet given at construction and returns them as
 * TextInputBase.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public class FormFactory {

    private final MIDlet midlet;

    public TextInputBase createDialog(String title, int mode, boolean isRich) {
        return new TextEditor(this.midlet, title, mode, isRich);
    }

    FormFactory(MIDlet owner) {
        this.midlet = owner;
    }
}
