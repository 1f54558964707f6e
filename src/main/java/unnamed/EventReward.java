/*
 * Holds one event outcome: id, label, choice, and money and mood amounts with their signs.
 */
package unnamed;

public final class EventReward
{
    public byte eventId;
    public String label;
    public int money;
    public byte choice;
    public int moneySign;
    public int mood;
    public int moodSign;
    
    public EventReward() {
    }
}
