/*
 * Wraps a private Hashtable that is created with each instance and emptied by clear.
 */
package unnamed;

import java.util.Hashtable;

public abstract class Cache {
    private Hashtable cache;

    public Cache() {
        this.cache = new Hashtable();
    }

    public void clear() {
        this.cache.clear();
    }
}
