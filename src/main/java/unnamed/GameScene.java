/*
 * Runs the per-frame logic and drawing of a restaurant map: building and placing facilities, a
 * timed business day, customer groups served by waiters, cooks and clerks, the end-of-day summary,
 * and the goal and score prompts. update and draw both switch on the same state number, so each
 * state's input handling has a matching picture. Customer work moves through CustomerEvent stages
 * kept in the static activeEvents, queuedEvents and finishedEvents vectors, which updateEvents
 * advances once per frame. Money and popularity changes are queued as floats and messages are
 * queued as StatusMessages, and the draw methods apply and drain both. load() has to run before
 * update or draw, because the HUD sheet, the sprites and their box arrays are created there and
 * release() nulls them again.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The board, the pathfinder and the static event queues are all read through this instance.
 * The event vectors are static, so a second GameScene would share them.
 */
public final class GameScene implements Screen {
    /**
     * 应用对象
     */
    public GameScreen display;

    /**
     * 地图窗体
     */
    public GameMap board;

    /**
     * Built in the constructor with this scene as its owner. No method in this class calls it, so
     * it is reached through this public field.
     */
    public Pathfinder pathfinder;
    /**
     * 窗体状态
     */
    public int state;
    /**
     * awaitingFirstOpening is set false whenever a day starts or ends. In state 0 the business-day logic
     * runs only when the floor is out of its tutorial or awaitingFirstOpening is false. Only the constructor sets it
     * back to true.
     */
    public boolean awaitingFirstOpening;
    /**
     * businessOpen, businessPaused and neither of the two choose the build state to return to. The
     * targets are 0, 8 and 4 in that order of precedence.
     */
    public boolean businessOpen;
    /**
     * Set true only by the star key or menu row 5 while business is open, and that path also runs
     * board.reset(). resumeDay and startDay clear it again. While it is true, updateEvents returns
     * at once and no new guest group spawns.
     */
    public boolean businessPaused;
    /**
     * In all these flags true means locked. In handleMenuInput and handleMapInput a true value blocks
     * the feature with a "not open" message, and false lets it through. Only ingredientShopLocked,
     * furnitureShopLocked, hireLocked and dishMenuLocked are checked here.
     */
    public boolean purchaseRequired = true;
    /**
     * Each of these flags starts true and changes only through its setter below. rankEnabled,
     * purchaseRequired, instantUpgradeRequired, furnitureCategoryLocked and tutorialLocked are
     * stored but never read in this class.
     */
    public boolean rankEnabled = true;
    public boolean instantUpgradeRequired = true;
    public boolean furnitureCategoryLocked = true;
    public boolean tutorialLocked = true;
    /**
     * Tested by key 1 and by menu row 0, in both handleMenuInput and handleMapInput, before the
     * ingredient shop screen opens.
     */
    public boolean ingredientShopLocked = true;
    /**
     * Tested by key 3 and by menu row 1 before the decoration shop opens. The map's fire key opens
     * that shop without testing it.
     */
    public boolean furnitureShopLocked = true;
    /**
     * Tested by key 7 and by menu row 2 before the hire screen opens.
     */
    public boolean hireLocked = true;
    /**
     * Tested by key 9 and by menu row 3 before the dish screen opens.
     */
    public boolean dishMenuLocked = true;
    /**
     * 缺少的设施或员工种类
     */
    private int missingKind;
    /**
     * Written only by setAutoAdvance. The goal check in state 0 runs only while it is true, so
     * while it is false, reaching goalGold and goalPopularity does not end the business day.
     */
    private boolean autoAdvance;
    /**
     * 图像资源
     */
    private AnimationPlayer sheet;
    /**
     * 界面布局
     */
    private Rect[] hudRegions;
    /**
     * 切割信息
     */
    private Rect[] statRegions;
    /**
     * A separate player for the animated element of the opening prompt in state 6. draw paints and
     * steps it, and load fills openPromptRegions from its part 6.
     */
    private AnimationPlayer openPromptSprite;
    /**
     * 切割信息
     */
    private Rect[] openPromptRegions;
    /**
     * 切割信息
     */
    private Rect[] completeRegions;
    /**
     * 切割信息
     */
    private Rect[] debtPromptRegions;
    /**
     * 选择索引
     */
    private int openPromptChoice = 1;
    /**
     * 游戏时间刻度
     */
    private int ticks;
    /**
     * 当前小时
     */
    private int hours;
    /**
     * 当前分钟
     */
    private int minutes;
    /**
     * 是否启动计时
     */
    private boolean timerRunning = false;
    /**
     * 计时器刻度
     */
    private int secondTicks;
    /**
     * 剩余分钟数
     */
    private int countdownMinutes;
    /**
     * 剩余秒数
     */
    private int countdownSeconds;
    /**
     * 菜单是否打开
     */
    private boolean menuOpen = false;
    /**
     * 选择索引
     */
    private int optionIndex;
    /**
     * 转场动画
     */
    private boolean transitionDone = false;
    /**
     * toggleMenu sets this and clears transitionDone. update then only steps transitionSprite
     * until it finishes, sets this back to false and sets transitionDone. transitionDone then
     * stays true until the next toggle, so input is handled again at once.
     */
    private boolean transitioning = false;
    /**
     * Plays action 8 once when the menu opens and action 9 once when it closes. drawHud paints it
     * over the HUD while the toggle is unfinished.
     */
    private AnimationPlayer transitionSprite;
    /**
     * 视口信息
     */
    private boolean[] edgeFlags = new boolean[4];
    /**
     * drawHud shows the four edge arrows only when the map extends past the matching screen edge.
     * load gives them actions 1 (up), 3 (down), 2 (left) and 4 (right), each looping.
     */
    private AnimationPlayer arrowUp;
    private AnimationPlayer arrowDown;
    private AnimationPlayer arrowLeft;
    private AnimationPlayer arrowRight;
    /**
     * 装饰动画
     */
    private AnimationPlayer decoSprite;
    /**
     * tutorialHint starts at -1, and in that case tickHints adds no periodic hint. Only the
     * values 0 and 1 produce a message.
     */
    private int tutorialHint = -1;
    /**
     * 周期计数
     */
    private int hintTicks = 0;
    /**
     * 提示文字
     */
    private boolean messageStarted = false;
    /**
     * messages is drained one entry at a time by drawMessages, and currentMessage is the head being
     * shown. Entries leave the vector only after they become invisible.
     */
    private StatusMessage currentMessage;
    /**
     * Nothing limits its length. findMissing can append up to eight entries in one call, and
     * tickHints can add several every 20*getFramesPerSecond() frames. Each entry waits its turn
     * behind the earlier ones.
     */
    public Vector messages = new Vector();
    /**
     * 收益飘字动画
     */
    private boolean floatStarted = false;
    /**
     * floatingTexts is drained the same way in drawScene. The stored money and mood changes
     * are applied only when the float animation ends, not when they are queued.
     */
    private FloatingAmount currentFloat;
    /**
     * Only addFloat appends here, so every money and popularity change made through addMoney or
     * addMood reaches GameState late, after the floats queued before it have run their full
     * ticksLeft.
     */
    public Vector floatingTexts = new Vector();
    /**
     * 事件对话框
     */
    private boolean dialogOpen;
    /**
     * 0 shows the wrapped event text and 1 shows the money and popularity summary. update moves 0
     * to 1 and then 1 to closed, each on confirm or after 3*getFramesPerSecond() frames.
     */
    private int dialogPhase;
    /**
     * Filled by showDialog with the matched reward label, wrapped to the text box width minus 10.
     * drawDialog reads it only in phase 0.
     */
    private String[] dialogLines;
    /**
     * moneyPositive and moodPositive record which sign branch showDialog took, and moneyDelta and
     * moodDelta keep the unsigned table values. drawDialog negates a delta for display when its
     * flag is false.
     */
    private boolean moneyPositive;
    private int moneyDelta;
    private boolean moodPositive;
    private int moodDelta;
    /**
     * Counts frames within the current dialog phase and is reset to 0 on each phase change, so
     * each phase gets its own 3-second timeout.
     */
    private int dialogTicks = 0;
    /**
     * 顾客登场间隔，人气越高间隔越短
     */
    private final int[] spawnIntervals = new int[]{6, 5, 4, 3, 2};
    /**
     * score is static and only grows, by 100 for each goal reached. It survives restarts and is
     * the value handed to SendStatusTask when scores are submitted.
     */
    private static int score = 0;
    /**
     * These are seconds, multiplied by getFramesPerSecond() where used. [0] is how long a spawned
     * group waits for a table, [1] the ordering wait, [2] the eating time and [3] how long diners
     * wait for a free clerk. The halfway overlay tests use [1]/2 and [3]/2 in integer arithmetic,
     * so both give 10 seconds.
     */
    private static int[] eventDurations = new int[]{5, 20, 5, 20};
    /**
     * waitingGuest is the leader of the group spawned most recently. While it is non-null no new
     * group spawns, so only one group waits at the door at a time.
     */
    public static Person waitingGuest;
    /**
     * Events that updateEvents walks this frame. Stages created during the walk go to queuedEvents
     * and are appended after it, so a new stage first runs on the next frame. tickClock ends the
     * day at 22:00 only once all three vectors are empty.
     */
    public static Vector activeEvents = new Vector();
    /**
     * Holds follow-up stages until the end of updateEvents, so activeEvents does not grow while it
     * is being iterated.
     */
    public static Vector queuedEvents = new Vector();
    /**
     * Collects events that reached status 2 during the walk. They are then taken out of
     * activeEvents and this vector is emptied in the same call.
     */
    public static Vector finishedEvents = new Vector();

    /**
     * No graphics are created here. sheet, hudRegions and the sprites stay null until load() runs,
     * and draw reads them in every state.
     */
    public GameScene(GameScreen display) {
        this.awaitingFirstOpening = true;
        this.businessOpen = false;
        this.businessPaused = false;
        this.display = display;
        this.pathfinder = new Pathfinder(this);
        this.board = new GameMap(this);
        this.state = 0;
    }

    /**
     * All nine setters only store the flag. Nothing is refreshed when one changes, and the new
     * value takes effect the next time a key handler reads it.
     */
    public final void setPurchaseRequired(boolean required) {
        this.purchaseRequired = required;
    }

    public final void setRankEnabled(boolean enabled) {
        this.rankEnabled = enabled;
    }

    public final void setInstantUpgradeRequired(boolean required) {
        this.instantUpgradeRequired = required;
    }

    public final void setFurnitureCategoryLocked(boolean locked) {
        this.furnitureCategoryLocked = locked;
    }

    public final void setTutorialLocked(boolean locked) {
        this.tutorialLocked = locked;
    }

    public final void setIngredientShopLocked(boolean locked) {
        this.ingredientShopLocked = locked;
    }

    public final void setFurnitureShopLocked(boolean locked) {
        this.furnitureShopLocked = locked;
    }

    public final void setHireLocked(boolean locked) {
        this.hireLocked = locked;
    }

    public final void setDishMenuLocked(boolean locked) {
        this.dishMenuLocked = locked;
    }

