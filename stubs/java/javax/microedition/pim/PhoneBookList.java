/*
 * The contact list of the JSR-75 stand-in: the contacts read from the phone-book data file.
 */
package javax.microedition.pim;

import java.util.Enumeration;
import java.util.Vector;

class PhoneBookList implements ContactList {

    private final Vector contacts;
    private boolean closed = false;

    PhoneBookList(Vector contacts) {
        this.contacts = contacts;
    }

    public Enumeration items() throws PIMException {
        if (closed) {
            throw new PIMException("list closed");
        }
        return contacts.elements();
    }

    public void close() throws PIMException {
        closed = true;
    }
}
