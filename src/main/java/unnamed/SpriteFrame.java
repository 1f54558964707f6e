/*
 * Holds one frame of a sprite sheet: atlas elements, each drawn at its own offset with its own
 * transform, plus coloured rectangles that callers read as layout boxes. readParts must run before
 * paint or getBounds, since both index the arrays it fills. paint draws the whole image when one
 * is set, or otherwise every element in order. When Config.showBounds is on, paint also outlines
 * each box and the combined bounds of all elements.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteFrame {
   private short[] offsetX;
   private short[] offsetY;
   private byte[] transforms;
   private DrawElement[] elements;
   private Rect[] boxes;
   public Image image;

   /**
    * Layout record: count of pieces each with element index, offset and transform flag, then a byte
    * count of boxes with colour, x, y, width, height. Any read error is swallowed, leaving arrays
    * partly filled.
    */
   protected final void readParts(int index, DataInputStream in, SpriteAtlas atlas) {
      try {
         int count = in.readShort();
         this.offsetX = new short[count];
         this.offsetY = new short[count];
         this.transforms = new byte[count];
         this.elements = new DrawElement[count];

         for(int i = 0; i < count; ++i) {
            int elementIndex = in.readShort();
            // Elements are taken from the atlas by index, so the atlas must already be filled.
            DrawElement element = atlas.elements[elementIndex];
            this.offsetX[i] = in.readShort();
            this.offsetY[i] = in.readShort();
            this.transforms[i] = in.readByte();
            this.elements[i] = element;
         }

         // The box count is a single signed byte.
         int boxCount = in.readByte();
         this.boxes = new Rect[boxCount];

         for(int i = 0; i < boxCount; ++i) {
            Rect box = new Rect();
            box.colorIndex = in.readShort();
            box.x = in.readShort();
            box.y = in.readShort();
            box.width = in.readShort();
            box.height = in.readShort();
            this.boxes[i] = box;
         }
      } catch (Exception e) {
         ;
      }

   }

   public final void paint(Graphics g, int x, int y) {
      if(this.image != null) {
         // Anchor 20 is Graphics.TOP|LEFT, so (x, y) is the image's top-left corner and element
         // offsets play no part in this branch.
         g.drawImage(this.image, x, y, 20);
      } else {
         for(int i = 0; i < this.elements.length; ++i) {
            // Elements are drawn in stored order, so later ones cover earlier ones.
            this.elements[i].draw(g, x + this.offsetX[i], y + this.offsetY[i], this.transforms[i]);
         }
      }

      if(Config.showBounds) {
         for(int i = 0; i < this.boxes.length; ++i) {
            Rect box = this.boxes[i];
            // Each box's colour index selects an entry of Rect.colors.
            g.setColor(Rect.colors[box.colorIndex]);
            g.drawRect(x + box.x, y + box.y, box.width, box.height);
         }

         BoundingBox bounds = this.getBounds();
         g.setColor(16777215);
         g.drawRect(x + bounds.x, y + bounds.y, bounds.width, bounds.height);
      }

   }

   /**
    * With no elements the extremes stay at MAX and MIN values and the size subtraction overflows.
    */
   public final BoundingBox getBounds() {
      int minX = Integer.MAX_VALUE;
      int minY = Integer.MAX_VALUE;
      int maxX = Integer.MIN_VALUE;
      int maxY = Integer.MIN_VALUE;

      for(int i = 0; i < this.elements.length; ++i) {
         DrawElement element = this.elements[i];
         byte transform = this.transforms[i];
         minX = Math.min(this.offsetX[i], minX);
         minY = Math.min(this.offsetY[i], minY);
         // Transforms 4 and above swap width and height.
         maxX = Math.max(this.offsetX[i] + (transform < 4?element.width:element.height), maxX);
         maxY = Math.max(this.offsetY[i] + (transform < 4?element.height:element.width), maxY);
      }

      // For example, one 10x20 element at offset (5,0) with transform 5 spans 20 wide and 10 high,
      // giving bounds (5, 0, 20, 10).
      return new BoundingBox(minX, minY, maxX - minX, maxY - minY);
   }

   public final Rect getBox(int index) {
      return this.boxes[index];
   }

   /**
    * Returns the frame's own array, so callers share it with this frame.
    */
   public final Rect[] getBoxes() {
      return this.boxes;
   }
}
