/*
 * The text message of the "sms://" stand-in connection (JSR-120 TextMessage).
 */
package org.microemu.cldc.sms;

import javax.wireless.messaging.TextMessage;

class SmsTextMessage implements TextMessage {

    private String address;
    private String text;

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setPayloadText(String text) {
        this.text = text;
    }

    public String getPayloadText() {
        return text;
    }
}
