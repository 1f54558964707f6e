package unnamed;

/**
 * A named value that a script can assign.
 */
public interface Variable {
    /**
     * Receives the value a script assigns to this variable.
     */
    void setValue(int value);
}
