/*
 * Static helpers over the shared GameState tables. They look up text records and quests by label,
 * quests by index, and settings by key. For dialog text, expandBrackets replaces each [key] with a
 * record value, showText strips color codes and wraps the result, and openDialogBox picks the wrap
 * width from the speaker's portrait. A setting lookup checks globalVars first, then a script's
 * locals and owned variables, and findRecord falls back to text records. The remaining methods
 * register level scripts, switch maps and restore a save slot by reading fields in a fixed order.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class GameHelper
{

    public static ItemStack findEntry(String name)
    {
        for(int i = 0; i < GameState.textRecords.length; i++)
        {
            // Null slots in textRecords are skipped, and the first record whose label matches
            // wins.
            if(GameState.textRecords[i] == null)
                continue;
            if(GameState.textRecords[i].label.equals(name))
                return GameState.textRecords[i];
        }

        return null;
    }

    public static Quest findQuest(String name)
    {
        for(int i = 0; i < GameState.quests.length; i++)
        {
            // Unlike findEntry, this does not skip null slots, so each quest slot must be set.
            if(GameState.quests[i].label.equals(name))
                return GameState.quests[i];
        }

        return null;
    }

    public static Quest getQuest(int id)
    {
        // Ids at or past the end give null.
        if(id < GameState.quests.length)
            return GameState.quests[id];
        else
            return null;
    }

    public static Setting findRecordByKey(String key)
    {
        // globalVars is looked up directly and its value is cast to Setting.
        return (Setting)GameState.globalVars.get(key);
    }

    /**
     * The global settings win, then the script's locals, then its owned settings.
     */
    protected static Setting findRecordIn(Script script, String key)
    {
        Setting setting;
        if((setting = findRecordByKey(key)) == null)
        {
            for(int i = 0; i < script.locals.size(); i++)
                if(((Setting)script.locals.elementAt(i)).key.equals(key))
                    return (Setting)script.locals.elementAt(i);

            for(int i = 0; i < script.ownedVars.size(); i++)
                if(((Setting)script.ownedVars.elementAt(i)).key.equals(key))
                    return (Setting)script.ownedVars.elementAt(i);

            return null;
        } else
        {
            return setting;
        }
    }

    public static Variable findRecord(Script script, String key)
    {
        Variable variable;
        if((variable = findRecordIn(script, key)) == null)
            variable = findEntry(key);
        return variable;
    }

    /**
     * Same color stripping as ColorText.parseText, but the results go to GameState textColors
     * (colors) and colorPositions (offsets).
     */
    public static void showText(Script script, String s, int width)
    {
        s = expandBrackets(script, s);
        int count = 0;
        for(int i = 0; i < s.length(); i++)
        {
            if(ColorTable.indexOfCode(s.charAt(i)) != -1)
                count++;
        }

        GameState.textColors = new int[count];
        GameState.colorPositions = new int[count];
        int colorIndex = 0;
        StringBuffer raw = new StringBuffer();
        for(int i = 0; i < s.length(); i++)
        {
            char c;
            int paletteIndex;
            if((paletteIndex = ColorTable.indexOfCode(c = s.charAt(i))) != -1)
            {
                GameState.textColors[colorIndex] = ColorTable.palette[paletteIndex];
                GameState.colorPositions[colorIndex] = i - colorIndex;
                colorIndex++;
            } else
            {
                raw.append(c);
            }
        }

        GameState.textLines = Resources.wrapText(Config.font, raw.toString(), width);
        // Each wrapped line is printed only when Config.debug is set.
        for(int i = 0; i < GameState.textLines.length; i++)
            if(Config.debug)
                System.out.println(GameState.textLines[i]);

    }

    public static String expandBrackets(Script script, String s)
    {
        // Text without '[' is returned as it is. Otherwise each [key] is replaced by the getValue
        // of findRecordIn(script, key): "Gold [g] left" with g worth 5 gives "Gold 5 left". With a
        // null script, as ColorText passes, each key must be in globalVars, because the other
        // lookups read the script.
        if(s.indexOf('[') == -1)
            return s;
        StringBuffer out;
        (out = new StringBuffer()).append(s.substring(0, s.indexOf('[')));
        int open = s.indexOf('[');
        int close = 0;
        // close holds the index of the last ']' and open holds the index of the last '[', so the text
        // between a ']' and the next '[' is copied as it stands.
        for(int j = open + 1; j < s.length(); j++)
        {
            if(s.charAt(j) == ']')
                out.append(findRecordIn(script, s.substring(open + 1, close = j)).getValue());
            if(s.charAt(j) == '[')
            {
                out.append(s.substring(close + 1, open = j));
            }
        }

        // Text after the last ']' is appended last, which is " left" in the example above.
        out.append(s.substring(s.lastIndexOf(']') + 1));
        return out.toString();
    }

    public static void queueMessage(String text, boolean modal)
    {
        GameState.pendingMessages.addElement(new WrappedText(text, modal));
    }

    /**
     * A negative speaker index skips the text setup but still resets the display counters and input.
     */
    public static void openDialogBox(Script script, int speakerIndex, int part, String text)
    {
        GameState.speakerIndex = speakerIndex;
        if(speakerIndex > -1)
        {
            String portrait;
            // An empty portrait path releases any previous dialog sprite and wraps the text to the
            // screen width less bannerOffset on each side.
            if((portrait = GameState.speakers[speakerIndex].portrait).equals(""))
            {
                if(GameScreen.dialogSprite != null)
                {
                    GameScreen.dialogSprite.release();
                    GameScreen.dialogSprite = null;
                }
                showText(script, text, GameState.screenWidth - (GameScreen.bannerOffset << 1));
            } else
            {
                if(GameScreen.dialogSprite != null)
                {
                    GameScreen.dialogSprite.release();
                    GameScreen.dialogSprite = null;
                }
                // The portrait is loaded from the resource root and shown at frame part. The first
                // box of that part sets the wrap width, so textBoxRects must be filled before
                // showText runs.
                GameScreen.dialogSprite = new AnimationPlayer("/" + portrait);
                GameScreen.dialogSprite.advance(part, 1);
                GameState.textBoxRects = GameScreen.dialogSprite.getPart(part).getBoxes();
                showText(script, text, GameState.textBoxRects[0].width);
            }
        }
        GameState.dialogShown = true;
        // GameScreen.charsShown is set to 0 for the new text.
        GameScreen.charsShown = 0;
        GameState.resetInput();
    }

    public static void addLevelScript(GameMap map, String filename, int triggerType)
    {
        // The script is loaded first, then an Event naming it, non-continuous and with the given
        // trigger type, is added to the map's scripts.
        ScriptManager.load(filename, null, false);
        Event event;
        (event = new Event(false, null)).scriptName = filename;
        event.continuous = false;
        event.triggerType = triggerType;
        map.scripts.addElement(event);
    }

    public static void changeMap(GameScreen game, String mapName, int entryX, int entryY)
    {
        // Running scripts are cleared before the board loads the new map.
        ScriptManager.clearRunning();
        game.gameScene.board.loadMap(mapName, true);
    }

    public static void loadGame(GameScreen game, int slot)
    {
        SaveManager manager;
        // The record name is GameState.recordPrefix followed by the slot number.
        SaveStore store = new SaveStore(new StringBuffer().append(GameState.recordPrefix).append(slot).toString());
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.readRecord()));
        try
        {
            (manager = game.saveManager).game.gameScene.initDefaultStart();
            in.readUTF();
            in.readUTF();
            // A count comes first, then that many pairs of text record id and value.
            int count = in.readInt();
            for(int i = 0; i < count; i++)
            {
                int id = in.readInt();
                int amount = in.readInt();
                GameState.textRecords[id].setValue(amount);
            }

            GameState.demoMode = in.readBoolean();
            GameState.gameCompleted = in.readBoolean();
            manager.game.gameScene.board.level = in.readInt();
            for(int i = 0; i < GameState.rowsOpen.length; i++)
                GameState.rowsOpen[i] = in.readBoolean();

            GameState.gold = in.readInt();
            GameState.dayIncome = in.readInt();
            GameState.dayExpense = in.readInt();
            GameState.goalGold = in.readInt();
            GameState.popularity = in.readInt();
            GameState.goalPopularity = in.readInt();
            GameState.cursorRepeatCount = in.readInt();
            int cursorX = in.readInt();
            int cursorY = in.readInt();
            GameScene.moveCursor(cursorX, cursorY);
            for(int i = 0; i < GameState.ingredientStock.length; i++)
                GameState.ingredientStock[i] = in.readInt();

            for(int i = 0; i < manager.game.gameScene.board.floorInTutorial.length; i++)
                manager.game.gameScene.board.floorInTutorial[i] = in.readBoolean();

            for(int i = 0; i < GameState.quests.length; i++)
                GameState.quests[i].status = in.readInt();

            int cacheCount = in.readInt();
            // globalVars is cleared only after earlier fields are read, so a failure before this
            // point keeps the old globalVars entries.
            GameState.globalVars.clear();
            for(int i = 0; i < cacheCount; i++)
            {
                String key = in.readUTF();
                int value = in.readInt();
                Setting setting = new Setting(key, value);
                GameState.globalVars.put(key, setting);
            }

            // Each Loadable in manager.states reads its own part of the stream, in list order.
            for(int i = 0; i < manager.states.size(); i++)
            {
                ((Loadable)manager.states.elementAt(i)).load(in);
            }

            in.close();
        }
        catch(IOException ex)
        {
            // On a read error the fields already read stay applied.
            return;
        }
    }

    public static void saveSlot(GameScreen game, int slot)
    {
        // -1 calls saveSlot for every unused slot.
        if(slot == -1)
        {
            for(int i = 0; i < GameState.slotUsed.length; i++)
                if(!GameState.slotUsed[i])
                    game.saveManager.saveSlot(i);

        } else
        {
            game.saveManager.saveSlot(slot);
        }
    }
}
