package unnamed;

/**
 * One wallpaper definition read by WallpaperTable: name, cost, slotCount, capacity and bonus (the width and height bytes are skipped).
 */
public final class ItemInfo
{
	public byte kind;
	public byte level;
	public byte quality;

	public int itemId;
	public String name;
}
