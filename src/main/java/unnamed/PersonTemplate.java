package unnamed;

/**
 * One person template from /Staff.bin: grade, name, staff kind, speed, salary and animation path.
 */
public final class PersonTemplate {

    public byte kind;
    /**
     * kind, speed and salary are read in this order after the name.
     */
    public byte group;
    public short salary;
    public short speed;
    public String grade;
    public String name;
    public String animation;

}
