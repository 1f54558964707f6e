/*
 * Static helpers shared across the game: one Random source for non-negative numbers, string
 * splitting and pixel-width wrapping, and loading of images and resource streams. Images load
 * through Image.createImage when the path ends in .png, or when Config.forcePng adds that suffix,
 * and through PngImageLoader otherwise.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class Resources {
    /**
     * One generator shared by all three random methods.
     */
    private static Random random = new Random();

    public static int nextRandom() {
        // The unsigned shift clears the sign bit, giving a value from 0 to Integer.MAX_VALUE.
        return random.nextInt() >>> 1;
    }

    public static int random(int bound) {
        // Returns a value from 0 to bound - 1; bound must be positive.
        return (random.nextInt() >>> 1) % bound;
    }

    public static int random(int min, int max) {
        // Inclusive at both ends: random(2, 5) takes a value mod 4 and adds 2, giving 2 to 5.
        return nextRandom() % (max - min + 1) + min;
    }

    /**
     * Splits at each occurrence of delimiter and keeps empty parts. For example, "a,,b" split on
     * "," gives a, an empty string and b, while text without the delimiter gives a one-element
     * array.
     */
    public static String[] split(String text, String delimiter) {
        Vector parts = new Vector();
        String part = null;
        int start = 0;
        int idx = text.indexOf(delimiter);
        while (idx < text.length() && idx != -1) {
            part = text.substring(start, idx);
            parts.addElement(part);
            start = idx + delimiter.length();
            idx = text.indexOf(delimiter, start);
        }
        // The text after the last delimiter is always added, so a trailing delimiter yields a
        // trailing empty string.
        part = text.substring(start);
        parts.addElement(part);
        String[] result = new String[parts.size()];
        int i = 0;
        while (i < parts.size()) {
            result[i] = (String)parts.elementAt(i);
            ++i;
        }
        return result;
    }

    /**
     * Wraps greedily by character: characters are appended until the next one would push the line
     * past maxWidth, and that character then starts a new line. Words may be split across lines,
     * and empty text returns one empty line.
     */
    public static String[] wrapText(Font font, String text, int maxWidth) {
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();
        int i = 0;
        while (i < text.length()) {
            char ch = text.charAt(i);
            String next = new StringBuffer().append(line.toString()).append(text.charAt(i)).toString();
            if (font.stringWidth(next) > maxWidth) {
                lines.addElement(line.toString());
                line.delete(0, line.toString().length());
                line.append(ch);
            } else {
                line.append(ch);
            }
            ++i;
        }
        lines.addElement(line.toString());
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    public static Image loadImage(String path) {
        if (Config.forcePng && !path.endsWith(".png")) {
            path = new StringBuffer().append(path).append(".png").toString();
        }
        if (path.endsWith(".png")) {
            try {
                return Image.createImage(path);
            } catch (IOException e) {
                if (Config.debug) {
                    System.out.println(new StringBuffer().append("error loading[png] ").append(path).toString());
                }
                return null;
            }
        }
        return PngImageLoader.loadImage(path);
    }

    /**
     * Unless forcePng sends the path to the one-argument loader, which ignores maxSize, this cuts
     * the path at its first .png and passes maxSize to the linked loader.
     */
    public static Image loadImage(String path, int maxSize) {
        if (Config.forcePng) {
            return Resources.loadImage(path);
        }
        if (path.endsWith(".png")) {
            path = path.substring(0, path.indexOf(".png"));
        }
        return PngImageLoader.loadLinkedImage(path, maxSize);
    }

    public static DataInputStream openStream(String path) {
        // getResourceAsStream is reached through the class of String. A missing resource gives a
        // stream that wraps null.
        return new DataInputStream(path.getClass().getResourceAsStream(path));
    }

    /**
     * Closes a stream, ignoring what the close throws: the stream of a missing resource wraps
     * null and throws on close.
     */
    public static void close(InputStream in) {
        try {
            if (in != null) {
                in.close();
            }
        } catch (Exception e) {
        }
    }
}
