package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * The screen shown before any other is set: it does nothing.
 */
public final class IdleScene implements Screen {
    /**
     * Every method is empty, so the loop can run safely before a real screen is set.
     */
    public void load() {
    }

    public void release() {
    }

    public void draw(Graphics g) {
    }

    public void update() {
    }

    public void load(DataInputStream in) {
    }

    public void save(SaveStore store) {
    }
}
