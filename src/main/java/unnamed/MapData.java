package unnamed;

/**
 * One dish of /Menu.bin: learn/upgrade costs, selling prices by level, upgrade time, instant full-level cost and ingredient units per portion.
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
