package unnamed;

/**
 * Names of the variables script commands leave results in: 0 the key matched by waitkey, 2 the menu choice.
 */
public interface ResultVarNames {
    /**
     * Positions are fixed, so moving a name changes which result it receives.
     */
    static final String[] names = {"input", "fightResult", "choice"};
}
