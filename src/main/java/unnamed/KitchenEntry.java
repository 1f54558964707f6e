package unnamed;

/**
 * Plain data holder for one item's label, value and byte fields.
 */
public final class KitchenEntry
{
	public String name;
	public int cost;
	public byte slotCount;
	public byte capacity;
	public byte width;
	public byte height;
	public byte bonus;
}
