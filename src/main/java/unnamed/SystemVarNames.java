package unnamed;

/**
 * Names of the system variables that every script sees (ScriptManager.initDefaults creates them).
 * Setting backs index 1 with the gold balance (GameState.gold) and reads index 3 as 0.
 */
public interface SystemVarNames {
    /**
     * Positions are fixed: index 1 is money and index 3 is zero.
     */
    static final String[] names = {"flag", "money", "count", "zero"};
}
