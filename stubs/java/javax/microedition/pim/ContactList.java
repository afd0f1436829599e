/*
 * Stand-in for the phone's JSR-75 ContactList, which MicroEmulator 2.0.4 lacks.
 */
package javax.microedition.pim;

public interface ContactList extends PIMList {
}
