/*
 * Text model row for a list that keeps its owning ItemList and position, plus a label, a
 * description, a count, child entries and a selection flag that starts false.
 */
package unnamed;

import java.util.Vector;

public final class ContactEntry extends TextModel {

    public ItemList contact;
    public boolean selected = false;
    public String label;
    public String description;
    public int index;
    public int count;
    public Vector children;

    public ContactEntry(ItemList contact, int index) {
        this.contact = contact;
        this.index = index;
    }
}
