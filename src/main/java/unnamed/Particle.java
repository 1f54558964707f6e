package unnamed;

/**
 * A falling piece of the screen transition: position and speed.
 */
public final class Particle {
    /**
     * Integer fields, so speeds below one unit cannot be stored.
     */
    public int x;
    public int y;
    public int dx;
    public int dy;
}
