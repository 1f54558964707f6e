package unnamed;

/**
 * One floor's start money and its popularity and money goals.
 */
public final class Slot
{
	public short kind;
	public int amount;
	public int limit;
}
