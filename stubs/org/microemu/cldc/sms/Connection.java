/*
 * Stand-in for the phone's SMS gateway, a billing service that is not rebuilt here. MicroEmulator's
 * Connector finds it for "sms://" URLs. It prints the number and the text it was asked to send,
 * then refuses every send: no message is ever reported as sent.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {
    private String address;

    public javax.microedition.io.Connection open(String name) throws IOException {
        Connection c = new Connection();
        c.address = name.substring(name.indexOf("://") + 3);
        return c;
    }

    /**
     * The type is ignored and a text message always comes back, unlike JSR-120.
     */
    public Message newMessage(String type) {
        return new TextMessage() {
            private String text;

            public void setPayloadText(String t) {
                text = t;
            }

            public String getPayloadText() {
                return text;
            }
        };
    }

    public void send(Message msg) throws IOException {
        System.out.println("SMS to " + address + ": " + ((TextMessage) msg).getPayloadText());
        throw new IOException("SMS refused: no gateway");
    }

    public void close() {
    }
}
