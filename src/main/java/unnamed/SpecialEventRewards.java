/*
 * Loads the special-event reward table from a binary resource into the static rewards array. The
 * stream holds an int count and that many header bytes, then an int record count. Each record is
 * two bytes, a UTF string and four ints, read in that order. Errors are printed and the stream is
 * closed in every case, so after a failure rewards may be null or only partly filled.
 */
package unnamed;

import java.io.DataInputStream;

public final class SpecialEventRewards {
   public static EventReward[] rewards;
   private static int[] headerBytes;

   public static void load() {
      String path = "/" + "SpecialEventsReward" + ".bin";

      DataInputStream in = null;
      try {
         in = Resources.openStream(path);
         headerBytes = new int[in.readInt()];

         for(int i = 0; i < headerBytes.length; ++i) {
            headerBytes[i] = in.readByte();
         }

         rewards = new EventReward[in.readInt()];

         for(int i = 0; i < rewards.length; ++i) {
            EventReward reward = new EventReward();
            reward.eventId = in.readByte();
            reward.choice = in.readByte();
            reward.label = in.readUTF();
            reward.money = in.readInt();
            reward.moneySign = in.readInt();
            reward.mood = in.readInt();
            reward.moodSign = in.readInt();
            rewards[i] = reward;
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         Resources.close(in);
      }

   }
}
