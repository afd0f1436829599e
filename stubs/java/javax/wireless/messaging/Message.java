/*
 * Stand-in for the phone's JSR-120 Message, which MicroEmulator 2.0.4 lacks.
 * Only the members that the program calls.
 */
package javax.wireless.messaging;

public interface Message {

    void setAddress(String address);

    String getAddress();
}
