/*
 * Reads the /Guest.bin resource into static arrays: a count-prefixed run of header bytes, then a
 * count-prefixed list of two-int guest records, of which only the second int is kept, as
 * templateIndex.
 */
package unnamed;

import java.io.DataInputStream;

public final class GuestLoader {
    private static int[] headerBytes;
    public static GuestEntry[] guests;

    public GuestLoader() {
    }

    public static void load() {
        final String path = "/Guest.bin";
        DataInputStream stream = null;
        try {
            stream = Resources.openStream(path);
            GuestLoader.headerBytes = new int[stream.readInt()];
            for (int i = 0; i < GuestLoader.headerBytes.length; ++i) {
                GuestLoader.headerBytes[i] = stream.readByte();
            }
            GuestLoader.guests = new GuestEntry[stream.readInt()];
            for (int j = 0; j < GuestLoader.guests.length; ++j) {
                final GuestEntry guest = new GuestEntry();
                // The first int of each record is read and discarded so that the stream stays
                // aligned on the next record.
                stream.readInt();
                guest.templateIndex = stream.readInt();
                GuestLoader.guests[j] = guest;
            }
        }
        catch (Exception ex) {
            // A read failure is only printed, so guests may be left null or with null entries
            // after the record where reading stopped.
            ex.printStackTrace();
        }
        finally {
            Resources.close(stream);
        }
    }

}
