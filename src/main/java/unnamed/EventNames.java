package unnamed;

/**
 * Event names, indexed by position.
 */
public interface EventNames {
    static final String[] names = {"input", "fightResult", "choice"};
}
