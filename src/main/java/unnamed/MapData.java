package unnamed;

/**
 * A record of frame range, size and combat or price stats. The values are filled in elsewhere.
 */
public final class MapData
{
	public short startFrame;
	public short endFrame;
	public short frames;
	public String name;

	public byte layer;
	public byte dirX;
	public byte dirY;
	public byte group;

	public short width;
	public short height;
	public short flags;
	public int attack;
	public int defense;
	public int speed;
	public int hp;
	public int exp;
	public int price;
}
