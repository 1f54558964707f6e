package unnamed;

import java.io.DataInputStream;

/**
 * Loads item definitions from a binary resource into static arrays.
 */
public final class ItemData
{
	private static int[] itemFlags;
	public static ItemDef[] items;

	public static void loadItems()
    {
		DataInputStream dis = null;
		try
        {
			String path = "/DItem.bin";


			int len;
			// Format: int flag count, one byte per flag, int item count, then one record per item.
			itemFlags = new int[len = (dis = Resources.openStream(path)).readInt()];

			for(int i = 0; i < itemFlags.length; ++i)
            {
				itemFlags[i] = dis.readByte();
			}

			items = new ItemDef[len = dis.readInt()];

			for(int i = 0; i < len; ++i)
            {
				ItemDef item = new ItemDef();
				// The leading byte of each record is read and discarded.
				dis.readByte();
				item.name = dis.readUTF();
				item.price = dis.readInt();
				item.type = dis.readByte();
				item.duration = dis.readShort();
				item.rarity = dis.readByte();
				item.tier = dis.readByte();
				item.flags = dis.readByte();
				items[i] = item;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Resources.close(dis);
		}
	}
}
