package unnamed;

public final class WrappedText extends ColorText {
    /**
     * Wraps to three quarters of the screen width. For example, a width of 240 gives 180.
     */
    public WrappedText(final String source) {
        this.modal = true;
        this.parseText(source, (GameState.screenWidth >> 2) * 3);
    }

    public WrappedText(final String source, final boolean modal) {
        this.modal = modal;
        // A modal text gets Integer.MAX_VALUE as its display duration, so only the confirm key closes it.
        if (modal) {
            this.displayDuration = Integer.MAX_VALUE;
        }
        this.parseText(source, (GameState.screenWidth >> 2) * 3);
    }
}
