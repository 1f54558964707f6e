/*
 * Stand-in for JSR-120 (Wireless Messaging API), which no package registry serves: only the
 * members that the game calls.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
    Message newMessage(String type);

    void send(Message msg) throws IOException;
}
