/*
 * Loads the WallpaperEntry table from /DWallpaper.bin into static fields when load() runs. A read
 * error is only printed, which leaves the arrays null or partly filled.
 */
package unnamed;

import java.io.DataInputStream;

public final class WallpaperTable {
    private static int[] headerBytes;
    public static WallpaperEntry[] entries;

    public static void load() {
        String path = "/DWallpaper.bin";
        DataInputStream stream = null;
        try {
            stream = Resources.openStream(path);
            WallpaperTable.headerBytes = new int[stream.readInt()];
            for (int i = 0; i < WallpaperTable.headerBytes.length; i++) {
                // Header values come from signed bytes, so each lies from -128 to 127.
                WallpaperTable.headerBytes[i] = stream.readByte();
            }
            WallpaperTable.entries = new WallpaperEntry[stream.readInt()];
            // Records have the same byte layout as the cash table's records, but the two bytes
            // read there as width and height are not kept.
            for (int i = 0; i < WallpaperTable.entries.length; i++) {
                WallpaperEntry entry = new WallpaperEntry();
                // The leading byte is discarded, as are the two bytes between capacity and bonus.
                stream.readByte();
                entry.name = stream.readUTF();
                entry.cost = stream.readInt();
                entry.slotCount = stream.readByte();
                entry.capacity = stream.readByte();
                stream.readByte();
                stream.readByte();
                entry.bonus = stream.readByte();
                WallpaperTable.entries[i] = entry;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            // Closing runs whether reading succeeded or failed.
            Resources.close(stream);
        }
    }
}
