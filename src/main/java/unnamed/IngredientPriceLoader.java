package unnamed;

import java.io.DataInputStream;

public final class IngredientPriceLoader
{

    /**
     * Same layout as BuildingData: a count of byte codes, then entries each with a skipped byte
     * and a short code.
     */
    public static void load()
    {
        String path = "/IngredientsPrices.bin";
        DataInputStream d = null;
        try
        {
            priceCodes = new int[(d = Resources.openStream(path)).readInt()];
            for(int i = 0; i < priceCodes.length; i++)
            {
                priceCodes[i] = d.readByte();
            }

            PriceEntry cp;
            prices = new PriceEntry[d.readInt()];
            for(int i = 0; i < prices.length; i++)
            {
                cp = new PriceEntry();
                d.readByte();
                cp.price = d.readShort();
                prices[i] = cp;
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

    private static int priceCodes[] = null;
    public static PriceEntry prices[] = null;

}
