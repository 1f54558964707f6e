package unnamed;

import java.io.DataInputStream;

public final class WeightedPicker
{

    /**
     * Reads one byte, a count, then frame index and weight pairs; any read error stops loading and
     * leaves the arrays partly filled.
     */
    public final void load(int stype, DataInputStream d, SpriteAtlas animation)
    {
        try
        {
            d.readByte();
            int n = d.readShort();
            entries = new TileSprite[n];
            weights = new short[n];
            for(int i = 0; i < n; i++)
            {
                int frame = d.readShort();
                entries[i] = animation.frames[frame];
                weights[i] = d.readShort();
            }

        }
        catch(Exception e)
        {
            return;
        }
    }

    /**
     * r, taken modulo the total weight, falls in one entry's share of the weights.
     */
    public final TileSprite pick(int r)
    {
        int total = 0;
        for(int i = 0; i < entries.length; i++)
            total += weights[i];

        int search = 0;
        if(0 < total)
            search = r % total;
        int acc = 0;
        for(int i = 0; i < entries.length; i++)
            if((acc += weights[i]) > search)
                return entries[i];

        return null;
    }

    public TileSprite entries[];
    public short weights[];
}
