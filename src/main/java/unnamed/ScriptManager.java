/*
 * Loads, caches and runs compiled game scripts. load reads a ".sc" stream into a Script: command
 * ids with their string and int arguments, then symbols, logic variables and locals. register
 * starts a script and runs its first step at once, and update steps the listed scripts on each
 * tick. step runs the command at pc through one large switch, reading and writing GameState flags,
 * globalVars and the GameScreen. Jumps set pc to the target minus one before the shared increment,
 * and continuous scripts go on to the next line in the same tick by recursion. The static instance
 * field lets the static register reach the most recently constructed manager, whose single int
 * stack is shared by every script it steps.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

public final class ScriptManager implements Loadable, CommandTable {
    /**
     * Set by the constructor and used by the static register to call step, so a ScriptManager must
     * be built before any script is registered.
     */
    private static ScriptManager instance;
    private GameScreen game;
    /**
     * Static list of started scripts, shared by all instances; step removes a script from it once
     * the script's running flag is false.
     */
    private static Vector runningScripts = new Vector();
    /**
     * One stack for all scripts: command 61 pushes values that 62 pops into locals, and 63 pops a
     * return line from it; an empty stack at 63 ends the script.
     */
    private Stack intStack = new Stack();
    /**
     * Cache from file name, always including the ".sc" suffix, to the Script read from it, so each
     * file is read once until clearCache empties it.
     */
    private static Hashtable loadedScripts = new Hashtable();

    /**
     * Seeds the default variables before publishing this object as the shared instance that
     * register uses.
     */
    public ScriptManager(GameScreen game) {
        this.game = game;
        initDefaults();
        instance = this;
    }

    /**
     * Static so defaults can be seeded without a manager; openMenu reads the setting under the
     * third result name without a null check and depends on the entry added here.
     */
    public static void initDefaults() {
        // Adds a zero setting for every result and system variable name that has no record yet;
        // names already present keep their values.
        for (int i = 0; i < ResultVarNames.names.length; i++) {
            String key = ResultVarNames.names[i];
            Setting setting = GameHelper.findRecordByKey(key);
            if (setting == null) {
                setting = new Setting(key, 0);
                GameState.globalVars.put(key, setting);
            }
        }
        for (int i = 0; i < SystemVarNames.names.length; i++) {
            String key = SystemVarNames.names[i];
            Setting setting = GameHelper.findRecordByKey(key);
            if (setting == null) {
                setting = new Setting(key, 0);
                GameState.globalVars.put(key, setting);
            }
        }
    }

    /**
     * Only empties the list; the removed scripts keep their running flag and owned variables,
     * unlike the removal at the end of step, which also clears ownedVars.
     */
    public static void clearRunning() {
        runningScripts.removeAllElements();
    }

    /**
     * A script already in the list is not started twice; because load returns the cached Script
     * object, registering the same file again while it runs has no effect.
     */
    public static void register(Script script) {
        if (!runningScripts.contains(script)) {
            script.running = true;
            script.init();
            runningScripts.addElement(script);
            if (Config.debug) {
                System.out.println("===================reg================");
            }
            for (int i = 0; i < script.commands.length; i++) {
                if (Config.debug) {
                    System.out.println(new StringBuffer().append(i).append(" ").append(CommandTable.commandNames[script.commands[i]]).toString());
                }
            }
            // The first step runs during the call, so a continuous script may run many lines, or
            // end, before register returns.
            instance.step(script);
            // If the first step already finished the script, scriptsIdle is left true.
            GameState.scriptsIdle = !script.running;
        } else if (Config.debug) {
            System.out.println("script have been reg-ed already");
        }
    }

    /**
     * After this, load reads script files from their streams again and builds new Script objects.
     */
    public static void clearCache() {
        loadedScripts.clear();
    }

    /**
     * Returns the cached Script when present, so the continuous argument only affects the first
     * load of a name; npc is not read here.
     */
    public static Script load(String scriptName, Person npc, boolean continuous) {
        Script script = null;
        // Adds the suffix once, e.g. "intro" and "intro.sc" both become the key "intro.sc".
        if (!scriptName.endsWith(".sc")) {
            scriptName = new StringBuffer().append(scriptName).append(".sc").toString();
        }
        if (loadedScripts.containsKey(scriptName)) {
            return (Script) loadedScripts.get(scriptName);
        }
        DataInputStream stream = null;
        try {
            script = new Script(null);
            script.name = scriptName;
            script.continuous = continuous;
            if (Config.debug) {
                System.out.println(scriptName);
            }
            stream = Resources.openStream(scriptName);
            // Stream layout: a short command count, then one record per command, then the symbol,
            // logic variable and local variable tables, each led by a short count.
            short cmdCount = stream.readShort();
            script.lineCount = cmdCount;
            script.commands = new short[cmdCount];
            script.intArgs = new int[cmdCount][];
            script.stringArgs = new String[cmdCount][];
            for (int line = 0; line < cmdCount; line++) {
                short cmdId = stream.readShort();
                if (Config.debug) {
                    System.out.println(new StringBuffer().append("line=").append(line).append(" ").append(CommandTable.commandNames[cmdId]).toString());
                }
                script.commands[line] = cmdId;
                // The argument tables give the fixed counts per command id; a command id outside
                // those tables throws ArrayIndexOutOfBoundsException.
                int sCount = CommandTable.stringArgCounts[cmdId];
                int iCount = CommandTable.intArgCounts[cmdId];
                if (Config.debug) {
                    System.out.println(new StringBuffer().append(" cmd var ").append(sCount).append(" ").append(iCount).toString());
                }
                // A count of -1 means the count is stored in the stream; the string count comes
                // first, then the int count, and both come before any argument values.
                if (sCount == -1) {
                    sCount = stream.readInt();
                }
                script.stringArgs[line] = new String[sCount];
                if (iCount == -1) {
                    iCount = stream.readInt();
                }
                script.intArgs[line] = new int[iCount];
                readCommandArgs(script, line, stream);
            }
            // Each symbol is a UTF name, a type byte and a short default; a repeated name replaces
            // the earlier symbol in the table.
            short symbolCount = stream.readShort();
            for (int i = 0; i < symbolCount; i++) {
                String name = stream.readUTF();
                byte type = stream.readByte();
                short defaultVal = stream.readShort();
                script.symbols.put(name, new Symbol(name, type, defaultVal));
            }
            short globalCount = stream.readShort();
            for (int i = 0; i < globalCount; i++) {
                String key = stream.readUTF();
                int value = stream.readInt();
                Setting setting = new Setting(key, value);
                // Logic variables go into globalVars as well as being owned by the script;
                // locals below are owned by the script only.
                GameState.globalVars.put(key, setting);
                script.ownedVars.addElement(setting);
            }
            // Local entries go into ownedVars only, so they are not added to globalVars here.
            short localCount = stream.readShort();
            for (int i = 0; i < localCount; i++) {
                script.ownedVars.addElement(new Setting(stream.readUTF(), stream.readInt()));
            }
            stream.close();
            // The script is cached only after a full read; on an IOException the partly filled
            // script is still returned but not cached.
            loadedScripts.put(scriptName, script);
        } catch (IOException e2) {
            Resources.close(stream);
        }
        return script;
    }

    /**
     * The caller has already sized both arrays for this line, so this reads exactly that many UTF
     * strings, then that many ints, in that order.
     */
    private static void readCommandArgs(Script script, int line, DataInputStream stream) throws IOException {
        for (int i = 0; i < script.stringArgs[line].length; i++) {
            script.stringArgs[line][i] = stream.readUTF();
            if (Config.debug) {
                System.out.print(new StringBuffer().append(script.stringArgs[line][i]).append(" ").toString());
            }
        }
        for (int i = 0; i < script.intArgs[line].length; i++) {
            script.intArgs[line][i] = stream.readInt();
            if (Config.debug) {
                System.out.print(new StringBuffer().append(script.intArgs[line][i]).append(" ").toString());
            }
        }
        if (Config.debug) {
            System.out.println();
        }
    }

    /**
     * scriptsIdle is first set true, and step sets it false for any stepped script that is still
     * running, so it stays true only when none was running.
     */
    public final void update() {
        GameState.scriptsIdle = true;
        for (int i = 0; i < runningScripts.size(); i++) {
            Script script = (Script) runningScripts.elementAt(i);
            step(script);
        }
    }

    /**
     * Runs at most one line per call for normal scripts; a running script does work, and a stopped
     * one is removed from the list and has its owned variables cleared.
     */
    private void step(Script script) {
        if (script.running) {
            GameState.scriptsIdle = false;
            // With 10 lines (indices 0 to 9) the script stops as soon as pc reaches 9, without
            // running that line.
            if (script.pc >= script.lineCount - 1) {
                script.running = false;
                if (Config.debug) {
                    System.out.println("脚本结束");
                }
                return;
            }
            script.running = true;
            // A wait subtracts 50 on each step; with waitTime 120 the steps see 70 and 20 and
            // return, and the third sees -30, clears the wait and runs the line after the wait
            // command.
            if (script.waiting) {
                script.waitTime -= 50;
                if (script.waitTime < 0) {
                    script.waiting = false;
                } else {
                    return;
                }
            }
            // Non-async scripts hold their current line while a dialog, menu or credits are shown,
            // or while the view is still moving toward its target inset, top, x or y; async
            // scripts run regardless.
            if (!script.async && (GameState.dialogShown || GameState.choiceOpen || GameState.creditsShown || this.game.targetInset != this.game.currentInset || this.game.targetTop != this.game.currentTop || this.game.targetX != this.game.currentX || this.game.targetY != this.game.currentY)) {
                return;
            }
            // The line index is kept so the end of step can tell whether the command left pc on
            // the same line.
            int line = script.pc;
            short cmd = script.commands[line];
            if (Config.debug) {
                System.out.println(new StringBuffer().append("run. cmd ").append(script.pc).append(" ").append(CommandTable.commandNames[cmd]).append(" ").append(script.toString()).toString());
            }
            switch (cmd) {
                // Assigns to the variable found for this script, or adds a new global when none is
                // found; unlike command 60, the new entry goes into globalVars.
                case 0: {
                    String varName = script.getString(0);
                    int value = script.getInt(0);
                    Setting setting = GameHelper.findRecordIn(script, varName);
                    if (setting == null) {
                        setting = new Setting(varName, value);
                        GameState.globalVars.put(varName, setting);
                    } else {
                        setting.setValue(value);
                    }
                    if (Config.debug) {
                        System.out.println(new StringBuffer().append("def ").append(varName).append(" ").append(value).toString());
                    }
                    break;
                }
                // Jumps unless the value equals expected, i.e. falls through only on equality.
                // Jumps set pc to target minus one, so the increment at the end lands on the
                // target: target 7 gives pc 6, then 7. Lookup order is script setting, then item
                // quantity, then quest status.
                case 1: {
                    String varName = script.getString(0);
                    int expected = script.getInt(0);
                    int targetLine = script.getInt(1);
                    Setting setting = GameHelper.findRecordIn(script, varName);
                    if (setting != null) {
                        if (setting.getValue() != expected) {
                            script.pc = targetLine - 1;
                        }
                    } else {
                        ItemStack stack = GameHelper.findEntry(varName);
                        if (stack != null) {
                            if (stack.quantity != expected) {
                                script.pc = targetLine - 1;
                            }
                        } else {
                            Quest quest = GameHelper.findQuest(varName);
                            if (quest != null) {
                                if (quest.status != expected) {
                                    script.pc = targetLine - 1;
                                }
                            } else {
                                // A name found in none of the three lookups (script setting, item
                                // stack, quest) always takes the jump, so a misspelt name
                                // behaves as if the test had failed.
                                script.pc = targetLine - 1;
                            }
                        }
                    }
                    break;
                }
                // Jumps when the value is at most expected and falls through only when it is
                // greater: value 3 with expected 3 jumps, value 4 falls through.
                case 2: {
                    String varName = script.getString(0);
                    int expected = script.getInt(0);
                    int targetLine = script.getInt(1);
                    Setting setting = GameHelper.findRecordIn(script, varName);
                    if (setting != null) {
                        if (setting.getValue() <= expected) {
                            script.pc = targetLine - 1;
                        }
                    } else {
                        ItemStack stack = GameHelper.findEntry(varName);
                        if (stack != null) {
                            if (stack.quantity <= expected) {
                                script.pc = targetLine - 1;
                            }
                        } else {
                            Quest quest = GameHelper.findQuest(varName);
                            if (quest != null) {
                                if (quest.status <= expected) {
                                    script.pc = targetLine - 1;
                                }
                            } else {
                                script.pc = targetLine - 1;
                            }
                        }
                    }
                    break;
                }
                // Jumps when the value is at least expected, using the same lookup order and
                // missing-name rule as commands 1 and 2.
                case 3: {
                    String varName = script.getString(0);
                    int expected = script.getInt(0);
                    int targetLine = script.getInt(1);
                    if (Config.debug) {
                        System.out.println(new StringBuffer().append("jms ").append(varName).append(" ").append(expected).append(" ").append(targetLine).toString());
                    }
                    Setting setting = GameHelper.findRecordIn(script, varName);
                    if (setting != null) {
                        if (Config.debug) {
                            System.out.println(new StringBuffer().append(setting.key).append("=").append(setting.getValue()).append("?").append(expected).toString());
                        }
                        if (setting.getValue() >= expected) {
                            script.pc = targetLine - 1;
                            if (Config.debug) {
                                System.out.println(new StringBuffer().append("jump to line ").append(script.pc).toString());
                            }
                        }
                    } else {
                        ItemStack stack = GameHelper.findEntry(varName);
                        if (stack != null) {
                            if (stack.quantity >= expected) {
                                script.pc = targetLine - 1;
                            }
                        } else {
                            Quest quest = GameHelper.findQuest(varName);
                            if (quest != null) {
                                if (quest.status >= expected) {
                                    script.pc = targetLine - 1;
                                }
                            } else {
                                script.pc = targetLine - 1;
                            }
                        }
                    }
                    break;
                }
                // The whole string argument list is the calculation: a target name followed by
                // postfix tokens.
                case 4:
                    evalCalc(script, script.stringArgs[script.pc]);
                    break;
                case 9: {
                    String talkText = script.getString(0);
                    int speaker = script.getInt(0);
                    int portraitPart = script.getInt(1);
                    // Speaker 16 uses the text as given; every other speaker gets a "D" prefix.
                    if (speaker == 16) {
                        GameHelper.openDialogBox(script, speaker, portraitPart, talkText);
                    } else {
                        GameHelper.openDialogBox(script, speaker, portraitPart, new StringBuffer().append("D").append(talkText).toString());
                    }
                    break;
                }
                // A non-async script never reaches this line while dialogShown is true, because
                // the check above returns first, so the clear takes effect here only when an async
                // script runs it.
                case 10:
                    GameState.dialogShown = false;
                    break;
                // The credits text is wrapped to the screen width less twice the banner offset:
                // with width 240 and an offset of 10 that is 220. Scrolling starts at x 20 and at
                // y equal to the screen height.
                case 11: {
                    String imageName = script.getString(0);
                    if (!imageName.equals("")) {
                        this.game.creditsSprite = new AnimationPlayer(new StringBuffer().append("/").append(imageName).toString());
                    }
                    GameHelper.showText(script, script.getString(1), GameState.screenWidth - (GameScreen.bannerOffset << 1));
                    GameState.creditsShown = true;
                    GameState.creditsX = 20;
                    GameState.creditsY = GameState.screenHeight;
                    break;
                }
                case 12:
                    GameState.creditsShown = false;
                    break;
                // Sets the wait that the check near the top of step counts down; the end of step
                // also stops continuous recursion after this command, so the wait takes effect
                // from the next tick.
                case 13: {
                    int delay = script.getInt(0);
                    script.waiting = true;
                    script.waitTime = delay;
                    break;
                }
                // Unconditional jump; the minus one cancels the increment at the end of step, so
                // argument 5 leaves pc at 5.
                case 14:
                    script.pc = script.getInt(0) - 1;
                    break;
                // Opening the menu sets choiceOpen, which blocks non-async scripts at the top of
                // step until something clears it.
                case 15:
                    openMenu(script);
                    break;
                case 16:
                    GameState.choiceOpen = false;
                    break;
                // Unlike credits, the banner shows its name and text through GameState fields and
                // restarts the reveal count from 0.
                case 17: {
                    String title = script.getString(0);
                    String name = script.getString(1);
                    String text = script.getString(2);
                    GameHelper.showText(script, title, GameState.screenWidth - (GameScreen.bannerOffset << 1));
                    GameState.bannerName = name;
                    GameState.bannerText = text;
                    GameState.bannerShown = true;
                    GameScreen.charsShown = 0;
                    break;
                }
                case 18:
                    GameState.bannerShown = false;
                    break;
                // scanKey moves pc back one when no wanted key was seen, so this line runs again
                // on the next step.
                case 19:
                    scanKey(script);
                    break;
                // Only a quest whose status is 0 moves to 1; a quest in any other status is left
                // unchanged. Quests with id 0 also queue a message naming the quest.
                case 20: {
                    int questId = script.getInt(0);
                    Quest quest = GameHelper.getQuest(questId);
                    if (quest.status == 0) {
                        quest.status = 1;
                        if (quest.id == 0) {
                            GameState.pendingMessages.addElement(new WrappedText(new StringBuffer().append("领取任务：").append(quest.label).toString()));
                        }
                    } else if (Config.debug) {
                        System.out.println("脚本逻辑错误：已经领取任务！");
                    }
                    break;
                }
                // Sets status 2 whatever the current status, including from 0; id 0 queues a
                // completion message as in command 20.
                case 21: {
                    int questId = script.getInt(0);
                    Quest quest = GameHelper.getQuest(questId);
                    if (quest != null) {
                        quest.status = 2;
                        if (quest.id == 0) {
                            GameState.pendingMessages.addElement(new WrappedText(new StringBuffer().append("任务").append(quest.label).append("完成").toString()));
                        }
                    } else if (Config.debug) {
                        System.out.println("脚本逻辑错误：未领取此任务！");
                    }
                    break;
                }
                case 23:
                    script.getInt(0);
                    script.getInt(1);
                    script.getInt(2);
                    GameState.pendingMessages.addElement(new WrappedText("战斗！"));
                    break;
                case 24:
                    pickFreeCell(script);
                    break;
                case 26:
                    script.getInt(0);
                    script.getInt(1);
                    break;
                case 27: {
                    String name = script.getString(0);
                    int entryX = script.getInt(0);
                    int entryY = script.getInt(1);
                    GameHelper.changeMap(this.game, name, entryX, entryY);
                    break;
                }
                // The variable is created as a global when missing, then set to
                // Resources.random(min, max), so a missing name ends up with the random value, not
                // 0.
                case 30: {
                    String varName = script.getString(0);
                    int min = script.getInt(0);
                    int max = script.getInt(1);
                    Setting setting = GameHelper.findRecordIn(script, varName);
                    if (setting == null) {
                        setting = new Setting(varName, 0);
                        GameState.globalVars.put(varName, setting);
                    }
                    setting.setValue(Resources.random(min, max));
                    if (Config.debug) {
                        System.out.println(new StringBuffer().append("random ").append(setting.getValue()).toString());
                    }
                    break;
                }
                case 33:
                    GameHelper.saveSlot(this.game, -1);
                    break;
                case 34: {
                    int slot = script.getInt(0);
                    GameHelper.loadGame(this.game, slot);
                    break;
                }
                // A non-zero second argument is passed as true, zero as false.
                case 35: {
                    String message = script.getString(0);
                    int modal = script.getInt(0);
                    GameHelper.queueMessage(message, modal != 0);
                    break;
                }
                case 40: {
                    if (Config.debug) {
                        System.out.println("ScInterPreter.PlaySound()");
                    }
                    String soundName = script.getString(0);
                    int repeat = script.getInt(0);
                    // A player exists only while sound is on; the old player is stopped and
                    // closed before the new one starts.
                    if (this.game.music != null) {
                        this.game.music.stop();
                        this.game.music.close();
                        this.game.music = null;
                        this.game.music = new MidiPlayer(soundName, repeat);
                        this.game.music.start();
                    }
                    break;
                }
                case 41:
                    if (this.game.music != null) {
                        this.game.music.stop();
                    }
                    break;
                case 44:
                    script.getInt(0);
                    script.getInt(1);
                    break;
                // Feeds a key to the game as if pressed and lets it process input in the same
                // step.
                case 45: {
                    int key = script.getInt(0);
                    this.game.keyDown(key);
                    if (Config.debug) {
                        System.out.println(new StringBuffer().append("press ").append(key).toString());
                    }
                    this.game.processInput();
                    break;
                }
                case 47: {
                    int questId = script.getInt(0);
                    Quest quest = GameHelper.getQuest(questId);
                    if (quest != null) {
                        quest.status = 3;
                        if (quest.id == 0) {
                            GameState.pendingMessages.addElement(new WrappedText(new StringBuffer().append("放弃任务：").append(quest.label).toString()));
                        }
                    } else if (Config.debug) {
                        System.out.println("脚本逻辑错误：未领取此任务！");
                    }
                    break;
                }
                // One flag sets both continuous and async, so a script with argument 1 keeps
                // running lines in one tick and also ignores dialogs, menus, credits and view
                // moves.
                case 49: {
                    boolean isAsync = script.getInt(0) != 0;
                    script.continuous = isAsync;
                    script.async = isAsync;
                    break;
                }
                case 50:
                    script.getInt(0);
                    script.getInt(1);
                    script.getInt(2);
                    break;
                // Returns without the pc increment; with running now false, the script's next step
                // removes it from the list and clears its owned variables.
                case 52:
                    script.running = false;
                    return;
                case 54:
                    GameState.pendingMessages.addElement(new WrappedText("游戏完成！", true));
                    break;
                case 55:
                    if (Config.debug) {
                        System.out.println("尚未编写");
                    }
                    break;
                case 56:
                    GameState.pendingMessages.addElement(new WrappedText("游戏结束！", true));
                    break;
                case 58: {
                    boolean paused = script.getInt(0) != 0;
                    this.game.setPaused(paused);
                    break;
                }
                // Looks only in the script's locals, so a global of the same name is neither
                // changed nor hidden by the lookup here.
                case 60: {
                    String varName = script.getString(0);
                    int value = script.getInt(0);
                    Setting existing = script.findLocal(varName);
                    if (existing == null) {
                        Setting setting = new Setting(varName, value);
                        script.locals.addElement(setting);
                    } else {
                        existing.setValue(value);
                    }
                    if (Config.debug) {
                        System.out.println(new StringBuffer().append("def local ").append(varName).append(" ").append(value).toString());
                    }
                    break;
                }
                // A numeric operand such as "12" is pushed as 12; anything Integer.parseInt
                // rejects is looked up as a variable and its value is pushed.
                case 61: {
                    String operand = script.getString(0);
                    int value;
                    try {
                        value = Integer.parseInt(operand);
                    } catch (Exception ex) {
                        value = GameHelper.findRecordIn(script, operand).getValue();
                    }
                    this.intStack.push(new Integer(value));
                    break;
                }
                // Pops the value from the shared stack and binds it as a new local, also owned by
                // the script; a pop on an empty stack throws EmptyStackException.
                case 62: {
                    String varName = script.getString(0);
                    int value = ((Integer) this.intStack.pop()).intValue();
                    Setting setting = new Setting(varName, value);
                    script.locals.addElement(setting);
                    script.ownedVars.addElement(setting);
                    break;
                }
                // With values on the stack this acts as a return: it closes the scope and jumps to
                // the popped line, e.g. popped 12 gives pc 11, then 12 after the increment.
                case 63:
                    if (this.intStack.isEmpty()) {
                        script.running = false;
                        if (Config.debug) {
                            System.out.println("script end!");
                        }
                    } else {
                        script.endScope();
                        int returnLine = ((Integer) this.intStack.pop()).intValue();
                        script.pc = returnLine - 1;
                    }
                    break;
                // Opens a scope that a later command 63 closes through endScope before returning.
                case 66:
                    script.beginScope();
                    break;
                // Removes the key from globalVars only; a Setting the script also holds in
                // ownedVars or locals stays there.
                case 67: {
                    String key = script.getString(0);
                    GameState.globalVars.remove(key);
                    break;
                }
                // The tick count is doubled by the shift: time 5 gives 10 shake ticks.
                case 68: {
                    int time = script.getInt(0);
                    int pulseMode = script.getInt(1);
                    GameScreen.shakeTicks = time << 1;
                    GameScreen.pulseMode = (byte) pulseMode;
                    break;
                }
                // As with shaking, ticks are time times two; "FF0000" parses to 16711680, and a
                // string that is not valid hex throws NumberFormatException.
                case 69: {
                    int time = script.getInt(0);
                    // colours are given as hex strings
                    int color = Integer.parseInt(script.getString(0), 16);
                    int altColor = Integer.parseInt(script.getString(1), 16);
                    GameScreen.flashTicks = time << 1;
                    GameScreen.flashColorA = color;
                    GameScreen.flashColorB = altColor;
                    break;
                }
                // Extension commands take their selector from the first int and their values as
                // strings.
                case 71: {
                    if (Config.debug) {
                        System.out.println("无扩展接口！");
                    }
                    int extCommand = script.getInt(0);
                    switch (extCommand) {
                        case 0:
                            // Flags in this block are true only for the exact string "T"; any
                            // other string, including "t", gives false.
                            boolean armTimer = script.getString(0).equals("T");
                            GameState.startTimer(armTimer);
                            break;
                        case 2:
                            boolean instantUpgradeRequired = script.getString(0).equals("T");
                            this.game.gameScene.setInstantUpgradeRequired(instantUpgradeRequired);
                            break;
                        case 3:
                            boolean furnitureCategoryLocked = script.getString(0).equals("T");
                            this.game.gameScene.setFurnitureCategoryLocked(furnitureCategoryLocked);
                            break;
                        case 4:
                            boolean tutorialLocked = script.getString(0).equals("T");
                            this.game.gameScene.setTutorialLocked(tutorialLocked);
                            break;
                        case 5:
                            boolean ingredientShopLocked = script.getString(0).equals("T");
                            this.game.gameScene.setIngredientShopLocked(ingredientShopLocked);
                            break;
                        case 6:
                            boolean furnitureShopLocked = script.getString(0).equals("T");
                            this.game.gameScene.setFurnitureShopLocked(furnitureShopLocked);
                            break;
                        case 7:
                            boolean autoAdvance = script.getString(0).equals("T");
                            this.game.gameScene.setAutoAdvance(autoAdvance);
                            break;
                        case 8:
                            boolean purchaseRequired = script.getString(0).equals("T");
                            this.game.gameScene.setPurchaseRequired(purchaseRequired);
                            break;
                        case 9:
                            this.game.setScreen(this.game.ingredientShop, -1, false, true, false);
                            break;
                        // Number arguments here are parsed from strings, so text that is not an
                        // integer throws NumberFormatException out of step.
                        case 10:
                            int tab = Integer.parseInt(script.getString(0));
                            this.game.setScreen(this.game.hireScreen, -1, false, true, false);
                            this.game.hireScreen.cursor = 0;
                            this.game.hireScreen.setTab(tab);
                            break;
                        case 11:
                            int category = Integer.parseInt(script.getString(0));
                            this.game.setScreen(this.game.decorationShop, -1, false, true, false);
                            this.game.decorationShop.state = 0;
                            this.game.decorationShop.setCategory(category);
                            break;
                        case 12:
                            int page = Integer.parseInt(script.getString(0));
                            this.game.setScreen(this.game.dishScreen, -1, false, true, false);
                            this.game.dishScreen.state = 0;
                            this.game.dishScreen.page = page;
                            this.game.dishScreen.refreshDishes();
                            break;
                        case 13:
                            boolean businessOpen = script.getString(0).equals("T");
                            this.game.gameScene.businessOpen = businessOpen;
                            break;
                        case 14:
                            boolean hireLocked = script.getString(0).equals("T");
                            this.game.gameScene.setHireLocked(hireLocked);
                            break;
                        case 15:
                            this.game.gameScene.board.reset();
                            break;
                        case 16:
                            boolean dishMenuLocked = script.getString(0).equals("T");
                            this.game.gameScene.setDishMenuLocked(dishMenuLocked);
                            break;
                        case 17:
                            int hour = Integer.parseInt(script.getString(0));
                            this.game.gameScene.setTime(hour, 0);
                            break;
                        // Stat 0 adds money and stat 1 adds mood; any other stat is ignored.
                        case 18:
                            int stat = Integer.parseInt(script.getString(0));
                            int amount = Integer.parseInt(script.getString(1));
                            if (stat == 0) {
                                this.game.gameScene.addMoney(amount);
                            } else if (stat == 1) {
                                this.game.gameScene.addMood(amount);
                            }
                            break;
                        case 19:
                            int hint = Integer.parseInt(script.getString(0));
                            this.game.gameScene.setTutorialHint(hint);
                            break;
                        default:
                            break;
                    }
                    break;
                }
                // Targets are percentages of the screen: with width 240 and insetPercent 10,
                // targetInset is 24. Integer division rounds down for positive values, and
                // non-async scripts wait until the current view values equal these targets.
                case 72: {
                    int insetPercent = script.getInt(0);
                    int topPercent = script.getInt(1);
                    int xPercent = script.getInt(2);
                    int yPercent = script.getInt(3);
                    this.game.targetInset = (GameState.screenWidth * insetPercent) / 100;
                    this.game.targetTop = (GameState.screenHeight * topPercent) / 100;
                    this.game.targetX = (GameState.screenWidth * xPercent) / 100;
                    this.game.targetY = (GameState.screenHeight * yPercent) / 100;
                    break;
                }
                // Jumps on equality, the reverse of command 1, which jumps on inequality.
                case 73: {
                    String varName = script.getString(0);
                    int expected = script.getInt(0);
                    int targetLine = script.getInt(1);
                    if (Config.debug) {
                        System.out.println(new StringBuffer().append("jms ").append(varName).append(" ").append(expected).append(" ").append(targetLine).toString());
                    }
                    Setting setting = GameHelper.findRecordIn(script, varName);
                    if (setting != null) {
                        if (Config.debug) {
                            System.out.println(new StringBuffer().append(setting.key).append("=").append(setting.getValue()).append("?").append(expected).toString());
                        }
                        if (setting.getValue() == expected) {
                            script.pc = targetLine - 1;
                            if (Config.debug) {
                                System.out.println(new StringBuffer().append("jump to line ").append(script.pc).toString());
                            }
                        }
                    } else {
                        ItemStack stack = GameHelper.findEntry(varName);
                        if (stack != null) {
                            if (stack.quantity == expected) {
                                script.pc = targetLine - 1;
                            }
                        } else {
                            Quest quest = GameHelper.findQuest(varName);
                            if (quest != null) {
                                if (quest.status == expected) {
                                    script.pc = targetLine - 1;
                                }
                            } else {
                                script.pc = targetLine - 1;
                            }
                        }
                    }
                    break;
                }
                // Jumps when the value is strictly below expected: value 2 with expected 3 jumps,
                // value 3 falls through.
                case 76: {
                    String varName = script.getString(0);
                    int expected = script.getInt(0);
                    int targetLine = script.getInt(1);
                    if (Config.debug) {
                        System.out.println(new StringBuffer().append("jms ").append(varName).append(" ").append(expected).append(" ").append(targetLine).toString());
                    }
                    Setting setting = GameHelper.findRecordIn(script, varName);
                    if (setting != null) {
                        if (Config.debug) {
                            System.out.println(new StringBuffer().append(setting.key).append("=").append(setting.getValue()).append("?").append(expected).toString());
                        }
                        if (setting.getValue() < expected) {
                            script.pc = targetLine - 1;
                            if (Config.debug) {
                                System.out.println(new StringBuffer().append("jump to line ").append(script.pc).toString());
                            }
                        }
                    } else {
                        ItemStack stack = GameHelper.findEntry(varName);
                        if (stack != null) {
                            if (stack.quantity < expected) {
                                script.pc = targetLine - 1;
                            }
                        } else {
                            Quest quest = GameHelper.findQuest(varName);
                            if (quest != null) {
                                if (quest.status < expected) {
                                    script.pc = targetLine - 1;
                                }
                            } else {
                                script.pc = targetLine - 1;
                            }
                        }
                    }
                    break;
                }
                // Jumps when the value is strictly above expected; a name found nowhere jumps, as
                // in the other conditional jumps.
                case 77: {
                    String varName = script.getString(0);
                    int expected = script.getInt(0);
                    int targetLine = script.getInt(1);
                    if (Config.debug) {
                        System.out.println(new StringBuffer().append("jms ").append(varName).append(" ").append(expected).append(" ").append(targetLine).toString());
                    }
                    Setting setting = GameHelper.findRecordIn(script, varName);
                    if (setting != null) {
                        if (Config.debug) {
                            System.out.println(new StringBuffer().append(setting.key).append("=").append(setting.getValue()).append("?").append(expected).toString());
                        }
                        if (setting.getValue() > expected) {
                            script.pc = targetLine - 1;
                            if (Config.debug) {
                                System.out.println(new StringBuffer().append("jump to line ").append(script.pc).toString());
                            }
                        }
                    } else {
                        ItemStack stack = GameHelper.findEntry(varName);
                        if (stack != null) {
                            if (stack.quantity > expected) {
                                script.pc = targetLine - 1;
                            }
                        } else {
                            Quest quest = GameHelper.findQuest(varName);
                            if (quest != null) {
                                if (quest.status > expected) {
                                    script.pc = targetLine - 1;
                                }
                            } else {
                                script.pc = targetLine - 1;
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            // Every command that reaches this point advances one line; jump commands and scanKey
            // pre-adjust pc so that this increment lands where they intend.
            script.pc++;
            // Continuous scripts run their next line in the same tick by recursion, so a long
            // straight run deepens the call stack; a wait (13), or a line that stays on itself (a
            // key wait with no key, a jump to its own line), breaks the chain so it runs again on
            // the next tick.
            if (script.continuous && cmd != 13 && script.pc != line) {
                step(script);
                return;
            }
            return;
        }
        // Reached only when the script's running flag is false on entry.
        runningScripts.removeElement(script);
        script.ownedVars.removeAllElements();
    }

    /**
     * Evaluates a postfix expression: calc[0] names the target, the rest are tokens. For "x a 3 +
     * 2 *" the result is (a + 3) * 2, stored into x.
     */
    private static void evalCalc(Script script, String[] calc) {
        int result;
        Stack operandStack = new Stack();
        Variable target = GameHelper.findRecord(script, calc[0]);
        for (int i = 1; i < calc.length; i++) {
            String token = calc[i];
            // The right operand is popped first, so "10 3 -" gives 7. Too few operands throw
            // EmptyStackException, and "/" is integer division, so a zero divisor throws
            // ArithmeticException.
            if (token.equals("+") || token.equals("-") || token.equals("*") || token.equals("/")) {
                int rightOperand = evalOperand(script, (String) operandStack.pop());
                int leftOperand = evalOperand(script, (String) operandStack.pop());
                if (token.equals("+")) {
                    result = leftOperand + rightOperand;
                } else if (token.equals("-")) {
                    result = leftOperand - rightOperand;
                } else if (token.equals("*")) {
                    result = leftOperand * rightOperand;
                } else {
                    result = leftOperand / rightOperand;
                }
                // Intermediate results are pushed back as strings and parsed again by evalOperand,
                // which is why it accepts a leading minus sign.
                operandStack.push(new Integer(result).toString());
            } else {
                operandStack.push(token);
            }
        }
        // Only the top of the stack is assigned; any extra operands left below it are dropped.
        target.setValue(evalOperand(script, (String) operandStack.pop()));
    }

    /**
     * Resolves one calculation token to a number: literals are parsed, names go through the script
     * setting, then the item quantity, and otherwise give 0.
     */
    private static int evalOperand(Script script, String operand) {
        int value;
        // A digit, or a minus sign followed by more (a negative intermediate result such as
        // "-5"), marks a number; anything else is a name.
        if (Character.isDigit(operand.charAt(0)) || (operand.charAt(0) == '-' && operand.length() > 1)) {
            value = Integer.parseInt(operand);
        } else {
            // An operand "-" of length 1 is treated as a name, not a number.
            Setting setting = GameHelper.findRecordIn(script, operand);
            if (setting != null) {
                value = setting.getValue();
            } else {
                ItemStack stack = GameHelper.findEntry(operand);
                if (stack != null) {
                    value = stack.quantity;
                } else {
                    if (Config.debug) {
                        System.out.println("get null of calc var");
                    }
                    value = 0;
                }
            }
        }
        return value;
    }

    /**
     * Reads the cell and sprite arguments; an x or y of -1 asks for a random cell.
     */
    private void pickFreeCell(Script script) {
        script.getInt(0);
        int x = script.getInt(1);
        int y = script.getInt(2);
        script.getInt(3);
        script.getInt(4);
        // Draws random cells within half the map width and height until one has collision value 0,
        // e.g. width 40 gives x = nextRandom() % 20. The loop has no try limit.
        if (x == -1 || y == -1) {
            do {
                x = Resources.nextRandom() % (this.game.gameScene.board.mapWidth >> 1);
                y = Resources.nextRandom() % (this.game.gameScene.board.mapHeight >> 1);
            } while (this.game.gameScene.board.collision[y][x] != 0);
            if (Config.debug) {
                System.out.println(new StringBuffer().append("x=").append(x).append(" y=").append(y).toString());
            }
        }
        String spritePath = new StringBuffer().append("/").append(script.getString(0)).toString();
        script.getInt(5);
        script.getInt(6);
        script.getInt(7);
        if (Config.debug) {
            System.out.println(spritePath);
        }
    }

    /**
     * Waits for a key: with int arguments only those keys match, and without them any non-zero key
     * matches. On a match the key is stored and scanning ends.
     */
    private static void scanKey(Script script) {
        int keyCount = script.intArgs[script.pc].length;
        GameState.scanningKey = true;
        // With no key arguments any non-zero key is accepted.
        if (keyCount == 0) {
            if (GameState.scannedKey != 0) {
                int pressedKey = GameState.scannedKey;
                Setting inputVar = GameHelper.findRecordIn(script, ResultVarNames.names[0]);
                if (inputVar == null) {
                    inputVar = new Setting(ResultVarNames.names[0], pressedKey);
                } else {
                    inputVar.setValue(pressedKey);
                }
                // The matched key is stored under the first result name and scannedKey is cleared to 0 so
                // it is not seen twice.
                GameState.globalVars.put(ResultVarNames.names[0], inputVar);
                GameState.scanningKey = false;
                GameState.scannedKey = 0;
            } else {
                script.pc--;
            }
        } else {
            // The wanted keys are the line's int arguments, so a line with arguments 5 and 8
            // accepts scannedKey 5 or 8 and nothing else.
            int[] waitKeys = new int[keyCount];
            for (int i = 0; i < waitKeys.length; i++) {
                waitKeys[i] = script.getInt(i);
            }
            boolean match = false;
            for (int i = 0; i < waitKeys.length; i++) {
                if (GameState.scannedKey == waitKeys[i]) {
                    match = true;
                }
            }
            if (match) {
                int pressedKey = GameState.scannedKey;
                Setting inputVar = GameHelper.findRecordIn(script, ResultVarNames.names[0]);
                if (inputVar == null) {
                    inputVar = new Setting(ResultVarNames.names[0], pressedKey);
                } else {
                    inputVar.setValue(pressedKey);
                }
                GameState.globalVars.put(ResultVarNames.names[0], inputVar);
                GameState.scanningKey = false;
                GameState.scannedKey = 0;
            } else {
                script.pc--;
            }
        }
        if (Config.debug) {
            System.out.println(new StringBuffer().append("scan key=").append(GameState.scannedKey).toString());
        }
    }

    /**
     * Shows a choice menu: the prompt is wrapped to the first text box's width, and the options go
     * to GameState for the menu to show.
     */
    private static void openMenu(Script script) {
        String prompt = script.getString(0);
        // The first string is the prompt; the rest become the menu options.
        String[] options = new String[script.stringArgs[script.pc].length - 1];
        for (int i = 0; i < options.length; i++) {
            options[i] = script.getString(i + 1);
        }
        // names not starting with a known code get the default "D" prefix
        boolean needsColorCode = true;
        for (int i = 0; i < ColorTable.codes.length; i++) {
            if (prompt.charAt(0) == ColorTable.codes[i]) {
                needsColorCode = false;
                break;
            }
        }
        if (needsColorCode) {
            prompt = new StringBuffer().append('D').append(prompt).toString();
        }
        // The text boxes come from part 5 of the UI sprite, and the prompt width is taken from the
        // first box.
        GameState.textBoxRects = GameState.uiSprite.getPart(5).getBoxes();
        GameHelper.showText(script, prompt, GameState.textBoxRects[0].width);
        GameState.choiceOptions = options;
        GameState.choiceOpen = true;
        GameState.choiceSetting = GameHelper.findRecordByKey(ResultVarNames.names[2]);
        // The choice setting must exist; it is reset to 0 whenever the menu opens.
        if (GameState.choiceSetting.getValue() != 0) {
            GameState.choiceSetting.setValue(0);
        }
    }

    /**
     * Reads and discards one byte, matching the single byte written by save; no script state is
     * restored.
     */
    @Override // unnamed.Loadable
    public final void load(DataInputStream stream) throws IOException {
        stream.readByte();
    }

    @Override // unnamed.Loadable
    public final void save(SaveStore store) {
        try {
            store.output.writeByte(0);
        } catch (IOException e2) {
        }
    }
}
