package unnamed;

/**
 * The third constructor argument is not stored.
 */
public final class KeyValue {
    public String key;

    public String value;

    public KeyValue(final String key, final String value, final String s) {
        this.key = key;
        this.value = value;
    }

}
