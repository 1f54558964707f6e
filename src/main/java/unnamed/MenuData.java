package unnamed;

import java.io.DataInputStream;

public final class MenuData {
    private static int[] menuData;

    public static MapData[] menuItems;

    /**
     * Menu.bin holds an int count of signed bytes, then an int count of records. Each record has a
     * skipped leading byte and fields in a fixed order that must match the file. A read error is
     * printed, and entries not yet read stay null.
     */
    public static void loadMenu() {
        final String path = "/Menu.bin";
        DataInputStream stream = null;
        try {
            stream = Resources.openStream(path);
            MenuData.menuData = new int[stream.readInt()];
            int i;
            for (i = 0; i < MenuData.menuData.length; ++i) {
                MenuData.menuData[i] = stream.readByte();
            }
            final int readInt = stream.readInt();
            MenuData.menuItems = new MapData[readInt];
            for (i = 0; i < readInt; ++i) {
                final MapData mapData = new MapData();
                stream.readByte();
                mapData.name = stream.readUTF();
                mapData.hp = stream.readInt();
                mapData.attack = stream.readInt();
                mapData.defense = stream.readInt();
                mapData.speed = stream.readInt();
                mapData.exp = stream.readInt();
                mapData.width = stream.readShort();
                mapData.height = stream.readShort();
                mapData.frames = stream.readShort();
                mapData.startFrame = stream.readShort();
                mapData.endFrame = stream.readShort();
                mapData.flags = stream.readShort();
                mapData.price = stream.readInt();
                mapData.dirX = stream.readByte();
                mapData.dirY = stream.readByte();
                mapData.layer = stream.readByte();
                mapData.group = stream.readByte();
                MenuData.menuItems[i] = mapData;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Resources.close(stream);
        }
    }
}
