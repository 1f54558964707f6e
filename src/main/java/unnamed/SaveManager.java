/*
 * Serialises the slot header, global progress, tables and variables into a SaveStore in a fixed
 * order that the loader must mirror, and lets each registered state append its data. It then
 * writes the record and refreshes the cached slot information.
 */
package unnamed;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The slot writer. Slot n is record 1 of the record store GameState.recordPrefix + n, written in
 * the order GameHelper.loadGame reads it; then each Loadable in states (GameScene, then
 * ScriptManager) writes its own part through save(SaveStore).
 */
public final class SaveManager
{

    public SaveManager(GameScreen game)
    {
        this.game = game;
        // Starts empty; Loadables added later are saved in insertion order after the globals.
        states = new Vector();
    }

    /**
     * Saves the game into slot n; GameHelper.saveSlot calls it. The title and date shown in the slot
     * lists are refreshed too.
     */
    public final void saveSlot(int slot)
    {
        SaveStore store = new SaveStore(new StringBuffer().append(GameState.recordPrefix).append(slot).toString());
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.MINUTE);
        // Level 0 is shown as floor 1.
        String title = new StringBuffer().append("第").append(game.gameScene.board.level + 1).append("层 ").toString();
        // Calendar months start at 0, hence + 1. Only the minutes are padded, so 9:05 on 3 March
        // gives "3-3 9:05".
        String date = new StringBuffer().append(now.get(Calendar.MONTH) + 1).append("-").append(now.get(Calendar.DAY_OF_MONTH))
                .append(" ").append(now.get(Calendar.HOUR_OF_DAY)).append(minute < 10 ? ":0" : ":").append(minute).toString();
        store.writeString(title);
        store.writeString(date);
        // The count comes first, then id and quantity pairs, so the reader knows how many to read.
        store.writeInt(GameState.textRecords.length);
        for(int i = 0; i < GameState.textRecords.length; i++)
        {
            store.writeInt(GameState.textRecords[i].id);
            store.writeInt(GameState.textRecords[i].quantity);
        }

        store.writeBoolean(GameState.demoMode);
        store.writeBoolean(GameState.gameCompleted);
        store.writeInt(game.gameScene.board.level);
        // Fixed-size arrays are written without a length, so their sizes must match at load time.
        for(int i = 0; i < GameState.rowsOpen.length; i++)
            store.writeBoolean(GameState.rowsOpen[i]);

        store.writeInt(GameState.gold);
        store.writeInt(GameState.dayIncome);
        store.writeInt(GameState.dayExpense);
        store.writeInt(GameState.goalGold);
        store.writeInt(GameState.popularity);
        store.writeInt(GameState.goalPopularity);
        store.writeInt(GameState.cursorRepeatCount);
        store.writeInt(GameState.cursor.tileX);
        store.writeInt(GameState.cursor.tileY);
        for(int i = 0; i < GameState.ingredientStock.length; i++)
            store.writeInt(GameState.ingredientStock[i]);

        for(int i = 0; i < game.gameScene.board.floorInTutorial.length; i++)
            store.writeBoolean(game.gameScene.board.floorInTutorial[i]);

        for(int i = 0; i < GameState.quests.length; i++)
            store.writeInt(GameState.quests[i].status);

        // The variable count comes before the key and value pairs.
        store.writeInt(GameState.globalVars.size());
        for(Enumeration e = GameState.globalVars.elements(); e.hasMoreElements();)
        {
            Setting s = (Setting)e.nextElement();
            store.writeString(s.key);
            store.writeInt(s.getValue());
        }

        for(int i = 0; i < states.size(); i++)
            ((Loadable)states.elementAt(i)).save(store);

        store.writeRecord();
        // The cached slot lists are updated only after writeRecord returns, so they match the
        // stored title and date.
        GameState.slotUsed[slot] = true;
        GameState.slotTitles[slot] = title;
        GameState.slotDates[slot] = date;
    }

    public GameScreen game;
    public Vector states;
}
