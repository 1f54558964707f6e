/*
 * Holds a speaker's name and portrait; the third constructor argument is not kept.
 */
package unnamed;

public final class Speaker {
    public String name;

    public String portrait;

    public Speaker(final String name, final String portrait, final String s) {
        this.name = name;
        this.portrait = portrait;
    }

}
