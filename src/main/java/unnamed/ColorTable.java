/*
 * Pairs each code character with the palette value at the same index; indexOfCode finds that index
 * by linear search over codes and returns -1 for a character not in the table.
 */
package unnamed;

public abstract class ColorTable {
    public static final int[] palette;
    public static final char[] codes;
    
    public static int indexOfCode(char ch) {
        for (int i = 0; i < ColorTable.codes.length; ++i) {
            if (ColorTable.codes[i] == ch) {
                return i;
            }
        }
        return -1;
    }

    public ColorTable() {
    }

    static {
        palette = new int[] { 0, 0, 16777215, 16711680, 65280, 16776960 };
        codes = new char[] { 'D', 'B', 'W', 'R', 'G', 'Y' };
    }
}
