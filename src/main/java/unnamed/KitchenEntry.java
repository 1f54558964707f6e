package unnamed;

/**
 * One kitchen definition read by KitchenData: name, cost, then the five numbers every decoration table holds in the same order.
 */
public final class KitchenEntry
{
	public String name;
	public int cost;
	/**
	 * The five byte fields are signed, so each holds -128 to 127.
	 */
	public byte slotCount;
	public byte capacity;
	public byte width;
	public byte height;
	public byte bonus;
}
