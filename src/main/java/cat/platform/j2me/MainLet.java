/*
 * Creates the game's canvas and screen objects when the MIDlet starts, links them together, starts
 * the canvas on its own thread, and then shows the canvas. A static instance lets quitApp and
 * getDisplay reach the running MIDlet from other code. When the app is paused, the pause is
 * forwarded to the canvas.
 */
package cat.platform.j2me;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameView;
import unnamed.GameCanvas;
import unnamed.GameEngine;
import unnamed.GameScreen;

public final class MainLet extends MIDlet {

    public static MainLet instance =  null;
    public GameEngine engine;
    public GameView platform;
    public Display display;
    public GameCanvas canvas;

    public MainLet() {
        try {
            // The instance is set before anything else so that the static helpers work while the
            // game is still starting up.
            instance = this;
            canvas = new GameCanvas();
            platform = canvas;
            engine = new GameScreen();
            canvas.setScene(engine);
            // The screen and the canvas hold references to each other: setScene gives the canvas
            // the screen, and attach gives the screen the canvas.
            engine.attach(canvas);
            new Thread(canvas).start(); // 启动游戏线程
            // 初始化显示系统
            display = Display.getDisplay(this);
            display.setCurrent(canvas);
        } catch (Exception e) {
        }
    }

    protected final void startApp() {
    }

    protected final void pauseApp() {
        canvas.hideNotify();
    }

    protected final void destroyApp(boolean unconditional) {
    }

    public static void quitApp() {
        instance.notifyDestroyed();
        instance =  null;
    }

    public static Display getDisplay() {
        return instance.display;
    }

}
