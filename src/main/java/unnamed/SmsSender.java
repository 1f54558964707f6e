/*
 * Sends game status as a text SMS over the Wireless Messaging API to a fixed number, framing
 * fields with '#'. sendStatus sends "#id#code#" and sendStatusWithText sends "#id#code#text#",
 * where id is whatever setPlayerId last stored and is empty by default. Both return true only when
 * the send finishes without an exception.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender
{
    private static String playerId = "";

    public static void setPlayerId(String id)
    {
        playerId = id;
    }

    public static boolean sendStatus(int transCode)
    {
        String smsNumber = "1065000000";
        String sep = "#";
        StringBuffer sb;
        (sb = new StringBuffer()).append(sep).append(playerId).append(sep).append(transCode).append(sep);
        return sendSms(smsNumber, sb.toString());
    }

    public static boolean sendStatusWithText(int transCode, String message)
    {
        String smsNumber = "1065000000";
        String sep = "#";
        StringBuffer sb;
        (sb = new StringBuffer()).append(sep).append(playerId).append(sep).append(transCode).append(sep).append(message).append(sep);
        return sendSms(smsNumber, sb.toString());
    }

    private static boolean sendSms(String address, String text)
    {
        String url = new StringBuffer("sms://").append(address).toString();
        MessageConnection conn = null;
        try
        {
            conn = (MessageConnection)Connector.open(url);
            TextMessage msg = (TextMessage)conn.newMessage("text");
            msg.setPayloadText(text);
            conn.send(msg);
        }
        catch(Exception ex)
        {
            // Any failure to open, build or send returns false, and finally still closes an opened
            // connection.
            return false;
        }
        finally
        {
            if(conn != null)
            {
                try
                {
                    conn.close();
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }
}
