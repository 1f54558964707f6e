package unnamed;

import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * One loaded script (.sc) and its run state: the command lines with their arguments, the
 * program counter, the wait countdown and the script's own variables. ScriptManager.load
 * builds it, ScriptManager.register starts it and ScriptManager.step runs it.
 */
public final class Script {
    public String name;
    // Runs its next line in the same tick (ScriptManager.step recursion).
    public boolean continuous;
    // Runs even while a text box, menu or credits are open.
    public boolean async;
    public boolean running;
    public boolean waiting;
    /**
     * Index into commands, intArgs and stringArgs. getInt and getString read the arguments of the
     * line at pc.
     */
    public int pc;
    public int waitTime;
    public int lineCount;
    public short[] commands;
    public int[][] intArgs;
    public String[][] stringArgs;
    public Hashtable symbols = new Hashtable();
    // Settings the script holds (its file's globals and locals, popped arguments); released when
    // the script ends.
    public Vector ownedVars = new Vector();
    // Local settings (command 60 and popped arguments), searched before ownedVars.
    public Vector locals = new Vector();
    // Size of locals at each beginScope, so endScope drops what a subroutine defined.
    private Stack scopeMarks = new Stack();

    /**
     * The owner argument is not kept.
     */
    public Script(Object owner) {
    }

    /**
     * Starts the script from its first line.
     */
    public final void init() {
        // Clears only the run state and locals. ownedVars and symbols are kept.
        this.pc = 0;
        this.waiting = false;
        this.waitTime = 0;
        this.locals.removeAllElements();
        this.scopeMarks.removeAllElements();
    }

    public final String getString(int i) {
        return this.stringArgs[this.pc][i];
    }

    public final int getInt(int i) {
        return this.intArgs[this.pc][i];
    }

    /**
     * Searches from the oldest local, so with duplicate names the first one defined wins.
     */
    public final Setting findLocal(String name) {
        for (int i = 0; i < this.locals.size(); i++) {
            Setting setting = (Setting) this.locals.elementAt(i);
            if (setting.key.equals(name)) {
                return setting;
            }
        }
        return null;
    }

    public final void beginScope() {
        this.scopeMarks.push(new Integer(this.locals.size()));
    }

    /**
     * Drops the locals defined since the matching beginScope, from locals and ownedVars.
     */
    public final void endScope() {
        // With no open scope the mark equals the current size, so nothing is dropped.
        int mark = this.scopeMarks.isEmpty() ? this.locals.size() : ((Integer) this.scopeMarks.pop()).intValue();
        // For example, mark 2 with 5 locals drops the last 3, newest first.
        while (this.locals.size() > mark) {
            Object setting = this.locals.lastElement();
            this.locals.removeElementAt(this.locals.size() - 1);
            this.ownedVars.removeElement(setting);
        }
    }
}
