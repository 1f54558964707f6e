package unnamed;

/**
 * CRC-32 of PNG chunks (polynomial 0xEDB88320, table driven), taken over the chunk type and data.
 */
public final class Crc {
    private static int[] table;

    public static int checksum(byte[] data, int off, int len) {
        // Starts from all ones and inverts at the end, as the PNG CRC requires.
        int crc = 0xFFFFFFFF;
        for (int i = off; i < off + len; ++i) {
            // The & 0xFF undoes sign extension of the byte, keeping the index within 0 to 255.
            crc = Crc.table[(crc ^ data[i]) & 0xFF] ^ (crc >>> 8);
        }
        return crc ^ 0xFFFFFFFF;
    }

    static {
        Crc.table = new int[256];
        for (int n = 0; n < 256; ++n) {
            int c = n;
            for (int k = 0; k < 8; ++k) {
                if ((c & 1) != 0) {
                    c = 0xEDB88320 ^ (c >>> 1);
                } else {
                    c = c >>> 1;
                }
            }
            Crc.table[n] = c;
        }
    }
}
