/*
 * Records one event of a numbered kind, linking the decorations, dish and people it concerns. Each
 * constructor fixes the kind and fills only the links that kind uses. Kinds 2 and 3 also append
 * the dish to the kitchen's pendingOrders or readyDishes when the event is created. reset detaches
 * everything and empties the linked decorations' lists in place without releasing them. dispose
 * calls release on each linked decoration and person before dropping the links.
 */
package unnamed;

import java.util.Vector;

public final class CustomerEvent {
    /**
     * Event type. Each constructor fixes it, and three of them set 0, 4 or 6 whatever kind
     * argument is passed.
     */
    public int kind;
    public Decoration table;
    public Decoration kitchen;
    public Decoration cashier;
    public Dish dish;
    public Person worker;
    /**
     * The first constructor keeps the caller's Vector itself, while the type-6 constructor builds
     * a new one; reset empties it, and dispose releases each element first.
     */
    public Vector customers;
    public Person customer;
    /**
     * waitTimer and status start at 0; timer is set only by the constructor taking a Vector and a
     * timer.
     */
    public int waitTimer = 0;
    public int timer;
    public int attempt;
    public int status = 0;

    /**
     * Unlinks the references and empties the shared lists without releasing resources.
     */
    public final void reset() {
        // Nothing is released here; vectors are emptied in place, which also empties them for any
        // other holder of the same Vector object.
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
        // The table loses its spot display and highlight, and its guests list is cleared.
        if (this.table != null) {
            this.table.showSpots = false;
            this.table.highlighted = false;
            if (this.table.guests != null) {
                this.table.guests.removeAllElements();
            }
        }
        this.table = null;
        if (this.kitchen != null) {
            this.kitchen.showSpots = false;
            if (this.kitchen.cooks != null) {
                this.kitchen.cooks.removeAllElements();
            }
            if (this.kitchen.pendingOrders != null) {
                this.kitchen.pendingOrders.removeAllElements();
            }
            if (this.kitchen.readyDishes != null) {
                this.kitchen.readyDishes.removeAllElements();
            }
        }
        this.kitchen = null;
        if (this.cashier != null && this.cashier.clerks != null) {
            this.cashier.clerks.removeAllElements();
        }
        this.cashier = null;
        if (this.customers != null) {
            this.customers.removeAllElements();
        }
        this.customers = null;
    }

    /**
     * Releases every held object, including each element of customers, then drops the references.
     */
    public final void dispose() {
        // Unlike reset, release is called on every linked decoration and person; dish is only
        // dropped, never released.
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
            // Guests are released one by one before the vector is cleared; a Vector shared through
            // the first constructor is emptied for its caller too.
            for (int i = 0; i < this.customers.size(); ++i) {
                final Person guest = (Person) this.customers.elementAt(i);
                guest.release();
            }
            this.customers.removeAllElements();
        }
        this.customers = null;
    }

    public CustomerEvent(final int kind, final Vector customers, final int timer) {
        // The assignment makes kind 0 for any argument, so case 0 always runs and stores customers
        // and timer; falling into the empty default does nothing.
        switch (this.kind = 0) {
            case 0: {
                this.customers = customers;
                this.timer = timer;
            }
            default: {
            }
        }
    }

    /**
     * Only types 1 and 5 keep table. Any other type stores nothing beyond the type.
     */
    public CustomerEvent(final int kind, final Decoration table) {
        // Example: kind 5 stores table, while kind 2 leaves table null and only records the kind.
        switch (this.kind = kind) {
            default: {
                switch (this.kind) {
                    default: {
                        break;
                    }
                    case 1:
                    case 5: {
                        this.table = table;
                    }
                }
                
            }
        }
    }

    /**
     * Type 2 registers the dish in kitchen.pendingOrders and type 3 in readyDishes. For those types,
     * kitchen and its list must not be null.
     */
    public CustomerEvent(final int kind, final Decoration table, final Dish dish, final Decoration kitchen) {
        switch (this.kind = kind) {
            default: {
                switch (this.kind) {
                    default: {
                        break;
                    }
                    case 2: {
                        this.table = table;
                        this.dish = dish;
                        this.kitchen = kitchen;
                        // Creating the event queues the dish on the kitchen; a null kitchen or
                        // pendingOrders throws NullPointerException here, after table and dish are
                        // already set.
                        this.kitchen.pendingOrders.addElement(this.dish);
                        break;
                    }
                    case 3: {
                        this.table = table;
                        this.dish = dish;
                        this.kitchen = kitchen;
                        // Same as type 2, but the dish goes into readyDishes instead.
                        this.kitchen.readyDishes.addElement(this.dish);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Always type 4, and kind is ignored.
     */
    public CustomerEvent(final int kind, final Decoration table, final Dish dish) {
        switch (this.kind = 4) {
            default: {
                switch (this.kind) {
                    default: {
                        break;
                    }
                    case 4: {
                        this.table = table;
                        this.dish = dish;
                    }
                }
                
            }
        }
    }

    /**
     * Always type 6. It copies guests element by element, so later changes to guests don't affect
     * this entry.
     */
    public CustomerEvent(final int kind, final Vector guests, final Dish dish, final Decoration cashier) {
        switch (this.kind = 6) {
            default: {
                switch (this.kind) {
                    default: {
                        break;
                    }
                    case 6: {
                        this.cashier = cashier;
                        this.customers = new Vector();
                        for (int i = 0; i < guests.size(); ++i) {
                            this.customers.addElement(guests.elementAt(i));
                        }
                        // Only the Vector is new: its elements and the dish are the same objects
                        // the caller passed.
                        this.dish = dish;
                    }
                }
                
            }
        }
    }
}
