package unnamed;

import java.io.DataInputStream;

/**
 * Reads /Staff.bin: the person templates (templates, indexed by Person's template index) and the staff
 * roster (roster, one per hireable person, in the order of GameMap.staff). A read error is only
 * printed and leaves the tables null or partly filled.
 */
public final class ShopTable {
    private static int[] data;
    public static SpriteInfo[] levels;
    public static ShopTable[] entries;

    // template index of this roster entry
    public int id;
    // staff kind shown under this tab: 0 cook, 1 waiter, 2 greeter, 3 cashier
    public int tab;

    public static void load() {
        String path = "/Staff.bin";
        try {
            DataInputStream stream = Resources.openStream(path);
            ShopTable.data = new int[stream.readInt()];
            for (int i = 0; i < ShopTable.data.length; i++) {
                ShopTable.data[i] = stream.readByte();
            }
            ShopTable.levels = new SpriteInfo[stream.readInt()];
            for (int i = 0; i < ShopTable.levels.length; i++) {
                SpriteInfo level = new SpriteInfo();
                // Each template starts with a byte that is read and discarded.
                stream.readByte();
                level.label = stream.readUTF();
                level.description = stream.readUTF();
                level.kind = stream.readByte();
                level.speed = stream.readShort();
                level.rank = stream.readShort();
                level.animation = stream.readUTF();
                ShopTable.levels[i] = level;
            }
            ShopTable.entries = new ShopTable[stream.readInt()];
            for (int i = 0; i < ShopTable.entries.length; i++) {
                ShopTable entry = new ShopTable();
                entry.id = stream.readShort();
                entry.tab = stream.readByte();
                ShopTable.entries[i] = entry;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
