package unnamed;

/**
 * Plain record holding one sprite's data.
 */
public final class SpriteInfo {

    public byte kind;
    public byte group;
    public short rank;
    public short speed;
    public String label;
    public String description;
    public String animation;

}
