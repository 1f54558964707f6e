package unnamed;

//储存菜品信息
public final class UpgradeLevel
{

    public UpgradeLevel()
    {
        levelValues = new int[5];
        levelCosts = new int[5];
        bonusValues = new int[4];
        bonusCosts = new int[4];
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
    public final int getValue()
    {
        return levelValues[level];
    }

    /**
     * Returns 0 at level 0, otherwise the selling price for the current level.
     */
    public final int getPreviousValue()
    {
        return level != 0 ? levelCosts[level - 1] : 0;
    }

    public int index;
    public String name;
    public int baseValue;
    public int maxValue;
    public int levelValues[];
    public int levelCosts[];
    public int bonusValues[];
    public int bonusCosts[];
    public int level;
}
