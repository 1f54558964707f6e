/*
 * Holds weighted sprite frames and picks one by a number. load reads a skipped byte, a short
 * count, then for each entry a frame index into atlas.frames and a short weight; a read error
 * stops loading without a report.
 */
package unnamed;

import java.io.DataInputStream;

public final class WeightedPicker
{

    public final void load(int index, DataInputStream in, SpriteAtlas atlas)
    {
        try
        {
            in.readByte();
            int n = in.readShort();
            entries = new SpriteFrame[n];
            weights = new short[n];
            for(int i = 0; i < n; i++)
            {
                int frame = in.readShort();
                entries[i] = atlas.frames[frame];
                weights[i] = in.readShort();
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
    public final SpriteFrame pick(int r)
    {
        int total = 0;
        for(int i = 0; i < entries.length; i++)
            total += weights[i];

        int search = 0;
        // With weights 2, 3, 5 and r 14, search is 4 and entry 1 is picked; all-zero weights
        // return null.
        if(0 < total)
            search = r % total;
        int acc = 0;
        for(int i = 0; i < entries.length; i++)
            if((acc += weights[i]) > search)
                return entries[i];

        return null;
    }

    public SpriteFrame entries[];
    public short weights[];
}
