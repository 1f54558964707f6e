package unnamed;

/**
 * A guest kind: the index of its person template in StaffTable.templates.
 */
public final class GuestEntry
{

    public GuestEntry()
    {
    }

    /**
     * Must index StaffTable.templates; Person loads nothing for values of -1 or lower.
     */
    public int templateIndex;
}
