/*
 * Drawing helpers for a MIDP Graphics: plain, coloured and outlined strings, a bordered panel
 * built from two border images loaded once when the class loads, rounded boxes, region blits that
 * catch their own errors, and digit strings cut from a strip image. Most helpers leave the colour
 * changed, and the digit drawer leaves the clip at the size it is given, so callers set what they
 * need before drawing again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextRenderer {
    /**
     * Loaded in the static initializer; loadImage returns null when a .png fails to load, and
     * drawPanel checks the corner image for that.
     */
    private static Image borderCorner = Resources.loadImage("/border0.png");
    private static Image borderEdge = Resources.loadImage("/border1.png");

    public static void drawText(Graphics g, String text, int x, int y, int anchor) {
        g.drawString(text, x, y, anchor);
    }

    public static void drawText(Graphics g, String text, int x, int y, int anchor, int color) {
        g.setColor(color);
        g.drawString(text, x, y,anchor);
    }

    /**
     * Draws the text in outlineColor at each of the eight one-pixel neighbours, then in fillColor
     * on top, giving a one-pixel outline.
     */
    public static void drawText(Graphics g, String text, int x, int y, int anchor, int outlineColor, int fillColor) {
        g.setColor(outlineColor);
        g.drawString(text, x - 1, y - 1, anchor);
        g.drawString(text, x - 0, y - 1, anchor);
        g.drawString(text, x + 1, y - 1, anchor);
        g.drawString(text, x - 1, y - 0, anchor);
        g.drawString(text, x + 1, y - 0, anchor);
        g.drawString(text, x - 1, y + 1, anchor);
        g.drawString(text, x - 0, y + 1,  anchor);
        g.drawString(text, x + 1, y + 1,  anchor);
        g.setColor(fillColor);
        g.drawString(text, x, y, anchor);
    }

    /**
     * Edge images are tiled along each side between the corners, turned with Sprite transform
     * codes (1 mirror and rotate 180, 2 mirror, 3 rotate 180, 5 rotate 90, 6 rotate 270). The four
     * corners are drawn last, over the ends of the edges. Anchors 20, 24, 36 and 40 are TOP|LEFT,
     * TOP|RIGHT, BOTTOM|LEFT and BOTTOM|RIGHT.
     */
    public static void drawPanel(Graphics g, int x, int y, int width, int height) {
        g.setColor(3740945);
        g.fillRect(0, y, width, height);
        if (borderCorner == null) {
            return;
        }
        int ew = borderEdge.getWidth();
        int eh = borderEdge.getHeight();
        int cw = borderCorner.getWidth();
        int ch = borderCorner.getHeight();
        int cx = cw;
        // cw - ew << 1 parses as (cw - ew) << 1, since subtraction binds tighter than shift.
        while (cx < width - (cw - ew << 1)) {
            g.drawImage(borderEdge, cx, y, 20);
            cx += ew;
        }
        cx = cw;
        while (cx < width - (cw - ew << 1)) {
            g.drawRegion(borderEdge, 0, 0, ew, eh, 1, cx, y + height,  36);
            cx += ew;
        }
        cx = ch;
        while (cx < height - (ch - ew << 1)) {
            g.drawRegion(borderEdge, 0, 0, ew, eh, 6, 0, y + cx,  20);
            cx += ew;
        }
        cx = ch;
        while (cx < height - (ch - ew << 1)) {
            g.drawRegion(borderEdge, 0, 0, ew, eh, 5, width, y + cx, 24);
            cx += ew;
        }
        g.drawImage(borderCorner, 0, y, 20);
        g.drawRegion(borderCorner, 0, 0, cw, ch, 2, width, y, 24);
        g.drawRegion(borderCorner, 0, 0, cw, ch, 1, 0, y + height, 36);
        g.drawRegion(borderCorner, 0, 0, cw, ch, 3, width, y + height, 40);
    }

    public static void fillRoundedBox(Graphics g, int x, int y, int width, int height, int outerColor, int innerColor) {
        g.setColor(outerColor);
        // The inner box is inset 2 pixels on each side, leaving a 2-pixel rim in outerColor.
        g.fillRoundRect(x, y, width, height, 5, 5);
        g.setColor(innerColor);
        g.fillRoundRect(x + 2, y + 2, width - 4, height - 4, 5, 5);
    }

    public static void drawImageRegion(Graphics g, int moduleId, Image image, int x, int y, int sx, int sy, int sw, int sh, int transform) {
        // Exceptions from drawRegion, such as a source rectangle outside the image, are swallowed;
        // with Config.debug on, an error line with the module id is printed.
        try {
            g.drawRegion(image, sx, sy, sw, sh, transform, x, y, 20);
        } catch (Exception e) {
            if (Config.debug) {
                System.out.println(new StringBuffer().append("模块[").append(moduleId).append("]有错误！").toString());
            }
        }
    }

    public static void drawImageTile(Graphics g, Image image, int x, int y, int sx, int sy, int sw, int sh, int unused) {
        try {
            g.drawRegion(image, sx, sy, sw, sh, 0, x, y, 20);
        } catch (Exception e) {
            if (Config.debug) {
                System.out.println("模块有错误！");
            }
        }
    }

    /**
     * count is the number of equal-width glyph cells in the strip. Each character is drawn into
     * its own cell by clipping to that cell and drawing the whole strip shifted left by its index
     * times the cell width.
     */
    public static void drawText(Graphics g, Image digits, int count, String text, int x, int y, boolean leftToRight, int restoreWidth, int restoreHeight) {
        int dw = digits.getWidth() / count;
        int dh = digits.getHeight();
        char[] chars = text.toCharArray();
        if (leftToRight) {
            int i = 0;
            while (i < chars.length) {
                char ch = chars[i];
                // '%', '/' and ':' share cell 10, and '+', '-' and '*' are remapped to the codes
                // after ':' so they index cells 11, 12 and 13.
                if (ch == '%' || ch == '/' || ch == ':') {
                    ch = 58; // ':'
                } else if (ch == '+') {
                    ch = 59; // ';'
                } else if (ch == '-') {
                    ch = 60; // '<'
                } else if (ch == '*') {
                    ch = 61; // '='
                }
                int idx = ch - 48;
                g.setClip(x + i * dw, y, dw, dh);
                // For example, with 8-pixel cells, '3' at position 1 clips to x+8 through x+16 and
                // draws the strip at x+8-24, so cell 3 shows inside the clip.
                g.drawImage(digits, x + i * dw - idx * dw, y, 0);
                ++i;
            }
        } else {
            // This branch reads the characters forward while i counts down. The first character
            // sits at baseX - (length - 1) * dw and the last fills the cell ending at x, so the
            // text is right-aligned to x.
            int baseX = x - dw;
            int i = chars.length - 1;
            int j = 0;
            while (i >= 0) {
                char ch = chars[j];
                if (ch == '%' || ch == '/' || ch == ':') {
                    ch = 58;
                } else if (ch == '+') {
                    ch = 59;
                } else if (ch == '-') {
                    ch = 60;
                } else if (ch == '*') {
                    ch = 61;
                }
                int idx = ch - 48;
                g.setClip(baseX - i * dw, y, dw, dh);
                g.drawImage(digits, baseX - i * dw - idx * dw, y, 0);
                --i;
                ++j;
            }
        }
        // The clip is reset to the full given size, not to any clip the caller had set.
        g.setClip(0, 0, restoreWidth, restoreHeight);
    }
}
