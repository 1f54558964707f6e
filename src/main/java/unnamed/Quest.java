/*
 * Holds a quest's id, label and status, and does not keep code or groupName.
 */
package unnamed;

public final class Quest
{

    public Quest(int code, int id, String label, String groupName)
    {
        this.id = id;
        this.label = label;
    }

    public final String toString()
    {
        return label;
    }

    public int id;
    public String label;
    public int status;
}
