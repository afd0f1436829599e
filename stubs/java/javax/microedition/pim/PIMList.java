/*
 * Stand-in for the phone's JSR-75 PIMList, which MicroEmulator 2.0.4 lacks.
 */
package javax.microedition.pim;

import java.util.Enumeration;

public interface PIMList {

    Enumeration items() throws PIMException;

    void close() throws PIMException;
}
