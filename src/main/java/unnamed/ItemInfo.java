package unnamed;

/**
 * Item attributes keyed by itemId.
 */
public final class ItemInfo
{
	public byte kind;
	public byte level;
	public byte quality;

	public int itemId;
	public String name;
}
