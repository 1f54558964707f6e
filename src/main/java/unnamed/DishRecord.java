package unnamed;

/**
 * One dish of /Menu.bin: learn/upgrade costs, selling prices by level, upgrade time, instant full-level cost and ingredient units per portion.
 */
public final class DishRecord
{
	/**
	 * price1 to price5 map to levels one to five. loadDishes stores price1 in prices[0].
	 */
	public short price4;
	public short price5;
	public short price3;
	public String name;

	public byte ingredientAmount2;
	public byte ingredientAmount0;
	public byte ingredientAmount1;
	public byte ingredientAmount3;

	public short price1;
	public short price2;
	public short upgradeSeconds;
	/**
	 * upgradeCost0 to upgradeCost4 go into upgradeCosts[0] to [4].
	 */
	public int upgradeCost1;
	public int upgradeCost2;
	public int upgradeCost3;
	public int upgradeCost0;
	public int upgradeCost4;
	public int fullUpgradeCost;
}
