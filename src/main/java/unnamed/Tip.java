package unnamed;

/**
 * One loading-screen tip read from /Tips.bin.
 */
public final class Tip {
    /**
     * Holds one tip's text as read; no wrapping is done here.
     */
    public String text;
}
