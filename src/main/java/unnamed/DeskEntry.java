package unnamed;

/**
 * One desk definition read by DeskData: name, cost, then the five numbers every decoration table holds in the same order.
 */
public final class DeskEntry {
	/**
	 * As bytes these fields hold only -128 to 127.
	 */
	public byte slotCount;
	public byte width;
	public byte capacity;
	public byte height;
	public byte bonus;

	public int cost;
	public String name;
}
