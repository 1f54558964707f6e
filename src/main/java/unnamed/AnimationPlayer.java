/*
 * Plays one action of a sprite atlas frame by frame, sharing atlases between players through three
 * static vectors kept in step by index: path, atlas and user count. Loading finds or builds the
 * atlas for a path and counts this player as a user, and release undoes that, freeing the atlas
 * images when the last user goes. Callers pick an action with setAction, call update or advance
 * once per tick, then paint, and isFinished tells when the set number of loops is used up.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class AnimationPlayer {
    /**
     * Index into the current action's entries; paint and advance do nothing once it is past the
     * end.
     */
    private int frame;

    private boolean finished;

    /**
     * Loops left; 0 means not yet set and is filled from the argument on the next advance.
     */
    private int repeat;

    /**
     * Grows by 50 on each advance and is compared with the current frame's weight.
     */
    private int elapsed;

    private int action;

    private SpriteAtlas atlas;

    private boolean paused;

    /**
     * Parallel with atlases and userCounts: the same index in all three describes one loaded
     * atlas, so every add and remove touches all three.
     */
    private static Vector paths;

    private static Vector atlases;

    private static Vector userCounts;

    /**
     * Releases the previous player's hold on its atlas before loading the new path.
     */
    public AnimationPlayer(final AnimationPlayer previous, final String path) {
        // Starts finished, so isFinished is true until the first advance.
        this.finished = true;
        this.repeat = 0;
        this.paused = false;
        // previous may be null. Otherwise it gives up its atlas first, which frees that atlas if
        // previous was its last user, even when path names the same file.
        if (previous != null) {
            previous.release();
        }
        this.load(path, false);
    }

    public AnimationPlayer(final String path) {
        this(path, false);
    }

    private AnimationPlayer(final String path, final boolean b) {
        this.finished = true;
        this.repeat = 0;
        this.paused = false;
        this.load(path, false);
    }

    /**
     * Paths are made to end in .bin, so /hero becomes /hero.bin, and that string is the shared
     * key. A hit reuses the atlas and raises its count, and a miss builds one and appends it to
     * all three vectors. usePng only matters on a miss.
     */
    private void load(String path, final boolean usePng) {
        if (!path.endsWith(".bin")) {
            path = new StringBuffer().append(path).append(".bin").toString();
        }
        System.out.println(new StringBuffer().append("path ==== ").append(path).toString());
        if (Config.debug) {
            System.out.println(new StringBuffer().append("ani path=").append(path).toString());
        }
        final int index = AnimationPlayer.paths.indexOf(path);
        System.out.println(new StringBuffer().append("index ============= ").append(index).toString());
        if (index != -1) {
            final SpriteAtlas atlas = (SpriteAtlas) AnimationPlayer.atlases.elementAt(index);
            final int userCount = (Integer) AnimationPlayer.userCounts.elementAt(index);
            AnimationPlayer.userCounts.setElementAt(new Integer(userCount + 1), index);
            this.atlas = atlas;
        } else {
            final SpriteAtlas atlas = new SpriteAtlas(path, usePng);
            this.atlas = atlas;
            AnimationPlayer.paths.addElement(path);
            AnimationPlayer.atlases.addElement(atlas);
            AnimationPlayer.userCounts.addElement(new Integer(1));
        }
        this.atlas.addUser(this);
        System.out.println(new StringBuffer().append("ag ==== ").append(this.atlas).toString());
    }

    public final void setRepeat(final int repeat) {
        this.repeat = repeat;
    }

    public final void setAction(final int action) {
        if (this.action != action) {
            this.frame = 0;
            this.elapsed = 0;
        }
        this.action = action;
    }

    /**
     * Passes the field itself as the repeat argument, so a repeat of 0 stays 0, and the first wrap
     * drives it to -1. After that the action loops without finishing.
     */
    public final void update() {
        this.advance(this.action, this.repeat);
    }

    /**
     * Each call adds 50 to elapsed. A frame advances once elapsed reaches its weight, and after
     * the last frame play wraps to 0 and uses up one repeat. A repeat of 0 is first replaced by
     * the repeat argument, and a negative repeat never reaches 0 again.
     */
    public final void advance(final int action, final int repeat) {
        // Cleared on every call, so a true isFinished lasts only until the next advance, unless an
        // index check below sets it again.
        this.finished = false;
        if (action >= this.atlas.actions.length) {
            this.finished = true;
            return;
        }
        // This bounds check uses the previous action before any switch to the new action.
        if (this.atlas.actions[this.action].entries.length <= this.frame) {
            this.finished = true;
            return;
        }
        if (this.action != action) {
            this.action = action;
            this.frame = 0;
            this.elapsed = 0;
        }
        if (this.repeat == 0) {
            this.repeat = repeat;
        }
        // With a weight of 100, elapsed goes 0, 50, 100 over three calls and the frame moves on
        // the third call. After that elapsed restarts at 50.
        if (this.elapsed >= this.atlas.actions[this.action].weights[this.frame]) {
            this.elapsed = 0;
            if (this.frame < this.atlas.actions[this.action].entries.length - 1) {
                ++this.frame;
            } else {
                // Wrapping back to frame 0 uses up one loop, and finished is set only when this
                // lands exactly on 0.
                this.frame = 0;
                --this.repeat;
                if (this.repeat == 0) {
                    this.finished = true;
                }
            }
        }
        this.elapsed += 50;
    }

    public final void paint(final Graphics graphics, final int x, final int y) {
        if (this.atlas.actions[this.action].entries.length <= this.frame) {
            return;
        }
        this.atlas.actions[this.action].entries[this.frame].paint(graphics, x, y);
    }

    public final boolean isFinished() {
        return this.finished;
    }

    /**
     * The index addresses the atlas's frames, not the current action's entries.
     */
    public final SpriteFrame getPart(final int index) {
        return this.atlas.frames[index];
    }

    public final WeightedPicker getAction() {
        return this.atlas.actions[this.action];
    }

    /**
     * Must follow a load: the atlas path is the key stored there, and if it is no longer
     * registered indexOf gives -1 and elementAt throws. For the last user the entry is removed at
     * the same index from all three vectors, and the atlas images are released.
     */
    public final void release() {
        final int index = AnimationPlayer.paths.indexOf(this.atlas.path);
        final int userCount;
        if ((userCount = (Integer) AnimationPlayer.userCounts.elementAt(index)) > 1) {
            AnimationPlayer.userCounts.setElementAt(new Integer(userCount - 1), index);
        } else {
            AnimationPlayer.paths.removeElementAt(index);
            AnimationPlayer.atlases.removeElementAt(index);
            this.atlas.release();
            AnimationPlayer.userCounts.removeElementAt(index);
        }
        this.atlas.removeUser(this);
    }

    static {
        AnimationPlayer.paths = new Vector();
        AnimationPlayer.atlases = new Vector();
        AnimationPlayer.userCounts = new Vector();
    }
}
