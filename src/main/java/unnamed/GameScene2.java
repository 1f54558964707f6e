package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Scene driven by GameCanvas: update then render each frame, key events, and pause or resume.
 */
public interface GameScene2
{
    void update();
    void render(Graphics graphics);
    void attach(Display2 display);
    void keyDown(int keyCode);
    void keyUp(int keyCode);
    void pause();
    void resume();
}