    /**
     * Called once per frame. By what each branch does, state 0 is the running business day, 1 the
     * debt prompt, 2 placing a facility, 3 the facility action menu, 4 building while closed, 5
     * the day summary, 6 the opening prompt, 7 goal complete, 8 building while paused, 9 after
     * score submission and 10 the submission prompt. A return ends the frame early, while break
     * falls to the end of the method.
     */
    public final void update() {
        switch (this.state) {
            case 0:
                // Nothing in state 0 runs until GameState.scriptsIdle is set.
                if (GameState.scriptsIdle) {
                    // A script may trigger only while awaitingFirstOpening is false. The first one that
                    // fires stops the scan, so at most one script triggers per frame.
                    for (int i = 0; i < this.board.scripts.size(); ++i) {
                        Event ev = (Event) this.board.scripts.elementAt(i);
                        if (!this.awaitingFirstOpening && ev.trigger(this)) {
                            break;
                        }
                    }

                    // These tutorial milestones apply only on level 0, and only when demoMode is
                    // false. Each one fires once, guarded by fiveDishesLearned or dishMaxed. The break
                    // after registering skips the rest of this frame.
                    if (!GameState.demoMode && this.board.level == 0) {
                        boolean reachedFive = false;
                        if (!this.board.fiveDishesLearned) {
                            int count = 0;
                            for (int i = 0; i < this.board.dishes.size(); ++i) {
                                Dish dish = (Dish) this.board.dishes.elementAt(i);
                                // The counter is incremented only for dishes whose level is above
                                // 0. The fifth such dish, not the fifth dish overall, trips the
                                // flag.
                                if (dish.level > 0 && ++count == 5) {
                                    this.board.fiveDishesLearned = true;
                                    reachedFive = true;
                                    break;
                                }
                            }
                        }

                        if (reachedFive) {
                            ScriptManager.register(ScriptManager.load("/S12", null, true));
                            break;
                        }

                        // This check is reached only when the five-dish milestone did not fire
                        // this frame. Any dish at exactly level 5 trips dishMaxed, and S13 is then
                        // registered once.
                        boolean maxed = false;
                        if (!this.board.dishMaxed) {
                            for (int i = 0; i < this.board.dishes.size(); ++i) {
                                Dish dish = (Dish) this.board.dishes.elementAt(i);
                                if (dish.level == 5) {
                                    this.board.dishMaxed = true;
                                    maxed = true;
                                    break;
                                }
                            }
                        }

                        if (maxed) {
                            ScriptManager.register(ScriptManager.load("/S13", null, true));
                            break;
                        }
                    }

                    // The business day runs when the current floor is out of its tutorial and gameCompleted is
                    // off, or whenever awaitingFirstOpening is false. Otherwise control goes back to the
                    // main menu.
                    if (!this.board.floorInTutorial[this.board.level] && !GameState.gameCompleted || !this.awaitingFirstOpening) {
                        // The goal check waits while an event dialog is open. When demoMode is
                        // set it goes straight to state 7. Otherwise it awards 100 points and goes
                        // to the state 10 submit prompt.
                        if (!this.dialogOpen && this.autoAdvance && isGoalReached()) {
                            // completeRegions is read from sheet part 4 before state 7 is entered,
                            // because draw in state 7 places the completion text inside box 0. The
                            // non-demo path fetches it too, since state 10 leads to state 7 later.
                            this.completeRegions = this.sheet.getPart(4).getBoxes();
                            if (GameState.demoMode) {
                                this.state = 7;
                                return;
                            }

                            score += 100;
                            this.state = 10;
                            break;
                        }

                        // While the event dialog is open, this branch returns before the actors,
                        // the clock, spawning and events are touched, so the whole business
                        // simulation is frozen until the dialog closes.
                        if (this.dialogOpen) {
                            ++this.dialogTicks;
                            // Either a confirm press or the timeout advances the dialog. For
                            // example, with getFramesPerSecond() at 10, each phase closes by
                            // itself after 30 frames.
                            if (GameState.isConfirmKey() || this.dialogTicks >= 3 * GameState.getFramesPerSecond()) {
                                if (this.dialogPhase == 0) {
                                    this.dialogPhase = 1;
                                    this.dialogTicks = 0;
                                } else if (this.dialogPhase == 1) {
                                    this.dialogOpen = false;
                                    this.dialogTicks = 0;
                                }

                                // Input is cleared after each step, so the same confirm press is
                                // not read again on the next frame and does not skip phase 1 as
                                // well.
                                GameState.resetInput();
                            }

                            return;
                        }

                        // Board actors update first. These are the waiting group leader, waiters,
                        // kind-2 staff and paying customers. People attached to desks, kitchens
                        // and counters update in the facility loop below.
                        for (int i = 0; i < this.board.actors.size(); ++i) {
                            ((Person) this.board.actors.elementAt(i)).update();
                        }

                        // Decorations with typeId -5 are ornaments. Once placed (phase 1) with
                        // variant 1 or more, each one pays bonus every 10*frameDelay ticks.
                        // Variant 1 pays mood and every higher variant pays money.
                        for (int i = 0; i < this.board.objects.size(); ++i) {
                            Decoration facility = (Decoration) this.board.objects.elementAt(i);
                            if (facility.typeId == -5) {
                                if (facility.variant >= 1 && facility.phase == 1) {
                                    ++facility.payTicks;
                                    if (facility.payTicks >= 10 * GameState.getFramesPerSecond()) {
                                        facility.payTicks = 0;
                                        if (facility.variant == 1) {
                                            facility.board.scene.addMood(facility.bonus);
                                        } else {
                                            facility.board.scene.addMoney(facility.bonus);
                                        }

                                        // showBonus and the first slot's x, y and height prepare
                                        // the bonus popup. A decoration without slots shows it
                                        // with the offsets it already held.
                                        facility.showBonus = true;
                                        if (facility.slots != null) {
                                            facility.bonusOffsetX = facility.slots[0].x;
                                            facility.bonusOffsetY = facility.slots[0].y;
                                            facility.bonusFrames = facility.slots[0].height;
                                        }
                                    }
                                }
                            }

                            // Desks (-2), kitchens (-3) and counters (-4) update their seated
                            // guests, cooks and clerks here. placeStaff attaches cooks and clerks
                            // to their facility, and seating removes the group leader from
                            // board.actors, so none of them is updated by the actor loop above.
                            if (facility.typeId == -2) {
                                for (int j = 0; j < facility.guests.size(); ++j) {
                                    ((Person) facility.guests.elementAt(j)).update();
                                }
                            } else if (facility.typeId == -3) {
                                for (int j = 0; j < facility.cooks.size(); ++j) {
                                    ((Person) facility.cooks.elementAt(j)).update();
                                }
                            } else if (facility.typeId == -4) {
                                for (int j = 0; j < facility.clerks.size(); ++j) {
                                    ((Person) facility.clerks.elementAt(j)).update();
                                }
                            }
                        }

                        if (!GameState.demoMode) {
                            // gold works as the money balance here. Crossing 40000 and then
                            // 60000 unlocks menu rows 0 and 1, one per frame, each with its own
                            // event script.
                            if (!GameState.rowsOpen[0] && GameState.gold >= 40000) {
                                GameState.rowsOpen[0] = true;
                                GameState.eventId = 30;
                                GameState.eventChoicePending = true;
                                ScriptManager.register(ScriptManager.load("/Events30", null, true));
                            } else if (!GameState.rowsOpen[1] && GameState.gold >= 60000) {
                                GameState.rowsOpen[1] = true;
                                GameState.eventId = 31;
                                GameState.eventChoicePending = true;
                                ScriptManager.register(ScriptManager.load("/Events31", null, true));
                            } else if (GameState.isEventTimerFired()) {
                                // A random event id in 0..25 is zero-padded to two digits. For
                                // example 7 becomes "/Events07" and 12 becomes "/Events12".
                                // startEventTimer() then restarts the interval.
                                GameState.eventId = Resources.random(26);
                                GameState.eventChoicePending = true;

                                String scriptName;
                                if (GameState.eventId < 10) {
                                    scriptName = "Events0" + GameState.eventId;
                                } else {
                                    scriptName = "Events" + GameState.eventId;
                                }

                                ScriptManager.register(ScriptManager.load("/" + scriptName, null, true));
                                GameState.startEventTimer();
                            }
                        }

                        // The left soft key hands control to the pause menu screen, while this
                        // scene keeps state 0 for when it returns.
                        if (GameState.isLeftSoftKey()) {
                            this.display.setScreen(this.display.pauseMenu,
                                    -1, false, true, false);
                            GameState.resetInput();
                        } else if (GameState.isRightSoftKey()) {
                            // Toggling the map during a transition is ignored, because toggleMenu
                            // would restart the sprite halfway through.
                            if (this.transitioning) {
                                GameState.resetInput();
                                return;
                            }

                            this.toggleMenu();
                            GameState.resetInput();
                        }

                        // When a menu toggle is animating, this frame only steps transitionSprite
                        // and handles no menu or map input. After it finishes, input goes to the
                        // menu handler or the map handler according to menuOpen.
                        if (!this.transitioning || this.transitionDone) {
                            if (this.menuOpen) {
                                this.handleMenuInput();
                            } else {
                                this.handleMapInput();
                            }
                        } else {
                            this.transitionSprite.update();
                            if (this.transitionSprite.isFinished()) {
                                this.transitioning = false;
                                this.transitionDone = true;
                            }
                        }

                        // The draw list is rebuilt after input and after the actors have moved, so
                        // positions changed this frame show in the next paint.
                        this.board.rebuildDrawables();
                        this.tickClock();
                        // This is the timed-dish countdown. When the seconds go below 0, the minute
                        // rolls and the seconds restart at 59. When the minutes go below 0 the
                        // dish is stopped, a failure message is queued and timedDish is cleared.
                        if (this.timerRunning) {
                            ++this.secondTicks;
                            // Six frames make one countdown second, the same six ticks that
                            // tickClock uses for one game minute. For example, a 90-second
                            // countdown lasts 546 frames before it expires: 540 to count down to
                            // 0:00 and six more to go below zero.
                            if (this.secondTicks >= 6) {
                                this.secondTicks = 0;
                                --this.countdownSeconds;
                                if (this.countdownSeconds < 0) {
                                    this.countdownSeconds = 59;
                                    --this.countdownMinutes;
                                    if (this.countdownMinutes < 0) {
                                        this.countdownMinutes = 0;
                                        this.countdownSeconds = 0;
                                        this.timerRunning = false;
                                        // Expiry calls levelUp() on GameState.cursor.timedDish and
                                        // queues message (1, 2) with that dish's name. The field
                                        // is then cleared. This step dereferences timedDish, so it
                                        // must be set whenever startCountdown has started the
                                        // timer.
                                        GameState.cursor.timedDish.levelUp();
                                        this.addMessage(new StatusMessage(1, 2, GameState.cursor.timedDish.name));
                                        GameState.cursor.timedDish = null;
                                    }
                                }
                            }
                        }

                        // tickTimer runs on every business frame. The event timer only advances
                        // from 10:00 to 20:59, so random events come due only during those hours,
                        // although isEventTimerFired is tested at any hour.
                        GameState.tickTimer();
                        if (this.hours >= 10 && this.hours < 21) {
                            GameState.tickEventTimer();
                        }

                        this.tickHints();
                        // Spawning stops at 22:00, while a group is waiting at the door, and in
                        // the pause (businessPaused). The bands are 20% steps of goalPopularity. For example,
                        // with goalPopularity 500 and popularity 250 the band is 2, so the interval
                        // is 4.
                        if (this.hours < 22 && waitingGuest == null && !this.businessPaused) {
                            int band = 0;
                            if (GameState.popularity < GameState.goalPopularity * 20 / 100) {
                                band = 0;
                            } else if (GameState.popularity >= GameState.goalPopularity * 20 / 100 && GameState.popularity < GameState.goalPopularity * 40 / 100) {
                                band = 1;
                            } else if (GameState.popularity >= GameState.goalPopularity * 40 / 100 && GameState.popularity < GameState.goalPopularity * 60 / 100) {
                                band = 2;
                            } else if (GameState.popularity >= GameState.goalPopularity * 60 / 100 && GameState.popularity < GameState.goalPopularity * 80 / 100) {
                                band = 3;
                            } else if (GameState.popularity >= GameState.goalPopularity * 80 / 100) {
                                band = 4;
                            }

                            // The spawn test takes the clock ticks since midnight,
                            // (hours*60+minutes)*6+ticks, modulo the interval in frames. For
                            // example, at 10:05 with ticks 2 the count is 3632. With band 4 and
                            // getFramesPerSecond() at 10 the modulus is 2*10=20, and 3632 % 20 =
                            // 12, so no group spawns this frame. Groups spawn at 10:05 with ticks
                            // 0 and 10:08 with ticks 4, which give 3630 and 3652.
                            if (((this.hours * 60 + this.minutes) * 6 + this.ticks) % (this.spawnIntervals[band] * GameState.getFramesPerSecond()) == 0) {
                                this.spawnGuestGroup();
                            }
                        }

                        this.updateEvents();
                        return;
                    }

                    // This branch is reached when the floor is still in its tutorial or
                    // gameCompleted is set, and no day has started yet. The tutorial screen takes
                    // over instead.
                    this.display.setScreen(this.display.tutorial, -1, false, true, false);
                }
                break;
            // In the debt prompt only the right soft key reacts. It sets the state back to 0,
            // releases every scene resource and returns to the title screen in its state 1.
            case 1:
                if (GameState.isRightSoftKey()) {
                    this.state = 0;
                    this.release();
                    this.display.setScreen(this.display.titleScreen, -1, true, true, false);
                    this.display.titleScreen.setState(1);
                }
                break;
            case 2:
                // Soft keys and arrows move the facility being placed. The key-repeat gate moves
                // on the first press (cursorRepeatCount 1) and again once held up to keyRepeatDelay frames.
                // Each arrow (or its number key) moves it in its own direction: up, down, left,
                // right.
                if (GameState.isUpKey()) {
                    if (++GameState.cursorRepeatCount == 1) {
                        GameState.cursor.facility.moveUp();
                    } else if (GameState.cursorRepeatCount >= GameState.keyRepeatDelay) {
                        GameState.cursorRepeatCount = GameState.keyRepeatDelay;
                        GameState.cursor.facility.moveUp();
                    }

                    // Availability is recomputed on every frame an arrow is held, even when the
                    // repeat gate did not move the facility that frame.
                    GameState.cursor.facility.updateAvailability();
                } else if (GameState.isDownKey()) {
                    if (++GameState.cursorRepeatCount == 1) {
                        GameState.cursor.facility.moveDown();
                    } else if (GameState.cursorRepeatCount >= GameState.keyRepeatDelay) {
                        GameState.cursorRepeatCount = GameState.keyRepeatDelay;
                        GameState.cursor.facility.moveDown();
                    }

                    GameState.cursor.facility.updateAvailability();
                } else if (GameState.isLeftKey()) {
                    if (++GameState.cursorRepeatCount == 1) {
                        GameState.cursor.facility.moveLeft();
                    } else if (GameState.cursorRepeatCount >= GameState.keyRepeatDelay) {
                        GameState.cursorRepeatCount = GameState.keyRepeatDelay;
                        GameState.cursor.facility.moveLeft();
                    }

                    GameState.cursor.facility.updateAvailability();
                } else if (GameState.isRightKey()) {
                    if (++GameState.cursorRepeatCount == 1) {
                        GameState.cursor.facility.moveRight();
                    } else if (GameState.cursorRepeatCount >= GameState.keyRepeatDelay) {
                        GameState.cursorRepeatCount = GameState.keyRepeatDelay;
                        GameState.cursor.facility.moveRight();
                    }

                    GameState.cursor.facility.updateAvailability();
                } else if (GameState.isFireKey()) {
                    // active decides whether the current spot accepts the facility. If it is
                    // false, the "cannot place in this area" message is queued and the facility
                    // stays in placement.
                    if (GameState.cursor.facility.active) {
                        GameState.cursor.visible = true;
                        // A phase other than 2 or 3 means the facility is not on the board yet, so
                        // it is added. Phases 2 and 3 belong to facilities already on the board,
                        // which are only set back to phase 1 with collision refreshed.
                        if (GameState.cursor.facility.phase != 2 && GameState.cursor.facility.phase != 3) {
                            this.board.addObject(GameState.cursor.facility);
                            // Waiters who are already walking while business is open get their
                            // path recomputed, because the placed facility changes the tiles they
                            // may cross.
                            this.repathWaiters();
                            // During the first tutorial opening, placing a kitchen, a counter or a
                            // desk moves the tutorial to step 2, 3 or 4 and hands control to the
                            // tutorial screen.
                            if ((this.board.floorInTutorial[this.board.level] || GameState.gameCompleted) && this.awaitingFirstOpening) {
                                if (GameState.cursor.facility.typeId == -3) {
                                    this.display.tutorial.setStep(2);
                                } else if (GameState.cursor.facility.typeId == -4) {
                                    this.display.tutorial.setStep(3);
                                } else if (GameState.cursor.facility.typeId == -2) {
                                    this.display.tutorial.setStep(4);
                                }

                                this.display.setScreen(this.display.tutorial, -1, false, false, false);
                                this.state = 0;
                            } else if (this.businessOpen) {
                                this.state = 0;
                            } else if (this.businessPaused) {
                                this.state = 8;
                            } else {
                                this.state = 4;
                            }

                            GameState.resetInput();
                            return;
                        }

                        GameState.cursor.facility.phase = 1;
                        this.board.updateCollision();
                        this.repathWaiters();
                        if (this.businessOpen) {
                            this.state = 0;
                        } else if (this.businessPaused) {
                            this.state = 8;
                        } else {
                            this.state = 4;
                        }

                        GameState.resetInput();
                        return;
                    }

                    GameHelper.queueMessage("不能放置该区域", true);
                } else {
                    if (!GameState.isRightSoftKey()) {
                        return;
                    }

                    // Clear while moving an existing facility (phase 3) puts it back at its
                    // original tile, which was kept in the cursor's originalColumn/originalRow fields, and flips
                    // it back.
                    if (GameState.cursor.facility != null && GameState.cursor.facility.phase == 3) {
                        GameState.cursor.visible = true;
                        GameState.cursor.setPosition(GameState.cursor.originalColumn, GameState.cursor.originalRow);
                        GameState.cursor.facility.setPosition(GameState.cursor.originalColumn, GameState.cursor.originalRow);
                        GameState.cursor.facility.flip();
                        GameState.cursor.facility.phase = 1;
                        this.board.updateCollision();
                        if (this.businessOpen) {
                            this.state = 0;
                        } else if (this.businessPaused) {
                            this.state = 8;
                        } else {
                            this.state = 4;
                        }
                    }
                }

                GameState.resetInput();
                break;
            case 3:
                // This is the action menu for the facility picked in handleMapInput. Up and down
                // move menuChoice through 0..3 with wrap-around, confirm applies the choice, and
                // the right soft key closes the menu.
                MapCursor cursor = GameState.cursor;
                if (GameState.isUpKey()) {
                    --cursor.menuChoice;
                    if (cursor.menuChoice < 0) {
                        cursor.menuChoice = 3;
                    }
                } else if (GameState.isDownKey()) {
                    ++cursor.menuChoice;
                    if (cursor.menuChoice > 3) {
                        cursor.menuChoice = 0;
                    }
                } else if (GameState.isConfirmKey()) {
                    // Choice 0 picks the facility up for moving (phase 2, state 2). Choice 1
                    // deletes it. Choice 2 flips it and enters state 2 so the new orientation is
                    // confirmed like a move. Choice 3 only closes the menu. Choices 1 and 3 return
                    // to the build state chosen by businessOpen and businessPaused.
                    switch (cursor.menuChoice) {
                        case 0:
                            cursor.visible = false;
                            cursor.setState(0);
                            cursor.owner.state = 2;
                            cursor.facility.phase = 2;
                            cursor.owner.board.rebuildCollision();
                            break;
                        case 1:
                            cursor.setState(0);
                            if (cursor.owner.businessOpen) {
                                cursor.owner.state = 0;
                            } else if (cursor.owner.businessPaused) {
                                cursor.owner.state = 8;
                            } else {
                                cursor.owner.state = 4;
                            }

                            // Deleting a kitchen or a counter also clears the board's kitchen or
                            // cashCounter reference. If it was the only one of its type,
                            // findMissing counts zero and blocks opening until a new one is
                            // placed.
                            GameMap map = cursor.owner.board;
                            Decoration removed = cursor.facility;
                            if (removed.typeId == -3) {
                                map.kitchen = null;
                            } else if (removed.typeId == -4) {
                                map.cashCounter = null;
                            }

                            map.objects.removeElement(removed);
                            map.updateCollision();
                            map.rebuildDrawables();
                            break;
                        case 2:
                            cursor.visible = false;
                            cursor.setState(0);
                            cursor.owner.state = 2;
                            cursor.facility.flip();
                            cursor.owner.board.rebuildCollision();
                            cursor.facility.updateAvailability();
                            break;
                        case 3:
                            cursor.setState(0);
                            if (cursor.owner.businessOpen) {
                                cursor.owner.state = 0;
                            } else if (cursor.owner.businessPaused) {
                                cursor.owner.state = 8;
                            } else {
                                cursor.owner.state = 4;
                            }
                            break;
                        default:
                            break;
                    }
                } else if (GameState.isRightSoftKey()) {
                    cursor.setState(0);
                    if (cursor.owner.businessOpen) {
                        cursor.owner.state = 0;
                    } else if (cursor.owner.businessPaused) {
                        cursor.owner.state = 8;
                    } else {
                        cursor.owner.state = 4;
                    }
                }

                GameState.resetInput();
                break;
            // Building while closed uses the same soft-key and input routing as state 0, but no
            // clock, actors, spawning or events run here.
            case 4:
                if (GameState.isLeftSoftKey()) {
                    if (this.state == 4) {
                        GameHelper.queueMessage("此功能暂不开放", true);
                        GameState.resetInput();
                        return;
                    }

                    this.display.setScreen(this.display.pauseMenu, -1, false, true, false);
                    GameState.resetInput();
                } else if (GameState.isRightSoftKey()) {
                    if (this.transitioning) {
                        GameState.resetInput();
                        return;
                    }

                    this.toggleMenu();
                    GameState.resetInput();
                }

                if (!this.transitioning || this.transitionDone) {
                    if (this.menuOpen) {
                        this.handleMenuInput();
                    } else {
                        this.handleMapInput();
                    }
                } else {
                    this.transitionSprite.update();
                    if (this.transitionSprite.isFinished()) {
                        this.transitioning = false;
                        this.transitionDone = true;
                    }
                }

                this.board.rebuildDrawables();
                break;
            // On the day summary, confirm leads to the debt prompt once debtCount is above 1, that
            // is after more than one closing with a negative balance. Otherwise it leads to the
            // opening prompt.
            case 5:
                if (GameState.isConfirmKey()) {
                    if (GameState.debtCount > 1) {
                        // The debt prompt's boxes are loaded on the way in, because drawDebtPrompt
                        // reads box 1 for the text position and width.
                        this.debtPromptRegions = this.sheet.getPart(3).getBoxes();
                        this.state = 1;
                    } else {
                        this.state = 6;
                    }

                    // The day totals are cleared here, after the summary has shown them. startDay
                    // clears dayIncome and dayExpense again when the next day begins.
                    GameState.daySalaries = 0;
                    GameState.dayIngredientCost = 0;
                    GameState.dayExpense = 0;
                    GameState.dayIncome = 0;
                    GameState.resetInput();
                }
                break;
            // openPromptChoice stays within 1..2 and wraps. 1 tries to open for business and 2
            // goes back to building in state 4.
            case 6:
                if (GameState.isUpKey()) {
                    --this.openPromptChoice;
                    if (this.openPromptChoice < 1) {
                        this.openPromptChoice = 2;
                    }
                } else if (GameState.isDownKey()) {
                    ++this.openPromptChoice;
                    if (this.openPromptChoice > 2) {
                        this.openPromptChoice = 1;
                    }
                } else if (GameState.isConfirmKey()) {
                    if (this.openPromptChoice == 1) {
                        // Confirming the opening starts a new day only when no facility or staff
                        // is missing. Otherwise findMissing has already queued the hints and
                        // the game goes back to building.
                        if (this.findMissing() != 0) {
                            this.state = 4;
                        } else {
                            this.state = 0;
                            this.startDay();
                        }
                    } else if (this.openPromptChoice == 2) {
                        this.state = 4;
                    }
                }

                GameState.resetInput();
                break;
            // The state is set to 0 before board.advanceFloor() runs, so the scene resumes in the
            // business state once the call returns.
            case 7:
                if (GameState.isConfirmKey()) {
                    this.state = 0;
                    // Finishing level 5 turns on gameCompleted, which removes the caps and level locks
                    // used elsewhere.
                    if (this.board.level == 5 && !GameState.demoMode) {
                        GameState.gameCompleted = true;
                    }

                    this.board.advanceFloor();
                    GameState.resetInput();
                }
                break;
            case 8:
                if (GameState.isLeftSoftKey()) {
                    if (this.state == 8) {
                        GameHelper.queueMessage("此功能暂不开放", true);
                        GameState.resetInput();
                        return;
                    }

                    this.display.setScreen(this.display.pauseMenu, -1, false, true, false);
                    GameState.resetInput();
                } else if (GameState.isRightSoftKey()) {
                    if (this.transitioning) {
                        GameState.resetInput();
                        return;
                    }

                    this.toggleMenu();
                    GameState.resetInput();
                }

                if (!this.transitioning || this.transitionDone) {
                    if (this.menuOpen) {
                        this.handleMenuInput();
                    } else {
                        this.handleMapInput();
                    }
                } else {
                    this.transitionSprite.update();
                    if (this.transitionSprite.isFinished()) {
                        this.transitioning = false;
                        this.transitionDone = true;
                    }
                }

                this.board.rebuildDrawables();
                return;
            // This is shown after the submission thread has started. Nothing here waits for the
            // thread's result, and the right soft key moves on to state 7.
            case 9:
                if (GameState.isRightSoftKey()) {
                    this.state = 7;
                }
                break;
            // Confirm runs SendStatusTask on a new thread with the current score and switches to
            // state 9 at once. The right soft key skips submission and goes straight to state 7.
            case 10:
                if (GameState.isConfirmKey()) {
                    SendStatusTask task = new SendStatusTask(this.display.bootstrap, score);
                    new Thread(task).start();
                    this.state = 9;
                    return;
                }

                if (GameState.isRightSoftKey()) {
                    this.state = 7;
                    return;
                }
                break;
            default:
                break;
        }

    }

