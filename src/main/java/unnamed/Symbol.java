package unnamed;

/**
 * A symbol declared by a script file: name, type and default value.
 */
public final class Symbol {
    public String name;
    public byte type;
    /**
     * Held as a short, so a default value must fit within -32768 to 32767.
     */
    public short value;

    public Symbol(String name, byte type, short value) {
        this.name = name;
        this.type = type;
        this.value = value;
    }
}
