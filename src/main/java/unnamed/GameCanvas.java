/*
 * Full-screen canvas that runs the frame loop for the current GameEngine scene and forwards key
 * events to it. Each frame, run calls scene.processInput, repaint and serviceRepaints, then sleeps
 * out the rest of Config.frameDelay. hideNotify pauses the scene, and the next key press or
 * release resumes it without passing that key on. setScene must be called before run or paint,
 * because scene is used without a null check.
 */
package unnamed;

import cat.platform.j2me.MainLet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements GameView, Runnable
{

    public GameCanvas()
    {
        setFullScreenMode(true);
    }

    public final void hideNotify()
    {
        super.hideNotify();
        scene.pause();
        paused = true;
        GameState.resetInput();
    }

    protected final void showNotify()
    {
        super.showNotify();
    }

    // 暂停时显示提示，否则绘制场景
    public final void paint(Graphics g)
    {
        if(paused)
        {
            g.setColor(0);
            g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
            g.setColor(0xffffff);
            // Anchor 65 is HCENTER|BASELINE, which centers the prompt on the screen.
            g.drawString("按任意键继续", GameState.screenWidth >> 1, GameState.screenHeight >> 1, 65);
        } else
        {
            scene.render(g);
        }
    }

    // 设置场景
    public final void setScene(GameEngine gs)
    {
        scene = gs;
    }

    protected final void keyPressed(int keyCode)
    {
        if(paused)
        {
            scene.resume();
            paused = false;
        } else
        {
            scene.keyDown(keyCode);
        }
    }

    // 按键释放时的场景
    protected final void keyReleased(int keyCode)
    {
        if(paused)
        {
            scene.resume();
            paused = false;
        } else
        {
            scene.keyUp(keyCode);
        }
    }

    protected final void pointerPressed(int x, int y)
    {
    }

    protected final void pointerReleased(int x, int y)
    {
    }

    protected final void pointerDragged(int x, int y)
    {
    }

    // 游戏主循环
    // 每次循环执行update和repaint
    public final void run()
    {
        while(!stopped)
        {
            elapsedTime += 1000L;
            // Starting t0 one millisecond early makes dt at least 1: a 30 ms frame gives dt 31 and
            // a sleep of Config.frameDelay minus 31.
            long t0 = System.currentTimeMillis() - 1L;
            scene.processInput();
            repaint();
            serviceRepaints();
            long dt;
            // 太慢了，yield？
            if((dt = System.currentTimeMillis() - t0) >= Config.frameDelay)
            {
                Thread.yield();
            } else
            {
                try
                {
                    Thread.sleep(Config.frameDelay - dt);
                }
                catch(InterruptedException e) { }
            }
        }
        // This is reached once stopLoop has set stopped, after the current frame finishes.
        MainLet.quitApp();
    }

    // 停止循环
    public final void stopLoop()
    {
        stopped = true;
    }

    private GameEngine scene;

    private static long elapsedTime = 0L;
    private static boolean paused;
    private static boolean stopped;
}
