package unnamed;

/**
 * Tracks an amount together with its limit for one kind.
 */
public final class Slot
{
	public short kind;
	public int amount;
	public int limit;
}
