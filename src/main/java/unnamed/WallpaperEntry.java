package unnamed;

/**
 * One wallpaper definition read by WallpaperTable: name, cost, slotCount, capacity and bonus (the width and height bytes are skipped).
 */
public final class WallpaperEntry
{
	/**
	 * Signed bytes: a stored value above 127 reads back negative.
	 */
	public byte slotCount;
	public byte capacity;
	public byte bonus;

	public int cost;
	public String name;
}
