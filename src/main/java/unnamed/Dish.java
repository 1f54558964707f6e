package unnamed;

//储存菜品信息
public final class Dish
{

    public Dish()
    {
        upgradeCosts = new int[5];
        prices = new int[5];
        ingredientIds = new int[4];
        ingredientAmounts = new int[4];
    }

    /**
     * Level is capped at 5 and stored in GameMap.dishLevels under this dish's index.
     */
    public final void levelUp()
    {
        level++;
        if(level >= 5)
            level = 5;
        GameMap.dishLevels[index] = level;
    }

    /**
     * upgradeCosts has 5 slots, so level 5 reads out of range here.
     */
    public final int getUpgradeCost()
    {
        return upgradeCosts[level];
    }

    /**
     * Returns 0 at level 0, otherwise the selling price for the current level.
     */
    public final int getPrice()
    {
        return level != 0 ? prices[level - 1] : 0;
    }

    public int index;
    public String name;
    public int upgradeSeconds;
    public int fullUpgradeCost;
    public int upgradeCosts[];
    public int prices[];
    public int ingredientIds[];
    public int ingredientAmounts[];
    public int level;
}
