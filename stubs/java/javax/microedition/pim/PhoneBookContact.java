/*
 * A contact of the JSR-75 stand-in, from one line of the phone-book data file:
 * the name, then its phone numbers.
 */
package javax.microedition.pim;

import java.util.Hashtable;
import java.util.Vector;

class PhoneBookContact implements Contact {

    private final Hashtable fields = new Hashtable();

    PhoneBookContact(String[] parts) {
        String name = parts[0].trim();
        add(FORMATTED_NAME, name);
        // The first word is the given name and the rest the family name.
        String[] nameParts = new String[5];
        int space = name.indexOf(' ');
        if (space < 0) {
            nameParts[NAME_GIVEN] = name;
        } else {
            nameParts[NAME_GIVEN] = name.substring(0, space);
            nameParts[NAME_FAMILY] = name.substring(space + 1).trim();
        }
        add(NAME, nameParts);
        for (int i = 1; i < parts.length; i++) {
            String number = parts[i].trim();
            if (number.length() > 0) {
                add(TEL, number);
            }
        }
    }

    private void add(int field, Object value) {
        Integer key = new Integer(field);
        Vector values = (Vector) fields.get(key);
        if (values == null) {
            values = new Vector();
            fields.put(key, values);
        }
        values.addElement(value);
    }

    public int countValues(int field) {
        Vector values = (Vector) fields.get(new Integer(field));
        return values == null ? 0 : values.size();
    }

    public String getString(int field, int index) {
        return (String) value(field, index);
    }

    public String[] getStringArray(int field, int index) {
        return (String[]) value(field, index);
    }

    private Object value(int field, int index) {
        Vector values = (Vector) fields.get(new Integer(field));
        if (values == null) {
            throw new IndexOutOfBoundsException("no value in field " + field);
        }
        return values.elementAt(index);
    }
}
