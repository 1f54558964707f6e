package unnamed;

/**
 * Its only effect is to set the player id that SmsSender uses.
 */
public final class Bootstrap{
   public Bootstrap(){
		// x 与 z 未被使用
		String x="K1YzVa9+TPCJL2Ng/C4JzAmBs0U=";
		String playerId="000055551000";
		int z=10986;
		
		SmsSender.setPlayerId(playerId);
	}
}
