/*
 * Holds the game's global state in static fields: screen geometry, key input, money and goals,
 * timers, message and dialog flags, and the tables loaded at start-up. initResources must run once
 * before the tables are read. It loads text, quests and speakers from .bin files, checks which
 * save slots exist, and then has each data table load itself. The SMS flag and SMS count are kept
 * in their own record store through saveData and loadData. Two frame-counted timers are advanced
 * by the tick methods. The key helpers test currentKey against the codes that normalizeKey keeps.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameState extends Config {
	public static int screenWidth = 208;
	public static int screenHeight = 208;
	private static boolean smsEnabled = false;
	public static int smsCount = 0;

	/**
	 * These are computed once, when the class is first loaded, from the starting 208x208 size (208
	 * >> 1 = 104). Changing screenWidth or screenHeight later does not update them.
	 */
	public static int centerX = screenWidth >> 1;
	public static int centerY = (screenHeight >> 1);

	public static int menuScrollY;
	public static int shopRepeatCount = 0;
	public static int keyRepeatDelay = 8;
	public static int scrollWaitTicks;
	public static Image goldDigitImage;
	public static Image blueDigitImage;

	public static boolean demoMode = true;
	public static boolean gameCompleted = false;

	/**
	 * This is the 30-second timer. startTimer arms it, tickTimer counts frames, and isTimerFired
	 * reports when it has expired.
	 */
	private static boolean timerArmed;
	private static boolean timerFired;
	private static int timerCount;

	/**
	 * This is the 90-second event timer. It works the same way as the 30-second timer and can also
	 * be restored through setEventTimer.
	 */
	private static boolean eventTimerArmed;
	private static boolean eventTimerFired;
	private static int eventTimerCount;

	public static AnimationPlayer uiSprite;
	public static Rect[] textBoxRects;

	public static boolean messageShowing;

	public static int viewHeight;
	public static boolean eventChoicePending;
	public static boolean[] rowsOpen = { false, false };

	public static Vector activeEvents = new Vector();

	public static MapCursor cursor;

	public static Vector pendingMessages = new Vector();

	public static ColorText currentMessage;

	public static boolean musicOn = false;

	public static int gold;
	public static int daySalaries;
	public static int dayIngredientCost;
	public static int dayExpense;
	public static int dayIncome;
	public static int popularity;

	public static int goalGold;
	public static int goalPopularity;
	public static int cursorRepeatCount = 0;
	public static int[] ingredientStock = { 0, 0, 0, 0 };

	public static Hashtable globalVars = new Hashtable();

	public static Quest[] quests;

	public static ItemStack[] textRecords;
	public static Speaker[] speakers;

	/**
	 * Each save slot uses its own record store, named recordPrefix plus the slot index, so slots 0
	 * and 1 are "ct2_0" and "ct2_1".
	 */
	public static String recordPrefix = "ct2_";
	public static String smsStoreName = "ct2_sms";

	public static int slotCount = 2;

	/**
	 * slotUsed, slotTitles and slotDates are sized from slotCount when the class loads. Changing
	 * slotCount afterwards does not resize them.
	 */
	public static boolean[] slotUsed = new boolean[slotCount];

	public static String[] slotTitles = new String[slotCount];
	public static String[] slotDates = new String[slotCount];

	private static boolean initialized;
	public static int animationTick;
	public static String[] textLines;
	public static int[] textColors;
	public static int[] colorPositions;
	public static boolean dialogShown;
	public static int speakerIndex;
	public static boolean choiceOpen;
	public static String[] choiceOptions;
	public static Setting choiceSetting;

	public static String bannerName;
	public static String bannerText;
	public static boolean bannerShown;
	public static boolean creditsShown;
	public static int creditsX;
	public static int counter;
	public static boolean scanningKey;
	public static int scannedKey;
	public static boolean keyDown;
	public static int currentKey;
	// false while a script steps
	public static boolean scriptsIdle = true;
	// credits scroll position
	public static int creditsY;
	public static int debtCount;
	public static int eventId;

	/**
	 * 保存数据到RMS存储
	 * 
	 * 作用：将短信状态和短信计数保存到设备存储中
	 */
	public static void saveData() {
		// The store is created if it is missing. Once a record exists, record 1 is overwritten, so
		// the code expects the first record to have id 1. Any exception is printed and then
		// ignored.
		try {
			// 1. 打开或创建RMS记录存储
			RecordStore recordStore = RecordStore.openRecordStore(smsStoreName,
					true);

			// 2. 准备输出流，用于将数据转换为字节数组
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

			// 3. 创建数据输出流
			DataOutputStream dataOutputStream = new DataOutputStream(
					byteArrayOutputStream);

			// 顺序写入：短信状态 -> 短信计数
			dataOutputStream.writeBoolean(smsEnabled);
			// Write order is boolean first, then int. loadData reads the fields in the same order,
			// so the two methods must change together.
			dataOutputStream.writeInt(smsCount);

			// 4. 将数据转换为字节数组
			byte[] stateDataBytes = byteArrayOutputStream.toByteArray();

			// 5. 保存数据到RMS
			if (recordStore.getNumRecords() > 0) {
				// 如果已经有记录，更新第一条记录
				recordStore
						.setRecord(1, stateDataBytes, 0, stateDataBytes.length);

			} else {
				// 如果没有记录，添加新记录
				recordStore.addRecord(stateDataBytes, 0, stateDataBytes.length);
			}

			// 6. 关闭流和存储
			dataOutputStream.close();
			byteArrayOutputStream.close();
			recordStore.closeRecordStore();

			if (Config.debug) {
				System.out.println("savesms");
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * 加载短信数据
	 * 
	 * 作用：从RMS存储中读取之前保存的数据，并恢复到相应的变量中
	 */
	public static void loadData() {
		// The store variable is declared outside the try block so the catch block can close it.
		RecordStore recordStore = null;
		try {

			DataInputStream dataInputStream = null;
			ByteArrayInputStream byteArrayInputStream = null;

			// 1. 打开RMS存储
			recordStore = RecordStore.openRecordStore(smsStoreName,
					true);

			// 2. 初始化记录缓冲区
			// 3. 读取第一条记录
			byte[] stateDataBytes = recordStore.getRecord(1);

			// 4. 创建字节数组输入流
			byteArrayInputStream = new ByteArrayInputStream(stateDataBytes);

			// 5. 创建数据输入流
			dataInputStream = new DataInputStream(byteArrayInputStream);
			// 顺序读取：短信状态 -> 短信计数
			smsEnabled = dataInputStream.readBoolean();
			smsCount = dataInputStream.readInt();
		
			if (Config.debug) {
				System.out.println("loadsms");
			}

			// 6. 关闭存储
			recordStore.closeRecordStore();
		

		} catch (Exception exception) {
			exception.printStackTrace();
			try {
				if (recordStore != null) recordStore.closeRecordStore();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 检查指定名称的RecordStore是否存在
	 *
	 * @param recordStoreName 要检查的RecordStore名称
	 * @return true存在，false不存在
	 */
	public static boolean hasRecordStore(String recordStoreName) {
		boolean found = false;

		// MIDP returns null here when the application has no record stores at all.
		String[] storeNames = RecordStore.listRecordStores();
		if (null == storeNames) {
			return false;
		}
		int i = storeNames.length;
		while (--i >= 0) {
			if (storeNames[i].equals(recordStoreName)) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Calling this with false stops the timer and also clears a previous firing. Event does this
	 * after it acts on a fired timer.
	 */
	public static void startTimer(boolean armed) {
		timerArmed = armed;
		timerCount = 0;
		timerFired = false;
	}

	/**
	 * 定时器更新方法
	 * 
	 * 作用：
	 * 1. 如果定时器未启动，直接返回
	 * 2. 否则递增计数，当计数达到时间阈值时触发
	 * 
	 * 时间计算：根据帧率计算30秒的帧数阈值
	 */
	public static void tickTimer() {
		if (!timerArmed) {
			return;
		}

		// The threshold is 30 seconds measured in frames. With a 100 ms frame it is 30 * 10 = 300
		// ticks. The count is then clamped, and the timer disarms itself so it fires only once.
		if (++timerCount >= 30 * (1000 / Config.frameMillis)) {
			timerCount = 30 * (1000 / Config.frameMillis);
			timerFired = true;
			timerArmed = false;
		}
	}

	/**
	 * 检查定时器是否已触发
	 * 
	 * @return 定时器是否已触发
	 */
	public static boolean isTimerFired() {
		return timerFired;
	}

	public static void startEventTimer() {
		eventTimerArmed = true;
		eventTimerCount = 0;
		eventTimerFired = false;
	}

	public static void tickEventTimer() {
		if (!eventTimerArmed) {
			return;
		}

		// With a 100 ms frame the limit is 90 * 10 = 900 ticks. getEventTimerCount stays at that
		// value once the timer has fired.
		if (++eventTimerCount >= 90 * (1000 / Config.frameMillis)) {
			eventTimerArmed = false;
			eventTimerCount = 90 * (1000 / Config.frameMillis);
			eventTimerFired = true;
		}
	}

	/**
	 * Restores the event timer directly, for example from saved data. count is not clamped.
	 */
	public static void setEventTimer(boolean armed, int count, boolean fired) {
		eventTimerArmed = armed;
		eventTimerCount = count;
		eventTimerFired = fired;
	}

	public static boolean isEventTimerArmed() {
		return eventTimerArmed;
	}

	public static int getEventTimerCount() {
		return eventTimerCount;
	}

	public static boolean isEventTimerFired() {
		return eventTimerFired;
	}

	/**
	 * This reads the slotUsed flags that initResources fills through probeSlot.
	 */
	public static boolean hasAnySlotUsed() {
		boolean used = false;
		for (int i = 0; i < slotUsed.length; i++) {
			if (slotUsed[i]) {
				used = true;
				break;
			}
		}
		return used;
	}

	/**
	 * 从 /catalogName.bin 读取字符串记录（每条三个字符串）
	 */
	private static void loadCatalog() {
		// If the file cannot be opened, the exception is swallowed and speakers keeps its earlier
		// value, which is null on a first call.
		try {
			DataInputStream inputStream = Resources
					.openStream("/" + Config.catalogName + ".bin");
			// Skips a leading header string, then reads a count and that many triples. A read
			// failure leaves speakers partly filled.
			inputStream.readUTF();
			speakers = new Speaker[inputStream.readInt()];
			for (int i = 0; i < speakers.length; i++) {
				speakers[i] = new Speaker(inputStream.readUTF(),
						inputStream.readUTF(), inputStream.readUTF());
			}
			inputStream.close();
		} catch (Exception e) {

		}

	}

	/**
	 * 从 /questName.bin 读取记录（每条两个整数和两个字符串）
	 */
	private static void loadQuests() {
		try {
			DataInputStream dataInputStream = Resources
					.openStream("/" + Config.questName + ".bin");

			// The leading header string is skipped before the record count is read.
			dataInputStream.readUTF();

			// Each entry is two ints followed by two strings. An error is swallowed and leaves
			// quests partly filled.
			quests = new Quest[dataInputStream.readInt()];
			for (int j = 0; j < quests.length; j++) {
				quests[j] = new Quest(dataInputStream.readInt(),
						dataInputStream.readInt(), dataInputStream.readUTF(),
						dataInputStream.readUTF());
			}
			dataInputStream.close();
		} catch (Exception e) {
		}

	}

	public static void initResources() {
		if (!initialized) {
			// The flag is set before any loading starts. A second call therefore does nothing,
			// even if the first call failed partway through.
			initialized = true;

			// Config is initialised first, so that the file names read from Config below are
			// already set.
			Config.initConfig();

			// 加载文本记录
			try {

				// The text file holds a header string, a count, and then that many strings. Each
				// ItemStack is given its index in the array along with its string.
				DataInputStream in = Resources.openStream("/"
						+ Config.textName + ".bin");
				in.readUTF();
				textRecords = new ItemStack[in.readInt()];
				for (int i = 0; i < textRecords.length; i++) {
					textRecords[i] = new ItemStack(i, in.readUTF());
				}
				in.close();
			} catch (Exception e) {

			}

			loadQuests();
			loadCatalog();

			// Each slot is probed through its named store. This fills slotUsed, slotTitles and
			// slotDates.
			for (int i = 0; i < slotCount; i++) {
				slotUsed[i] = probeSlot(i, recordPrefix + i);
			}

			Tips.load();
			BuildingData.load();
			IngredientPriceLoader.load();

			MenuData.load();
			DeskData.load();
			KitchenData.load();
			CashTable.load();
			ItemData.load();
			WallpaperTable.load();
			StaffTable.load();
			GuestLoader.load();
			SpecialEventRewards.load();
			// The digit images are loaded only if they are not already present.
			if (goldDigitImage == null) {
				goldDigitImage = Resources.loadImage("/UIGoldDigital");
			}
			if (blueDigitImage == null) {
				blueDigitImage = Resources.loadImage("/UIBlueDigital");
			}
		}
	}

	/**
	 * The method returns true and records the slot's title and date if the store exists and its
	 * record 1 can be read. On any failure it returns false and writes placeholder text instead.
	 */
	private static boolean probeSlot(int slot, String storeName) {
		boolean found;
		RecordStore recordStore = null;
		try {
			// Opening with create set to false throws when the store is missing. An absent slot
			// therefore jumps to the catch block without creating a store.
			RecordStore.openRecordStore(storeName, false).closeRecordStore();
			DataInputStream in = null;
			ByteArrayInputStream bis = null;

			// 打开记录存储
			recordStore = RecordStore.openRecordStore(storeName, true);

			// 读取记录
			byte[] bytes = recordStore.getRecord(1);
			bis = new ByteArrayInputStream(bytes);
			in = new DataInputStream(bis);
			// Record 1 of a slot begins with two strings, the title and then the date.
			slotTitles[slot] = in.readUTF();
			slotDates[slot] = in.readUTF();

			if (Config.debug) {
				System.out.println(storeName + " exists:" + slotTitles[slot]);
			}
			recordStore.closeRecordStore();
			found = true;
		} catch (Exception e) {

			// 如果发生异常，说明该存储槽位为空
			slotTitles[slot] = ("无记录");
			slotDates[slot] = ("");
			found = false;
			try {
				if (recordStore != null) recordStore.closeRecordStore();
			} catch (Exception e2) {
			}
		}
		return found;
	}

	public static int getFramesPerSecond() {
		// With a 100 ms frame it returns 10.
		return 1000 / Config.frameMillis;
	}

	// 只保留可识别的按键码，其余返回 0
	public static int normalizeKey(int keyCode) {
		// The code keeps -1 to -7, which the helpers below use for the directions, fire and the
		// soft keys. It also keeps 35 ('#'), 42 ('*') and 48 to 57 ('0' to '9'). Anything else
		// becomes 0, so for example 65 returns 0.
		int k = 0;
		switch (keyCode) {
		case -7:
		case -6:
		case -5:
		case -4:
		case -3:
		case -2:
		case -1:
		case 35:
		case 42:
		case 48:
		case 49:
		case 50:
		case 51:
		case 52:
		case 53:
		case 54:
		case 55:
		case 56:
		case 57:
			k = keyCode;
			break;
		default:
			k = 0;
		}
		return k;
	}

	public final static boolean isUpKey() {
		// Each direction also accepts a number key: 2 for up, 8 for down, 4 for left, 6
		// for right, and 5 for fire.
		return (currentKey == -1) || (currentKey == 0x32);
	}

	public final static boolean isDownKey() {
		return (currentKey == -2) || (currentKey == 0x38);
	}

	public final static boolean isLeftKey() {
		return (currentKey == -3) || (currentKey == 0x34);
	}

	public final static boolean isRightKey() {
		return (currentKey == -4) || (currentKey == 0x36);
	}

	public final static boolean isFireKey() {
		return (currentKey == -5) || (currentKey == 0x35);
	}

	public final static boolean isConfirmKey() {
		// Confirm accepts -5, '5', and also -6, which isLeftSoftKey also reports. So one press can be
		// both confirm and left soft.
		return (currentKey == -5) || (currentKey == 0x35)
				|| (currentKey == -6);
	}

	public final static boolean isLeftSoftKey() {
		return (currentKey == -6);
	}

	public final static boolean isRightSoftKey() {
		return (currentKey == -7);
	}

	/**
	 * 0x2A is 42, the code for '*'. isHashKey checks 0x23, which is 35, the code for '#'.
	 */
	public final static boolean isStarKey() {
		return (currentKey == 0x2A);
	}

	public final static boolean isHashKey() {
		return (currentKey == 0x23);
	}

	/**
	 * This maps only the codes listed below to their digits. Any other key, including '2' (50),
	 * returns -1.
	 */
	public final static int keyToDigit() {
		int res = -1;
		switch (currentKey) {
		case 48:
			res = 0;
			break;
		case 49:
			res = 1;
			break;
		case 51:
			res = 3;
			break;
		case 55:
			res = 7;
			break;
		case 57:
			res = 9;
			break;
		}
		return res;
	}

	/**
	 * 0 is both the value normalizeKey gives for unknown keys and the value resetInput sets. Both
	 * cases therefore count as no key pressed.
	 */
	public final static boolean hasKeyPressed() {
		return currentKey != 0;
	}

	/**
	 * Clears queued keys, the current key and the shop's key-repeat count together. This is done so a key
	 * is not handled twice on the next frame.
	 */
	public static void resetInput() {
		InputScreen.heldKeys.removeAllElements();
		currentKey = 0;
		shopRepeatCount = 0;
	}
}
