package unnamed;

/**
 * Plain data holder for one item's label, value and byte fields.
 */
public final class ItemInfo2
{
	public String label;
	public int value;
	public byte kind;
	public byte flagB;
	public byte flagC;
	public byte flagD;
	public byte flagE;
}
