/*
 * Contract for screens that load, release, update and draw themselves.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Screen extends Loadable {
    public void load();

    public void release();

    public void draw(Graphics g);

    public void update();
}
