package unnamed;

/**
 * Shop entry attributes and cost.
 */
public final class ShopInfo {
	public byte type;
	public byte slot;
	public byte rarity;
	public byte attack;
	public byte defense;

	public int cost;
	public String name;
}
