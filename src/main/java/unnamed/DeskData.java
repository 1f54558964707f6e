/*
 * Loads the desk catalogue from /DDesk.bin into the static items array. The stream holds an int
 * count and that many header bytes, then an int count of records, each a UTF name, an int cost and
 * five single-byte fields; a read error is printed and the stream is still closed.
 */
package unnamed;

import java.io.DataInputStream;

public final class DeskData {

    public static DeskEntry[] items;
    private static int[] headerBytes;

    public static void load() {
        DataInputStream in = null;
        try {
            String path = "/DDesk.bin";
            in = Resources.openStream(path);
            headerBytes = new int[in.readInt()];
            for (int i = 0; i < headerBytes.length; ++i) {
                headerBytes[i] = in.readByte();
            }
            items = new DeskEntry[in.readInt()];
            for (int i = 0; i < items.length; ++i) {
                DeskEntry desk = new DeskEntry();
                // Each record starts with one byte that is read and dropped before the name.
                in.readByte();
                desk.name = in.readUTF();
                desk.cost = in.readInt();
                desk.slotCount = in.readByte();
                desk.capacity = in.readByte();
                desk.width = in.readByte();
                desk.height = in.readByte();
                desk.bonus = in.readByte();
                DeskData.items[i] = desk;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            Resources.close(in);
        }
    }
}
