/*
 * Holds one item definition as public fields, with no behavior of its own.
 */
package unnamed;

public final class ItemDef
{
    public String name;
    public byte slotCount;
    public int cost;
    public short capacity;
    public byte width;
    public byte height;
    public byte bonus;

    public ItemDef() {
    }
}
