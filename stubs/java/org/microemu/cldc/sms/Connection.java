/*
 * Stand-in for the phone's JSR-120 "sms://" connection, which MicroEmulator 2.0.4 lacks.
 * MicroEmulator's Connector opens a scheme through org.microemu.cldc.<scheme>.Connection.
 * Each sent text message is kept in SENT as {number, text} and appended to the outbox file
 * named by the system property "sms.outbox" (default: sms-outbox.txt in java.io.tmpdir),
 * one line a message: number, a tab, then the text with backslash, tab, CR and LF written
 * as \\, \t, \r and \n.
 */
package org.microemu.cldc.sms;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection {

    private static final String PROTOCOL = "sms://";

    public static final List<String[]> SENT = Collections.synchronizedList(new ArrayList<String[]>());

    private String url;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts)
            throws IOException {
        url = name;
        return this;
    }

    public Message newMessage(String type) {
        if (!TEXT_MESSAGE.equals(type)) {
            throw new IllegalArgumentException(type);
        }
        TextMessage message = new SmsTextMessage();
        message.setAddress(url);
        return message;
    }

    public void send(Message msg) throws IOException {
        String number = msg.getAddress().substring(PROTOCOL.length());
        // A port after the number (sms://+62...:5000) is not part of the number.
        int port = number.indexOf(':');
        if (port >= 0) {
            number = number.substring(0, port);
        }
        if (number.length() == 0) {
            throw new IOException("no phone number in " + msg.getAddress());
        }
        String text = ((TextMessage) msg).getPayloadText();
        synchronized (SENT) {
            Writer out = new OutputStreamWriter(new FileOutputStream(outbox(), true), "UTF-8");
            try {
                out.write(number + "\t" + escape(text) + "\n");
            } finally {
                out.close();
            }
            SENT.add(new String[] { number, text });
        }
    }

    public void close() throws IOException {
        // Sending keeps nothing open.
    }

    private static File outbox() {
        return new File(System.getProperty("sms.outbox",
                new File(System.getProperty("java.io.tmpdir"), "sms-outbox.txt").getPath()));
    }

    private static String escape(String text) {
        StringBuffer line = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '\\':
                line.append("\\\\");
                break;
            case '\t':
                line.append("\\t");
                break;
            case '\r':
                line.append("\\r");
                break;
            case '\n':
                line.append("\\n");
                break;
            default:
                line.append(c);
            }
        }
        return line.toString();
    }
}
