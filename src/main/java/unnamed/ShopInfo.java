package unnamed;

/**
 * One desk definition read by DeskData: name, cost, then the five numbers every decoration table holds in the same order.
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
