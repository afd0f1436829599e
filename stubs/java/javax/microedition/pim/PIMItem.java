/*
 * Stand-in for the phone's JSR-75 PIMItem, which MicroEmulator 2.0.4 lacks.
 * Only the members a phone book listing names and numbers reads.
 */
package javax.microedition.pim;

public interface PIMItem {

    int countValues(int field);

    String getString(int field, int index);

    String[] getStringArray(int field, int index);
}
