package unnamed;

/**
 * Script commands by number: the name, and how many string and int arguments each line of the
 * command holds in a .sc file. -1 means the count is variable and is stored in the file just
 * before the arguments. Numbers with an empty name are not used by ScriptManager.step.
 */
public interface CommandTable {
    /**
     * The three arrays are index-aligned: position n in each describes command n. A command must
     * be added or removed in all three together.
     */
    static final String[] commandNames = {
        "set", "jne", "jle", "jge", "calc", "", "", "", "", "talk",
        "closetalk", "credits", "endcredits", "wait", "goto", "menu", "closemenu", "banner", "closebanner", "waitkey",
        "takequest", "finishquest", "", "fight", "spawn", "", "nop26", "changemap", "", "",
        "random", "", "", "savefree", "loadgame", "message", "", "", "", "",
        "music", "stopmusic", "", "", "nop44", "presskey", "", "dropquest", "", "async",
        "nop50", "", "end", "", "gamecomplete", "todo", "gameover", "", "pausegame", "",
        "local", "push", "pop", "return", "", "", "scope", "unset", "shake", "flash",
        "", "ext", "view", "jeq", "", "", "jlt", "jgt"};

    /**
     * calc, menu and ext are the commands with a variable string count.
     */
    static final int[] stringArgCounts = {
        1, 1, 1, 1, -1, 0, 0, 0, 0, 1,
        0, 2, 0, 0, 0, -1, 0, 3, 0, 0,
        0, 0, 0, 0, 1, 0, 0, 1, 0, 0,
        1, 0, 0, 0, 0, 1, 0, 0, 0, 0,
        1, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        1, 1, 1, 0, 0, 0, 0, 1, 0, 2,
        0, -1, 0, 1, 0, 0, 1, 1};

    /**
     * waitkey is the only command with a variable int count. spawn takes the most ints, eight.
     */
    static final int[] intArgCounts = {
        1, 2, 2, 2, 0, 0, 0, 0, 0, 2,
        0, 0, 0, 1, 1, 0, 0, 0, 0, -1,
        1, 1, 0, 3, 8, 0, 2, 2, 0, 0,
        2, 0, 0, 0, 1, 1, 0, 0, 0, 0,
        1, 0, 0, 0, 2, 1, 0, 1, 0, 1,
        3, 0, 0, 0, 0, 0, 0, 0, 1, 0,
        1, 0, 0, 0, 0, 0, 0, 0, 2, 1,
        0, 1, 4, 2, 0, 0, 2, 2};
}
