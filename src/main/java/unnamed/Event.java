package unnamed;

/**
 * 事件类 - 满足条件时加载并注册绑定的脚本，随后从地图的脚本列表中移除自身
 */
public final class Event
{
	public String scriptName;           // 要执行的脚本名称
	
	private Person npc=null; // 关联的NPC对象
	public boolean continuous;         // 加载脚本时传入的标志
	public int triggerType;               // 事件类型（1 或 11）

	/**
	 * 构造时不使用传入的参数
	 */
	public Event(boolean continuous, Person npc)
	{
	}

	/**
	 * 事件类的字符串表示
	 * 
	 * @return 返回事件的字符串描述
	 */
	public final String toString()
	{
		return  "event[script=" + this.scriptName + " npc=" + (this.npc == null ? "null" : "" + this.npc.grade) + " rect=" + null + " stype=" + this.triggerType + "]";
	}

	/**
	 * 触发事件
	 * 
	 * 作用：
	 * 1. 根据事件类型检查触发条件
	 * 2. 满足条件时执行脚本
	 * 3. 执行后将事件从地图中移除
	 * 
	 * @param scene 游戏场景
	 * @return 类型 11 的事件被触发时返回 true
	 */
	public final boolean trigger(GameScene scene)
	{
		// Type 1 runs right away. Type 11 is gated on the timer, the object count, or the level
		// goal. Any other type does nothing and returns false.
		GameMap map = scene.board;

		if (this.triggerType == 1)
		{
			Script script = ScriptManager.load(this.scriptName, null, this.continuous);
			ScriptManager.register(script);

			removeFrom(map);
		}
		else if (this.triggerType == 11)
		{
			boolean triggerEvent = false;

			if (GameState.demoMode)
			{
				// 定时器已到时，或地图对象数为 39 且脚本尚未触发过
				if (GameState.isTimerFired())
				{
					triggerEvent = true;
				}
				else if (! map.objectCountReached && map.objects.size() == 39)
				{
					map.objectCountReached = true;// 表示脚本已经触发过
					triggerEvent = true;
				}
			}

			// Outside demoMode, reaching the goal on level 1 fires even without the timer or object count. The same
			// holds on level 5 unless gameCompleted is on.
			if ( ! triggerEvent
					&& ! ( ! GameState.demoMode && map.level == 1 && GameScene.isGoalReached())
					&& ! ( ! GameState.demoMode && ! GameState.gameCompleted && map.level == 5 && GameScene.isGoalReached()) )
			{
				return false;
			}

			// If the timer caused the firing, it is disarmed, so the next arm starts a fresh
			// 30-second count.
			if (GameState.isTimerFired())
			{
				GameState.startTimer(false);
			}

			Script script = ScriptManager.load(this.scriptName, null, this.continuous);
			ScriptManager.register(script);
			removeFrom(map);
			return true;

		}
		return false;
	}

	/**
	 * Removing itself means the event is never checked again after it runs.
	 */
	private synchronized void removeFrom(GameMap map)
	{
		map.scripts.removeElement(this);
	}
}
