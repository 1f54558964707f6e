/*
 * Loads a binary sprite description: image names, then draw elements, frames and actions, each
 * built by its own loader reading from the same stream with this atlas as context. Images are
 * shared across all atlases through three parallel static vectors holding image, reference count
 * and key, and release lowers or evicts those entries. A path containing link first yields a table
 * of link bytes, and the atlas is then read from the path with the marker cut out. The atlas also
 * records, in a growable array, the players using it.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class SpriteAtlas {

    /**
     * Starts at 128 and is cut down to the element count once loading finishes.
     */
    private int limit;

    private int capacity;

    /**
     * Slots for the players using this atlas. Capacity is its length, and count is how many slots
     * have been handed out in order. removeUser clears a slot but leaves count, so addUser scans
     * for null slots once count reaches capacity.
     */
    private AnimationPlayer[] users;

    private int count;

    public DrawElement[] elements;

    public SpriteFrame[] frames;

    public WeightedPicker[] actions;

    public Image[] images;

    /**
     * Cache key of each image, which release looks up: the name, with .png added in png mode, or
     * with the link byte and a dot in front when linked.
     */
    private String[] names;

    /**
     * Parallel with refCounts and cacheKeys across all atlases: index i holds one image, how many
     * atlas images share it, and its key.
     */
    private static Vector cachedImages;

    private static Vector refCounts;

    private static Vector cacheKeys;

    private byte[] linkBytes = null;

    private boolean linked;

    public String path;

    public SpriteAtlas(String path, final boolean usePng) {
        this.limit = 128;
        this.capacity = 16;
        this.users = new AnimationPlayer[this.capacity];
        this.count = 0;
        this.path = path;
        // A path containing link is a link file: its first byte is a count, and the bytes after it
        // give one link byte per image, used in image order.
        if (path.indexOf("link") != -1) {
            this.linked = true;
            DataInputStream stream = Resources.openStream(path);
            try {
                this.linkBytes = new byte[stream.readByte()];
                for (int i = 0; i < this.linkBytes.length; ++i) {
                    this.linkBytes[i] = stream.readByte();
                }
            } catch (IOException e) {
                // handled silently
            } finally {
                Resources.close(stream);
            }
            // Cuts link and the two characters after it, so /linkXYhero.bin becomes /hero.bin, and
            // the atlas itself is read from that path. this.path keeps the uncut path.
            path = path.substring(0, path.indexOf("link"))
                    + path.substring(path.indexOf("link") + 6);
        }
        // load closes this stream.
        this.load(Resources.openStream(path), usePng);
        // Caps limit at the element count, so it never exceeds 128 or the number of elements loaded.
        this.limit = (this.elements.length < this.limit) ? this.elements.length : this.limit;
    }

    /**
     * Same as loadImage but passes the linked byte to the loader. The cache is keyed by the byte
     * and the name, so one name linked with two bytes gives two images.
     */
    private static Image loadLinkedImage(final String name, final byte linkByte) {
        final String key = linkByte + "." + name;
        for (int i = 0; i < SpriteAtlas.cacheKeys.size(); ++i) {
            if (SpriteAtlas.cacheKeys.elementAt(i).toString().equals(key)) {
                final Integer refCount = (Integer) SpriteAtlas.refCounts.elementAt(i);
                SpriteAtlas.refCounts.setElementAt(new Integer(refCount + 1), i);
                return (Image) SpriteAtlas.cachedImages.elementAt(i);
            }
        }
        final Image image = Resources.loadImage("/" + name, linkByte);
        SpriteAtlas.cachedImages.addElement(image);
        SpriteAtlas.cacheKeys.addElement(key);
        SpriteAtlas.refCounts.addElement(new Integer(1));
        return image;
    }

    /**
     * Looks the key up linearly. A hit raises its count, and a miss loads / plus the key and
     * appends image, key and count 1 at the same index in all three vectors.
     */
    private static Image loadImage(final String key) {
        for (int i = 0; i < SpriteAtlas.cacheKeys.size(); ++i) {
            if (SpriteAtlas.cacheKeys.elementAt(i).toString().equals(key)) {
                final Integer refCount = (Integer) SpriteAtlas.refCounts.elementAt(i);
                SpriteAtlas.refCounts.setElementAt(new Integer(refCount + 1), i);
                return (Image) SpriteAtlas.cachedImages.elementAt(i);
            }
        }
        final Image image = Resources.loadImage("/" + key);
        SpriteAtlas.cachedImages.addElement(image);
        SpriteAtlas.cacheKeys.addElement(key);
        SpriteAtlas.refCounts.addElement(new Integer(1));
        return image;
    }

    /**
     * Once count reaches capacity, emptied slots are reused first. Before that, each add takes
     * the next slot.
     */
    public final void addUser(final AnimationPlayer player) {
        if (this.count == this.capacity) {
            for (int i = 0; i < this.users.length; ++i) {
                if (this.users[i] == null) {
                    this.users[i] = player;
                    return;
                }
            }
            // Capacity doubles, e.g. 16 to 32, and the new user goes at index 16 of the new array.
            this.capacity <<= 1;
            final AnimationPlayer[] grown = new AnimationPlayer[this.capacity];
            System.arraycopy(this.users, 0, grown, 0, this.users.length);
            this.users = grown;
            this.users[this.capacity >> 1] = player;
            ++this.count;
        } else {
            this.users[this.count++] = player;
        }
    }

    /**
     * Compares with equals and clears only the first match, leaving count as it is.
     */
    public final void removeUser(final AnimationPlayer player) {
        for (int i = 0; i < this.users.length; ++i) {
            if (this.users[i] != null && this.users[i].equals(player)) {
                this.users[i] = null;
                return;
            }
        }
    }

    /**
     * The layout is: image count byte and names, then three short-prefixed sections for elements,
     * frames and actions, each element reading its own data. Any failure stops loading silently
     * and leaves later arrays null.
     */
    private void load(final DataInputStream in, final boolean usePng) {
        try {
            final int imageCount = in.readByte();
            this.images = new Image[imageCount];
            this.names = new String[imageCount];
            // In png mode .png is appended to the name and the link bytes are not used.
            for (int i = 0; i < imageCount; ++i) {
                this.names[i] = in.readUTF();
                if (usePng) {
                    this.names[i] = new StringBuffer().append(this.names[i]).append(".png").toString();
                }
                this.images[i] = ((!usePng && this.linked)
                        ? loadLinkedImage(this.names[i], this.linkBytes[i])
                        : loadImage(this.names[i]));
                // release finds a linked image by its cache key
                if (!usePng && this.linked) {
                    this.names[i] = this.linkBytes[i] + "." + this.names[i];
                }
            }
            // Each later count is a signed short, and each loader reads its own data from the
            // stream with this atlas passed in, so the sections must stay in this order.
            final int elementCount = in.readShort();
            this.elements = new DrawElement[elementCount];
            for (int i = 0; i < elementCount; ++i) {
                this.elements[i] = new DrawElement();
                this.elements[i].load(i, in, this);
            }
            final int frameCount = in.readShort();
            this.frames = new SpriteFrame[frameCount];
            for (int i = 0; i < frameCount; ++i) {
                this.frames[i] = new SpriteFrame();
                this.frames[i].readParts(i, in, this);
            }
            final int actionCount = in.readShort();
            this.actions = new WeightedPicker[actionCount];
            for (int i = 0; i < actionCount; ++i) {
                this.actions[i] = new WeightedPicker();
                this.actions[i].load(i, in, this);
            }
        } catch (Exception e) {
            // handled silently
        } finally {
            Resources.close(in);
        }
    }

    /**
     * Cache keys are unique, because an image is only appended when its key is missing, so each
     * name matches at most one entry. Removing that entry at j from all three vectors keeps them
     * aligned. Elements, frames and actions are left in place.
     */
    public final void release() {
        for (int i = 0; i < this.names.length; ++i) {
            for (int j = 0; j < SpriteAtlas.cacheKeys.size(); ++j) {
                if (SpriteAtlas.cacheKeys.elementAt(j).equals(this.names[i])) {
                    final Integer refCount = (Integer) SpriteAtlas.refCounts.elementAt(j);
                    if (refCount > 1) {
                        SpriteAtlas.refCounts.setElementAt(new Integer(refCount - 1), j);
                    } else {
                        SpriteAtlas.refCounts.removeElementAt(j);
                        SpriteAtlas.cachedImages.removeElementAt(j);
                        SpriteAtlas.cacheKeys.removeElementAt(j);
                    }
                }
            }
            this.images[i] = null;
        }
        this.images = null;
    }

    /**
     * Prints null for any section that load never reached.
     */
    public final String toString() {
        return "frames="
                + ((this.frames == null) ? "null" : ("" + this.frames.length)) + " action="
                + ((this.actions == null) ? "null" : ("" + this.actions.length));
    }

    static {
        SpriteAtlas.cachedImages = new Vector();
        SpriteAtlas.refCounts = new Vector();
        SpriteAtlas.cacheKeys = new Vector();
    }
}
