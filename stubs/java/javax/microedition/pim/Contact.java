/*
 * Stand-in for the phone's JSR-75 Contact, which MicroEmulator 2.0.4 lacks.
 * Only the fields a phone book listing names and numbers reads.
 */
package javax.microedition.pim;

public interface Contact extends PIMItem {

    int FORMATTED_NAME = 105;
    int NAME = 106;
    int TEL = 115;

    // Indexes into the NAME string array.
    int NAME_FAMILY = 0;
    int NAME_GIVEN = 1;
}
