/*
 * Loads the CashEntry table from /DCash.bin into static fields when load() is called. The stream
 * holds an int count and that many header bytes, then a second int count and one record per entry.
 */
package unnamed;

import java.io.DataInputStream;

/**
 * Static table loaded from /DCash.bin. A read error is only printed, leaving headerBytes or entries null
 * or partly filled.
 */
public final class CashTable {
    private static int[] headerBytes;
    public static CashEntry[] entries;

    public static void load() {
        String path = "/DCash.bin";
        DataInputStream stream = null;
        try {
            stream = Resources.openStream(path);
            CashTable.headerBytes = new int[stream.readInt()];
            for (int i = 0; i < CashTable.headerBytes.length; i++) {
                // readByte is signed, so each stored header value lies between -128 and 127.
                CashTable.headerBytes[i] = stream.readByte();
            }
            CashTable.entries = new CashEntry[stream.readInt()];
            for (int i = 0; i < CashTable.entries.length; i++) {
                CashEntry entry = new CashEntry();
                // Each record starts with a byte that is read and dropped. The fields after it
                // must be read in exactly this order to stay aligned with the stream.
                stream.readByte();
                entry.name = stream.readUTF();
                entry.cost = stream.readInt();
                entry.slotCount = stream.readByte();
                entry.capacity = stream.readByte();
                entry.width = stream.readByte();
                entry.height = stream.readByte();
                entry.bonus = stream.readByte();
                CashTable.entries[i] = entry;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            // The stream is closed both after success and after a caught error; it is still null
            // here if openStream threw.
            Resources.close(stream);
        }
    }
}
