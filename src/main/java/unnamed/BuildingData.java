/*
 * Reads /RestaurantLevel.bin into levels: an int count of bytes kept in headerBytes, then an int
 * level count, each level a skipped byte and a skipped UTF string, then start money as a short and
 * target popularity and target money as ints. A read error is printed and leaves levels as built
 * so far, and Resources.close runs either way.
 */
package unnamed;

import java.io.DataInputStream;

//解析餐厅地图
public final class BuildingData
{

    public static void load()
    {
        String path = "/RestaurantLevel.bin";
        DataInputStream d = null;
        try
        {
            headerBytes = new int[(d = Resources.openStream(path)).readInt()];
            for(int i = 0; i < headerBytes.length; i++)
            {
                headerBytes[i] = d.readByte();
            }

            FloorGoal floor;
            levels = new FloorGoal[d.readInt()];
            for(int i = 0; i < levels.length; i++)
            {
                floor = new FloorGoal();
                d.readByte();
                d.readUTF();
                floor.startMoney = d.readShort();
                floor.targetPopularity = d.readInt();
                floor.targetMoney = d.readInt();
                levels[i] = floor;
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            Resources.close(d);
        }
    }

    private static int headerBytes[] = null;
    public static FloorGoal levels[] = null;

}
