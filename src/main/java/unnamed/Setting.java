/*
 * getValue and setValue both scan SystemVarNames.names in order and act on the index of each entry
 * equal to the key. Names not in the list use only the stored field.
 */
package unnamed;

/**
 * An integer variable whose name may match a system name. Index 1 is backed by
 * GameState.gold, and index 3 always reads 0.
 */
public final class Setting implements Variable {
    public String key;

    private int value;

    public Setting(final String key, final int value) {
        this.key = key;
        this.value = value;
    }

    /**
     * A match at index 1 or 3 returns at once, while a match at any other index falls through and
     * the scan goes on.
     */
    public final int getValue() {
        for (int i = 0; i < SystemVarNames.names.length; ++i) {
            if (this.key.equals(SystemVarNames.names[i])) {
                switch (i) {
                    case 1: {
                        return GameState.gold;
                    }
                    case 3: {
                        return 0;
                    }
                }
            }
        }
        return this.value;
    }

    public final void setValue(final int value) {
        // The stored field is written even for index 1, so toString then shows the same number as
        // GameState.gold.
        this.value = value;
        for (int i = 0; i < SystemVarNames.names.length; ++i) {
            if (this.key.equals(SystemVarNames.names[i])) {
                switch (i) {
                    case 1: {
                        GameState.gold = value;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Uses the stored field, not getValue, so an index-3 setting set to 5 prints 5 though getValue
     * returns 0.
     */
    public final String toString() {
        return new StringBuffer().append(this.key).append(" ").append(this.value).toString();
    }
}
