package unnamed;

import java.io.DataInputStream;

public final class MenuData {
    private static int[] headerBytes;

    public static MapData[] menuItems;

    /**
     * Menu.bin holds an int count of signed bytes, then an int count of records. Each record has a
     * skipped leading byte and fields in a fixed order that must match the file. A read error is
     * printed, and entries not yet read stay null.
     */
    public static void load() {
        final String path = "/Menu.bin";
        DataInputStream stream = null;
        try {
            stream = Resources.openStream(path);
            MenuData.headerBytes = new int[stream.readInt()];
            int i;
            for (i = 0; i < MenuData.headerBytes.length; ++i) {
                MenuData.headerBytes[i] = stream.readByte();
            }
            final int count = stream.readInt();
            MenuData.menuItems = new MapData[count];
            for (i = 0; i < count; ++i) {
                final MapData dish = new MapData();
                stream.readByte();
                dish.name = stream.readUTF();
                dish.hp = stream.readInt();
                dish.attack = stream.readInt();
                dish.defense = stream.readInt();
                dish.speed = stream.readInt();
                dish.exp = stream.readInt();
                dish.width = stream.readShort();
                dish.height = stream.readShort();
                dish.frames = stream.readShort();
                dish.startFrame = stream.readShort();
                dish.endFrame = stream.readShort();
                dish.flags = stream.readShort();
                dish.price = stream.readInt();
                dish.dirX = stream.readByte();
                dish.dirY = stream.readByte();
                dish.layer = stream.readByte();
                dish.group = stream.readByte();
                MenuData.menuItems[i] = dish;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Resources.close(stream);
        }
    }
}
