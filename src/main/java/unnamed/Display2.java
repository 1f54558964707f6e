package unnamed;

/**
 * What the game screen needs of the canvas that shows it: repainting, and ending the game loop.
 */
public interface Display2 {
    void repaint();

    void serviceRepaints();

    void stopLoop();
}
