package unnamed;

public final class FloatingAmount
{

    /**
     * isMoney true puts the panel at x 50, otherwise 40 pixels from the right edge; any nonzero amount
     * marks it pending.
     */
    public FloatingAmount(boolean isMoney, int amount)
    {
        this.isMoney = isMoney;
        this.amount = amount;
        // Every panel starts with 20 ticks, whatever its kind.
        ticksLeft = 20;
        if(isMoney)
            x = 50;
        else
            x = GameState.screenWidth - 40;
        if(amount != 0)
            pending = true;
        else
            pending = false;
    }

    public int x;
    public boolean isMoney;
    public int amount;
    public boolean pending;
    public int ticksLeft;
}
