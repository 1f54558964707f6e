package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Screen driven by GameCanvas: processInput (input, then update) then render each frame, key
 * events, and pause or resume.
 */
public interface GameEngine
{
    void update();
    void processInput();
    void render(Graphics graphics);
    /**
     * attach gives the engine the view it belongs to.
     */
    void attach(GameView canvas);
    void keyDown(int keyCode);
    void keyUp(int keyCode);
    /**
     * pause and resume come in pairs.
     */
    void pause();
    void resume();
}
