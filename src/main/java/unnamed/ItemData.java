/*
 * Reads item definitions from the /DItem.bin resource: a count-prefixed header byte table, then an
 * item count and one fixed-layout record per item. On failure, the error is printed and any items
 * already read stay in place.
 */
package unnamed;

import java.io.DataInputStream;

public final class ItemData
{
	private static int[] headerBytes;
	public static ItemDef[] items;

	public static void load()
    {
		DataInputStream stream = null;
		try
        {
			String path = "/DItem.bin";


			int len;
			headerBytes = new int[(stream = Resources.openStream(path)).readInt()];

			for(int i = 0; i < headerBytes.length; ++i)
            {
				headerBytes[i] = stream.readByte();
			}

			items = new ItemDef[len = stream.readInt()];

			for(int i = 0; i < len; ++i)
            {
				ItemDef item = new ItemDef();
				// The first byte of each record is skipped, so the fields after it stay aligned.
				stream.readByte();
				item.name = stream.readUTF();
				item.cost = stream.readInt();
				item.slotCount = stream.readByte();
				item.capacity = stream.readShort();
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
