package unnamed;

/**
 * Plain mutable int holder.
 */
public final class Counter
{

    public Counter()
    {
    }

    public int value;
}
