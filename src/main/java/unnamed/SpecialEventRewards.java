package unnamed;

import java.io.DataInputStream;

public final class SpecialEventRewards {
   public static UnitStats[] rewards;
   private static int[] headerBytes;

   /**
    * Reads a count then that many signed bytes, then a count of reward records; a failed read is
    * only printed and leaves the arrays partly filled or null.
    */
   public static void load() {
      String path = "/" + "SpecialEventsReward" + ".bin";

      DataInputStream in = null;
      try {
         in = Resources.openStream(path);
         headerBytes = new int[in.readInt()];

         for(int i = 0; i < headerBytes.length; ++i) {
            headerBytes[i] = in.readByte();
         }

         rewards = new UnitStats[in.readInt()];

         for(int i = 0; i < rewards.length; ++i) {
            UnitStats reward = new UnitStats();
            reward.kind = in.readByte();
            reward.level = in.readByte();
            reward.label = in.readUTF();
            reward.cost = in.readInt();
            reward.power = in.readInt();
            reward.hp = in.readInt();
            reward.speed = in.readInt();
            rewards[i] = reward;
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         Resources.close(in);
      }

   }
}
