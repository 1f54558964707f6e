/*
 * Base for on-screen messages whose text carries single-character color codes from ColorTable.
 * parseText expands bracketed keys, strips the codes, records each color with the position in the
 * stripped text where it starts, and wraps the plain text into lines. paintText then draws those
 * lines inside a rounded box, switching color when the running character count reaches each
 * offset. parseText must run before paintText, which reads lines, colors and colorOffsets without
 * checks; startTime, displayDuration and modal are set at construction for other code to read.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class ColorText
{

    public ColorText()
    {
        displayDuration = 2000;
        modal = true;
        startTime = System.currentTimeMillis();
    }

    public final void paintText(Graphics g)
    {
        // Box width comes from the widest line.
        int boxWidth = Config.font.stringWidth(lines[0]);
        for(int i = 1; i < lines.length; i++)
            boxWidth = Math.max(boxWidth, Config.font.stringWidth(lines[i]));
        // A single line is centered horizontally, while several lines all start at one eighth of
        // the screen width.
        int lineStartX = (lines.length != 1) ? GameState.screenWidth >> 3 : (GameState.screenWidth - Config.font.stringWidth(lines[0])) >> 1;
        int startX = lineStartX;
        int startY = (GameState.screenHeight - lines.length * Config.lineSpacing) >> 1;
        int charIndex = 0;
        // The box height uses the font height per line while lines advance by Config.lineSpacing,
        // and the box is padded by 5 pixels on each side.
        TextRenderer.fillRoundedBox(g, startX - 5, startY - 5, boxWidth + 10, lines.length * Config.font.getHeight() + 10, 0x2BE392, 0xFFFC9B);
        g.setColor(colors[0]);
        for(int lineIndex = 0; lineIndex < lines.length; lineIndex++)
        {
            for(int c = 0; c < lines[lineIndex].length(); c++)
            {
                // charIndex runs across all lines, so the offsets from parseText count over the
                // whole text rather than within one line.
                for(int i = 0; i < colorOffsets.length; i++)
                {
                    if(charIndex == colorOffsets[i])
                    {
                        g.setColor(colors[i]);
                        break;
                    }
                }

                char ch;
                // Anchor 20 is TOP|LEFT.
                g.drawChar(ch = lines[lineIndex].charAt(c), startX, startY, 20);
                startX += g.getFont().charWidth(ch);
                charIndex++;
            }

            startX = lineStartX;
            startY += Config.lineSpacing;
        }

    }

    protected final void parseText(String text, int wrapWidth)
    {
        String s = GameHelper.expandBrackets(null, text);
        int codeCount = 0;
        for(int i = 0; i < s.length(); i++)
        {
            if(ColorTable.indexOfCode(s.charAt(i)) != -1)
                codeCount++;
        }

        colors = new int[codeCount];
        colorOffsets = new int[codeCount];
        int colorIndex = 0;
        StringBuffer raw = new StringBuffer();
        for(int i = 0; i < s.length(); i++)
        {
            char c;
            int paletteIndex;
            if((paletteIndex = ColorTable.indexOfCode(c = s.charAt(i))) != -1)
            {
                colors[colorIndex] = ColorTable.palette[paletteIndex];
                // Subtracting colorIndex gives the position in the stripped text: codes at
                // positions 0 and 3 of a six-character string get offsets 0 and 2, the places
                // their following characters take once the codes are removed.
                colorOffsets[colorIndex] = i - colorIndex;
                colorIndex++;
            } else
            {
                raw.append(c);
            }
        }

        lines = Resources.wrapText(Config.font, raw.toString(), wrapWidth);
        boolean needMarker = true;
        for(int i = 0; i < ColorTable.codes.length; i++)
        {
            // This expects non-empty text after expansion, since charAt(0) is read.
            if(s.charAt(0) != ColorTable.codes[i])
                continue;
            needMarker = false;
            break;
        }

        // Text that does not start with a code gets "D" in front, and colors and offsets are
        // rebuilt from that string, while lines stay as wrapped above.
        if(needMarker)
            s = "D" + s;
        if(Config.debug)
            System.out.println(s);
        StringBuffer raw2 = new StringBuffer();
        for(int i = 0; i < s.length(); i++)
        {
            boolean isPlain = true;
            for(int j = 0; j < ColorTable.codes.length; j++)
            {
                if(s.charAt(i) != ColorTable.codes[j])
                    continue;
                isPlain = false;
                break;
            }

            if(isPlain)
                raw2.append(s.charAt(i));
        }

        int markedCodeCount = 0;
        for(int i = 0; i < s.length(); i++)
        {
            if(ColorTable.indexOfCode(s.charAt(i)) != -1)
                markedCodeCount++;
        }

        colors = new int[markedCodeCount];
        colorOffsets = new int[markedCodeCount];
        colorIndex = 0;
        raw = new StringBuffer();
        for(int i = 0; i < s.length(); i++)
        {
            char c;
            int paletteIndex;
            if((paletteIndex = ColorTable.indexOfCode(c = s.charAt(i))) != -1)
            {
                colors[colorIndex] = ColorTable.palette[paletteIndex];
                colorOffsets[colorIndex] = i - colorIndex;
                colorIndex++;
            } else
            {
                raw.append(c);
            }
        }

    }

    public long startTime;
    public int displayDuration;
    public boolean modal;
    private int colors[];
    private int colorOffsets[];
    private String lines[];
}
