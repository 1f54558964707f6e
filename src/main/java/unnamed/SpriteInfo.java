package unnamed;

/**
 * One person template from /Staff.bin: grade, name, staff kind, speed, salary and animation path.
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
