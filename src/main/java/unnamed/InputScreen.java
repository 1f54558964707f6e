/*
 * Base screen that turns raw key presses and releases into shared input state. keyDown records the
 * key once in heldKeys, makes it GameState.currentKey and sets its bit in keyState. keyUp clears
 * that bit and falls back to the most recently pressed key still held. Subclasses supply
 * renderContent, which render calls directly, and constructing any subclass sets
 * GameState.viewHeight to the full screen height.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class InputScreen implements GameEngine {   
    private static int keyState = 0;
    static Vector heldKeys = new Vector();

    public InputScreen() {
        GameState.viewHeight = GameState.screenHeight;
    }

    public final void render(Graphics graphics) {
        this.renderContent(graphics);
    }

    public abstract void renderContent(Graphics graphics);

    /**
     * Maps a key code to a single-bit mask. Each listed code has its own bit, code -7 falls
     * through to 131072, and every unlisted code shares bit 524288, so releasing any unlisted key
     * clears that bit for all of them.
     */
    private static int keyToMask(int key) {
        switch (key) {
            default: {
                return 524288;
            }
            case 48: {
                return 1;
            }
            case 49: {
                return 2;
            }
            case 50: {
                return 4;
            }
            case 35: {
                return 2048;
            }
            case 42: {
                return 1024;
            }
            case 51: {
                return 8;
            }
            case 52: {
                return 16;
            }
            case 53: {
                return 32;
            }
            case 54: {
                return 64;
            }
            case 55: {
                return 128;
            }
            case 56: {
                return 256;
            }
            case 57: {
                return 512;
            }
            case -1: {
                return 4096;
            }
            case -2: {
                return 8192;
            }
            case -3: {
                return 16384;
            }
            case -4: {
                return 32768;
            }
            case -5: {
                return 65536;
            }
            case -6: {
                return 262144;
            }
            case -7:
        }
        return 131072;
    }

    public void keyDown(int key) {
        key = GameState.normalizeKey(key);
        // While scanningKey is set, the key goes into GameState.scannedKey and nothing else happens, so
        // held-key tracking and the mask stay unchanged.
        if (GameState.scanningKey) {
            GameState.scannedKey = key;
            return;
        }

        // Boxing lets the Vector compare keys by value, and the contains check keeps each key in
        // the list only once, so repeated presses of a key do not add duplicates.
        Integer boxedKey = new Integer(key);
        if (!heldKeys.contains(boxedKey)) {
            heldKeys.addElement(boxedKey);
        }

        GameState.currentKey = key;
        keyState |= InputScreen.keyToMask(key);
        // A new press clears shopRepeatCount, which ShopMenu uses to count repeats of a held up/down
        // key.
        GameState.shopRepeatCount = 0;
        GameState.cursorRepeatCount = 0; // the map cursor's own repeat count (GameScene)
    }

    public final void keyUp(int key) {
        key = GameState.normalizeKey(key);
        keyState &= ~InputScreen.keyToMask(key);
        heldKeys.removeElement(new Integer(key));
        // Example: pressing A, then B, then releasing B makes A current again; once no key is
        // held, resetInput runs instead.
        if (!heldKeys.isEmpty()) {
            GameState.currentKey = (Integer) heldKeys.lastElement();
        } else {
            GameState.resetInput();
        }
    }
}
