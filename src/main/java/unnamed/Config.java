package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Game-wide settings that GameState inherits: text metrics, frame timing, debug switches and
 * the names of the data files read at start-up.
 */
public class Config {
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Computed once when the class loads. initConfig recomputes lineHeight and lineSpacing after
     * the font changes.
     */
    public static int lineHeight = font.getHeight();
    public static int lineSpacing = lineHeight;

    public static boolean debug = false;
    public static boolean forcePng = false;
    public static boolean showBounds = false;

    // 每帧100毫秒
    public static int frameMillis = 100;
    /**
     * Copied once when the class loads. A later change to frameMillis does not update frameDelay.
     */
    public static int frameDelay = frameMillis;

    public static String textName = "Text";
    public static String questName = "Quest";
    public static String catalogName = "Catalog";

    public static String startMapName = "GameMap05";
    public static int startEntryX = 0;
    public static int startEntryY = 0;

    public static int mapEntryX = 0;
    public static int mapEntryY = 0;
    public static String defaultAnimation = "Shadow";

    public static void initConfig() {
        lineHeight = font.getHeight();
        lineSpacing = lineHeight;
    }
}
