package unnamed;

public final class PanelLayout
{

    /**
     * mode true puts the panel at x 50, otherwise 40 pixels from the right edge; any nonzero amount
     * marks it pending.
     */
    public PanelLayout(boolean mode, int side)
    {
        leftAligned = mode;
        this.side = side;
        width = 20;
        if(mode)
            x = 50;
        else
            x = GameState.screenWidth - 40;
        if(side != 0)
            highlighted = true;
        else
            highlighted = false;
    }

    public int x;
    public boolean leftAligned;
    public int side;
    public boolean highlighted;
    public int width;
}
