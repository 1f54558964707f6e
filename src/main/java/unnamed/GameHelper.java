package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class GameHelper
{

    /**
     * Linear search by label that skips null slots; returns null when nothing matches.
     */
    public static ItemStack findEntry(String name)
    {
        for(int i = 0; i < GameState.textRecords.length; i++)
        {
            if(GameState.textRecords[i] == null)
                continue;
            if(GameState.textRecords[i].label.equals(name))
                return GameState.textRecords[i];
        }

        return null;
    }

    /**
     * Unlike findEntry, a null slot here throws.
     */
    public static NamedItem findItemInfo(String name)
    {
        for(int i = 0; i < GameState.mapRecords.length; i++)
        {
            if(GameState.mapRecords[i].label.equals(name))
                return GameState.mapRecords[i];
        }

        return null;
    }

    public static NamedItem getItemInfo(int id)
    {
        if(id < GameState.mapRecords.length)
            return GameState.mapRecords[id];
        else
            return null;
    }

    public static Setting findRecordByKey(String key)
    {
        return (Setting)GameState.cache.get(key);
    }

    /**
     * The global cache wins, then the scope's own settings, then its shared settings.
     */
    protected static Setting findRecordIn(RecordScope scope, String key)
    {
        Setting r;
        if((r = findRecordByKey(key)) == null)
        {
            for(int i = 0; i < scope.locals.size(); i++)
                if(((Setting)scope.locals.elementAt(i)).key.equals(key))
                    return (Setting)scope.locals.elementAt(i);

            for(int i = 0; i < scope.ownedVars.size(); i++)
                if(((Setting)scope.ownedVars.elementAt(i)).key.equals(key))
                    return (Setting)scope.ownedVars.elementAt(i);

            return null;
        } else
        {
            return r;
        }
    }

    /**
     * Falls back to text records when no setting matches.
     */
    public static Variable findRecord(RecordScope scope, String key)
    {
        Variable r;
        if((r = findRecordIn(scope, key)) == null)
            r = findEntry(key);
        return r;
    }

    /**
     * Same color stripping as ColorText.parseText, but the results go to GameState textColors
     * (colors) and colorPositions (offsets).
     */
    public static void showText(RecordScope scope, String s, int width)
    {
        s = expandBrackets(scope, s);
        int count = 0;
        for(int i = 0; i < s.length(); i++)
        {
            if(ColorTable.indexOfCode(s.charAt(i)) != -1)
                count++;
        }

        GameState.itemCounts = new int[count];
        GameState.itemPrices = new int[count];
        int colorIndex = 0;
        StringBuffer raw = new StringBuffer();
        for(int i = 0; i < s.length(); i++)
        {
            char c;
            int paletteIndex;
            if((paletteIndex = ColorTable.indexOfCode(c = s.charAt(i))) != -1)
            {
                GameState.itemCounts[colorIndex] = ColorTable.palette[paletteIndex];
                GameState.itemPrices[colorIndex] = i - colorIndex;
                colorIndex++;
            } else
            {
                raw.append(c);
            }
        }

        GameState.stringTable = Resources.wrapText(Config.font, raw.toString(), width);
        for(int i = 0; i < GameState.stringTable.length; i++)
            if(Config.debug)
                System.out.println(GameState.stringTable[i]);

    }

    /**
     * Replaces each "[key]" with the value of the matching setting; a key that is not found throws
     * on the null result.
     */
    public static String expandBrackets(RecordScope scope, String s)
    {
        if(s.indexOf('[') == -1)
            return s;
        StringBuffer tmp;
        (tmp = new StringBuffer()).append(s.substring(0, s.indexOf('[')));
        int last = s.indexOf('[');
        int i = 0;
        // i holds the index of the last ']' and last holds the index of the last '[', so the text
        // between a ']' and the next '[' is copied as it stands.
        for(int j = last + 1; j < s.length(); j++)
        {
            if(s.charAt(j) == ']')
                tmp.append(findRecordIn(scope, s.substring(last + 1, i = j)).getValue());
            if(s.charAt(j) == '[')
            {
                tmp.append(s.substring(i + 1, last = j));
            }
        }

        // Adds whatever follows the final ']'.
        tmp.append(s.substring(s.lastIndexOf(']') + 1));
        return tmp.toString();
    }

    public static void queueMessage(String text, boolean closeOnFinish)
    {
        GameState.pendingEvents.addElement(new WrappedText(text, closeOnFinish));
    }

    /**
     * A negative money index skips the text setup but still resets the display counters and input.
     */
    public static void openArea(RecordScope manager, int money, int sprite, String dialog)
    {
        GameState.money = money;
        if(money > -1)
        {
            String path;
            // An empty path means text only, so any background sprite is released and text wraps
            // to the screen minus both banners.
            if((path = GameState.stringRecords[money].value).equals(""))
            {
                if(GameScreen.backgroundSprite != null)
                {
                    GameScreen.backgroundSprite.release();
                    GameScreen.backgroundSprite = null;
                }
                showText(manager, dialog, GameState.screenWidth - (GameScreen.bannerOffset << 1));
            } else
            {
                if(GameScreen.backgroundSprite != null)
                {
                    GameScreen.backgroundSprite.release();
                    GameScreen.backgroundSprite = null;
                }
                GameScreen.backgroundSprite = new AnimationPlayer("/" + path);
                GameScreen.backgroundSprite.advance(sprite, 1);
                GameState.bankSprites = GameScreen.backgroundSprite.getPart(sprite).getRects();
                // With a sprite, text wraps to the width of the first box of the chosen part.
                showText(manager, dialog, GameState.bankSprites[0].width);
            }
        }
        GameState.soundOn = true;
        GameScreen.charsShown = 0;
        GameState.resetInput();
    }

    public static void addDialog(GameMap player, String filename, int stype)
    {
        ScriptManager.load(filename, null, false);
        Event d;
        (d = new Event(false, null)).script = filename;
        d.oneShot = false;
        d.stype = stype;
        player.scripts.addElement(d);
    }

    public static void resetAndShow(GameScreen disp, String s, int j, int pos)
    {
        ScriptManager.clearRunning();
        disp.gameState.board.loadMap(s, true);
    }

    /**
     * Fields are read in a fixed order that must match the saved layout exactly; an IOException
     * leaves state partly loaded.
     */
    public static void loadGame(GameScreen disp, int slot)
    {
        SaveManager m;
        SaveStore r = new SaveStore(new StringBuffer().append(GameState.recordPrefix).append(slot).toString());
        DataInputStream d = new DataInputStream(new ByteArrayInputStream(r.readRecord()));
        try
        {
            (m = disp.stateManager).game.gameState.initDefaultStart();
            d.readUTF();
            d.readUTF();
            int count = d.readInt();
            for(int i = 0; i < count; i++)
            {
                int id = d.readInt();
                int amount = d.readInt();
                GameState.textRecords[id].setValue(amount);
            }

            GameState.inputReady = d.readBoolean();
            GameState.cheatMode = d.readBoolean();
            m.game.gameState.board.level = d.readInt();
            for(int i = 0; i < GameState.rowsOpen.length; i++)
                GameState.rowsOpen[i] = d.readBoolean();

            GameState.cursorRow = d.readInt();
            GameState.mapWidth = d.readInt();
            GameState.scrollY = d.readInt();
            GameState.lastScore = d.readInt();
            GameState.mapHeight = d.readInt();
            GameState.displayedValue = d.readInt();
            GameState.selectedIndex = d.readInt();
            int px = d.readInt();
            int py = d.readInt();
            GameScene.moveCursor(px, py);
            for(int i = 0; i < GameState.colors.length; i++)
                GameState.colors[i] = d.readInt();

            for(int i = 0; i < m.game.gameState.board.floorEnabled.length; i++)
                m.game.gameState.board.floorEnabled[i] = d.readBoolean();

            for(int i = 0; i < GameState.mapRecords.length; i++)
                GameState.mapRecords[i].sortOrder = d.readInt();

            int cacheCount = d.readInt();
            // The cache is cleared only after earlier fields are read, so a failure before this
            // point keeps the old cache entries.
            GameState.cache.clear();
            for(int i = 0; i < cacheCount; i++)
            {
                String rk = d.readUTF();
                int rv = d.readInt();
                Setting r2 = new Setting(rk, rv);
                GameState.cache.put(rk, r2);
            }

            // Each registered Loadable reads its own data from the stream in registration order.
            for(int i = 0; i < m.states.size(); i++)
            {
                ((Loadable)m.states.elementAt(i)).load(d);
            }

            d.close();
        }
        catch(IOException ex)
        {
            return;
        }
    }

    public static void loadSlot(GameScreen disp, int id)
    {
        // -1 calls saveSlot for every unused slot.
        if(id == -1)
        {
            for(int i = 0; i < GameState.slotUsed.length; i++)
                if(!GameState.slotUsed[i])
                    disp.stateManager.loadSlot(i);

        } else
        {
            disp.stateManager.loadSlot(id);
        }
    }
}
