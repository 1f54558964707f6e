package unnamed;

import java.io.DataInputStream;

/**
 * Reads /Guest.bin. It holds an int count followed by that many signed bytes, then an int count of
 * records, each made of two ints where only the second is kept.
 */
public final class GuestLoader {
    private static int[] table;
    public static Counter[] guests;

    public GuestLoader() {
    }

    public static void loadGuests() {
        final String s = "/Guest.bin";
        DataInputStream openStream = null;
        try {
            openStream = Resources.openStream(s);
            GuestLoader.table = new int[openStream.readInt()];
            for (int i = 0; i < GuestLoader.table.length; ++i) {
                GuestLoader.table[i] = openStream.readByte();
            }
            GuestLoader.guests = new Counter[openStream.readInt()];
            for (int j = 0; j < GuestLoader.guests.length; ++j) {
                final Counter value = new Counter();
                openStream.readInt();
                value.value = openStream.readInt();
                GuestLoader.guests[j] = value;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            Resources.close(openStream);
        }
    }

}
