package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class Dialog
{

    /**
     * Linear search by label that skips null slots; returns null when nothing matches.
     */
    public static ItemStack findEntry(String name)
    {
        for(int i = 0; i < InputState.textRecords.length; i++)
        {
            if(InputState.textRecords[i] == null)
                continue;
            if(InputState.textRecords[i].label.equals(name))
                return InputState.textRecords[i];
        }

        return null;
    }

    /**
     * Unlike findEntry, a null slot here throws.
     */
    public static NamedItem findItemInfo(String name)
    {
        for(int i = 0; i < InputState.mapRecords.length; i++)
        {
            if(InputState.mapRecords[i].label.equals(name))
                return InputState.mapRecords[i];
        }

        return null;
    }

    public static NamedItem getItemInfo(int id)
    {
        if(id < InputState.mapRecords.length)
            return InputState.mapRecords[id];
        else
            return null;
    }

    public static Setting findRecordByKey(String key)
    {
        return (Setting)InputState.cache.get(key);
    }

    /**
     * The global cache wins, then the scope's own settings, then its shared settings.
     */
    protected static Setting findRecordIn(RecordScope scope, String key)
    {
        Setting r;
        if((r = findRecordByKey(key)) == null)
        {
            for(int i = 0; i < scope.settings.size(); i++)
                if(((Setting)scope.settings.elementAt(i)).key.equals(key))
                    return (Setting)scope.settings.elementAt(i);

            for(int i = 0; i < scope.sharedSettings.size(); i++)
                if(((Setting)scope.sharedSettings.elementAt(i)).key.equals(key))
                    return (Setting)scope.sharedSettings.elementAt(i);

            return null;
        } else
        {
            return r;
        }
    }

    /**
     * Falls back to text records when no setting matches.
     */
    public static BaseVariable findRecord(RecordScope scope, String key)
    {
        BaseVariable r;
        if((r = findRecordIn(scope, key)) == null)
            r = findEntry(key);
        return r;
    }

    /**
     * Same color stripping as ColorText.parseText, but the results go to InputState itemCounts
     * (colors) and itemPrices (offsets).
     */
    public static void showText(RecordScope scope, String s, int width)
    {
        s = expandBrackets(scope, s);
        int count = 0;
        for(int i = 0; i < s.length(); i++)
        {
            char c;
            if(ColorTable.indexOfCode(c = s.charAt(i)) != -1)
                count++;
        }

        InputState.itemCounts = new int[count];
        InputState.itemPrices = new int[count];
        int colorIndex = 0;
        StringBuffer raw = new StringBuffer();
        for(int i = 0; i < s.length(); i++)
        {
            char c;
            int paletteIndex;
            if((paletteIndex = ColorTable.indexOfCode(c = s.charAt(i))) != -1)
            {
                InputState.itemCounts[colorIndex] = ColorTable.palette[paletteIndex];
                InputState.itemPrices[colorIndex] = i - colorIndex;
                colorIndex++;
            } else
            {
                raw.append(c);
            }
        }

        InputState.stringTable = Assets.wrapText(Config.font, raw.toString(), width);
        for(int i = 0; i < InputState.stringTable.length; i++)
            if(Config.debug)
                System.out.println(InputState.stringTable[i]);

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
        InputState.pendingEvents.addElement(new WrappedText(text, closeOnFinish));
    }

    /**
     * A negative money index skips the text setup but still resets the display counters and input.
     */
    public static void openArea(RecordScope manager, int money, int sprite, String dialog)
    {
        InputState.money = money;
        if(money > -1)
        {
            String path;
            // An empty path means text only, so any background sprite is released and text wraps
            // to the screen minus both banners.
            if((path = InputState.stringRecords[money].path).equals(""))
            {
                if(GameContext.backgroundSprite != null)
                {
                    GameContext.backgroundSprite.release();
                    GameContext.backgroundSprite = null;
                }
                showText(manager, dialog, InputState.screenWidth - (GameContext.bannerOffset << 1));
            } else
            {
                if(GameContext.backgroundSprite != null)
                {
                    GameContext.backgroundSprite.release();
                    GameContext.backgroundSprite = null;
                }
                GameContext.backgroundSprite = new Animation("/" + path);
                GameContext.backgroundSprite.advance(sprite, 1);
                InputState.bankSprites = GameContext.backgroundSprite.getPart(sprite).getBoxes();
                // With a sprite, text wraps to the width of the first box of the chosen part.
                showText(manager, dialog, InputState.bankSprites[0].width);
            }
        }
        InputState.soundOn = true;
        GameContext.charsShown = 0;
        InputState.resetInput();
    }

    public static void addDialog(Progress player, String filename, int stype)
    {
        ScriptManager.load(filename, null, false);
        Event d;
        (d = new Event(false, null)).script = filename;
        d.oneShot = false;
        d.stype = stype;
        player.scripts.addElement(d);
    }

    public static void resetAndShow(GameContext disp, String s, int j, int pos)
    {
        ScriptManager.clearRunning();
        disp.gameState.progress.loadMap(s, true);
    }

    /**
     * Fields are read in a fixed order that must match the saved layout exactly; an IOException
     * leaves state partly loaded.
     */
    public static void loadGame(GameContext disp, int slot)
    {
        StateManager m;
        SaveRecord r = new SaveRecord(new StringBuffer().append(InputState.recordPrefix).append(slot).toString());
        DataInputStream d = new DataInputStream(new ByteArrayInputStream(r.readRecord()));
        try
        {
            (m = disp.stateManager).game.gameState.loadCatalog();
            d.readUTF();
            d.readUTF();
            int count = d.readInt();
            for(int i = 0; i < count; i++)
            {
                int id = d.readInt();
                int amount = d.readInt();
                InputState.textRecords[id].setQuantity(amount);
            }

            InputState.inputReady = d.readBoolean();
            InputState.cheatMode = d.readBoolean();
            m.game.gameState.progress.level = d.readInt();
            for(int i = 0; i < InputState.rowsOpen.length; i++)
                InputState.rowsOpen[i] = d.readBoolean();

            InputState.cursorRow = d.readInt();
            InputState.mapWidth = d.readInt();
            InputState.scrollY = d.readInt();
            InputState.lastScore = d.readInt();
            InputState.mapHeight = d.readInt();
            InputState.displayedValue = d.readInt();
            InputState.selectedIndex = d.readInt();
            int px = d.readInt();
            int py = d.readInt();
            m.game.gameState.setCursor(px, py);
            for(int i = 0; i < InputState.colors.length; i++)
                InputState.colors[i] = d.readInt();

            for(int i = 0; i < m.game.gameState.progress.floorEnabled.length; i++)
                m.game.gameState.progress.floorEnabled[i] = d.readBoolean();

            for(int i = 0; i < InputState.mapRecords.length; i++)
                InputState.mapRecords[i].sortOrder = d.readInt();

            int cacheCount = d.readInt();
            // The cache is cleared only after earlier fields are read, so a failure before this
            // point keeps the old cache entries.
            InputState.cache.clear();
            for(int i = 0; i < cacheCount; i++)
            {
                String rk = d.readUTF();
                int rv = d.readInt();
                Setting r2 = new Setting(rk, rv);
                InputState.cache.put(rk, r2);
            }

            // Each registered Loadable reads its own data from the stream in registration order.
            for(int i = 0; i < m.loadables.size(); i++)
            {
                Loadable listener;
                (listener = (Loadable)m.loadables.elementAt(i)).load(d);
            }

            d.close();
        }
        catch(IOException ex)
        {
            return;
        }
    }

    public static void loadSlot(GameContext disp, int id)
    {
        // -1 calls loadSlot for every unused slot.
        if(id == -1)
        {
            for(int i = 0; i < InputState.slotUsed.length; i++)
                if(!InputState.slotUsed[i])
                    disp.stateManager.loadSlot(i);

        } else
        {
            disp.stateManager.loadSlot(id);
        }
    }
}
