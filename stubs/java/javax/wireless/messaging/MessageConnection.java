/*
 * Stand-in for the phone's JSR-120 MessageConnection, which MicroEmulator 2.0.4 lacks.
 * Only the members that the program calls; Connector.open("sms://...") returns
 * org.microemu.cldc.sms.Connection.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {

    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message msg) throws IOException;
}
