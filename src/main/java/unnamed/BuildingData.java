package unnamed;

import java.io.DataInputStream;

//解析餐厅地图
public final class BuildingData
{

    /**
     * Reads a count of byte codes, then level slots each with a skipped byte and string; errors
     * are printed and leave the arrays partly loaded.
     */
    public static void load()
    {
        String path = "/RestaurantLevel.bin";
        DataInputStream d = null;
        try
        {
            levelBytes = new int[(d = Resources.openStream(path)).readInt()];
            for(int i = 0; i < levelBytes.length; i++)
            {
                levelBytes[i] = d.readByte();
            }

            Slot rl;
            levels = new Slot[d.readInt()];
            for(int i = 0; i < levels.length; i++)
            {
                rl = new Slot();
                d.readByte();
                d.readUTF();
                rl.kind = d.readShort();
                rl.amount = d.readInt();
                rl.limit = d.readInt();
                levels[i] = rl;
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

    private static int levelBytes[] = null;
    public static Slot levels[] = null;

}
