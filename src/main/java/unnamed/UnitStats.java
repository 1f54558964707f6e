package unnamed;

/**
 * Plain data holder with public fields and no logic.
 */
public final class UnitStats
{
    public byte kind;
    public String label;
    public int cost;
    public byte level;
    public int power;
    public int hp;
    public int speed;
    
    public UnitStats() {
    }
}
