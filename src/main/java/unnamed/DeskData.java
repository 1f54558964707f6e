package unnamed;

import java.io.DataInputStream;

/**
 * Desk tables loaded from /DDesk.bin. Each table is prefixed with a count, and each flag is stored
 * as one byte.
 */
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
                DeskEntry shopInfo = new DeskEntry();
                // Skips one leading byte per record. Its value is not used.
                in.readByte();
                shopInfo.name = in.readUTF();
                shopInfo.cost = in.readInt();
                shopInfo.slotCount = in.readByte();
                shopInfo.capacity = in.readByte();
                shopInfo.width = in.readByte();
                shopInfo.height = in.readByte();
                shopInfo.bonus = in.readByte();
                DeskData.items[i] = shopInfo;
            }
        }
        catch (Exception e) {
            // On failure, the tables stay null or are only partly filled.
            e.printStackTrace();
        }
        finally {
            Resources.close(in);
        }
    }
}
