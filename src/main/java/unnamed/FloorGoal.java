package unnamed;

/**
 * One floor's start money and its popularity and money goals.
 */
public final class FloorGoal
{
	/**
	 * startMoney is a short, so at most 32767. initLevelState copies it into gold.
	 */
	public short startMoney;
	public int targetPopularity;
	public int targetMoney;
}
