package unnamed;

import java.util.Vector;

/**
 * One queued action. The constructor used sets type, and type decides which references are filled.
 */
public final class ActionEntry {
    public int type;
    public Decoration primary;
    public Decoration secondary;
    public Decoration target;
    public Dish data;
    public Item effect;
    public Vector items;
    public Item extra;
    public int timer = 0;
    public int count;
    public int level;
    public int phase = 0;

    /**
     * Unlinks the references and empties the shared lists without releasing resources. target is
     * nulled before it is checked, so its cashItems are never cleared here.
     */
    public final void reset() {
        this.target = null;
        this.data = null;
        // The effect's graphics are only cleared for type 1 effects.
        if (this.effect != null && this.effect.kind == 1) {
            this.effect.animation = null;
            this.effect.frames = null;
            this.effect.overlay = null;
            this.effect.clipFrames = null;
            this.effect.path = null;
        }
        this.effect = null;
        if (this.extra != null) {
            this.extra.animation = null;
            this.extra.frames = null;
            this.extra.overlay = null;
            this.extra.clipFrames = null;
            this.extra.path = null;
        }
        this.extra = null;
        if (this.primary != null) {
            this.primary.showSpots = false;
            this.primary.highlighted = false;
            if (this.primary.deskItems != null) {
                this.primary.deskItems.removeAllElements();
            }
        }
        this.primary = null;
        if (this.secondary != null) {
            this.secondary.showSpots = false;
            if (this.secondary.kitchenItems != null) {
                this.secondary.kitchenItems.removeAllElements();
            }
            if (this.secondary.extraSpots != null) {
                this.secondary.extraSpots.removeAllElements();
            }
            if (this.secondary.rearSpots != null) {
                this.secondary.rearSpots.removeAllElements();
            }
        }
        this.secondary = null;
        if (this.target != null && this.target.cashItems != null) {
            this.target.cashItems.removeAllElements();
        }
        if (this.items != null) {
            this.items.removeAllElements();
        }
        this.items = null;
    }

    /**
     * Releases every held object, including each element of items, then drops the references.
     */
    public final void dispose() {
        if (this.primary != null) {
            this.primary.release();
        }
        this.primary = null;
        if (this.secondary != null) {
            this.secondary.release();
        }
        this.secondary = null;
        if (this.target != null) {
            this.target.release();
        }
        this.target = null;
        this.data = null;
        if (this.effect != null) {
            this.effect.release();
        }
        this.effect = null;
        if (this.extra != null) {
            this.extra.release();
        }
        this.extra = null;
        if (this.items != null) {
            for (int i = 0; i < this.items.size(); ++i) {
                final Item item = (Item) this.items.elementAt(i);
                item.release();
            }
            this.items.removeAllElements();
        }
        this.items = null;
    }

    /**
     * Always type 0. It stores the caller's Vector itself, so reset() empties the caller's list
     * too.
     */
    public ActionEntry(final int n, final Vector items, final int count) {
        switch (this.type = 0) {
            case 0: {
                this.items = items;
                this.count = count;
            }
            default: {
            }
        }
    }

    /**
     * Only types 1 and 5 keep primary. Any other type stores nothing beyond the type.
     */
    public ActionEntry(final int n, final Decoration primary) {
        switch (this.type = n) {
            default: {
                switch (this.type) {
                    default: {
                        break;
                    }
                    case 1:
                    case 5: {
                        this.primary = primary;
                    }
                }
                
            }
        }
    }

    /**
     * Type 2 registers data in secondary.extraSpots and type 3 in rearSpots. For those types,
     * secondary and its list must not be null.
     */
    public ActionEntry(final int n, final Decoration primary, final Dish data, final Decoration secondary) {
        switch (this.type = n) {
            default: {
                switch (this.type) {
                    default: {
                        break;
                    }
                    case 2: {
                        this.primary = primary;
                        this.data = data;
                        this.secondary = secondary;
                        this.secondary.extraSpots.addElement(this.data);
                        break;
                    }
                    case 3: {
                        this.primary = primary;
                        this.data = data;
                        this.secondary = secondary;
                        this.secondary.rearSpots.addElement(this.data);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Always type 4, and n is ignored.
     */
    public ActionEntry(final int n, final Decoration primary, final Dish data) {
        switch (this.type = 4) {
            default: {
                switch (this.type) {
                    default: {
                        break;
                    }
                    case 4: {
                        this.primary = primary;
                        this.data = data;
                    }
                }
                
            }
        }
    }

    /**
     * Always type 6. It copies source element by element, so later changes to source don't affect
     * this entry.
     */
    public ActionEntry(final int n, final Vector source, final Dish data, final Decoration target) {
        switch (this.type = 6) {
            default: {
                switch (this.type) {
                    default: {
                        break;
                    }
                    case 6: {
                        this.target = target;
                        this.items = new Vector();
                        for (int i = 0; i < source.size(); ++i) {
                            this.items.addElement(source.elementAt(i));
                        }
                        this.data = data;
                    }
                }
                
            }
        }
    }
}
