/*
 * Reads /IngredientsPrices.bin into prices, one PriceEntry per entry. On a read error the stack
 * trace is printed and prices keeps what was built so far: null if the failure came before its
 * allocation, otherwise an array whose later slots stay null. Resources.close is called in
 * finally, even while d is still null.
 */
package unnamed;

import java.io.DataInputStream;

public final class IngredientPriceLoader
{

    /**
     * Same header as BuildingData: a count of byte codes, then entries each with a skipped byte
     * and a short price.
     */
    public static void load()
    {
        String path = "/IngredientsPrices.bin";
        DataInputStream d = null;
        try
        {
            headerBytes = new int[(d = Resources.openStream(path)).readInt()];
            for(int i = 0; i < headerBytes.length; i++)
            {
                headerBytes[i] = d.readByte();
            }

            PriceEntry entry;
            prices = new PriceEntry[d.readInt()];
            for(int i = 0; i < prices.length; i++)
            {
                entry = new PriceEntry();
                d.readByte();
                entry.price = d.readShort();
                prices[i] = entry;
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
    public static PriceEntry prices[] = null;

}
