package unnamed;

import java.io.DataInputStream;

public final class KitchenData {

    private static int[] headerBytes;
    public static ItemInfo2[] items;

    /**
     * Reads /DKitchen.bin: an int count of signed bytes, then an int count of item records. On
     * failure the trace is printed and items may remain null.
     */
    public static void load() {
        String path = "/DKitchen.bin";
        DataInputStream stream = null;
        try {
            stream = Resources.openStream(path);
            headerBytes = new int[stream.readInt()];
            for (int i = 0; i < headerBytes.length; i++) {
                headerBytes[i] = stream.readByte();
            }
            items = new ItemInfo2[stream.readInt()];
            for (int i = 0; i < items.length; i++) {
                ItemInfo2 item = new ItemInfo2();
                // The leading byte of each record is read and not used.
                stream.readByte();
                item.label = stream.readUTF();
                item.value = stream.readInt();
                item.kind = stream.readByte();
                item.flagB = stream.readByte();
                item.flagC = stream.readByte();
                item.flagD = stream.readByte();
                item.flagE = stream.readByte();
                items[i] = item;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Resources.close(stream);
        }
    }
}
