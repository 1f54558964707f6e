/*
 * Reads /Menu.bin into static fields: an int-prefixed block of header bytes, then an int count of
 * dish records, each read field by field. The read order is the file layout, so moving one read
 * shifts every later field. A failed read prints the stack trace and leaves the arrays as far as
 * they got. The stream is closed either way.
 */
package unnamed;

import java.io.DataInputStream;

public final class MenuData {
    private static int[] headerBytes;

    public static DishRecord[] menuItems;

    public static void load() {
        final String path = "/Menu.bin";
        DataInputStream stream = null;
        try {
            stream = Resources.openStream(path);
            MenuData.headerBytes = new int[stream.readInt()];
            int i;
            for (i = 0; i < MenuData.headerBytes.length; ++i) {
                // readByte is signed, so a stored 0xFF becomes -1 here.
                MenuData.headerBytes[i] = stream.readByte();
            }
            final int count = stream.readInt();
            MenuData.menuItems = new DishRecord[count];
            for (i = 0; i < count; ++i) {
                final DishRecord dish = new DishRecord();
                // One byte before each name is read and discarded.
                stream.readByte();
                dish.name = stream.readUTF();
                dish.upgradeCost0 = stream.readInt();
                dish.upgradeCost1 = stream.readInt();
                dish.upgradeCost2 = stream.readInt();
                dish.upgradeCost3 = stream.readInt();
                dish.upgradeCost4 = stream.readInt();
                // The five prices and the next field are read as signed 16-bit values.
                dish.price1 = stream.readShort();
                dish.price2 = stream.readShort();
                dish.price3 = stream.readShort();
                dish.price4 = stream.readShort();
                dish.price5 = stream.readShort();
                dish.upgradeSeconds = stream.readShort();
                dish.fullUpgradeCost = stream.readInt();
                dish.ingredientAmount0 = stream.readByte();
                dish.ingredientAmount1 = stream.readByte();
                dish.ingredientAmount2 = stream.readByte();
                dish.ingredientAmount3 = stream.readByte();
                MenuData.menuItems[i] = dish;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Resources.close(stream);
        }
    }
}
