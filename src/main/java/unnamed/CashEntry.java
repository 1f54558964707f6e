package unnamed;

/**
 * One cash desk definition read from /DCash.bin: name, cost, then the five numbers that every
 * decoration table holds in the same order.
 */
public final class CashEntry {
    public String name;
    public int cost;
    /**
     * As bytes these fields hold only -128 to 127.
     */
    public byte slotCount;
    public byte capacity;
    public byte width;
    public byte height;
    public byte bonus;
}
