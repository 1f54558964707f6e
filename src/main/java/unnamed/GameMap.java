/*
 * Builds, paints and saves one isometric restaurant floor. loadMap wipes the previous floor
 * through dispose and clear, reads the tile grid with readMap and derives the screen origin. It
 * then sets money, dishes, staff, bonus objects, dialog scripts and shop locks from the level,
 * demoMode, gameCompleted and floorInTutorial. addObject and addActor keep objects and actors in
 * depth order through insertDrawable, refresh the collision grid and rebuild the merged drawables
 * list that paint walks after the floor tiles. save writes progress to a stream and load replays
 * it in the same order, calling loadMap with restoring set so initLevelState leaves GameState
 * money and goals alone.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameMap extends Cache implements Loadable {
   /**
    * Map size in tiles, set by readMap; collision and each tile layer are sized
    * [mapHeight][mapWidth].
    */
   public int mapWidth;
   public int mapHeight;
   private int layerCount;
   /**
    * Indexed [layer][row][col]; 0 means no tile, and any other value v selects tileset frame |v| -
    * 1.
    */
   private int[][][] tileLayers;
   /**
    * Static, so the last map read fixes the tile size for every GameMap and for the static
    * tileToScreen helpers.
    */
   public static int tileWidth;
   public static int tileHeight;
   /**
    * Number of tile frames across the tileset image, used to turn a frame number into a source x
    * and y.
    */
   private int tilesPerRow;
   private Image tilesetImage;
   /**
    * Pixel positions of the corner tiles in the order (0,0), (last column,0), (0,last row), (last
    * column,last row), with x counting half a tile width per column.
    */
   public int[] cornerX = new int[4];
   public int[] cornerY = new int[4];
   /**
    * Screen origin computed by loadMap to centre the map; viewX and viewY start from these.
    */
   public int offsetX;
   public int offsetY;
   /**
    * Origin that paint passes to the wallpaper, the tiles and every drawable, so changing it
    * scrolls the whole floor.
    */
   public int viewX;
   public int viewY;
   public Decoration wallpaper;
   public Decoration kitchen;
   public Decoration cashCounter;
   /**
    * Rebuilt from MenuData on each loadMap; position i pairs with dishLevels[i].
    */
   public Vector dishes = new Vector();
   /**
    * One Person per StaffTable.roster entry; save and load store one hired flag per entry in this
    * order, with no count.
    */
   public Vector staff = new Vector();
   /**
    * Static and allocated once, so stored dish levels survive map reloads until load replaces the
    * array.
    */
   public static int[] dishLevels;
   /**
    * actors and objects are each kept in draw order by insertDrawable when added.
    */
   public Vector actors = new Vector();
   public Vector objects = new Vector();
   /**
    * Objects and actors merged into one draw order; paint walks it from the start, so later
    * entries cover earlier ones.
    */
   private Vector drawables = new Vector();
   public int mapPixelWidth;
   public int mapPixelHeight;
   /**
    * Starts with room for 10 entries and grows by 10; loadMap empties it on every load.
    */
   public Vector scripts = new Vector(10, 10);
   /**
    * Indexed [row][col]; 0 is free and -1 blocked, and after initCollision the first four rows and
    * last four columns are always -1.
    */
   public int[][] collision;
   private String mapName;
   public GameScene scene;
   /**
    * Set true by clear and back to false only at the end of loadMap.
    */
   public boolean loading;
   // Set while load() rebuilds a saved floor, whose saved money, goals and stocks are kept.
   private boolean restoring;
   /**
    * objectCountReached, cookSlotsFilled, firstPurchaseDone, fiveDishesLearned and dishMaxed are
    * saved and restored; firstPurchaseAmount is not.
    */
   public boolean objectCountReached = false;
   public boolean cookSlotsFilled = false;
   public int firstPurchaseAmount = 0;
   public boolean firstPurchaseDone = false;
   public boolean fiveDishesLearned = false;
   public boolean dishMaxed = false;
   /**
    * Floor index into floorFileNames, floorInTutorial and BuildingData.levels; it also picks the
    * bonus count and dialog scripts.
    */
   public int level = 0;
   /**
    * Indexed by level; its length also bounds the level in advanceFloor.
    */
   private String[] floorFileNames = new String[]{
      "Floor00.png",
      "Floor01.png",
      "Floor02.png",
      "Floor03.png",
      "Floor04.png",
      "Floor05.png"
   };
   /**
    * Per floor, selects the tutorial start in initLevelState, initDishLevels, resetStaff,
    * placeBonusObjects and addLevelDialogs; every floor starts true and demoMode forces all back
    * to true.
    */
   public boolean[] floorInTutorial = new boolean[]{true, true, true, true, true, true};

   public GameMap(GameScene game) {
      this.scene = game;
   }

   /**
    * Releases per-floor content but keeps the outer tileLayers arrays and the collision grid,
    * which dispose drops afterwards.
    */
   public final void clear() {
      if (Config.debug) {
         System.out.println("PMap.clear()");
      }

      // The tileset reference is dropped only when a map has been read.
      if (this.tileLayers != null) {
         this.tilesetImage = null;

         for (int layer = 0; layer < this.tileLayers.length; layer++) {
            for (int row = 0; row < this.tileLayers[layer].length; row++) {
               this.tileLayers[layer][row] = null;
            }
         }
      }

      this.wallpaper = null;
      this.kitchen = null;
      this.cashCounter = null;
      GameScene.waitingGuest = null;
      this.dishes.removeAllElements();
      this.staff.removeAllElements();

      // Actors and objects are released before their lists are emptied; staff and dishes are only
      // removed.
      for (int i = 0; i < this.actors.size(); i++) {
         ((Person) this.actors.elementAt(i)).release();
      }

      this.actors.removeAllElements();

      for (int i = 0; i < this.objects.size(); i++) {
         ((Decoration) this.objects.elementAt(i)).release();
      }

      this.objects.removeAllElements();
      this.drawables.removeAllElements();

      // Every active, queued and finished CustomerEvent in the shared GameScene lists is disposed,
      // not merely reset as in reset().
      for (int i = 0; i < GameScene.activeEvents.size(); i++) {
         ((CustomerEvent) GameScene.activeEvents.elementAt(i)).dispose();
      }

      GameScene.activeEvents.removeAllElements();

      for (int i = 0; i < GameScene.queuedEvents.size(); i++) {
         ((CustomerEvent) GameScene.queuedEvents.elementAt(i)).dispose();
      }

      GameScene.queuedEvents.removeAllElements();

      for (int i = 0; i < GameScene.finishedEvents.size(); i++) {
         ((CustomerEvent) GameScene.finishedEvents.elementAt(i)).dispose();
      }

      GameScene.finishedEvents.removeAllElements();
      this.scene.floatingTexts.removeAllElements();
      this.scene.messages.removeAllElements();
      super.clear();
      // Stays true until the end of loadMap; a clear with no following loadMap leaves it true.
      this.loading = true;
   }

   /**
    * Runs clear, then drops the tile layers and collision grid, so readMap must allocate them
    * again before paint or isWalkable runs.
    */
   public final void dispose() {
      this.clear();
      if (this.tileLayers != null) {
         for (int layer = 0; layer < this.tileLayers.length; layer++) {
            this.tileLayers[layer] = null;
         }

         this.tileLayers = null;
         this.collision = null;
      }
   }

   /**
    * Empties events, actors and decoration queues while keeping the floor's tiles, decorations,
    * staff and dishes.
    */
   public final void reset() {
      GameScene.waitingGuest = null;

      // Events here get reset() rather than dispose(), unlike in clear.
      for (int i = 0; i < GameScene.finishedEvents.size(); i++) {
         ((CustomerEvent) GameScene.finishedEvents.elementAt(i)).reset();
      }

      GameScene.finishedEvents.removeAllElements();

      for (int i = 0; i < GameScene.queuedEvents.size(); i++) {
         ((CustomerEvent) GameScene.queuedEvents.elementAt(i)).reset();
      }

      GameScene.queuedEvents.removeAllElements();

      for (int i = 0; i < GameScene.activeEvents.size(); i++) {
         ((CustomerEvent) GameScene.activeEvents.elementAt(i)).reset();
      }

      GameScene.activeEvents.removeAllElements();

      // Each decoration loses its cooks, clerks, guests, pending orders and ready dishes and has
      // spots and highlight turned off; null lists are skipped.
      for (int i = 0; i < this.objects.size(); i++) {
         Decoration decoration = (Decoration) this.objects.elementAt(i);
         if (decoration.cooks != null) {
            decoration.cooks.removeAllElements();
         }

         if (decoration.clerks != null) {
            decoration.clerks.removeAllElements();
         }

         if (decoration.guests != null) {
            decoration.guests.removeAllElements();
         }

         if (decoration.pendingOrders != null) {
            decoration.pendingOrders.removeAllElements();
         }

         if (decoration.readyDishes != null) {
            decoration.readyDishes.removeAllElements();
         }

         decoration.showSpots = false;
         decoration.highlighted = false;
      }

      // Actors are dropped without release(), unlike in clear.
      this.actors.removeAllElements();
      this.scene.messages.removeAllElements();
   }

   /**
    * Loads a map resource, appending ".dat" when absent, then rebuilds all level state; loadTarget
    * steps 20, 40, 50, 80 and 100 drive the loading screen between stages.
    */
   public final void loadMap(String name, boolean autoScript) {
      System.out.println("executeAutoScript = " + true);
      GameScreen.startLoading(true);
      this.scene.display.repaintNow();
      // For example "GameMap03" becomes "GameMap03.dat", while "GameMap03.dat" is kept as is.
      if (!name.endsWith(".dat")) {
         name = name + ".dat";
      }

      this.mapName = name;
      // The stream is opened before dispose runs and is closed in the finally block whatever
      // happens.
      DataInputStream stream = Resources.openStream("/" + name);
      ScriptManager.clearCache();
      this.scene.display.runLoadingLoop();
      // Clears the old floor, which also sets loading to true.
      this.dispose();
      this.scripts.removeAllElements();
      this.scene.display.runLoadingLoop();

      try {
         // demoMode and gameCompleted both force the last floor, level 5.
         if (GameState.demoMode || GameState.gameCompleted) {
            this.level = 5;
         }

         if (GameState.demoMode) {
            for (int i = 0; i < this.floorInTutorial.length; i++) {
               this.floorInTutorial[i] = true;
            }
         }

         // Must come before readMap, which reads the tileset's width to set tilesPerRow.
         this.tilesetImage = Resources.loadImage("/" + this.floorFileNames[this.level]);
         this.readMap(stream);
         GameScreen.loadTarget = 20;
         this.scene.display.runLoadingLoop();
         // Centres the map horizontally; the subtraction binds before the shift, so screenWidth
         // 240 and mapPixelWidth 480 give (240 - 480) >> 1 = -120.
         this.offsetX = GameState.screenWidth - this.mapPixelWidth >> 1;
         // A map taller than the screen puts the origin at half its height; otherwise it is
         // centred and pushed down by tileToScreenY(mapWidth, 1), because paint draws column c
         // about c half-tiles above the origin. Example: mapWidth 20, tileHeight 16 gives 320 -
         // 152 = 168.
         this.offsetY = GameState.screenHeight <= this.mapPixelHeight
            ? this.mapPixelHeight >> 1
            : (GameState.screenHeight - this.mapPixelHeight >> 1) + tileToScreenY(this.mapWidth, 1);
         GameScreen.loadTarget = 40;
         this.scene.display.runLoadingLoop();
         this.viewX = this.offsetX;
         this.viewY = this.offsetY;
         GameScreen.loadTarget = 50;
         this.scene.display.runLoadingLoop();
         // Order matters: loadDishes creates dishLevels on first use, and initDishLevels
         // indexes it in parallel with dishes.
         this.initLevelState();
         this.loadDishes();
         this.loadStaff();
         this.initDishLevels();
         this.resetStaff();
         // The wallpaper is not added through addObject, so it stays out of objects and paint
         // draws it before the tiles.
         this.wallpaper = new Decoration(-6, 0, this);
         this.wallpaper.initialize();
         GameScreen.loadTarget = 80;
         this.scene.display.runLoadingLoop();
         this.addLevelDialogs();
         GameScene.moveCursor(this.mapWidth - 5, 4);
         // demoMode opens the business straight away with the default layout and locks every shop
         // and menu.
         if (GameState.demoMode) {
            this.scene.awaitingFirstOpening = false;
            this.scene.businessOpen = true;
            this.scene.businessPaused = false;
            this.scene.setupDefaultLayout();
            this.scene.furnitureCategoryLocked = true;
            this.scene.tutorialLocked = true;
            this.scene.ingredientShopLocked = true;
            this.scene.furnitureShopLocked = true;
            this.scene.hireLocked = true;
            this.scene.dishMenuLocked = true;
         } else {
            this.scene.awaitingFirstOpening = true;
            this.scene.businessOpen = false;
            this.scene.businessPaused = false;
            // Bonus objects are placed only outside demoMode.
            this.placeBonusObjects();
            // Floor 0 keeps the furniture category and tutorial locked and other floors unlock
            // them; shops, hiring and the dish menu are unlocked on every floor.
            if (this.level == 0) {
               this.scene.furnitureCategoryLocked = true;
               this.scene.tutorialLocked = true;
            } else {
               this.scene.furnitureCategoryLocked = false;
               this.scene.tutorialLocked = false;
            }

            this.scene.ingredientShopLocked = false;
            this.scene.furnitureShopLocked = false;
            this.scene.hireLocked = false;
            this.scene.dishMenuLocked = false;
         }

         GameScreen.loadTarget = 100;
         this.scene.display.runLoadingLoop();
      } catch (IOException e) {
      } finally {
         // An IOException skips the remaining setup steps but still closes the stream and reaches
         // loading = false.
         Resources.close(stream);
      }

      this.loading = false;
   }

   /**
    * Three cases: demoMode uses fixed large values, a tutorial floor takes start money and goals
    * from its BuildingData entry, and gameCompleted otherwise sets its own fixed values.
    */
   private void initLevelState() {
      // Skips all three cases, so no time, money, goal or stock below is set during a restore.
      if (this.restoring) {
         return;
      }

      // demoMode returns here, so its fixed values win even when floorInTutorial or gameCompleted
      // also hold.
      if (GameState.demoMode) {
         this.scene.setTime(10, 0);
         this.objectCountReached = false;
         this.cookSlotsFilled = false;
         GameState.gold = 5000000;
         GameState.dayIncome = 0;
         GameState.dayExpense = 0;
         GameState.popularity = 0;
         GameState.goalGold = 6000000;
         GameState.goalPopularity = 6000;

         for (int i = 0; i < GameState.ingredientStock.length; i++) {
            GameState.ingredientStock[i] = 600;
         }

         return;
      }

      // Example: a tutorial floor starts with gold BuildingData.levels[level].startMoney and 10 of
      // every ingredient.
      if (this.floorInTutorial[this.level]) {
         this.scene.setTime(10, 0);
         GameState.gold = BuildingData.levels[this.level].startMoney;
         GameState.dayIncome = 0;
         // Only this branch zeroes dayIngredientCost.
         GameState.dayIngredientCost = 0;
         GameState.dayExpense = 0;
         GameState.popularity = 0;
         GameState.goalGold = BuildingData.levels[this.level].targetMoney;
         GameState.goalPopularity = BuildingData.levels[this.level].targetPopularity;

         for (int i = 0; i < GameState.ingredientStock.length; i++) {
            GameState.ingredientStock[i] = 10;
         }

         return;
      }

      // Gold and ingredient stock are left as they were; a floor that is neither tutorial nor
      // completed changes nothing here.
      if (GameState.gameCompleted) {
         this.scene.setTime(10, 0);
         GameState.dayIncome = 0;
         GameState.dayExpense = 0;
         GameState.popularity = 0;
         GameState.goalGold = 100000009;
         GameState.goalPopularity = 10009;
      }
   }

   /**
    * dishLevels[i] belongs to dishes[i]; it is written when dish levels are set and read back
    * when the floor keeps stored levels.
    */
   private void initDishLevels() {
      // Per dish: demoMode sets and stores level 5, tutorial floor 0 sets and stores starting
      // levels, and any other case either keeps the fresh dish's level or copies dishLevels[i]
      // into it.
      for (int i = 0; i < this.dishes.size(); i++) {
         Dish dish = (Dish) this.dishes.elementAt(i);
         if (GameState.demoMode) {
            dish.level = 5;
            dishLevels[i] = dish.level;
         } else {
            if (!GameState.gameCompleted) {
               // Non-tutorial floors, unless gameCompleted, leave the dish levels as they are.
               if (!this.floorInTutorial[this.level]) {
                  continue;
               }

               // Example: dish.index 2 gets level 1, dish.index 5 gets level 0.
               if (this.level == 0) {
                  // on the first floor only the first four dishes start at level 1
                  if (dish.index >= 0 && dish.index <= 3) {
                     dish.level = 1;
                  } else {
                     dish.level = 0;
                  }

                  dishLevels[i] = dish.level;
                  continue;
               }
            }

            // Floors past 0 and gameCompleted restore levels stored earlier.
            dish.level = dishLevels[i];
         }
      }
   }

   /**
    * On a tutorial floor every staff member starts unhired.
    */
   private void resetStaff() {
      // staff was rebuilt by loadStaff just before, and load sets hired again from the save
      // afterwards.
      if (this.floorInTutorial[this.level]) {
         for (int i = 0; i < this.staff.size(); i++) {
            ((Person) this.staff.elementAt(i)).hired = false;
         }
      }
   }

   private void placeBonusObjects() {
      // Nothing is placed when smsCount is 0 or when the floor is neither in tutorial nor
      // completed.
      if (GameState.smsCount != 0 && (this.floorInTutorial[this.level] || GameState.gameCompleted)) {
         int column = 0;
         int row = 1;
         int baseY = this.mapHeight;
         int count = 0;
         // The count is smsCount capped at twice (level + 1) on floors 0 to 3 and uncapped on
         // floors 4 and 5; for example smsCount 5 on floor 1 gives 4.
         switch (this.level) {
            case 0:
               count = GameState.smsCount <= 2 ? GameState.smsCount : 2;
               break;
            case 1:
               count = GameState.smsCount <= 4 ? GameState.smsCount : 4;
               break;
            case 2:
               count = GameState.smsCount <= 6 ? GameState.smsCount : 6;
               break;
            case 3:
               count = GameState.smsCount <= 8 ? GameState.smsCount : 8;
               break;
            case 4:
            case 5:
               count = GameState.smsCount;
               break;
            default:
               break;
         }

         // objects are laid out in rows from the bottom edge, wrapping before the right border
         for (int i = 0; i < count; i++) {
            Decoration bonus = new Decoration(-5, 2, this);
            bonus.initialize();
            // Each bonus takes its span plus one empty cell in each direction.
            int stepX = bonus.spanX + 1;
            int stepY = bonus.spanY + 1;
            int x = 1 + stepX * column;
            int y = baseY - stepY * row;
            column++;
            // Wrap example: stepX 3 and mapWidth 20 give the limit 13, so x runs 1, 4, 7, 10, 13
            // and the sixth object starts a new row one stepY higher up.
            if (1 + stepX * column > this.mapWidth - 4 - stepX) {
               column = 0;
               row++;
            }

            // addObject sets phase 1, updates collision and rebuilds the draw list for every bonus
            // placed.
            bonus.setPosition(x, y);
            this.addObject(bonus);
         }
      }
   }

   /**
    * Dialog scripts are queued by path; in demoMode S01 to S07 are added except S04 and
    * S05.
    */
   private void addLevelDialogs() {
      // demoMode uses this fixed list only; S01 is added with 1 and S02, S03, S06 and S07 with 11.
      if (GameState.demoMode) {
         for (int i = 0; i < 7; i++) {
            if (i != 3 && i != 4) {
               if (i == 0) {
                  GameHelper.addLevelScript(this, "/S0" + (i + 1), 1);
               } else {
                  GameHelper.addLevelScript(this, "/S0" + (i + 1), 11);
               }
            }
         }
      } else if (this.level == 0) {
         // Floors 0, 1 and 5 add their opening dialog only while in tutorial; floors 2 to 4 get no
         // scripts here.
         if (this.floorInTutorial[this.level]) {
            GameHelper.addLevelScript(this, "/S10", 1);
         }
      } else if (this.level == 1) {
         if (this.floorInTutorial[this.level]) {
            GameHelper.addLevelScript(this, "/S20", 1);
         }

         // Floor 1 adds S23 whether or not it is in tutorial.
         GameHelper.addLevelScript(this, "/S23", 11);
      } else if (this.level == 5) {
         if (this.floorInTutorial[this.level]) {
            GameHelper.addLevelScript(this, "/S60", 1);
         }

         // S61 is skipped once the game has been completed.
         if (!GameState.gameCompleted) {
            GameHelper.addLevelScript(this, "/S61", 11);
         }
      }

      // Only floor 1, and floor 5 outside demoMode, turn automatic advance off.
      switch (this.level) {
         case 0:
         case 2:
         case 3:
         case 4:
            this.scene.setAutoAdvance(true);
            break;
         case 1:
            this.scene.setAutoAdvance(false);
            break;
         case 5:
            if (GameState.demoMode) {
               this.scene.setAutoAdvance(true);
            } else {
               this.scene.setAutoAdvance(false);
            }
      }
   }

   /**
    * With six floor images the level is capped at 5; once demoMode is set, reaching floor 5
    * instead wraps back to 0 and clears the flag.
    */
   public final void advanceFloor() {
      // Example: level 3 becomes 4; level 4 becomes 5, which meets the limit of
      // floorFileNames.length - 1 and, outside demoMode, stays 5.
      this.level++;
      if (this.level >= this.floorFileNames.length - 1) {
         if (GameState.demoMode) {
            this.level = 0;
            GameState.demoMode = false;
         } else {
            this.level = this.floorFileNames.length - 1;
         }
      }

      // The map name is "GameMap0" followed by the level, so level 4 gives "GameMap04".
      GameHelper.changeMap(this.scene.display, "GameMap0" + this.level, Config.mapEntryX, Config.mapEntryY);
   }

   private void readMap(DataInputStream stream) throws IOException {
      // Any other header skips reading, so this call sets no size, layers or corners.
      if ("DIAMONDMAPEDIT_1.1".equals(stream.readUTF())) {
         this.layerCount = stream.readInt();
         this.mapWidth = stream.readInt();
         this.mapHeight = stream.readInt();
         // The grid is created and given its fixed border before the tile size is read, since
         // initCollision needs only the width and height.
         this.collision = new int[this.mapHeight][this.mapWidth];
         this.initCollision();
         tileWidth = stream.readInt();
         tileHeight = stream.readInt();
         // Tiles follow as ints, layer by layer, each layer row by row and each row column by
         // column.
         this.tileLayers = new int[this.layerCount][this.mapHeight][this.mapWidth];

         for (int layer = 0; layer < this.layerCount; layer++) {
            for (int row = 0; row < this.mapHeight; row++) {
               for (int col = 0; col < this.mapWidth; col++) {
                  this.tileLayers[layer][row][col] = stream.readInt();
               }
            }
         }

         // Integer division drops a partial column, so a 200-pixel tileset with 32-pixel tiles
         // gives 6.
         this.tilesPerRow = this.tilesetImage.getWidth() / tileWidth;
         this.mapPixelWidth = this.mapWidth * tileWidth;
         this.mapPixelHeight = this.mapHeight * tileHeight;
         // Example: mapWidth 20 and tileWidth 32 give cornerX[1] = 19 * 32 / 2 = 304; mapHeight 10
         // and tileHeight 16 give cornerY[2] = 9 * 16 = 144.
         int[] columns = new int[]{0, this.mapWidth - 1, 0, this.mapWidth - 1};
         int[] rows = new int[]{0, 0, this.mapHeight - 1, this.mapHeight - 1};
         this.cornerX[0] = columns[0] * tileWidth / 2;
         this.cornerY[0] = rows[0] * tileHeight;
         this.cornerX[1] = columns[1] * tileWidth / 2;
         this.cornerY[1] = rows[1] * tileHeight;
         this.cornerX[2] = columns[2] * tileWidth / 2;
         this.cornerY[2] = rows[2] * tileHeight;
         this.cornerX[3] = columns[3] * tileWidth / 2;
         this.cornerY[3] = rows[3] * tileHeight;
      }
   }

   /**
    * Kinds 1 and 4 start in column mapWidth - 5 and kind 2 one column left of it; any other kind
    * gets 0. With spawnRow the cells are (mapWidth-5, 5), (mapWidth-6, 6) and (mapWidth-5, 7),
    * which rebuildCollision marks -1 and initCollision leaves 0.
    */
   public final int spawnColumn(Person person) {
      int column = 0;
      if (person.kind == 1) {
         column = this.mapWidth - 5;
      } else if (person.kind == 2) {
         column = this.mapWidth - 6;
      } else if (person.kind == 4) {
         column = this.mapWidth - 5;
      }

      return column;
   }

   /**
    * Kinds 1, 2 and 4 give rows 5, 6 and 7, any other kind row 0; no map field is needed, so the
    * method is static.
    */
   public static int spawnRow(Person person) {
      int row = 0;
      if (person.kind == 1) {
         row = 5;
      } else if (person.kind == 2) {
         row = 6;
      } else if (person.kind == 4) {
         row = 7;
      }

      return row;
   }

   /**
    * Besides the fixed border it blocks column 0, column mapWidth - 5, row 4, the last row and
    * columns mapWidth-6 to mapWidth-5 in rows 6 and 7, then pads each placed decoration by one
    * cell and marks kind-1 actors.
    */
   public final void rebuildCollision() {
      for (int col = 0; col < this.mapWidth; col++) {
         for (int row = 0; row < this.mapHeight; row++) {
            this.collision[row][col] = 0;
            if (col >= this.mapWidth - 4 || row < 4) {
               this.collision[row][col] = -1;
            } else if (col == 0
               || col == this.mapWidth - 5
               || row == 4
               || row == this.mapHeight - 1) {
               this.collision[row][col] = -1;
            } else if (col >= this.mapWidth - 6 && col <= this.mapWidth - 5 && row >= 6 && row <= 7) {
               this.collision[row][col] = -1;
            }
         }
      }

      // Example: tileX 3 and spanX 2 block columns 2 to 5, one more cell on each side than
      // updateCollision blocks.
      for (int i = 0; i < this.objects.size(); i++) {
         Decoration decoration = (Decoration) this.objects.elementAt(i);
         int startX = decoration.tileX - 1;
         int endX = decoration.tileX + decoration.spanX + 1;
         int startY = decoration.tileY - 1;
         int endY = decoration.tileY + decoration.spanY + 1;
         System.out.println("sx = " + startX);
         System.out.println("ex = " + endX);
         System.out.println("sy = " + startY);
         System.out.println("ey = " + endY);

         for (int ix = startX; ix < endX; ix++) {
            for (int iy = startY; iy < endY; iy++) {
               // Only phase-1 decorations block cells.
               if (decoration.phase == 1) {
                  this.collision[iy][ix] = -1;
                  System.out.println("ix = " + ix);
                  System.out.println("iy = " + iy);
               }
            }
         }
      }

      // Actors are marked last so the cell reset above cannot erase them.
      this.markActors();
   }

   /**
    * Rebuilds the grid from the fixed border and each phase-1 decoration's exact footprint; unlike
    * rebuildCollision it adds no padding, inner walls or actors.
    */
   public final void updateCollision() {
      this.initCollision();

      for (int i = 0; i < this.objects.size(); i++) {
         Decoration decoration = (Decoration) this.objects.elementAt(i);
         int endX = decoration.tileX + decoration.spanX;
         int endY = decoration.tileY + decoration.spanY;

         for (int ix = decoration.tileX; ix < endX; ix++) {
            for (int iy = decoration.tileY; iy < endY; iy++) {
               if (decoration.phase == 1) {
                  this.collision[iy][ix] = -1;
               }
            }
         }
      }
   }

   /**
    * Sets every cell to 0 except the first four rows and last four columns, which become -1;
    * collision must already match the current size.
    */
   private void initCollision() {
      for (int col = 0; col < mapWidth; col++) {
         for (int row = 0; row < mapHeight; row++) {
            collision[row][col] = 0;
            if (col >= mapWidth - 4 || row < 4) {
               collision[row][col] = -1;
            }
         }
      }
   }

   /**
    * Only actors of kind 1 block the cell they stand on.
    */
   private void markActors() {
      for (int i = 0; i < actors.size(); i++) {
         Person actor;
         if ((actor = (Person) actors.elementAt(i)).kind == 1) {
            collision[actor.tileY][actor.tileX] = -1;
         }
      }
   }

   /**
    * One dish per menu item; ingredientIds take the slot number 0 to 3 and ingredientAmounts the item's
    * ingredient amounts.
    */
   private void loadDishes() {
      // Builds fresh Dish objects from MenuData in menu order, so dish i has index i.
      for (int i = 0; i < MenuData.menuItems.length; i++) {
         Dish dish = new Dish();
         dish.index = i;
         dish.name = MenuData.menuItems[i].name;
         dish.upgradeSeconds = MenuData.menuItems[i].upgradeSeconds;
         dish.fullUpgradeCost = MenuData.menuItems[i].fullUpgradeCost;
         dish.upgradeCosts[0] = MenuData.menuItems[i].upgradeCost0;
         dish.upgradeCosts[1] = MenuData.menuItems[i].upgradeCost1;
         dish.upgradeCosts[2] = MenuData.menuItems[i].upgradeCost2;
         dish.upgradeCosts[3] = MenuData.menuItems[i].upgradeCost3;
         dish.upgradeCosts[4] = MenuData.menuItems[i].upgradeCost4;
         dish.prices[0] = MenuData.menuItems[i].price1;
         dish.prices[1] = MenuData.menuItems[i].price2;
         dish.prices[2] = MenuData.menuItems[i].price3;
         dish.prices[3] = MenuData.menuItems[i].price4;
         dish.prices[4] = MenuData.menuItems[i].price5;
         int[] amounts = new int[4];
         amounts[0] = MenuData.menuItems[i].ingredientAmount0;
         amounts[1] = MenuData.menuItems[i].ingredientAmount1;
         amounts[2] = MenuData.menuItems[i].ingredientAmount2;
         amounts[3] = MenuData.menuItems[i].ingredientAmount3;

         for (int j = 0; j < amounts.length; j++) {
            dish.ingredientIds[j] = j;
            dish.ingredientAmounts[j] = amounts[j];
         }

         this.dishes.addElement(dish);
      }

      // dishLevels is static and allocated only once, so it keeps values across map loads.
      if (dishLevels == null) {
         dishLevels = new int[this.dishes.size()];
      }
   }

   /**
    * Staff are created in roster order, each sharing the scene's pathfinder; hired flags are set
    * later by resetStaff or load.
    */
   private void loadStaff() {
      for (int i = 0; i < StaffTable.roster.length; i++) {
         Person person = new Person(StaffTable.roster[i].templateIndex, this.scene.pathfinder, this);
         this.staff.addElement(person);
      }
   }

   /**
    * An actor whose name matches one already present is ignored, so each name appears at most
    * once.
    */
   public final void addActor(Person actor) {
      boolean present = false;

      for (int i = 0; i < this.actors.size(); i++) {
         if (((Person) this.actors.elementAt(i)).name.equals(actor.name)) {
            present = true;
            break;
         }
      }

      if (present) {
         return;
      }

      // The actor is placed in depth order in actors, then the merged drawables list is rebuilt.
      insertDrawable(this.actors, actor);
      this.rebuildDrawables();
   }

   /**
    * Removes only the first actor equal to the given one; drawables is rebuilt even when none
    * matched.
    */
   public final void removeActor(Person actor) {
      for (int i = 0; i < this.actors.size(); i++) {
         Person current;
         if ((current = (Person) this.actors.elementAt(i)).equals(actor)) {
            this.actors.removeElementAt(i);
            break;
         }
      }

      this.rebuildDrawables();
   }

   /**
    * Types -3 and -4 become the kitchen and cash counter and are linked to hired staff of kind 0
    * and kind 3.
    */
   public final void addObject(Decoration decoration) {
      if (decoration.typeId == -3) {
         // A later kitchen replaces the earlier one and hired kind-0 staff are repointed to it;
         // staff hired afterwards are not linked by this call.
         this.kitchen = decoration;

         for (int i = 0; i < this.staff.size(); i++) {
            Person person;
            if ((person = (Person) this.staff.elementAt(i)).hired && person.kind == 0) {
               person.kitchen = this.kitchen;
            }
         }
      } else if (decoration.typeId == -4) {
         this.cashCounter = decoration;

         for (int i = 0; i < this.staff.size(); i++) {
            Person person;
            if ((person = (Person) this.staff.elementAt(i)).hired && person.kind == 3) {
               person.cashier = this.cashCounter;
            }
         }
      }

      // phase 1 marks the decoration as placed, which both collision builders check, so it must be
      // set before updateCollision below.
      decoration.phase = 1;
      insertDrawable(this.objects, decoration);
      this.updateCollision();
      this.rebuildDrawables();
   }

   /**
    * Linear scan that returns on the first decoration with the given typeId; false for an empty
    * objects list.
    */
   public final boolean hasObjectType(int type) {
      for (int i = 0; i < this.objects.size(); i++) {
         if (((Decoration) this.objects.elementAt(i)).typeId == type) {
            return true;
         }
      }

      return false;
   }

   /**
    * Draws in three passes: wallpaper, the tiles of layer 0, then drawables in list order.
    */
   public final void paint(Graphics g, int x, int y) {
      // The whole screen is filled with one colour first, which shows wherever no tile or drawable
      // covers it.
      g.setColor(65280);
      g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
      g.translate(0, 0);
      this.wallpaper.draw(g, this.viewX, this.viewY);
      int originX = this.viewX;
      int originY = this.viewY;

      for (int row = 0; row < this.mapHeight; row++) {
         for (int col = 0; col < this.mapWidth; col++) {
            int tile;
            if ((tile = this.tileLayers[0][row][col]) != 0) {
               // Each row moves a tile half a width right and half a height down, each column half
               // a width right and half a height up. Example: tileWidth 32, tileHeight 16, row 2,
               // col 1 gives drawX = originX + 48 and drawY = 16 - 8 + originY - 8 = originY.
               int drawX = row * (tileWidth / 2) + col * (tileWidth / 2) + originX;
               int drawY = row * (tileHeight / 2) - col * (tileHeight / 2) + originY - tileHeight / 2;
               // Tiles wholly off screen are skipped; the lower bounds keep a tile that starts up
               // to one tile width or height past the left or top edge.
               if (drawX >= -tileWidth && drawX < GameState.screenWidth && drawY >= -tileHeight && drawY < GameState.screenHeight) {
                  // Example: tile 11 or -11 with tilesPerRow 8 is frame 10, taken from srcX = 2 *
                  // tileWidth and srcY = tileHeight.
                  int frame = Math.abs(tile) - 1;
                  int srcX = frame % this.tilesPerRow * tileWidth;
                  int srcY = frame / this.tilesPerRow * tileHeight;
                  TextRenderer.drawImageTile(
                     g, this.tilesetImage, drawX, drawY, srcX, srcY, tileWidth, tileHeight, 0
                  );
               }
            }
         }
      }

      for (int i = 0; i < this.drawables.size(); i++) {
         ((MapEntity) this.drawables.elementAt(i)).draw(g, this.viewX, this.viewY);
      }

      g.translate(0, 0);
   }

   /**
    * Objects are inserted before actors, so an actor that triggers no rule against an object lands
    * after it and is drawn over it.
    */
   public final void rebuildDrawables() {
      this.drawables.removeAllElements();

      for (int i = 0; i < this.objects.size(); i++) {
         MapEntity element = (MapEntity) this.objects.elementAt(i);
         insertDrawable(this.drawables, element);
      }

      for (int i = 0; i < this.actors.size(); i++) {
         MapEntity element = (MapEntity) this.actors.elementAt(i);
         insertDrawable(this.drawables, element);
      }
   }

   // inserts the element before the first one it has to be drawn in front of
   private static int insertDrawable(Vector list, MapEntity element) {
      // Ties on tileY are broken by tileX, then by worldY, so the order stays stable for equal
      // rows.
      int index;

      // Scans from the front and stops at the first entry the new element must precede; with no
      // such entry it is appended.
      for (index = 0; index < list.size(); index++) {
         MapEntity other = (MapEntity) list.elementAt(index);
         // other in a later row: the element goes first when its right edge tileX + spanX passes
         // other's tileX. Example: element tileX 3, spanX 2 and other tileX 4 give 5 > 4, so the
         // element is inserted before other.
         if (other.tileY > element.tileY) {
            if (element.tileX + element.spanX > other.tileX) {
               break;
            }
         } else if (other.tileY == element.tileY) {
            if (other.tileX < element.tileX || other.tileX == element.tileX && other.worldY > element.worldY) {
               break;
            }
         } else {
            // other in an earlier row: the element goes first only when it lies wholly right of
            // other and its tileY is still above other's bottom, tileY + spanY.
            int otherBottom = other.tileY + other.spanY;
            if (element.tileX >= other.tileX + other.spanX && element.tileY < otherBottom) {
               break;
            }
         }
      }

      // The index where the element was inserted is returned.
      list.insertElementAt(element, index);
      return index;
   }

   /**
    * False outside columns 0 to width - 5 and rows 4 to the last, checked before the array access;
    * inside, a cell is walkable only when collision holds 0. Example: mapWidth 20 allows columns 0
    * to 15.
    */
   public final boolean isWalkable(int col, int row) {
      return col >= 0
            && row >= 4
            && col < this.collision[0].length - 4
            && row < this.collision.length
         ? this.collision[row][col] == 0
         : false;
   }

   /**
    * Reads fields in exactly the order save() writes them; any change to one needs the same
    * change to the other.
    */
   public final void load(DataInputStream in) throws IOException {
      String name = in.readUTF();
      // The two ints written from cursor are read and discarded here.
      in.readInt();
      in.readInt();
      // loadMap rebuilds the tiles, dishes, staff and wallpaper fresh before the saved values are
      // applied over them.
      this.restoring = true;
      this.loadMap(name, true);
      this.restoring = false;
      // These overwrite the flags and shop locks loadMap just set.
      this.objectCountReached = in.readBoolean();
      this.cookSlotsFilled = in.readBoolean();
      this.firstPurchaseDone = in.readBoolean();
      this.fiveDishesLearned = in.readBoolean();
      this.dishMaxed = in.readBoolean();
      this.scene.awaitingFirstOpening = in.readBoolean();
      this.scene.businessOpen = in.readBoolean();
      this.scene.businessPaused = in.readBoolean();
      this.scene.purchaseRequired = in.readBoolean();
      this.scene.rankEnabled = in.readBoolean();
      this.scene.instantUpgradeRequired = in.readBoolean();
      this.scene.furnitureCategoryLocked = in.readBoolean();
      this.scene.tutorialLocked = in.readBoolean();
      this.scene.ingredientShopLocked = in.readBoolean();
      this.scene.furnitureShopLocked = in.readBoolean();
      this.scene.hireLocked = in.readBoolean();
      this.scene.dishMenuLocked = in.readBoolean();
      // Objects are appended in saved order with addElement, not re-sorted by insertDrawable, and
      // addObject's staff linking is not run.
      int objectCount = in.readInt();

      for (int i = 0; i < objectCount; i++) {
         // Java evaluates the arguments left to right, so typeId and variant are read first, then
         // animState, matching save.
         Decoration decoration;
         (decoration = new Decoration(in.readInt(), in.readInt(), this)).setAnimState(in.readInt());
         decoration.initialize();
         // Saved positions are the decoration's tileX and tileY, its cell
         // position.
         decoration.setPosition(in.readInt(), in.readInt());
         // phase 1 lets updateCollision below block the object's cells.
         decoration.phase = 1;
         this.objects.addElement(decoration);
         // Kitchen and cash counter are recorded here and linked to staff only after the hired
         // flags are read.
         if (decoration.typeId == -3) {
            this.kitchen = decoration;
         } else if (decoration.typeId == -4) {
            this.cashCounter = decoration;
         }
      }

      this.updateCollision();
      // The wallpaper built by loadMap takes its saved variant.
      this.wallpaper.setVariant(in.readInt());

      // Reads one flag per staff member; the saved staff count must equal the current roster size
      // or every later field shifts.
      for (int i = 0; i < this.staff.size(); i++) {
         Person person;
         (person = (Person) this.staff.elementAt(i)).hired = in.readBoolean();
         if (person.hired) {
            if (person.kind == 0) {
               person.kitchen = this.kitchen;
            } else if (person.kind == 3) {
               person.cashier = this.cashCounter;
            }
         }
      }

      this.scene.placeStaff();
      // The saved array replaces dishLevels; its length must be at least dishes.size() or the
      // loop below fails.
      dishLevels = new int[in.readInt()];

      for (int i = 0; i < dishLevels.length; i++) {
         dishLevels[i] = in.readInt();
      }

      // Copies stored levels onto the fresh dishes, replacing what initDishLevels set.
      for (int i = 0; i < this.dishes.size(); i++) {
         ((Dish) this.dishes.elementAt(i)).level = dishLevels[i];
      }

      // Armed flag, count and fired flag, in the order save writes them.
      GameState.setEventTimer(in.readBoolean(), in.readInt(), in.readBoolean());
   }

   /**
    * Writes in exactly the order load reads, with no marker between fields, so adding a field
    * shifts every later one.
    */
   public final void save(SaveStore store) {
      store.writeString(this.scene.board.mapName);
      // The cursor position is saved but load reads and discards it.
      store.writeInt(GameState.cursor.tileX);
      store.writeInt(GameState.cursor.tileY);
      store.writeBoolean(this.objectCountReached);
      store.writeBoolean(this.cookSlotsFilled);
      store.writeBoolean(this.firstPurchaseDone);
      store.writeBoolean(this.fiveDishesLearned);
      store.writeBoolean(this.dishMaxed);
      store.writeBoolean(this.scene.awaitingFirstOpening);
      store.writeBoolean(this.scene.businessOpen);
      store.writeBoolean(this.scene.businessPaused);
      store.writeBoolean(this.scene.purchaseRequired);
      store.writeBoolean(this.scene.rankEnabled);
      store.writeBoolean(this.scene.instantUpgradeRequired);
      store.writeBoolean(this.scene.furnitureCategoryLocked);
      store.writeBoolean(this.scene.tutorialLocked);
      store.writeBoolean(this.scene.ingredientShopLocked);
      store.writeBoolean(this.scene.furnitureShopLocked);
      store.writeBoolean(this.scene.hireLocked);
      store.writeBoolean(this.scene.dishMenuLocked);
      // Each object follows as five ints: typeId, variant, animState, tileX, tileY.
      store.writeInt(this.objects.size());

      for (int i = 0; i < this.objects.size(); i++) {
         Decoration decoration = (Decoration) this.objects.elementAt(i);
         store.writeInt(decoration.typeId);
         store.writeInt(decoration.variant);
         store.writeInt(decoration.animState);
         store.writeInt(decoration.tileX);
         store.writeInt(decoration.tileY);
      }

      store.writeInt(this.wallpaper.variant);

      // No count precedes these flags; load reads exactly staff.size() of them.
      for (int i = 0; i < this.staff.size(); i++) {
         store.writeBoolean(((Person) this.staff.elementAt(i)).hired);
      }

      // The length comes first so load can size the new dishLevels array from the stream.
      store.writeInt(dishLevels.length);

      for (int i = 0; i < dishLevels.length; i++) {
         store.writeInt(dishLevels[i]);
      }

      store.writeBoolean(GameState.isEventTimerArmed());
      store.writeInt(GameState.getEventTimerCount());
      store.writeBoolean(GameState.isEventTimerFired());
   }

   /**
    * Symmetric in col and row: the larger index times tileWidth minus half the gap times
    * tileWidth, which is (col + row) * tileWidth / 2 up to integer rounding. Example: col 3, row
    * 1, tileWidth 32 gives 96 - 32 = 64.
    */
   public static int tileToScreenX(int col, int row) {
      return col >= row ? col * tileWidth - (col - row) * tileWidth / 2 : row * tileWidth - (row - col) * tileWidth / 2;
   }

   /**
    * Same formula with tileHeight; col 20, row 1, tileHeight 16 gives 320 - 152 = 168, the shift
    * loadMap adds to offsetY.
    */
   public static int tileToScreenY(int col, int row) {
      return col >= row ? col * tileHeight - (col - row) * tileHeight / 2 : row * tileHeight - (row - col) * tileHeight / 2;
   }
}
