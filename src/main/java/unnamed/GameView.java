package unnamed;

/**
 * What the game screen needs of the canvas that shows it: repainting, and ending the game loop.
 */
public interface GameView {
    /**
     * Screens reach the canvas only through these three calls.
     */
    void repaint();

    void serviceRepaints();

    void stopLoop();
}
