/*
 * Loads tip texts from a binary resource into the static tips array. The stream holds an
 * int-counted run of header bytes, then an int record count, and each record is one byte followed
 * by a UTF string. Errors are printed and the stream is always closed.
 */
package unnamed;

import java.io.DataInputStream;

public final class Tips {
   private static int[] headerBytes;
   public static Tip[] tips;

   public static void load() {
      String path = "/" + "Tips" + ".bin";

      DataInputStream in = null;
      try {
         in = Resources.openStream(path);
         headerBytes = new int[in.readInt()];

         for(int i = 0; i < headerBytes.length; ++i) {
            headerBytes[i] = in.readByte();
         }

         tips = new Tip[in.readInt()];

         for(int i = 0; i < tips.length; ++i) {
            Tip tip = new Tip();
            // The leading byte of each record is read and discarded.
            in.readByte();
            tip.text = in.readUTF();
            tips[i] = tip;
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         Resources.close(in);
      }

   }
}