    /**
     * While the business is open this re-runs path finding (waitFor) for hired waiters (type 1) that are at odd-numbered
     * stages. Stages 0 and 11, and waiters without an anchor or frames, are left alone.
     */
    private void repathWaiters() {
        if (!this.businessOpen) {
            return;
        }

        for (int i = 0; i < this.board.staff.size(); ++i) {
            Person waiter = (Person) this.board.staff.elementAt(i);
            if (waiter.kind == 1 && waiter.hired && waiter.state != 0 && waiter.state != 11 && waiter.target != null && waiter.path != null && waiter.path.size() != 0) {
                // Each odd stage is passed unchanged to waitFor, so the waiter keeps its current
                // task. Even stages other than 0 fall to default and keep their old path.
                switch (waiter.state) {
                    case 1:
                        waiter.waitFor(1);
                        break;
                    case 3:
                        waiter.waitFor(3);
                        break;
                    case 5:
                        waiter.waitFor(5);
                        break;
                    case 7:
                        waiter.waitFor(7);
                        break;
                    case 9:
                        waiter.waitFor(9);
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * This builds the same script name as the random event in update, so 30 loads "/Events30" and
     * 5 loads "/Events05". Unlike that path, it does not restart the event timer.
     */
    public static void loadEvent(int eventId) {
        GameState.eventId = eventId;
        GameState.eventChoicePending = true;
        String scriptName;
        if (GameState.eventId < 10) {
            scriptName = "Events0" + GameState.eventId;
        } else {
            scriptName = "Events" + GameState.eventId;
        }

        ScriptManager.register(ScriptManager.load("/" + scriptName, null, true));
    }

    /**
     * This starts the day from the pause (businessPaused). Unlike startDay, the clock is not reset and the
     * day's income and expense are not cleared.
     */
    private void resumeDay() {
        GameState.startEventTimer();
        // Any music that is playing is stopped when trading resumes.
        if (this.display.music != null) this.display.music.stop();
        this.awaitingFirstOpening = false;
        this.businessOpen = true;
        this.businessPaused = false;
        // Pausing ran board.reset(), so staff are placed again here before the resume message is
        // queued.
        this.placeStaff();
        this.addMessage(new StatusMessage(1, 6, ""));
    }

    /**
     * This starts a new business day at 10:00. It clears the day's income (dayIncome) and expense
     * (dayExpense), and the open dialog, then queues the opening message.
     */
    public final void startDay() {
        // The clock restarts at 10:00 with ticks 0. Spawning, the event-timer window and closing
        // at 22:00 are all measured from this time.
        this.setTime(10, 0);
        GameState.startEventTimer();
        if (this.display.music != null) this.display.music.stop();
        this.awaitingFirstOpening = false;
        this.businessOpen = true;
        this.businessPaused = false;
        this.placeStaff();
        this.dialogOpen = false;
        GameState.dayIncome = 0;
        GameState.dayExpense = 0;
        this.addMessage(new StatusMessage(1, 6, ""));
    }

    /**
     * Puts each hired staff member where the day needs them. Cooks (kind 0) go into the kitchen,
     * kind 1 and kind 2 go onto the board at their spawn tile, and kind 3 goes to the counter.
     * Other kinds are skipped. board.kitchen and board.cashCounter are dereferenced here, and the
     * opening paths in this class run findMissing first, which refuses to open without a kitchen
     * and a counter.
     */
    public final void placeStaff() {
        for (int i = 0; i < this.board.staff.size(); ++i) {
            Person staff = (Person) this.board.staff.elementAt(i);
            if (staff.hired) {
                switch (staff.kind) {
                    case 0:
                        this.board.kitchen.addPerson(staff);
                        // A cook's animation follows the kitchen's: kitchen animState 0 gives the
                        // cook 2, and 1 gives the cook 0. Any other kitchen value leaves the
                        // cook's animation as it was.
                        if (this.board.kitchen.animState == 0) {
                            staff.setAnimState(2);
                        } else if (this.board.kitchen.animState == 1) {
                            staff.setAnimState(0);
                        }

                        staff.setState(0);
                        break;
                    case 1:
                        staff.setState(0);
                        staff.setPosition(this.board.spawnColumn(staff), GameMap.spawnRow(staff));
                        this.board.addActor(staff);
                        break;
                    case 2:
                        staff.setState(0);
                        staff.setPosition(this.board.spawnColumn(staff), GameMap.spawnRow(staff));
                        this.board.addActor(staff);
                        break;
                    case 3:
                        this.board.cashCounter.addPerson(staff);
                        staff.setState(0);
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * 检查开业所需的设施和员工，缺少时给出提示
     */
    private int findMissing() {
        int kitchenCount = 0;
        int cashierCount = 0;
        int deskCount = 0;

        // Facilities are counted by typeId: -4 counters, -3 kitchens and -2 desks. Any count above
        // zero passes, and duplicates are allowed.
        for (int i = 0; i < this.board.objects.size(); ++i) {
            Decoration facility = (Decoration) this.board.objects.elementAt(i);
            switch (facility.typeId) {
                case -4:
                    ++cashierCount;
                    break;
                case -3:
                    ++kitchenCount;
                    break;
                case -2:
                    ++deskCount;
                    break;
                default:
                    break;
            }
        }

        int cookCount = 0;
        int cashierStaffCount = 0;
        int receptionistCount = 0;
        int waiterCount = 0;

        // Only hired staff count. Kind 0 counts as cook, 1 as waiter, 2 as receptionist and 3 as
        // cashier, matching the kinds placeStaff uses.
        for (int i = 0; i < this.board.staff.size(); ++i) {
            Person staff = (Person) this.board.staff.elementAt(i);
            if (staff.hired) {
                switch (staff.kind) {
                    case 0:
                        ++cookCount;
                        break;
                    case 1:
                        ++waiterCount;
                        break;
                    case 2:
                        ++receptionistCount;
                        break;
                    case 3:
                        ++cashierStaffCount;
                        break;
                    default:
                        break;
                }
            }
        }

        // Each missing item queues its own hint and overwrites missingKind, so the result is the
        // last missing item in check order. For example, with no desk and no waiter, hints (0,6)
        // and (0,0) are queued, then the summary (0,7), and 7 is returned. A result of 0 means
        // nothing is missing and no message is queued.
        this.missingKind = 0;
        if (kitchenCount == 0) {
            this.missingKind = 1;
            this.addMessage(new StatusMessage(0, 4, ""));
        }

        if (cashierCount == 0) {
            this.missingKind = 2;
            this.addMessage(new StatusMessage(0, 5, ""));
        }

        if (deskCount == 0) {
            this.missingKind = 3;
            this.addMessage(new StatusMessage(0, 6, ""));
        }

        if (cookCount == 0) {
            this.missingKind = 4;
            this.addMessage(new StatusMessage(0, 1, ""));
        }

        if (cashierStaffCount == 0) {
            this.missingKind = 5;
            this.addMessage(new StatusMessage(0, 2, ""));
        }

        if (receptionistCount == 0) {
            this.missingKind = 6;
            this.addMessage(new StatusMessage(0, 3, ""));
        }

        if (waiterCount == 0) {
            this.missingKind = 7;
            this.addMessage(new StatusMessage(0, 0, ""));
        }

        if (this.missingKind != 0) {
            this.addMessage(new StatusMessage(0, 7, ""));
        }

        return this.missingKind;
    }

    public final void setAutoAdvance(boolean enabled) {
        this.autoAdvance = enabled;
    }

    /**
     * The goal needs both money (gold) at or above goalGold and popularity (popularity) at
     * or above goalPopularity.
     */
    public static boolean isGoalReached() {
        if (GameState.gold >= GameState.goalGold && GameState.popularity >= GameState.goalPopularity) {
            System.out.println("任务达成");
            return true;
        }
        return false;
    }

    /**
     * Mirrors update. States 0, 1, 2, 3, 5, 6 and 7 draw the full scene through drawScene and then
     * their overlay. States 4 and 8 draw the board, messages and HUD without floats or the dialog.
     * States 9 and 10 clear the screen for text only. Money and popularity floats queued during 4
     * or 8 therefore wait until a drawScene state applies them.
     */
    public final void draw(Graphics g) {
        int x;
        int y;
        String text;
        switch (this.state) {
            case 0:
                this.drawScene(g);
                return;
            case 1:
                this.drawScene(g);
                this.drawDebtPrompt(g);
                return;
            case 2:
                this.drawScene(g);
                // The facility being placed is drawn after the scene so it sits on top, shifted by
                // the map view like the board itself.
                GameState.cursor.facility.draw(g, this.board.viewX, this.board.viewY);
                return;
            case 3:
                this.drawScene(g);
                GameState.cursor.draw(g, this.board.viewX, this.board.viewY);
                // The action menu places sheet parts 12 and 13 at HUD boxes 14 and 15, relative to
                // the screen centre.
                x = GameState.centerX + this.hudRegions[14].x;
                y = GameState.centerY + this.hudRegions[14].y;
                this.sheet.getPart(12).paint(g, x, y);
                x = GameState.centerX + this.hudRegions[15].x;
                y = GameState.centerY + this.hudRegions[15].y;
                this.sheet.getPart(13).paint(g, x, y);
                return;
            case 4:
                this.board.paint(g, 0, 0);
                if (!this.menuOpen) {
                    GameState.cursor.draw(g, this.board.viewX, this.board.viewY);
                }

                this.drawMessages(g);
                this.drawHud(g);
                return;
            case 5:
                this.drawScene(g);
                // statRegions was filled from part 2 by tickClock when it switched to state 5.
                // Every summary value below is positioned from one of its six boxes.
                this.sheet.getPart(2).paint(g, GameState.centerX, GameState.centerY);
                x = GameState.centerX + this.statRegions[0].x;
                y = GameState.centerY + this.statRegions[0].y;
                text = "" + GameState.popularity;
                // The summary fields in order are popularity, salaries (daySalaries), ingredient
                // purchases (dayIngredientCost), expense (dayExpense), day income (dayIncome) and profit.
                TextRenderer.drawText(g, GameState.blueDigitImage, 13, text, x, y, true, GameState.screenWidth, GameState.screenHeight);
                x = GameState.centerX + this.statRegions[1].x;
                y = GameState.centerY + this.statRegions[1].y;
                text = "" + GameState.daySalaries;
                TextRenderer.drawText(g, GameState.goldDigitImage, 14, text, x, y, true, GameState.screenWidth, GameState.screenHeight);
                x = GameState.centerX + this.statRegions[2].x;
                y = GameState.centerY + this.statRegions[2].y;
                text = "" + GameState.dayIngredientCost;
                TextRenderer.drawText(g, GameState.goldDigitImage, 14, text, x, y, true, GameState.screenWidth, GameState.screenHeight);
                x = GameState.centerX + this.statRegions[3].x;
                y = GameState.centerY + this.statRegions[3].y;
                text = "" + GameState.dayExpense;
                TextRenderer.drawText(g, GameState.goldDigitImage, 14, text, x, y, true, GameState.screenWidth, GameState.screenHeight);
                x = GameState.centerX + this.statRegions[4].x;
                y = GameState.centerY + this.statRegions[4].y;
                text = "" + GameState.dayIncome;
                TextRenderer.drawText(g, GameState.goldDigitImage, 14, text, x, y, true, GameState.screenWidth, GameState.screenHeight);
                x = GameState.centerX + this.statRegions[5].x;
                y = GameState.centerY + this.statRegions[5].y;
                // Profit here is income minus expense. For example dayIncome 300 and dayExpense 120
                // show 180.
                int profit = GameState.dayIncome - GameState.dayExpense;
                text = "" + profit;
                TextRenderer.drawText(g, GameState.goldDigitImage, 14, text, x, y, true, GameState.screenWidth, GameState.screenHeight);
                return;
            case 6:
                this.drawScene(g);
                this.sheet.getPart(6).paint(g, GameState.centerX, GameState.centerY);
                x = GameState.centerX + this.openPromptRegions[0].x;
                y = GameState.centerY + this.openPromptRegions[0].y;
                this.openPromptSprite.paint(g, x, y);
                // The prompt sprite is advanced during draw rather than in update, so its
                // animation speed follows the draw rate.
                this.openPromptSprite.update();
                // The selection marker sits on openPromptRegions[2] for choice 1 and on [3] for choice
                // 2.
                x = GameState.centerX + this.openPromptRegions[this.openPromptChoice + 1].x;
                y = GameState.centerY + this.openPromptRegions[this.openPromptChoice + 1].y;
                this.sheet.getPart(8).paint(g, x, y);
                this.sheet.getPart(7).paint(g, GameState.centerX, GameState.centerY);
                return;
            case 7:
                this.drawScene(g);
                this.sheet.getPart(4).paint(g, GameState.centerX, GameState.centerY);
                g.setFont(GameState.font);
                x = GameState.centerX + this.completeRegions[0].x;
                y = GameState.centerY + this.completeRegions[0].y;
                // The text is centred in completeRegions[0] by adding half the box width and half
                // the box height to its corner.
                TextRenderer.drawText(g, "任务目标达成", x + (this.completeRegions[0].width >> 1), y + (this.completeRegions[0].height >> 1), 17, 0, 16777215);
                return;
            case 8:
                this.board.paint(g, 0, 0);
                if (!this.menuOpen) {
                    GameState.cursor.draw(g, this.board.viewX, this.board.viewY);
                }

                this.drawMessages(g);
                this.drawHud(g);
                return;
            case 9:
                g.setColor(0);
                // The submission screens clip to the full screen and fill it before drawing text,
                // so nothing from the map shows through.
                g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
                g.setFont(GameState.font);
                TextRenderer.drawText(g, "成绩提交", GameState.screenWidth / 2, GameState.screenHeight / 2, 33, 16777215);
                TextRenderer.drawText(g, "返回", GameState.screenWidth - 10, GameState.screenHeight - 10, 40, 16777215);
                return;
            case 10:
                g.setColor(0);
                g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
                g.setFont(GameState.font);
                text = "您当前积分： " + score + "分";
                TextRenderer.drawText(g, text, 10, 10, 20, 16777215);
                TextRenderer.drawText(g, "是否提交成绩？", 10, 15 + GameState.lineHeight, 20, 16777215);
                TextRenderer.drawText(g, "选择  是  提交成绩", 10, 10 + (5 + GameState.lineHeight << 1), 20, 16777215);
                TextRenderer.drawText(g, "选择  否  游戏完成", 10, 10 + (5 + GameState.lineHeight) * 3, 20, 16777215);
                TextRenderer.drawText(g, "是", 2, GameState.screenHeight - 2, 36, 16777215);
                TextRenderer.drawText(g, "否", GameState.screenWidth - 2, GameState.screenHeight - 2, 40, 16777215);
                break;
            default:
                break;
        }

    }

    /**
     * Fills the screen before painting, so the scene that state 1 drew first is covered.
     * debtPromptRegions is set in state 5 before state 1 is entered, and box 1 gives the text
     * origin and wrap width.
     */
    private void drawDebtPrompt(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
        this.sheet.getPart(3).paint(g, GameState.centerX, GameState.centerY);
        g.setFont(GameState.font);
        int x = GameState.centerX + this.debtPromptRegions[1].x;
        int y = GameState.centerY + this.debtPromptRegions[1].y;
        int width = this.debtPromptRegions[1].width;
        // The help page wraps its text to the width of debtPromptRegions[1], and the lines are drawn
        // lineHeight apart.
        String[] lines = Resources.wrapText(GameState.font, "是否购买金币，以解负债危机。选择“否”游戏将重新开始。", width);

        for (int i = 0; i < lines.length; ++i) {
            TextRenderer.drawText(g, lines[i], x, y + i * GameState.lineHeight, 0, 0);
        }

    }

    /**
     * 绘制游戏背景和收益飘字
     */
    private void drawScene(Graphics g) {
        this.board.paint(g, 0, 0);
        if (!this.menuOpen) {
            GameState.cursor.draw(g, this.board.viewX, this.board.viewY);
        }

        this.drawMessages(g);
        this.drawHud(g);
        // A float is taken from the head only when none is in progress. The frame that selects it
        // draws nothing, and the frame after it ends removes it, so each float takes two frames
        // beyond its ticksLeft.
        if (this.floatingTexts.size() != 0) {
            if (!this.floatStarted) {
                this.currentFloat = (FloatingAmount) this.floatingTexts.elementAt(0);
                this.floatStarted = true;
            } else if (this.currentFloat != null) {
                if (this.currentFloat.pending) {
                    FloatingAmount floatText = this.currentFloat;
                    String label = "";
                    if (floatText.amount > 0) {
                        // A zero amount gets an empty label and still applies nothing. A positive
                        // amount gets a plus sign, and a negative one keeps its own minus.
                        label = "+" + floatText.amount;
                    } else if (floatText.amount < 0) {
                        label = "" + floatText.amount;
                    }

                    if (floatText.isMoney) {
                        // The label is drawn at y = 10 + ticksLeft, so it rises toward y 10 as
                        // ticksLeft counts down. Money uses the gold digit strip and popularity
                        // the blue one.
                        TextRenderer.drawText(g, GameState.goldDigitImage, 14, label,
                                floatText.x, 10 + floatText.ticksLeft, true, GameState.screenWidth, GameState.screenHeight);
                    } else {
                        TextRenderer.drawText(g, GameState.blueDigitImage, 13, label,
                                floatText.x, 10 + floatText.ticksLeft, true, GameState.screenWidth, GameState.screenHeight);
                    }

                    --floatText.ticksLeft;
                    if (floatText.ticksLeft <= 0) {
                        floatText.ticksLeft = 0;
                        floatText.pending = false;
                        // A money float adds to the balance, capped at 99999999. Gains add to the
                        // day's income (dayIncome) and losses add their magnitude to the expense
                        // (dayExpense).
                        if (floatText.isMoney) {
                            GameState.gold += floatText.amount;
                            if (GameState.gold >= 99999999) {
                                GameState.gold = 99999999;
                            }

                            if (floatText.amount > 0) {
                                GameState.dayIncome += floatText.amount;
                            } else if (floatText.amount < 0) {
                                GameState.dayExpense -= floatText.amount;
                            }
                        } else {
                            // A popularity float is capped at goalPopularity, or at 9999 in cheat
                            // mode, and never drops below 0.
                            GameState.popularity += floatText.amount;
                            if (floatText.amount > 0) {
                                if (GameState.gameCompleted) {
                                    if (GameState.popularity >= 9999) {
                                        GameState.popularity = 9999;
                                    }
                                } else if (GameState.popularity >= GameState.goalPopularity) {
                                    GameState.popularity = GameState.goalPopularity;
                                }
                            } else if (GameState.popularity <= 0) {
                                GameState.popularity = 0;
                            }
                        }
                    }
                } else {
                    this.floatingTexts.removeElement(this.currentFloat);
                    this.floatStarted = false;
                }
            }
        }

        // The dialog is drawn after the floats and messages so it covers them.
        if (this.dialogOpen) {
            this.drawDialog(g);
        }

        if (Config.showBounds) {
            for (int i = 0; i < this.board.scripts.size(); ++i) {
                Event ev = (Event) this.board.scripts.elementAt(i);
                g.setColor(-16776961);
                g.drawRect(((BoundingBox) null).x - this.board.viewX, ((BoundingBox) null).y - this.board.viewY,
                        ((BoundingBox) null).width, ((BoundingBox) null).height);
            }
        }

    }

    /**
     * ticks is reset as well, so the first minute after setTime lasts a full six ticks.
     */
    public final void setTime(int hour, int minutes) {
        this.ticks = 0;
        this.hours = hour;
        this.minutes = minutes;
    }

    public final int getHours() {
        return this.hours;
    }

    public final int getMinutes() {
        return this.minutes;
    }

    /**
     * 推进营业时钟，打烊后结算当天收支
     */
    private void tickClock() {
        ++this.ticks;
        // Six ticks make one game minute, so a day from 10:00 to 22:00 is 720 minutes, or 4320
        // ticks. At 22:00 the clock stops advancing, because the condition also needs hours below
        // 22.
        if (this.ticks >= 6 && this.hours < 22) {
            this.ticks = 0;
            ++this.minutes;
            if (this.minutes >= 60) {
                this.minutes = 0;
                ++this.hours;
                if (this.hours >= 22) {
                    this.hours = 22;
                    this.minutes = 0;
                }
            }
        }

        // The event timer is restarted at 21:00. The test holds for all six ticks of that minute,
        // so the restart happens on six consecutive frames.
        if (this.hours == 21 && this.minutes == 0) {
            GameState.startEventTimer();
        }

        // Closing waits until every customer event has drained, so guests already inside are
        // served after 22:00 while no new group spawns.
        if (this.hours >= 22 && activeEvents.size() == 0 && queuedEvents.size() == 0 && finishedEvents.size() == 0) {
            GameState.daySalaries = 0;
            // Cooks and clerks are detached and all actors removed. placeStaff puts the hired
            // staff back at the next opening.
            this.board.kitchen.cooks.removeAllElements();
            this.board.cashCounter.clerks.removeAllElements();

            for (int i = 0; i < this.board.staff.size(); ++i) {
                Person staff = (Person) this.board.staff.elementAt(i);
                // Staff of kind 4 and unhired staff draw no salary. daySalaries was zeroed first,
                // so it holds only tonight's total.
                if (staff.kind != 4 && staff.hired) {
                    GameState.daySalaries += staff.salary;
                }
            }

            this.board.actors.removeAllElements();
            // Salaries are charged straight to gold rather than through a float, and they count
            // toward dayExpense. For example, gold 300 minus salaries 450 leaves -150, and
            // debtCount rises by one.
            GameState.dayExpense += GameState.daySalaries;
            GameState.gold -= GameState.daySalaries;
            if (GameState.gold < 0) {
                ++GameState.debtCount;
            }

            this.awaitingFirstOpening = false;
            this.businessOpen = false;
            this.businessPaused = false;
            this.state = 5;
            // The summary boxes are loaded here because state 5's draw reads statRegions from the
            // first frame.
            this.statRegions = this.sheet.getPart(2).getBoxes();
        }

    }

    /**
     * Splits the total into minutes and seconds, so 135 gives 2:15 and 45 gives 0:45. update then
     * removes one second every six frames. With 0 or a negative total, the countdown ends at the
     * first second step.
     */
    public final void startCountdown(int totalSeconds) {
        this.timerRunning = true;
        int minutes = 0;
        int seconds = 0;
        if (totalSeconds >= 60) {
            minutes = totalSeconds / 60;
            seconds = totalSeconds % 60;
        } else {
            seconds = totalSeconds;
        }

        this.secondTicks = 0;
        this.countdownMinutes = minutes;
        this.countdownSeconds = seconds;
    }

    public final boolean isTimerRunning() {
        return this.timerRunning;
    }

    /**
     * Flips the menu, sets the highlighted row back to 0 and starts the one-shot open or close
     * animation. update ignores menu and map input until that animation finishes.
     */
    public final void toggleMenu() {
        this.menuOpen = !this.menuOpen;
        this.optionIndex = 0;
        this.transitioning = true;
        this.transitionDone = false;
        if (this.menuOpen) {
            this.transitionSprite.setAction(8);
            this.transitionSprite.setRepeat(1);
        } else {
            this.transitionSprite.setAction(9);
            this.transitionSprite.setRepeat(1);
        }

    }

    public final boolean isMenuOpen() {
        return this.menuOpen;
    }

    /**
     * Digit shortcuts 1, 3, 7 and 9 open the four shop screens, # opens the building panel, and *
     * opens, resumes or pauses the business. Each shortcut also sets optionIndex to its row. Up
     * and down move optionIndex through 0..5 with wrap-around, and confirm runs the same action as
     * the matching shortcut.
     */
    private void handleMenuInput() {
        if (GameState.keyToDigit() == 1) {
            if (this.ingredientShopLocked) {
                GameHelper.queueMessage("功能暂未开启", true);
                GameState.resetInput();
                return;
            }

            this.optionIndex = 0;
            this.display.setScreen(this.display.ingredientShop, -1, false, true, false);
        } else if (GameState.keyToDigit() == 3) {
            if (this.furnitureShopLocked) {
                GameHelper.queueMessage("功能暂未开启", true);
                GameState.resetInput();
                return;
            }

            this.optionIndex = 1;
            this.display.setScreen(this.display.decorationShop, -1, false, true, false);
        } else if (GameState.keyToDigit() == 7) {
            if (this.hireLocked) {
                GameHelper.queueMessage("功能暂未开启", true);
                GameState.resetInput();
                return;
            }

            this.optionIndex = 2;
            this.display.setScreen(this.display.hireScreen, -1, false, true, false);
        } else if (GameState.keyToDigit() == 9) {
            if (this.dishMenuLocked) {
                GameHelper.queueMessage("功能暂未开启", true);
                GameState.resetInput();
                return;
            }

            this.optionIndex = 3;
            this.display.setScreen(this.display.dishScreen, -1, false, true, false);
        } else if (GameState.isHashKey()) {
            if (GameState.demoMode) {
                GameHelper.queueMessage("功能暂未开启", true);
                GameState.resetInput();
                return;
            }

            this.optionIndex = 4;
            this.display.setScreen(this.display.buildingPanel, -1, false, true, false);
        } else if (GameState.isStarKey()) {
            if (GameState.demoMode) {
                GameHelper.queueMessage("功能暂未开启", true);
                GameState.resetInput();
                return;
            }

            // What row 5 does depends on the state. From state 4 it starts a new day and from
            // state 8 it resumes the paused one, both only when findMissing finds nothing missing.
            // From any other state it pauses the business, runs board.reset(), moves to state 8
            // and queues message (1, 7).
            this.optionIndex = 5;
            if (this.state == 4) {
                if (this.findMissing() != 0) {
                    GameState.resetInput();
                    return;
                }

                this.state = 0;
                this.startDay();
            } else if (this.state == 8) {
                if (this.findMissing() != 0) {
                    GameState.resetInput();
                    return;
                }

                this.state = 0;
                this.resumeDay();
            } else {
                this.awaitingFirstOpening = false;
                this.businessOpen = false;
                this.businessPaused = true;
                this.board.reset();
                this.state = 8;
                this.addMessage(new StatusMessage(1, 7, ""));
            }

            GameState.resetInput();
        } else if (GameState.isUpKey()) {
            --this.optionIndex;
            if (this.optionIndex < 0) {
                this.optionIndex = 5;
            }
        } else if (GameState.isDownKey()) {
            ++this.optionIndex;
            if (this.optionIndex > 5) {
                this.optionIndex = 0;
            }
        } else if (GameState.isConfirmKey()) {
            switch (this.optionIndex) {
                case 0:
                    if (this.ingredientShopLocked) {
                        GameHelper.queueMessage("功能暂未开启", true);
                        GameState.resetInput();
                        return;
                    }

                    this.display.setScreen(this.display.ingredientShop, -1, false, true, false);
                    break;
                case 1:
                    if (this.furnitureShopLocked) {
                        GameHelper.queueMessage("功能暂未开启", true);
                        GameState.resetInput();
                        return;
                    }

                    this.display.setScreen(this.display.decorationShop, -1, false, true, false);
                    break;
                case 2:
                    if (this.hireLocked) {
                        GameHelper.queueMessage("功能暂未开启", true);
                        GameState.resetInput();
                        return;
                    }

                    this.display.setScreen(this.display.hireScreen, -1, false, true, false);
                    break;
                case 3:
                    if (this.dishMenuLocked) {
                        GameHelper.queueMessage("功能暂未开启", true);
                        GameState.resetInput();
                        return;
                    }

                    this.display.setScreen(this.display.dishScreen, -1, false, true, false);
                    break;
                case 4:
                    if (GameState.demoMode) {
                        GameHelper.queueMessage("功能暂未开启", true);
                        GameState.resetInput();
                        return;
                    }

                    this.display.setScreen(this.display.buildingPanel, -1, false, true, false);
                    break;
                case 5:
                    if (GameState.demoMode) {
                        GameHelper.queueMessage("功能暂未开启", true);
                        GameState.resetInput();
                        return;
                    }

                    if (this.state == 4) {
                        if (this.findMissing() != 0) {
                            GameState.resetInput();
                            return;
                        }

                        this.state = 0;
                        this.startDay();
                    } else if (this.state == 8) {
                        if (this.findMissing() != 0) {
                            GameState.resetInput();
                            return;
                        }

                        this.state = 0;
                        this.resumeDay();
                    } else {
                        this.awaitingFirstOpening = false;
                        this.businessOpen = false;
                        this.businessPaused = true;
                        this.board.reset();
                        this.state = 8;
                        this.addMessage(new StatusMessage(1, 7, ""));
                    }

                    GameState.resetInput();
                    break;
                default:
                    break;
            }
        }

        // Input is cleared at the end on every path that reaches here, including a frame with no
        // recognised key.
        GameState.resetInput();
    }

    public final void setTutorialHint(int hint) {
        this.tutorialHint = hint;
    }

    public final int getTutorialHint() {
        return this.tutorialHint;
    }

    /**
     * 定时弹出经营提示
     */
    private void tickHints() {
        ++this.hintTicks;
        if (GameState.demoMode && this.hintTicks % (5 * GameState.getFramesPerSecond()) == 0) {
            if (this.tutorialHint == 0) {
                this.addMessage(new StatusMessage(3, 0, ""));
            } else if (this.tutorialHint == 1) {
                this.addMessage(new StatusMessage(3, 1, ""));
            }
        }

        // Every 20*getFramesPerSecond() frames the counter resets and these checks run once: low
        // stock for each ingredient, a hired junior-grade (初级) cook, a hired junior-grade clerk,
        // and too few waiters for the desks. This period is a multiple of the 5-second demo hint
        // period, so the reset does not disturb that hint.
        if (this.hintTicks >= 20 * GameState.getFramesPerSecond()) {
            this.hintTicks = 0;

            for (int i = 0; i < GameState.ingredientStock.length; ++i) {
                // An ingredient stock below 10 triggers the low-stock hint for that ingredient.
                if (GameState.ingredientStock[i] < 10) {
                    this.addMessage(new StatusMessage(2, i, ""));
                }
            }

            for (int i = 0; i < this.board.kitchen.cooks.size(); ++i) {
                Person staff = (Person) this.board.kitchen.cooks.elementAt(i);
                // The loop stops at the first junior, so the kitchen adds at most one cook hint
                // per check. The counter loop below does the same for clerks.
                if (staff.hired && staff.grade.equals("初级")) {
                    this.addMessage(new StatusMessage(2, 4, ""));
                    break;
                }
            }

            for (int i = 0; i < this.board.cashCounter.clerks.size(); ++i) {
                Person staff = (Person) this.board.cashCounter.clerks.elementAt(i);
                if (staff.hired && staff.grade.equals("初级")) {
                    this.addMessage(new StatusMessage(2, 5, ""));
                    break;
                }
            }

            int waiters = 0;
            int desks = 0;

            for (int i = 0; i < this.board.staff.size(); ++i) {
                Person staff = (Person) this.board.staff.elementAt(i);
                if (staff.kind == 1 && staff.hired) {
                    ++waiters;
                }
            }

            for (int i = 0; i < this.board.objects.size(); ++i) {
                Decoration facility = (Decoration) this.board.objects.elementAt(i);
                if (facility.typeId == -2) {
                    ++desks;
                }
            }

            // One hired waiter is expected per three desks. For example, 2 waiters and 7 desks
            // gives 6 < 7 and queues the hint, while 2 waiters and 6 desks does not.
            if (waiters * 3 < desks) {
                this.addMessage(new StatusMessage(2, 6, ""));
            }
        }
    }

    public final void addMessage(StatusMessage msg) {
        this.messages.addElement(msg);
    }

    /**
     * Only the front message is shown, and its ticksLeft field counts down as the vertical offset.
     * When it runs out the text is dropped and the message is removed on a later frame.
     */
    private void drawMessages(Graphics g) {
        // The head message is adopted on one frame, drawn while visible, and removed on the frame
        // after it turns invisible. Each message therefore takes two frames beyond its ticksLeft.
        if (this.messages.size() == 0) {
            return;
        }

        if (!this.messageStarted) {
            this.currentMessage = (StatusMessage) this.messages.elementAt(0);
            this.messageStarted = true;
        } else if (this.currentMessage != null) {
            if (this.currentMessage.visible) {
                StatusMessage message = this.currentMessage;
                g.setFont(GameState.font);
                // The text is drawn at message.top + ticksLeft, so it slides up toward top as the
                // counter falls. text is nulled once the count reaches 0.
                TextRenderer.drawText(g, message.text, 5, message.top + message.ticksLeft,
                        36, 16711680, 16777215);
                --message.ticksLeft;
                if (message.ticksLeft <= 0) {
                    message.ticksLeft = 0;
                    message.visible = false;
                    message.text = null;
                }
            } else {
                this.messages.removeElement(this.currentMessage);
                this.messageStarted = false;
            }
        }

    }

    /**
     * Only floats marked pending are queued. The rest never change a balance.
     */
    private void addFloat(FloatingAmount floatText) {
        if (floatText.pending) {
            this.floatingTexts.addElement(floatText);
        }

    }

    /**
     * Draws the HUD frame and its values at boxes of sheet part 0. Gold is at box 0, the clock at
     * box 1 and popularity at box 16. While the timer runs, the countdown icon is at box 6 and its
     * digits at box 13. The level badge is at box 7. After these it draws the transition sprite,
     * the open menu or the edge arrows.
     */
    private void drawHud(Graphics g) {

        g.setFont(GameState.font);
        this.sheet.getPart(0).paint(g, GameState.centerX, GameState.centerY);
        int x = GameState.centerX + this.hudRegions[0].x;
        int y = GameState.centerY + this.hudRegions[0].y;
        String text = "" + GameState.gold;
        TextRenderer.drawText(g, GameState.goldDigitImage, 14, text, x, y, true, GameState.screenWidth, GameState.screenHeight);
        x = GameState.centerX + this.hudRegions[1].x;
        y = GameState.centerY + this.hudRegions[1].y;
        String zero = "0";
        String empty = "";
        String colon = ":";
        // Minutes are zero-padded and hours are not, so 10 hours 5 minutes shows 10:05.
        String minutesText = this.minutes < 10 ? zero + this.minutes : empty + this.minutes;
        text = this.hours + colon + minutesText;
        TextRenderer.drawText(g, GameState.goldDigitImage, 14, text, x, y, true, GameState.screenWidth, GameState.screenHeight);
        g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        x = GameState.centerX + this.hudRegions[16].x;
        y = GameState.centerY + this.hudRegions[16].y;
        int width = this.hudRegions[16].width;
        text = GameState.popularity + "";
        // Popularity is drawn from the right end of box 16 with the false flag, where gold and the
        // clock pass true from the box's left corner.
        TextRenderer.drawText(g, GameState.blueDigitImage, 13, text, x + width, y, false, GameState.screenWidth, GameState.screenHeight);
        if (this.timerRunning) {
            x = GameState.centerX + this.hudRegions[6].x;
            y = GameState.centerY + this.hudRegions[6].y;
            this.sheet.getPart(32).paint(g, x, y);
            x = GameState.centerX + this.hudRegions[13].x;
            y = GameState.centerY + this.hudRegions[13].y;
            // Both countdown fields are zero-padded, so 2 minutes and 5 seconds shows 02:05.
            minutesText = this.countdownMinutes < 10 ? zero + this.countdownMinutes : empty + this.countdownMinutes;
            String secondsText = this.countdownSeconds < 10 ? zero + this.countdownSeconds : empty + this.countdownSeconds;
            String countdownText = minutesText + colon + secondsText;
            TextRenderer.drawText(g, GameState.goldDigitImage, 14, countdownText, x, y, true, GameState.screenWidth, GameState.screenHeight);
        }

        x = GameState.centerX + this.hudRegions[7].x;
        y = GameState.centerY + this.hudRegions[7].y;
        if (!GameState.demoMode && !GameState.gameCompleted) {
            // With demoMode and cheat mode both off, the level badge is part level+37. Otherwise
            // the fixed badge 43 is used.
            this.sheet.getPart(this.board.level + 37).paint(g, x, y);
        } else {
            this.sheet.getPart(43).paint(g, x, y);
        }

        // While a toggle animation is unfinished, only the transition sprite is drawn over the HUD
        // and the menu or arrows are skipped.
        if (this.transitioning && !this.transitionDone) {
            this.transitionSprite.paint(g, GameState.centerX, GameState.centerY);
            return;
        }

        if (this.menuOpen) {
            this.sheet.getPart(10).paint(g, GameState.centerX, GameState.centerY);
            x = GameState.centerX + this.hudRegions[4].x;
            y = GameState.centerY + this.hudRegions[4].y;
            this.sheet.getPart(1).paint(g, x, y);
            Rect[] rects = this.sheet.getPart(1).getBoxes();
            if (this.state != 4 && this.state != 8) {
                this.sheet.getPart(58).paint(g, x + rects[5].x, y + rects[5].y);
            }

            // Rows 0..4 are highlighted with parts 17..21 (optionIndex + 17). Row 5 uses part 57
            // in states 4 and 8 and part 59 in state 0, and gets no highlight in other states.
            // Outside 4 and 8, part 58 also marks row 5's label.
            int offsetX = rects[this.optionIndex].x;
            int offsetY = rects[this.optionIndex].y;
            if (this.optionIndex != 5) {
                this.sheet.getPart(this.optionIndex + 17).paint(g, x + offsetX, y + offsetY);
            } else {
                if (this.state != 4 && this.state != 8) {
                    if (this.state == 0) {
                        this.sheet.getPart(59).paint(g, x + offsetX, y + offsetY);
                    }
                    return;
                }

                this.sheet.getPart(57).paint(g, x + offsetX, y + offsetY);
            }
        } else {
            // The decoration sprite is painted and stepped only while building, in states 4 or 8,
            // and only with the menu closed.
            if (this.state == 4 || this.state == 8) {
                x = GameState.centerX + this.hudRegions[12].x;
                y = GameState.centerY + this.hudRegions[12].y;
                this.decoSprite.paint(g, x, y);
                this.decoSprite.update();
            }

            // Each flag is set when a board corner, projected through the view, lies beyond its
            // screen edge. Corner 0 is tested against x 0, corner 1 against y 0, corner 2 against
            // screenHeight and corner 3 against screenWidth. The horizontal projection is cornerX
            // + cornerY + viewX and the vertical one is -(cornerX - cornerY)/2 + viewY. For
            // example, cornerX[0] 10, cornerY[0] 20 and viewX -40 give -10, so the left arrow
            // shows.
            if (this.board.cornerX[0] + this.board.cornerY[0] + this.board.viewX >= 0) {
                this.edgeFlags[0] = false;
            } else {
                this.edgeFlags[0] = true;
            }

            if (-(this.board.cornerX[1] - this.board.cornerY[1]) / 2 + this.board.viewY >= 0) {
                this.edgeFlags[1] = false;
            } else {
                this.edgeFlags[1] = true;
            }

            if (-(this.board.cornerX[2] - this.board.cornerY[2]) / 2 + this.board.viewY <= GameState.screenHeight) {
                this.edgeFlags[2] = false;
            } else {
                this.edgeFlags[2] = true;
            }

            if (this.board.cornerX[3] + this.board.cornerY[3] + this.board.viewX <= GameState.screenWidth) {
                this.edgeFlags[3] = false;
            } else {
                this.edgeFlags[3] = true;
            }

            // The left arrow uses HUD box 11, up uses 8, down uses 10 and right uses 9. Each arrow
            // steps its animation only on frames when it is shown.
            x = GameState.centerX + this.hudRegions[11].x;
            y = GameState.centerY + this.hudRegions[11].y;
            if (this.edgeFlags[0]) {
                this.arrowLeft.paint(g, x, y);
                this.arrowLeft.update();
            }

            x = GameState.centerX + this.hudRegions[8].x;
            y = GameState.centerY + this.hudRegions[8].y;
            if (this.edgeFlags[1]) {
                this.arrowUp.paint(g, x, y);
                this.arrowUp.update();
            }

            x = GameState.centerX + this.hudRegions[10].x;
            y = GameState.centerY + this.hudRegions[10].y;
            if (this.edgeFlags[2]) {
                this.arrowDown.paint(g, x, y);
                this.arrowDown.update();
            }

            x = GameState.centerX + this.hudRegions[9].x;
            y = GameState.centerY + this.hudRegions[9].y;
            if (this.edgeFlags[3]) {
                this.arrowRight.paint(g, x, y);
                this.arrowRight.update();
            }
        }
    }

    /**
     * This handles input on the map in the same way as handleMenuInput, but arrows move the map
     * cursor. Fire opens the action menu for the facility under the cursor.
     */
    private void handleMapInput() {
        // Each shortcut returns right after opening its screen, so at most one action runs per
        // frame.
        if (GameState.keyToDigit() == 1) {
            if (this.ingredientShopLocked) {
                GameHelper.queueMessage("功能暂未开启", true);
                GameState.resetInput();
                return;
            }

            this.optionIndex = 0;
            this.display.setScreen(this.display.ingredientShop, -1, false, true, false);
            return;
        }

        if (GameState.keyToDigit() == 3) {
            if (this.furnitureShopLocked) {
                GameHelper.queueMessage("功能暂未开启", true);
                GameState.resetInput();
                return;
            }

            this.optionIndex = 1;
            this.display.setScreen(this.display.decorationShop, -1, false, true, false);
            return;
        }

        if (GameState.keyToDigit() == 7) {
            if (this.hireLocked) {
                GameHelper.queueMessage("功能暂未开启", true);
                GameState.resetInput();
                return;
            }

            this.optionIndex = 2;
            this.display.setScreen(this.display.hireScreen, -1, false, true, false);
            return;
        }

        if (GameState.keyToDigit() == 9) {
            if (this.dishMenuLocked) {
                GameHelper.queueMessage("功能暂未开启", true);
                GameState.resetInput();
                return;
            }

            this.optionIndex = 3;
            this.display.setScreen(this.display.dishScreen, -1, false, true, false);
            return;
        }

        if (GameState.isHashKey()) {
            if (GameState.demoMode) {
                GameHelper.queueMessage("功能暂未开启", true);
                GameState.resetInput();
                return;
            }

            this.optionIndex = 4;
            this.display.setScreen(this.display.buildingPanel, -1, false, true, false);
            return;
        }

        if (GameState.isStarKey()) {
            if (GameState.demoMode) {
                GameHelper.queueMessage("功能暂未开启", true);
                GameState.resetInput();
                return;
            }

            this.optionIndex = 5;
            if (this.state == 4) {
                if (this.findMissing() != 0) {
                    GameState.resetInput();
                    return;
                }

                this.state = 0;
                this.startDay();
            } else if (this.state == 8) {
                if (this.findMissing() != 0) {
                    GameState.resetInput();
                    return;
                }

                this.state = 0;
                this.resumeDay();
            } else {
                this.awaitingFirstOpening = false;
                this.businessOpen = false;
                this.businessPaused = true;
                this.board.reset();
                this.state = 8;
                this.addMessage(new StatusMessage(1, 7, ""));
            }

            GameState.resetInput();
            return;
        }

        // Arrows use the same repeat gate as state 2 but return without clearing input, and an
        // arrow frame inside the repeat delay falls through with input left as it is.
        if (GameState.isUpKey()) {
            if (++GameState.cursorRepeatCount == 1) {
                GameState.cursor.moveUp(this.board);
                return;
            }
            if (GameState.cursorRepeatCount >= GameState.keyRepeatDelay) {
                GameState.cursorRepeatCount = GameState.keyRepeatDelay;
                GameState.cursor.moveUp(this.board);
                return;
            }
        } else if (GameState.isDownKey()) {
            if (++GameState.cursorRepeatCount == 1) {
                GameState.cursor.moveDown(this.board);
                return;
            }
            if (GameState.cursorRepeatCount >= GameState.keyRepeatDelay) {
                GameState.cursorRepeatCount = GameState.keyRepeatDelay;
                GameState.cursor.moveDown(this.board);
                return;
            }
        } else if (GameState.isLeftKey()) {
            if (++GameState.cursorRepeatCount == 1) {
                GameState.cursor.moveLeft(this.board);
                return;
            }
            if (GameState.cursorRepeatCount >= GameState.keyRepeatDelay) {
                GameState.cursorRepeatCount = GameState.keyRepeatDelay;
                GameState.cursor.moveLeft(this.board);
                return;
            }
        } else if (GameState.isRightKey()) {
            if (++GameState.cursorRepeatCount == 1) {
                GameState.cursor.moveRight(this.board);
                return;
            }
            if (GameState.cursorRepeatCount >= GameState.keyRepeatDelay) {
                GameState.cursorRepeatCount = GameState.keyRepeatDelay;
                GameState.cursor.moveRight(this.board);
                return;
            }
        } else if (GameState.isFireKey()) {
            // Fire inside the playable area, where tileX is below mapWidth - 4 and tileY is above
            // 3, looks for a facility covering the cursor tile. Outside that area it opens the
            // decoration shop at category 4.
            if (GameState.cursor.tileX < this.board.mapWidth - 4 && GameState.cursor.tileY > 3) {
                int found = -1;
                GameState.cursor.facility = null;

                // 查找光标所在的设施
                for (int i = 0; i < this.board.objects.size(); ++i) {
                    Decoration target = (Decoration) this.board.objects.elementAt(i);
                    // A facility covers columns tileX..tileX+spanX-1 and rows
                    // tileY..tileY+spanY-1. For example, a 2x3 facility at (5,7) covers columns 5
                    // and 6 and rows 7 to 9. The first match in objects order wins.
                    if (GameState.cursor.tileX < target.tileX) {
                        continue;
                    }

                    if (GameState.cursor.tileX >= target.tileX + target.spanX || GameState.cursor.tileY < target.tileY) {
                        continue;
                    }

                    if (GameState.cursor.tileY >= target.tileY + target.spanY) {
                        continue;
                    }

                    found = i;
                    break;
                }

                if (found == -1) {
                    // An empty tile inside the area opens the decoration shop at category 0, so a
                    // new facility can be bought for that spot.
                    this.display.decorationShop.setCategory(0);
                    this.display.setScreen(this.display.decorationShop, -1, false, true, false);
                } else {
                    GameState.cursor.facility = (Decoration) this.board.objects.elementAt(found);
                    // The facility's current tile is kept so that cancelling a move in state 2 can
                    // put it back there.
                    GameState.cursor.originalColumn = GameState.cursor.facility.tileX;
                    GameState.cursor.originalRow = GameState.cursor.facility.tileY;
                    // A desk with seated guests is refused without a message. An occupied kitchen
                    // or counter is refused with the "replace during a closed renovation" message.
                    // In all three cases cursor.facility is cleared again.
                    if (GameState.cursor.facility.typeId == -2 && GameState.cursor.facility.guests.size() > 0) {
                        GameState.cursor.facility = null;
                        GameState.resetInput();
                        return;
                    }

                    if (GameState.cursor.facility.typeId == -3 && GameState.cursor.facility.cooks.size() > 0) {
                        GameHelper.queueMessage("请停业装修时进行更换", true);
                        GameState.cursor.facility = null;
                        GameState.resetInput();
                        return;
                    }

                    if (GameState.cursor.facility.typeId == -4 && GameState.cursor.facility.clerks.size() > 0) {
                        GameHelper.queueMessage("请停业装修时进行更换", true);
                        GameState.cursor.facility = null;
                        GameState.resetInput();
                        return;
                    }

                    // The action menu opens with state 3 and cursor state 1, and update's case 3
                    // then reads cursor.menuChoice.
                    this.state = 3;
                    GameState.cursor.setState(1);
                }
            } else {
                this.display.decorationShop.setCategory(4);
                this.display.setScreen(this.display.decorationShop, -1, false, true, false);
            }

            GameState.resetInput();
        }

    }

    /**
     * 布置默认的厨房、收银台、餐桌、员工和装饰
     */
    public final void setupDefaultLayout() {
        // The kitchen is placed at (21,18), flipped and set to phase 1. board.kitchen is read
        // right after addObject to attach staff entry 2 as the single cook, so that reference has
        // to be set by then.
        Decoration kitchen = new Decoration(-3, 0, this.board);
        kitchen.initialize();
        kitchen.setPosition(21, 18);
        kitchen.flip();
        kitchen.phase = 1;
        this.board.addObject(kitchen);
        for (int i = 0; i < 1; ++i) {
            Person cook = (Person) this.board.staff.elementAt(2);
            cook.hired = true;
            cook.kitchen = this.board.kitchen;
            this.board.kitchen.addPerson(cook);
            cook.setState(0);
        }

        // The counter is placed at (23,5) without flipping, and its phase is not set here. Staff
        // entry 22 is hired and attached through board.cashCounter.
        Decoration cashier = new Decoration(-4, 0, this.board);
        cashier.initialize();
        cashier.setPosition(23, 5);
        this.board.addObject(cashier);
        for (int i = 0; i < 1; ++i) {
            Person clerk = (Person) this.board.staff.elementAt(22);
            clerk.hired = true;
            clerk.cashier = this.board.cashCounter;
            this.board.cashCounter.addPerson(clerk);
            clerk.setState(0);
        }

        // Staff entries 4 to 7 and entry 14 are hired and put onto the board at their spawn tiles.
        for (int i = 0; i < 4; ++i) {
            Person staff = (Person) this.board.staff.elementAt(i + 4);
            staff.hired = true;
            staff.setState(0);
            staff.setPosition(this.board.spawnColumn(staff), GameMap.spawnRow(staff));
            this.board.addActor(staff);
        }

        Person extra = (Person) this.board.staff.elementAt(14);
        extra.hired = true;
        extra.setState(0);
        extra.setPosition(this.board.spawnColumn(extra), GameMap.spawnRow(extra));
        this.board.addActor(extra);

        // Desks 0 to 2 are built with second argument 1 at (1,6), (6,6) and (11,6). Desks 3 and 4
        // are built with 0 at (28,12) and (28,20).
        for (int i = 0; i < 5; ++i) {
            if (i >= 0 && i <= 2) {
                Decoration desk = new Decoration(-2, 1, this.board);
                desk.initialize();
                if (i == 0) {
                    desk.setPosition(1, 6);
                } else if (i == 1) {
                    desk.setPosition(6, 6);
                } else if (i == 2) {
                    desk.setPosition(11, 6);
                }
                this.board.addObject(desk);
            } else if (i == 3 || i == 4) {
                Decoration desk = new Decoration(-2, 0, this.board);
                desk.initialize();
                if (i == 3) {
                    desk.setPosition(28, 12);
                } else if (i == 4) {
                    desk.setPosition(28, 20);
                }
                this.board.addObject(desk);
            }
        }

        // Ornaments (typeId -5) by index: 0 and 1 with second argument 2 at (29,15) and (9,27),
        // flipped and in phase 1. 2 is at (30,9). 3 to 10 run along row 11 at columns 1, 3, … 15.
        // 11 to 16 run down column 31 at rows 25, 27, … 35. 17 and 18 are at (21,35) and (25,35).
        // 19 to 26 run along row 14 at columns 1, 4, … 22. 27 to 30 run down column 25 at rows 16,
        // 19, 22 and 25, flipped and in phase 1.
        for (int i = 0; i < 31; ++i) {
            if (i == 0) {
                Decoration deco = new Decoration(-5, 2, this.board);
                deco.initialize();
                deco.setPosition(29, 15);
                deco.flip();
                deco.phase = 1;
                this.board.addObject(deco);
            } else if (i == 1) {
                Decoration deco = new Decoration(-5, 2, this.board);
                deco.initialize();
                deco.setPosition(9, 27);
                deco.flip();
                deco.phase = 1;
                this.board.addObject(deco);
            } else if (i == 2) {
                Decoration deco = new Decoration(-5, 0, this.board);
                deco.initialize();
                deco.setPosition(30, 9);
                this.board.addObject(deco);
            } else if (i >= 3 && i <= 10) {
                Decoration deco = new Decoration(-5, 0, this.board);
                deco.initialize();
                deco.setPosition((i - 3 << 1) + 1, 11);
                this.board.addObject(deco);
            } else if (i >= 11 && i <= 16) {
                Decoration deco = new Decoration(-5, 0, this.board);
                deco.initialize();
                deco.setPosition(31, (i - 11 << 1) + 25);
                this.board.addObject(deco);
            } else if (i != 17 && i != 18) {
                if (i >= 19 && i <= 26) {
                    Decoration deco = new Decoration(-5, 0, this.board);
                    deco.initialize();
                    deco.setPosition((i - 19) * 3 + 1, 14);
                    this.board.addObject(deco);
                } else if (i >= 27 && i <= 31) {
                    Decoration deco = new Decoration(-5, 0, this.board);
                    deco.initialize();
                    deco.setPosition(25, (i - 27) * 3 + 16);
                    deco.flip();
                    deco.phase = 1;
                    this.board.addObject(deco);
                }
            } else {
                Decoration deco = new Decoration(-5, 0, this.board);
                deco.initialize();
                deco.setPosition((i - 17 << 2) + 21, 35);
                this.board.addObject(deco);
            }
        }

        // The wallpaper is reset to variant 0 after the layout is built.
        this.board.wallpaper.setVariant(0);
    }

    /**
     * 打开事件对话框，并结算事件带来的金币和人气变化
     */
    public final void showDialog(int eventId, int choice) {
        // Every dialog field is reset before the lookup, so a failed lookup leaves the dialog
        // closed with zero deltas.
        this.dialogTicks = 0;
        this.dialogOpen = false;
        this.dialogPhase = 0;
        this.moneyPositive = true;
        this.moneyDelta = 0;
        this.moodPositive = true;
        this.moodDelta = 0;
        GameState.textBoxRects = GameState.uiSprite.getPart(4).getBoxes();
        // Uses the first reward row whose eventId and choice both match. With no match nothing is
        // paid and the dialog does not open.
        for (int i = 0; i < SpecialEventRewards.rewards.length; ++i) {
            if (SpecialEventRewards.rewards[i].eventId == eventId && SpecialEventRewards.rewards[i].choice == choice) {
                this.dialogLines = Resources.wrapText(GameState.font, SpecialEventRewards.rewards[i].label, GameState.textBoxRects[0].width - 10);
                this.moneyDelta = SpecialEventRewards.rewards[i].money;
                // moneySign 0 pays the amount and 1 charges it. Both go through addMoney, so gold
                // changes only when the float finishes. For example, money 200 with sign 1 queues
                // -200, and phase 1 later shows 金币：-200. A zero amount queues nothing, and another
                // sign value pays nothing and leaves moneyPositive true.
                if (SpecialEventRewards.rewards[i].moneySign == 0) {
                    if (this.moneyDelta != 0) {
                        this.addMoney(this.moneyDelta);
                    }
                    this.moneyPositive = true;
                } else if (SpecialEventRewards.rewards[i].moneySign == 1) {
                    if (this.moneyDelta != 0) {
                        this.addMoney(-this.moneyDelta);
                    }
                    this.moneyPositive = false;
                }

                // Popularity follows the same sign rule through addMood, and it is shown in phase
                // 1 under 人气.
                this.moodDelta = SpecialEventRewards.rewards[i].mood;
                if (SpecialEventRewards.rewards[i].moodSign == 0) {
                    if (this.moodDelta != 0) {
                        this.addMood(this.moodDelta);
                    }
                    this.moodPositive = true;
                } else if (SpecialEventRewards.rewards[i].moodSign == 1) {
                    if (this.moodDelta != 0) {
                        this.addMood(-this.moodDelta);
                    }
                    this.moodPositive = false;
                }

                this.dialogOpen = true;
                return;
            }
        }
    }

    /**
     * 绘制事件对话框
     */
    private void drawDialog(Graphics g) {
        // Text is clipped to text box 0. Phase 0 lists dialogLines from y + 10, one lineHeight
        // apart. Phase 1 centres the signed money change and, one line below, the signed
        // popularity change. The clip is reset to the full screen at the end.
        GameState.uiSprite.getPart(4).paint(g, GameState.centerX, GameState.centerY);
        int x = GameState.centerX + GameState.textBoxRects[0].x;
        int y = GameState.centerY + GameState.textBoxRects[0].y;
        int width = GameState.textBoxRects[0].width;
        int height = GameState.textBoxRects[0].height;
        int lineHeight = GameState.lineHeight;
        g.setClip(x, y, width, height);
        g.setFont(GameState.font);
        if (this.dialogPhase == 0) {
            g.setColor(0);
            for (int i = 0; i < this.dialogLines.length; ++i) {
                TextRenderer.drawText(g, this.dialogLines[i], x + 5, y + 10 + i * GameState.lineHeight, 20, 0, 16777215);
            }
        } else if (this.dialogPhase == 1) {
            int half = GameState.textBoxRects[0].width >> 1;
            TextRenderer.drawText(g, "金币：" + (this.moneyPositive ? this.moneyDelta : -this.moneyDelta), x + half,
                    y + 10, 17, 0, 16777215);
            TextRenderer.drawText(g, "人气：" + (this.moodPositive ? this.moodDelta : -this.moodDelta), x + half,
                    y + 10 + lineHeight, 17, 0, 16777215);
        }

        g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
    }

    /**
     * 按关卡概率生成一批顾客
     */
    private void spawnGuestGroup() {
        int count = 0;
        // A roll from 0 to 99 picks the group size by level. Level 0 gives 1 (60%), 2 (30%) or 3
        // (10%). Higher levels shift toward larger groups, up to 6 on level 4 and on level 5 once
        // gameCompleted is set. Without gameCompleted, level 5 gives 3 for rolls 30 to 79.
        int roll = Resources.random(100);
        switch (this.board.level) {
            case 0:
                if (roll < 60) {
                    count = 1;
                } else if (roll >= 60 && roll < 90) {
                    count = 2;
                } else if (roll >= 90) {
                    count = 3;
                }
                break;
            case 1:
                if (roll < 50) {
                    count = 1;
                } else if (roll >= 50 && roll < 80) {
                    count = 2;
                } else if (roll >= 80) {
                    count = 3;
                }
                break;
            case 2:
                if (roll < 30) {
                    count = 1;
                } else if (roll >= 30 && roll < 60) {
                    count = 2;
                } else if (roll >= 60 && roll < 90) {
                    count = 3;
                } else if (roll >= 90) {
                    count = 4;
                }
                break;
            case 3:
                if (roll < 10) {
                    count = 1;
                } else if (roll >= 10 && roll < 30) {
                    count = 2;
                } else if (roll >= 30 && roll < 60) {
                    count = 3;
                } else if (roll >= 60 && roll < 80) {
                    count = 4;
                } else if (roll >= 80) {
                    count = 5;
                }
                break;
            case 4:
                if (roll < 10) {
                    count = 2;
                } else if (roll >= 10 && roll < 40) {
                    count = 3;
                } else if (roll >= 40 && roll < 70) {
                    count = 4;
                } else if (roll >= 70 && roll < 90) {
                    count = 5;
                } else if (roll >= 90) {
                    count = 6;
                }
                break;
            case 5:
                if (!GameState.gameCompleted) {
                    if (roll < 10) {
                        count = 1;
                    } else if (roll >= 10 && roll < 30) {
                        count = 2;
                    } else if (roll >= 30 && roll < 60) {
                        count = 3;
                    } else if (roll >= 60 && roll < 80) {
                        count = 3;
                    } else if (roll >= 80) {
                        count = 4;
                    }
                    break;
                }

                if (roll < 10) {
                    count = 1;
                } else if (roll >= 10 && roll < 20) {
                    count = 2;
                } else if (roll >= 20 && roll < 40) {
                    count = 3;
                } else if (roll >= 40 && roll < 60) {
                    count = 4;
                } else if (roll >= 60 && roll < 80) {
                    count = 5;
                } else if (roll >= 80) {
                    count = 6;
                }
                break;
            default:
                break;
        }

        // Each guest is a new Person built from a random GuestLoader template. One random member
        // becomes waitingGuest and is the only one added to the board, standing for the whole
        // group at the door.
        Vector customers = new Vector();
        for (int i = 0; i < count; ++i) {
            int guestIndex = Resources.random(GuestLoader.guests.length);
            customers.addElement(new Person(GuestLoader.guests[guestIndex].templateIndex, null, this.board));
        }

        // The kind-0 event's timer is eventDurations[0] seconds in frames. updateEvents seats the
        // group or sends it away when the timer runs out.
        CustomerEvent event = new CustomerEvent(0, customers, eventDurations[0] * GameState.getFramesPerSecond());
        int leader = Resources.random(event.customers.size());
        waitingGuest = (Person) event.customers.elementAt(leader);
        waitingGuest.setState(0);
        this.board.addActor(waitingGuest);
        activeEvents.addElement(event);
    }

    /**
     * 推进顾客事件：0 入座，1 点餐，2 做菜，3 上菜，4 用餐，5 清理，6 结账
     */
    private void updateEvents() {
        if (this.businessPaused) {
            return;
        }

        // Each active event advances one step per frame. Its status goes from 0 (waiting for a
        // table, worker or stock) to 1 (worker busy) to 2 (done), and finishing a stage queues the
        // next kind. Events at status 2 are skipped by the switch and collected for removal.
        for (int i = 0; i < activeEvents.size(); ++i) {
            CustomerEvent event = (CustomerEvent) activeEvents.elementAt(i);
            if (event.status != 2) {
                switch (event.kind) {
                    case 0:
                        if (event.status == 0) {
                            // Seating tries one table size per frame. Groups of 1 or 2 try 2-seat,
                            // then 4-seat, then 6-seat desks. Groups of 3 or 4 try 4 and then 6,
                            // and larger groups try only 6. A desk qualifies when it is empty and
                            // not showing spots. After the last size, that size is retried every
                            // frame until the timer runs out.
                            if (event.customers.size() <= 2) {
                                if (event.attempt == 0) {
                                    for (int j = 0; j < this.board.objects.size(); ++j) {
                                        Decoration desk = (Decoration) this.board.objects.elementAt(j);
                                        if (desk.typeId == -2 && desk.capacity == 2 && !desk.showSpots && desk.guests.size() == 0) {
                                            event.table = desk;
                                            // The desk's guests vector becomes the group's
                                            // customers vector itself, so any later stage that
                                            // clears table.guests also empties event.customers.
                                            event.table.guests = event.customers;
                                            for (int k = 0; k < event.customers.size(); ++k) {
                                                Person guest = (Person) event.customers.elementAt(k);
                                                guest.table = event.table;
                                                guest.setState(15);
                                            }
                                            // Seated guests enter state 15 and the leader leaves
                                            // the board. The order stage (kind 1) is queued with
                                            // eventDurations[1] seconds.
                                            CustomerEvent order = new CustomerEvent(1, event.table);
                                            order.timer = eventDurations[1] * GameState.getFramesPerSecond();
                                            queuedEvents.addElement(order);
                                            event.status = 2;
                                            this.board.removeActor(waitingGuest);
                                            waitingGuest = null;
                                            event.attempt = -1;
                                            break;
                                        }
                                    }
                                    if (event.attempt == 0) {
                                        event.attempt = 1;
                                    }
                                } else if (event.attempt == 1) {
                                    for (int j = 0; j < this.board.objects.size(); ++j) {
                                        Decoration desk = (Decoration) this.board.objects.elementAt(j);
                                        if (desk.typeId == -2 && desk.capacity == 4 && !desk.showSpots && desk.guests.size() == 0) {
                                            event.table = desk;
                                            event.table.guests = event.customers;
                                            for (int k = 0; k < event.customers.size(); ++k) {
                                                Person guest = (Person) event.customers.elementAt(k);
                                                guest.table = event.table;
                                                guest.setState(15);
                                            }
                                            CustomerEvent order = new CustomerEvent(1, event.table);
                                            order.timer = eventDurations[1] * GameState.getFramesPerSecond();
                                            queuedEvents.addElement(order);
                                            event.status = 2;
                                            this.board.removeActor(waitingGuest);
                                            waitingGuest = null;
                                            event.attempt = -1;
                                            break;
                                        }
                                    }
                                    if (event.attempt == 1) {
                                        event.attempt = 2;
                                    }
                                } else if (event.attempt == 2) {
                                    for (int j = 0; j < this.board.objects.size(); ++j) {
                                        Decoration desk = (Decoration) this.board.objects.elementAt(j);
                                        if (desk.typeId == -2 && desk.capacity == 6 && !desk.showSpots && desk.guests.size() == 0) {
                                            event.table = desk;
                                            event.table.guests = event.customers;
                                            for (int k = 0; k < event.customers.size(); ++k) {
                                                Person guest = (Person) event.customers.elementAt(k);
                                                guest.table = event.table;
                                                guest.setState(15);
                                            }
                                            CustomerEvent order = new CustomerEvent(1, event.table);
                                            order.timer = eventDurations[1] * GameState.getFramesPerSecond();
                                            queuedEvents.addElement(order);
                                            event.status = 2;
                                            this.board.removeActor(waitingGuest);
                                            waitingGuest = null;
                                            event.attempt = -1;
                                            break;
                                        }
                                    }
                                }
                            } else if (event.customers.size() > 2 && event.customers.size() <= 4) {
                                if (event.attempt == 0) {
                                    for (int j = 0; j < this.board.objects.size(); ++j) {
                                        Decoration desk = (Decoration) this.board.objects.elementAt(j);
                                        if (desk.typeId == -2 && desk.capacity == 4 && !desk.showSpots && desk.guests.size() == 0) {
                                            event.table = desk;
                                            event.table.guests = event.customers;
                                            for (int k = 0; k < event.customers.size(); ++k) {
                                                Person guest = (Person) event.customers.elementAt(k);
                                                guest.table = event.table;
                                                guest.setState(15);
                                            }
                                            CustomerEvent order = new CustomerEvent(1, event.table);
                                            order.timer = eventDurations[1] * GameState.getFramesPerSecond();
                                            queuedEvents.addElement(order);
                                            event.status = 2;
                                            this.board.removeActor(waitingGuest);
                                            waitingGuest = null;
                                            event.attempt = -1;
                                            break;
                                        }
                                    }
                                    if (event.attempt == 0) {
                                        event.attempt = 1;
                                    }
                                } else if (event.attempt == 1) {
                                    for (int j = 0; j < this.board.objects.size(); ++j) {
                                        Decoration desk = (Decoration) this.board.objects.elementAt(j);
                                        if (desk.typeId == -2 && desk.capacity == 6 && !desk.showSpots && desk.guests.size() == 0) {
                                            event.table = desk;
                                            event.table.guests = event.customers;
                                            for (int k = 0; k < event.customers.size(); ++k) {
                                                Person guest = (Person) event.customers.elementAt(k);
                                                guest.table = event.table;
                                                guest.setState(15);
                                            }
                                            CustomerEvent order = new CustomerEvent(1, event.table);
                                            order.timer = eventDurations[1] * GameState.getFramesPerSecond();
                                            queuedEvents.addElement(order);
                                            event.status = 2;
                                            this.board.removeActor(waitingGuest);
                                            waitingGuest = null;
                                            event.attempt = -1;
                                            break;
                                        }
                                    }
                                }
                            } else if (event.customers.size() > 4) {
                                for (int j = 0; j < this.board.objects.size(); ++j) {
                                    Decoration desk = (Decoration) this.board.objects.elementAt(j);
                                    if (desk.typeId == -2 && desk.capacity == 6 && !desk.showSpots && desk.guests.size() == 0) {
                                        event.table = desk;
                                        event.table.guests = event.customers;
                                        for (int k = 0; k < event.customers.size(); ++k) {
                                            Person guest = (Person) event.customers.elementAt(k);
                                            guest.table = event.table;
                                            guest.setState(15);
                                        }
                                        CustomerEvent order = new CustomerEvent(1, event.table);
                                        order.timer = eventDurations[1] * GameState.getFramesPerSecond();
                                        queuedEvents.addElement(order);
                                        event.status = 2;
                                        this.board.removeActor(waitingGuest);
                                        waitingGuest = null;
                                        break;
                                    }
                                }
                            }

                            // The wait timer is decremented on every frame while the event is
                            // open. For example, with eventDurations[0] at 5 and
                            // getFramesPerSecond() at 10, the timer starts at 50 and goes below
                            // zero on the 51st frame.
                            --event.timer;
                            if (event.timer < 0) {
                                event.status = 2;
                                // 1..2 guests give leave-message 3, 3..4 give message 4, and 5..6
                                // give message 5.
                                if (event.customers.size() != 1 && event.customers.size() != 2) {
                                    if (event.customers.size() != 3 && event.customers.size() != 4) {
                                        if (event.customers.size() == 5 || event.customers.size() == 6) {
                                            this.addMessage(new StatusMessage(1, 5, ""));
                                        }
                                    } else {
                                        this.addMessage(new StatusMessage(1, 4, ""));
                                    }
                                } else {
                                    this.addMessage(new StatusMessage(1, 3, ""));
                                }
                                this.board.removeActor(waitingGuest);
                                waitingGuest = null;
                            }
                        }
                        break;
                    case 1:
                        // Ordering counts down eventDurations[1] seconds. At the halfway point the
                        // desk shows overlay 2, at 0 one popularity is lost and the overlay is
                        // cleared, and below 0 the guests leave. Until then each frame looks for
                        // an idle waiter (kind 1, state 0) on the board.
                        if (event.status == 0) {
                            --event.timer;
                            if (event.timer == eventDurations[1] / 2 * GameState.getFramesPerSecond()) {
                                event.table.setGuestOverlay(true, 2);
                            }
                            if (event.timer == 0) {
                                this.addMood(-1);
                                event.table.setGuestOverlay(false, -1);
                            }
                            if (event.timer < 0) {
                                event.status = 2;
                                event.table.guests.removeAllElements();
                                break;
                            }

                            for (int j = 0; j < this.board.actors.size(); ++j) {
                                Person waiter = (Person) this.board.actors.elementAt(j);
                                if (waiter.kind == 1 && waiter.state == 0) {
                                    event.worker = waiter;
                                    event.worker.kitchen = this.board.kitchen;
                                    // firstLocked is the index of the first dish with level 0. It
                                    // stays 0 both when dish 0 is unlearned and when every dish is
                                    // learned, and in either case any dish may be ordered.
                                    int firstLocked = 0;
                                    for (int k = 0; k < this.board.dishes.size(); ++k) {
                                        Dish candidate = (Dish) this.board.dishes.elementAt(k);
                                        if (candidate.level == 0) {
                                            firstLocked = k;
                                            break;
                                        }
                                    }

                                    // When firstLocked is above 0, most orders come from dishes
                                    // before it. By level, a share of orders, 10% on level 1
                                    // rising to 50% on level 5, is drawn with
                                    // Resources.random(firstLocked, size - 1). That range includes
                                    // unlearned dishes, which fail later at the table. Level 0
                                    // draws only from dishes before firstLocked, and level 5 in
                                    // demo mode draws from all dishes.
                                    Dish dish = null;
                                    if (firstLocked == 0) {
                                        dish = (Dish) this.board.dishes.elementAt(Resources.random(this.board.dishes.size()));
                                    } else {
                                        int roll = Resources.random(100);
                                        switch (this.board.level) {
                                            case 0:
                                                dish = (Dish) this.board.dishes.elementAt(Resources.random(firstLocked));
                                                break;
                                            case 1:
                                                if (roll < 90) {
                                                    dish = (Dish) this.board.dishes.elementAt(Resources.random(firstLocked));
                                                } else if (roll >= 90) {
                                                    dish = (Dish) this.board.dishes.elementAt(Resources.random(firstLocked, this.board.dishes.size() - 1));
                                                }
                                                break;
                                            case 2:
                                                if (roll < 80) {
                                                    dish = (Dish) this.board.dishes.elementAt(Resources.random(firstLocked));
                                                } else if (roll >= 80) {
                                                    dish = (Dish) this.board.dishes.elementAt(Resources.random(firstLocked, this.board.dishes.size() - 1));
                                                }
                                                break;
                                            case 3:
                                                if (roll < 70) {
                                                    dish = (Dish) this.board.dishes.elementAt(Resources.random(firstLocked));
                                                } else if (roll >= 70) {
                                                    dish = (Dish) this.board.dishes.elementAt(Resources.random(firstLocked, this.board.dishes.size() - 1));
                                                }
                                                break;
                                            case 4:
                                                if (roll < 60) {
                                                    dish = (Dish) this.board.dishes.elementAt(Resources.random(firstLocked));
                                                } else if (roll >= 60) {
                                                    dish = (Dish) this.board.dishes.elementAt(Resources.random(firstLocked, this.board.dishes.size() - 1));
                                                }
                                                break;
                                            case 5:
                                                if (GameState.demoMode) {
                                                    dish = (Dish) this.board.dishes.elementAt(Resources.random(this.board.dishes.size()));
                                                } else if (roll < 50) {
                                                    dish = (Dish) this.board.dishes.elementAt(Resources.random(firstLocked));
                                                } else if (roll >= 50) {
                                                    dish = (Dish) this.board.dishes.elementAt(Resources.random(firstLocked, this.board.dishes.size() - 1));
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }

                                    event.dish = dish;
                                    event.worker.dishName = event.dish.name;
                                    // The waiter walks with stage 1 to a random bottom spot of the
                                    // desk and carries the dish name.
                                    int spot = Resources.random(event.table.bottomSpots.size());
                                    waiter.waitAt(1, (Point) event.table.bottomSpots.elementAt(spot));
                                    event.status = 1;
                                    break;
                                }
                            }
                            break;
                        }

                        // Checked once the waiter is idle again. At the target tile, an unlearned
                        // dish (level 0) fails with message (1,1) and costs one popularity, and
                        // any other dish queues the cooking stage. If the waiter stopped
                        // elsewhere, the order is dropped without any penalty.
                        if (event.status == 1 && event.worker.state == 0) {
                            if (event.worker.tileX == event.worker.target.x && event.worker.tileY == event.worker.target.y) {
                                if (event.dish.level == 0) {
                                    this.addMessage(new StatusMessage(1, 1, event.dish.name));
                                    this.addMood(-1);
                                    event.status = 2;
                                    event.table.guests.removeAllElements();
                                    break;
                                }

                                event.status = 2;
                                queuedEvents.addElement(new CustomerEvent(2, event.table, event.dish, this.board.kitchen));
                                break;
                            }

                            event.status = 2;
                            event.table.guests.removeAllElements();
                        }
                        break;
                    case 2:
                        if (event.status == 0) {
                            int[] costs = event.dish.ingredientAmounts;
                            int portions = event.table.guests.size();
                            boolean enough = true;
                            for (int j = 0; j < costs.length; ++j) {
                                // The ingredient cost is per portion, times the number of guests.
                                // For example cost 2 for 3 guests needs 6 units of that ingredient. Any shortage
                                // cancels the order and costs 1 mood.
                                if (costs[j] * portions > GameState.ingredientStock[j]) {
                                    enough = false;
                                    break;
                                }
                            }

                            if (!enough) {
                                this.addMood(-1);
                                event.status = 2;
                                event.table.guests.removeAllElements();
                                break;
                            }

                            // Ingredients are deducted only when an idle cook is found. Until then
                            // the stock check repeats every frame, and other orders may use the
                            // stock in the meantime.
                            for (int j = 0; j < event.kitchen.cooks.size(); ++j) {
                                Person cook = (Person) event.kitchen.cooks.elementAt(j);
                                if (cook.state == 0) {
                                    for (int k = 0; k < costs.length; ++k) {
                                        GameState.ingredientStock[k] -= costs[k] * portions;
                                    }
                                    event.worker = cook;
                                    event.worker.setState(12);
                                    // The dish is removed from the kitchen's pendingOrders when
                                    // cooking starts, and the cook enters state 12.
                                    event.kitchen.pendingOrders.removeElement(event.dish);
                                    event.status = 1;
                                    break;
                                }
                            }
                            break;
                        }

                        // The cook returning to state 0 ends cooking and queues serving (kind 3)
                        // for the same desk and kitchen.
                        if (event.status == 1 && event.worker.state == 0) {
                            event.status = 2;
                            queuedEvents.addElement(new CustomerEvent(3, event.table, event.dish, event.kitchen));
                        }
                        break;
                    case 3:
                        // An idle waiter, given the desk, kitchen and dish, walks with stage 5 to
                        // a random bottom spot of the kitchen. The next frame's status-1 check
                        // waits for that waiter to be idle again.
                        if (event.status == 0) {
                            for (int j = 0; j < this.board.actors.size(); ++j) {
                                Person waiter = (Person) this.board.actors.elementAt(j);
                                if (waiter.kind == 1 && waiter.state == 0) {
                                    event.worker = waiter;
                                    event.worker.table = event.table;
                                    event.worker.kitchen = event.kitchen;
                                    event.worker.dish = event.dish;
                                    int spot = Resources.random(event.kitchen.bottomSpots.size());
                                    waiter.waitAt(5, (Point) event.kitchen.bottomSpots.elementAt(spot));
                                    event.status = 1;
                                    break;
                                }
                            }
                            break;
                        }

                        // Serving ends when the waiter is idle. The desk then shows its spots,
                        // clears its highlight and shows overlay 1, and eating (kind 4) is queued
                        // with both of its timers.
                        if (event.status == 1 && event.worker.state == 0) {
                            event.status = 2;
                            event.table.showSpots = true;
                            event.table.highlighted = false;
                            event.table.setGuestOverlay(true, 1);
                            CustomerEvent meal = new CustomerEvent(4, event.table, event.dish);
                            meal.timer = eventDurations[2] * GameState.getFramesPerSecond();
                            meal.waitTimer = eventDurations[3] * GameState.getFramesPerSecond();
                            queuedEvents.addElement(meal);
                        }
                        break;
                    case 4:
                        // Eating lasts eventDurations[2] seconds. After that the desk is
                        // highlighted and each frame looks for an idle clerk, which queues payment
                        // (kind 6) and cleanup (kind 5). waitTimer counts down on each frame of
                        // this phase with the same halfway overlay and a loss of one popularity at
                        // zero. Past zero the guests leave unpaid and only cleanup is queued.
                        if (event.status == 0) {
                            --event.timer;
                            if (event.timer == 0) {
                                event.table.setGuestOverlay(false, -1);
                            }
                            if (event.timer < 0) {
                                event.table.highlighted = true;
                                for (int j = 0; j < this.board.cashCounter.clerks.size(); ++j) {
                                    Person clerk = (Person) this.board.cashCounter.clerks.elementAt(j);
                                    if (clerk.state != 0) {
                                        continue;
                                    }

                                    // The cashier chain is given the desk's guest vector itself,
                                    // and that vector is then emptied here. So in stage 6
                                    // event.customers may already be empty.
                                    queuedEvents.addElement(new CustomerEvent(6, event.table.guests, event.dish, this.board.cashCounter));
                                    queuedEvents.addElement(new CustomerEvent(5, event.table));
                                    event.status = 2;
                                    event.table.guests.removeAllElements();
                                    break;
                                }

                                --event.waitTimer;
                                if (event.waitTimer == eventDurations[3] / 2 * GameState.getFramesPerSecond()) {
                                    event.table.setGuestOverlay(true, 2);
                                }
                                if (event.waitTimer == 0) {
                                    this.addMood(-1);
                                    event.table.setGuestOverlay(false, -1);
                                }
                                if (event.waitTimer < 0) {
                                    event.status = 2;
                                    event.table.guests.removeAllElements();
                                    queuedEvents.addElement(new CustomerEvent(5, event.table));
                                }
                            }
                        }
                        break;
                    // Cleanup sends an idle waiter with stage 9 to a random bottom spot of the
                    // desk. The stage is done as soon as that waiter is idle again.
                    case 5:
                        if (event.status == 0) {
                            for (int j = 0; j < this.board.actors.size(); ++j) {
                                Person waiter = (Person) this.board.actors.elementAt(j);
                                if (waiter.kind == 1 && waiter.state == 0) {
                                    event.worker = waiter;
                                    event.worker.table = event.table;
                                    event.worker.kitchen = this.board.kitchen;
                                    int spot = Resources.random(event.table.bottomSpots.size());
                                    Point target = (Point) event.table.bottomSpots.elementAt(spot);
                                    event.worker.waitAt(9, target);
                                    event.status = 1;
                                    break;
                                }
                            }
                            break;
                        }

                        if (event.status == 1 && event.worker.state == 0) {
                            event.status = 2;
                        }
                        break;
                    // Payment takes the first idle clerk of this counter into state 14, picks a
                    // random member of event.customers, makes that person visible and walks them
                    // to the counter's right spot with the same index as the clerk's seat.
                    case 6:
                        if (event.status == 0) {
                            for (int j = 0; j < event.cashier.clerks.size(); ++j) {
                                Person clerk = (Person) event.cashier.clerks.elementAt(j);
                                if (clerk.state == 0) {
                                    event.worker = clerk;
                                    event.worker.setState(14);
                                    int seat = event.cashier.indexOfPerson(clerk);
                                    int pick = Resources.random(event.customers.size());
                                    event.customer = (Person) event.customers.elementAt(pick);
                                    event.customer.visible = true;
                                    event.customer.cashier = event.cashier;
                                    event.customer.target = (Point) event.cashier.rightSpots.elementAt(seat);
                                    event.customer.setState(14);
                                    this.board.addActor(event.customer);
                                    event.status = 1;
                                    break;
                                }
                            }
                            break;
                        }

                        // When the clerk is idle again, the payment is the dish price times the
                        // size of event.customers at that moment, plus one popularity. Both go
                        // through the float queue, and the paying customer leaves the board.
                        if (event.status == 1 && event.worker.state == 0) {
                            this.addMoney(event.dish.getPrice() * event.customers.size());
                            this.addMood(1);
                            event.status = 2;
                            event.customers.removeAllElements();
                            this.board.removeActor(event.customer);
                        }
                        break;
                    default:
                        break;
                }
            }

            // Status-2 events are collected here, including those that finished in an earlier
            // frame, and removed below.
            if (event.status == 2) {
                finishedEvents.addElement(event);
            }
        }

        // Each finished event removes the first active entry that equals it, and the scan stops
        // there.
        for (int i = 0; i < finishedEvents.size(); ++i) {
            CustomerEvent done = (CustomerEvent) finishedEvents.elementAt(i);
            for (int j = 0; j < activeEvents.size(); ++j) {
                CustomerEvent active = (CustomerEvent) activeEvents.elementAt(j);
                if (done.equals(active)) {
                    activeEvents.removeElement(active);
                    break;
                }
            }
        }

        finishedEvents.removeAllElements();
        // New stages join the end of activeEvents, so they run in the order they were queued on
        // the next frame.
        for (int i = 0; i < queuedEvents.size(); ++i) {
            activeEvents.addElement(queuedEvents.elementAt(i));
        }

        queuedEvents.removeAllElements();
    }

    /**
     * The change is deferred. drawScene applies it when the float finishes, so GameState.gold read
     * right after this call still holds the old balance.
     */
    public final void addMoney(int amount) {
        this.addFloat(new FloatingAmount(true, amount));
    }

    /**
     * Popularity goes through the same float queue. The cap and the floor at 0 apply only when
     * drawScene settles the float.
     */
    public final void addMood(int amount) {
        this.addFloat(new FloatingAmount(false, amount));
    }

    /**
     * The debug print is the only extra work. Everything else happens in resetState.
     */
    public final void initDefaultStart() {
        if (Config.debug) {
            System.out.println("MapManager.initDefaultStart()");
        }

        this.resetState();
    }

    /**
     * Clears record quantities, quest statuses and global variables, resets scripts, and creates a
     * new MapCursor with a 1x1 span and a 16x8 step. gold, dayIncome, dayIngredientCost,
     * dayExpense, popularity and debtCount go to 0. score, daySalaries, the static event vectors
     * and waitingGuest are left unchanged.
     */
    public final void resetState() {
        for (int i = 0; i < GameState.textRecords.length; ++i) {
            GameState.textRecords[i].quantity = 0;
        }

        for (int i = 0; i < GameState.quests.length; ++i) {
            GameState.quests[i].status = 0;
        }

        GameState.globalVars.clear();
        ScriptManager.initDefaults();
        MapCursor cursor = new MapCursor(this);
        GameState.cursor = cursor;
        cursor.setState(0);
        // The new cursor gets the /DecorationCursor animation unless it already has one, and part
        // 1's boxes become its menu rectangles.
        if (cursor.animation == null) {
            cursor.animation = new AnimationPlayer("/DecorationCursor");
            cursor.menuRects = cursor.animation.getPart(1).getBoxes();
        }

        cursor.spanX = 1;
        cursor.spanY = 1;
        cursor.stepX = 16;
        cursor.stepY = 8;
        GameState.cursor.visible = true;
        GameState.gold = 0;
        GameState.dayIncome = 0;
        GameState.dayIngredientCost = 0;
        GameState.dayExpense = 0;
        GameState.popularity = 0;
        GameState.debtCount = 0;
    }

    public final void loadRecords() {
        // The SMS record is read first if its store exists and is then written back, before the
        // first map loads.
        if (GameState.hasRecordStore(GameState.smsStoreName)) {
            GameState.loadData();
        }

        GameState.saveData();
        // The start map from Config is then entered at its configured entry coordinates.
        GameHelper.changeMap(this.display, Config.startMapName, Config.startEntryX, Config.startEntryY);
    }

    /**
     * Delegates to the board, so the scene's own fields, such as the clock and state, are not read
     * from the stream.
     */
    public final void load(DataInputStream stream) throws IOException {
        this.board.load(stream);
    }

    /**
     * Only the board is written. The clock, state and business flags are not saved here.
     */
    public final void save(SaveStore store) {
        this.board.save(store);
    }

    public static void moveCursor(int x, int y) {
        GameState.cursor.setPosition(x, 4);
    }

    /**
     * Frees the music, the board and every sprite, and nulls the fields and box arrays so the next
     * load() recreates them. The static GameState.uiSprite is released and nulled as well, so
     * drawDialog and showDialog need load() to run again before use.
     */
    public final void release() {
        this.display.releaseMusic();
        this.board.dispose();
        if (this.sheet != null) {
            this.sheet.release();
        }

        this.sheet = null;
        this.hudRegions = null;
        if (this.openPromptSprite != null) {
            this.openPromptSprite.release();
        }

        if (this.transitionSprite != null) {
            this.transitionSprite.release();
        }

        this.transitionSprite = null;
        this.openPromptSprite = null;
        if (this.decoSprite != null) {
            this.decoSprite.release();
        }

        this.decoSprite = null;
        if (GameState.uiSprite != null) {
            GameState.uiSprite.release();
        }

        GameState.uiSprite = null;
        // The four arrows are created together, so arrowUp being non-null is taken to mean all four
        // exist.
        if (this.arrowUp != null) {
            this.arrowUp.release();
            this.arrowDown.release();
            this.arrowLeft.release();
            this.arrowRight.release();
        }

        this.arrowUp = null;
        this.arrowDown = null;
        this.arrowLeft = null;
        this.arrowRight = null;
        this.statRegions = null;
        this.openPromptRegions = null;
        this.completeRegions = null;
        this.debtPromptRegions = null;
    }

    /**
     * Each player is created from /U01 only when its field is null, so calling load() twice keeps
     * the existing players. HUD boxes come from part 0 and the opening prompt's boxes from part 6.
     * The clock is reset to 10:00 on every call.
     */
    public final void load() {
        if (this.sheet == null) {
            this.sheet = new AnimationPlayer("/U01");
            this.hudRegions = this.sheet.getPart(0).getBoxes();
            this.sheet.setAction(0);
            this.sheet.setRepeat(-1);
        }

        if (this.transitionSprite == null) {
            // The transition flags are cleared only when the sprite is created, so a reload with
            // the sprite already present keeps any toggle in progress.
            this.transitionSprite = new AnimationPlayer("/U01");
            this.transitionDone = false;
            this.transitioning = false;
        }

        if (this.openPromptSprite == null) {
            this.openPromptSprite = new AnimationPlayer("/U01");
            this.openPromptRegions = this.openPromptSprite.getPart(6).getBoxes();
            this.openPromptSprite.setAction(5);
            this.openPromptSprite.setRepeat(-1);
        }

        if (this.decoSprite == null) {
            this.decoSprite = new AnimationPlayer("/U01");
            this.decoSprite.setAction(7);
            this.decoSprite.setRepeat(-1);
        }

        if (GameState.uiSprite == null) {
            GameState.uiSprite = new AnimationPlayer("/U01");
        }

        if (this.arrowUp == null) {
            this.arrowUp = new AnimationPlayer("/U01");
            this.arrowUp.setAction(1);
            this.arrowUp.setRepeat(-1);
            this.arrowDown = new AnimationPlayer("/U01");
            this.arrowDown.setAction(3);
            this.arrowDown.setRepeat(-1);
            this.arrowLeft = new AnimationPlayer("/U01");
            this.arrowLeft.setAction(2);
            this.arrowLeft.setRepeat(-1);
            this.arrowRight = new AnimationPlayer("/U01");
            this.arrowRight.setAction(4);
            this.arrowRight.setRepeat(-1);
        }

        this.setTime(10, 0);
        // board.loading is cleared after the scene's resources are ready, and the print appears
        // only in debug builds.
        if (this.board.loading) {
            if (Config.debug) {
                System.out.println("=================map reload=================");
            }

            this.board.loading = false;
        }
    }
}
