package unnamed;

/**
 * Plain data holder with public fields and no logic.
 */
public final class ItemDef
{
    public String name;
    public byte type;
    public int price;
    public short duration;
    public byte rarity;
    public byte tier;
    public byte flags;

    public ItemDef() {
    }
}
