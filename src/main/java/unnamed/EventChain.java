package unnamed;

import java.util.Vector;

/**
 * One queued action. The constructor used sets type, and type decides which references are filled.
 */
public final class EventChain {
    public int kind;
    public Decoration table;
    public Decoration kitchen;
    public Decoration cashier;
    public UpgradeLevel dish;
    public Item worker;
    public Vector customers;
    public Item customer;
    public int waitTimer = 0;
    public int timer;
    public int attempt;
    public int status = 0;

    /**
     * Unlinks the references and empties the shared lists without releasing resources.
     */
    public final void reset() {
        this.dish = null;
        // Staff keep their graphics: they go back to their posts when business resumes.
        if (this.worker != null && this.worker.kind == 4) {
            this.worker.animation = null;
            this.worker.frames = null;
            this.worker.overlay = null;
            this.worker.clipFrames = null;
            this.worker.path = null;
        }
        this.worker = null;
        if (this.customer != null) {
            this.customer.animation = null;
            this.customer.frames = null;
            this.customer.overlay = null;
            this.customer.clipFrames = null;
            this.customer.path = null;
        }
        this.customer = null;
        if (this.table != null) {
            this.table.showSpots = false;
            this.table.highlighted = false;
            if (this.table.deskItems != null) {
                this.table.deskItems.removeAllElements();
            }
        }
        this.table = null;
        if (this.kitchen != null) {
            this.kitchen.showSpots = false;
            if (this.kitchen.kitchenItems != null) {
                this.kitchen.kitchenItems.removeAllElements();
            }
            if (this.kitchen.extraSpots != null) {
                this.kitchen.extraSpots.removeAllElements();
            }
            if (this.kitchen.rearSpots != null) {
                this.kitchen.rearSpots.removeAllElements();
            }
        }
        this.kitchen = null;
        if (this.cashier != null && this.cashier.cashItems != null) {
            this.cashier.cashItems.removeAllElements();
        }
        this.cashier = null;
        if (this.customers != null) {
            this.customers.removeAllElements();
        }
        this.customers = null;
    }

    /**
     * Releases every held object, including each element of items, then drops the references.
     */
    public final void dispose() {
        if (this.table != null) {
            this.table.release();
        }
        this.table = null;
        if (this.kitchen != null) {
            this.kitchen.release();
        }
        this.kitchen = null;
        if (this.cashier != null) {
            this.cashier.release();
        }
        this.cashier = null;
        this.dish = null;
        if (this.worker != null) {
            this.worker.release();
        }
        this.worker = null;
        if (this.customer != null) {
            this.customer.release();
        }
        this.customer = null;
        if (this.customers != null) {
            for (int i = 0; i < this.customers.size(); ++i) {
                final Item item = (Item) this.customers.elementAt(i);
                item.release();
            }
            this.customers.removeAllElements();
        }
        this.customers = null;
    }

    /**
     * Always type 0. It stores the caller's Vector itself, so reset() empties the caller's list
     * too.
     */
    public EventChain(final int n, final Vector items, final int count) {
        switch (this.kind = 0) {
            case 0: {
                this.customers = items;
                this.timer = count;
            }
            default: {
            }
        }
    }

    /**
     * Only types 1 and 5 keep table. Any other type stores nothing beyond the type.
     */
    public EventChain(final int n, final Decoration primary) {
        switch (this.kind = n) {
            default: {
                switch (this.kind) {
                    default: {
                        break;
                    }
                    case 1:
                    case 5: {
                        this.table = primary;
                    }
                }
                
            }
        }
    }

    /**
     * Type 2 registers the dish in kitchen.pendingOrders and type 3 in readyDishes. For those types,
     * kitchen and its list must not be null.
     */
    public EventChain(final int n, final Decoration primary, final UpgradeLevel data, final Decoration secondary) {
        switch (this.kind = n) {
            default: {
                switch (this.kind) {
                    default: {
                        break;
                    }
                    case 2: {
                        this.table = primary;
                        this.dish = data;
                        this.kitchen = secondary;
                        this.kitchen.extraSpots.addElement(this.dish);
                        break;
                    }
                    case 3: {
                        this.table = primary;
                        this.dish = data;
                        this.kitchen = secondary;
                        this.kitchen.rearSpots.addElement(this.dish);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Always type 4, and kind is ignored.
     */
    public EventChain(final int n, final Decoration primary, final UpgradeLevel data) {
        switch (this.kind = 4) {
            default: {
                switch (this.kind) {
                    default: {
                        break;
                    }
                    case 4: {
                        this.table = primary;
                        this.dish = data;
                    }
                }
                
            }
        }
    }

    /**
     * Always type 6. It copies guests element by element, so later changes to guests don't affect
     * this entry.
     */
    public EventChain(final int n, final Vector source, final UpgradeLevel data, final Decoration target) {
        switch (this.kind = 6) {
            default: {
                switch (this.kind) {
                    default: {
                        break;
                    }
                    case 6: {
                        this.cashier = target;
                        this.customers = new Vector();
                        for (int i = 0; i < source.size(); ++i) {
                            this.customers.addElement(source.elementAt(i));
                        }
                        this.dish = data;
                    }
                }
                
            }
        }
    }
}
