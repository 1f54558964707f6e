/*
 * Holds one drawable primitive read from a binary stream and paints it with MIDP Graphics calls at
 * a given origin. load reads a kind byte and then only the fields that kind uses, and draw
 * switches on the same kind, so the two switches must stay in step. Kinds 1 to 9 are lines,
 * rectangles, triangles, arcs and rounded rectangles in a stored colour, kind 10 is a text string
 * and kind 0 is a region cut from an atlas image.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DrawElement {

    /**
     * Selects both the record layout in load and the call in draw; other values read nothing
     * further and draw nothing.
     */
    private int kind;
    private int elementIndex;
    private String text;
    private int anchor;
    /**
     * Size of the shape or image region; for lines and triangles it is the offset of the second
     * point from the origin.
     */
    protected short width;
    protected short height;
    /**
     * Third vertex offset for kinds 4 and 5, start and arc angles for kinds 6 and 7, corner arc
     * width and height for kinds 8 and 9.
     */
    private int endX;
    private int endY;
    private byte imageIndex;
    /**
     * Top-left corner of the region inside the atlas image.
     */
    private short imageX;
    private short imageY;
    /**
     * Only shape and text kinds read a colour; image elements keep -1, which draw still passes to
     * setColor.
     */
    private int color = -1;
    private Image image;

    /**
     * x and y are the element's origin; transform is used only for image regions.
     */
    public final void draw(Graphics g, int x, int y, byte transform) {
        g.setColor(this.color);
        switch (this.kind) {
            case 1: {
                // The end point is the origin plus (width, height), so negative values draw up or
                // left.
                g.drawLine(x, y, this.width + x, this.height + y);
                break;
            }
            case 2: {
                g.drawRect(x, y, this.width, this.height);
                break;
            }
            case 3: {
                g.fillRect(x, y, this.width, this.height);
                break;
            }
            case 4: {
                // The three lines join the origin, (width, height) and (endX, endY) into a
                // triangle outline; kind 5 fills the same triangle.
                g.drawLine(x, y, this.width + x, this.height + y);
                g.drawLine(x + this.endX, y + this.endY, x + this.width, y + this.height);
                g.drawLine(x, y, x + this.endX, y + this.endY);
                break;
            }
            case 5: {
                g.fillTriangle(x, y, x + this.width, y + this.height, x + this.endX, y + this.endY);
                break;
            }
            case 6: {
                g.drawArc(x, y, this.width, this.height, this.endX, this.endY);
                break;
            }
            case 7: {
                g.fillArc(x, y, this.width, this.height, this.endX, this.endY);
                break;
            }
            case 8: {
                g.drawRoundRect(x, y, this.width, this.height, this.endX, this.endY);
                break;
            }
            case 9: {
                g.fillRoundRect(x, y, this.width, this.height, this.endX, this.endY);
                break;
            }
            case 10: {
                TextRenderer.drawText(g, this.text, x, y, this.anchor);
                break;
            }
            case 0: {
                // elementIndex is passed on along with the region and transform.
                TextRenderer.drawImageRegion(g, this.elementIndex, this.image, x, y, this.imageX, this.imageY, this.width, this.height, transform);
                break;
            }
        }
    }

    /**
     * Reads one element: kinds 1 to 3 an int colour and two shorts, 4 to 9 an int colour and four
     * shorts, 10 an int colour, a UTF string and an int anchor, and 0 four shorts and an image
     * index byte. A read error is caught and leaves later fields at their defaults.
     */
    protected final void load(int elementIndex, DataInputStream in, SpriteAtlas atlas) {
        try {
            this.elementIndex = elementIndex;
            this.kind = in.readByte();
            switch (this.kind) {
                case 1: {
                    this.color = in.readInt();
                    this.width = in.readShort();
                    this.height = in.readShort();
                    break;
                }
                case 2: {
                    this.color = in.readInt();
                    this.width = in.readShort();
                    this.height = in.readShort();
                    break;
                }
                case 3: {
                    this.color = in.readInt();
                    this.width = in.readShort();
                    this.height = in.readShort();
                    break;
                }
                case 4: {
                    this.color = in.readInt();
                    this.width = in.readShort();
                    this.height = in.readShort();
                    this.endX = in.readShort();
                    this.endY = in.readShort();
                    break;
                }
                case 5: {
                    this.color = in.readInt();
                    this.width = in.readShort();
                    this.height = in.readShort();
                    this.endX = in.readShort();
                    this.endY = in.readShort();
                    break;
                }
                case 6: {
                    this.color = in.readInt();
                    this.width = in.readShort();
                    this.height = in.readShort();
                    this.endX = in.readShort();
                    this.endY = in.readShort();
                    break;
                }
                case 7: {
                    this.color = in.readInt();
                    this.width = in.readShort();
                    this.height = in.readShort();
                    this.endX = in.readShort();
                    this.endY = in.readShort();
                    break;
                }
                case 8: {
                    this.color = in.readInt();
                    this.width = in.readShort();
                    this.height = in.readShort();
                    this.endX = in.readShort();
                    this.endY = in.readShort();
                    break;
                }
                case 9: {
                    this.color = in.readInt();
                    this.width = in.readShort();
                    this.height = in.readShort();
                    this.endX = in.readShort();
                    this.endY = in.readShort();
                    break;
                }
                case 10: {
                    this.color = in.readInt();
                    this.text = in.readUTF();
                    this.anchor = in.readInt();
                    break;
                }
                case 0: {
                    this.imageX = in.readShort();
                    this.imageY = in.readShort();
                    this.width = in.readShort();
                    this.height = in.readShort();
                    // readByte is signed, so only indices 0 to 127 can address the atlas table.
                    this.imageIndex = in.readByte();
                    // The image is resolved from the atlas's image table, so those images must
                    // be loaded before the elements.
                    this.image = atlas.images[this.imageIndex];
                    break;
                }
                default:
                    break;
            }
        }
        catch (Exception e) {
        }
    }
}
