package unnamed;

/**
 * Plain record holding one sprite's data.
 */
public final class SpriteInfo {

    public byte type;
    public byte group;
    public short cost;
    public short count;
    public String label;
    public String description;
    public String iconName;

}
