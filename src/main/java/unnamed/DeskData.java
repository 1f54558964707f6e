package unnamed;

import java.io.DataInputStream;

/**
 * Desk tables loaded from /DDesk.bin. Each table is prefixed with a count, and each flag is stored
 * as one byte.
 */
public final class DeskData {

    public static ShopInfo[] items;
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
            items = new ShopInfo[in.readInt()];
            for (int i = 0; i < items.length; ++i) {
                ShopInfo shopInfo = new ShopInfo();
                // Skips one leading byte per record. Its value is not used.
                in.readByte();
                shopInfo.name = in.readUTF();
                shopInfo.cost = in.readInt();
                shopInfo.type = in.readByte();
                shopInfo.rarity = in.readByte();
                shopInfo.slot = in.readByte();
                shopInfo.attack = in.readByte();
                shopInfo.defense = in.readByte();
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
