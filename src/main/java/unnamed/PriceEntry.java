package unnamed;

/**
 * One ingredient's unit price read from /IngredientsPrices.bin.
 */
public final class PriceEntry {
    /**
     * Held as a short, so a unit price must fit within 32767.
     */
    public short price;
}
