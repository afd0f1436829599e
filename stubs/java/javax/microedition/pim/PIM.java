/*
 * Stand-in for the phone's JSR-75 PIM, which MicroEmulator 2.0.4 lacks.
 * The phone book is the data file named by the system property "pim.contacts"
 * (default stubs/pim-contacts.txt), read each time the contact list is opened:
 * one contact a line, "name;phone", more numbers after further ';', '#' starts a comment line.
 */
package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

public class PIM {

    public static final int CONTACT_LIST = 1;

    public static final int READ_ONLY = 1;

    private static final PIM instance = new PIM();

    public static PIM getInstance() {
        return instance;
    }

    public PIMList openPIMList(int pimListType, int mode) throws PIMException {
        if (pimListType != CONTACT_LIST) {
            throw new PIMException("no list of type " + pimListType);
        }
        String path = System.getProperty("pim.contacts", "stubs/pim-contacts.txt");
        Vector contacts = new Vector();
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            try {
                String line;
                while ((line = in.readLine()) != null) {
                    line = line.trim();
                    if (line.length() > 0 && !line.startsWith("#")) {
                        contacts.addElement(new PhoneBookContact(line.split(";")));
                    }
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new PIMException("cannot read " + path + ": " + e);
        }
        return new PhoneBookList(contacts);
    }
}
