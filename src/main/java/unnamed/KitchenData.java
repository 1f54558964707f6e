/*
 * Reads the kitchen item table from a bundled binary resource into the static items array: a
 * count-prefixed run of header bytes, then a count followed by one fixed-layout record per entry.
 * load must run before anything reads items. On any read failure the stack trace is printed, the
 * stream is still closed, and the arrays stay as far as they got.
 */
package unnamed;

import java.io.DataInputStream;

public final class KitchenData {

    private static int[] headerBytes;
    /**
     * Null until load runs; after a failed read, slots past the failure point stay null.
     */
    public static KitchenEntry[] items;

    public static void load() {
        String path = "/DKitchen.bin";
        DataInputStream stream = null;
        try {
            stream = Resources.openStream(path);
            // The leading int is a count, and each header byte is read signed, so values fall in
            // -128..127.
            headerBytes = new int[stream.readInt()];
            for (int i = 0; i < headerBytes.length; i++) {
                headerBytes[i] = stream.readByte();
            }
            items = new KitchenEntry[stream.readInt()];
            for (int i = 0; i < items.length; i++) {
                KitchenEntry item = new KitchenEntry();
                // Each record starts with one byte that is read and discarded before the name.
                stream.readByte();
                item.name = stream.readUTF();
                item.cost = stream.readInt();
                // These five fields are single signed bytes, so each holds -128..127.
                item.slotCount = stream.readByte();
                item.capacity = stream.readByte();
                item.width = stream.readByte();
                item.height = stream.readByte();
                item.bonus = stream.readByte();
                items[i] = item;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Resources.close(stream);
        }
    }
}
