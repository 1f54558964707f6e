/*
 * Runs the in-game pause menu, drawn over the live game scene: a main list leads to save, load,
 * sound, help and return-to-title pages. update reads keys once per frame and moves between pages
 * through the integer state. draw paints the scene first and then the page for that state, so both
 * methods must agree on the state numbers 0 to 5. All layout comes from the boxes in the parts of
 * one animation sheet, which load creates and release drops. Slot data, the sound flag, the help
 * scroll offset and input live in static GameState fields shared with other screens.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class MenuScreen implements unnamed.Screen  {
   private GameScreen game;
   /**
    * Current page: 0 main list, 1 save, 2 load, 3 sound, 4 help, 5 return-to-title confirmation.
    * Both update and draw switch on this value.
    */
   private int state;
   private AnimationPlayer sheet;
   /**
    * Boxes of sheet part 0. Box i is where the marker goes for menu entry i, and the last box is
    * never selectable.
    */
   private Rect[] menuPositions;
   /**
    * Set together with state 5. draw paints the confirmation box only while this is true, and both
    * ways out of state 5 clear it.
    */
   private boolean confirmMain = false;
   private Rect[] confirmRects;
   private Rect helpBox;
   private Rect[] noticeRects;
   /**
    * Load page layout from part 4, indexed as for saveSlotRects: boxes 0 and 1 hold the labels,
    * box s+4 holds the text of slot s and box s+8 its marker.
    */
   private Rect[] loadSlotRects;
   /**
    * Slot highlighted on the save or load page, kept in 0..GameState.slotCount-1. It is reset to 0
    * on load and whenever a page is left with the right soft key.
    */
   private int selectedSlot;
   /**
    * Save page layout from part 3. For example, slot 1 shows its text at box 5 and its marker at
    * box 9.
    */
   private Rect[] saveSlotRects;
   private boolean loadConfirmOpen = false;
   /**
    * 0 means the chosen slot was empty and only a notice is shown. 1 means it holds data and a
    * yes/no box is shown.
    */
   private int loadChoice;
   /**
    * One label per label box, drawn at boxes 0 and 1 of the save and load layouts. Its length, not
    * slotCount, drives those drawing loops.
    */
   private final String[] slotLabels = new String[]{"存档一", "自动存档"};
   /**
    * 0: the slot was empty and was written at once, so the dialog is only a notice. 1: the slot
    * held data and the dialog asks before writing over it.
    */
   private int saveChoice;
   private boolean saveConfirmOpen = false;
   /**
    * Highlighted entry on the main page, valid from 0 to menuPositions.length-2.
    */
   private int menuIndex;

   public MenuScreen(GameScreen game) {
      this.game = game;
   }

   /**
    * Drops the sheet and every layout array and also clears the shared TitleScreen.helpLines, so
    * load must run again before the next draw.
    */
   public final void release() {
      if(this.sheet != null) {
         this.sheet.release();
      }

      this.sheet = null;
      this.menuPositions = null;
      this.confirmRects = this.noticeRects = null;
      this.loadSlotRects = this.saveSlotRects = null;
      this.helpBox = null;
      TitleScreen.helpLines = null;
   }

   /**
    * Always returns to the main page with the first entry highlighted. The sheet and parts 0, 9
    * and 10 are fetched only when no sheet is held. The slot layouts and the help box are read on
    * every call, and the help text is rewrapped to the help box width.
    */
   public final void load() {
      this.state = this.menuIndex = 0;
      if(this.sheet == null) {
         this.sheet = new AnimationPlayer("/U06");
         this.menuPositions = this.sheet.getPart(0).getBoxes();
         this.confirmRects = this.sheet.getPart(9).getBoxes();
         this.noticeRects = this.sheet.getPart(10).getBoxes();
      }

      this.selectedSlot = 0;
      this.saveSlotRects = this.sheet.getPart(3).getBoxes();
      this.loadSlotRects = this.sheet.getPart(4).getBoxes();
      // Help scrolling restarts from the top with a fresh wait.
      GameState.menuScrollY = GameState.scrollWaitTicks = 0;
      this.helpBox = this.sheet.getPart(6).getBox(0);
      TitleScreen.helpLines = TitleScreen.wrapHelpText(this.helpBox.width);
   }

   /**
    * Writes nothing to the store; this screen keeps no state across saves.
    */
   public final void save(SaveStore store) {
   }

   /**
    * The first matching key in each if-chain decides the action for the frame.
    * GameState.resetInput is called after the switch on every path.
    */
   public final void update() {
      switch(this.state) {
      case 0:
         if(GameState.isUpKey()) {
            --this.menuIndex;
            if(this.menuIndex < 0) {
               // Wraps from the top entry to the last selectable one; with seven boxes, for
               // example, the entries run from 0 to 5.
               this.menuIndex = this.menuPositions.length - 2;
            }
         } else if(GameState.isDownKey()) {
            ++this.menuIndex;
            if(this.menuIndex > this.menuPositions.length - 2) {
               this.menuIndex = 0;
            }
         } else if(GameState.isConfirmKey()) {
            switch(this.menuIndex) {
            case 0:
               // Entry 0, like the right soft key below, resumes by switching back to the game
               // scene.
               this.game.setScreen(this.game.gameScene, -1, true, false, false);
               break;
            case 1:
               // When demoMode is set, save and load are refused with a message instead of
               // opening their pages.
               if(GameState.demoMode) {
                  GameHelper.queueMessage("功能暂未开启", true);
                  GameState.resetInput();
               } else {
                  this.state = 1;
               }
               break;
            case 2:
               if(GameState.demoMode) {
                  GameHelper.queueMessage("功能暂未开启", true);
                  GameState.resetInput();
               } else {
                  this.state = 2;
               }
               break;
            case 3:
               this.state = 3;
               break;
            case 4:
               this.state = 4;
               break;
            case 5:
               this.confirmMain = true;
               this.state = 5;
            }
         } else if(GameState.isRightSoftKey()) {
            this.game.setScreen(this.game.gameScene, -1, true, false, false);
         }
         break;
      case 1:
         // While a save dialog is open, keys go only to the dialog and slot navigation is skipped.
         if(this.saveConfirmOpen) {
            // A notice closes only on the confirm key; the right soft key does nothing here.
            if(this.saveChoice == 0) {
               if(GameState.isConfirmKey()) {
                  this.saveConfirmOpen = false;
               }
            } else if(this.saveChoice == 1) {
               if(GameState.isConfirmKey()) {
                  // On confirmation, the game is written into the highlighted used slot and the
                  // dialog closes.
                  GameHelper.saveSlot(this.game, this.selectedSlot);
                  this.saveConfirmOpen = false;
               } else if(GameState.isRightSoftKey()) {
                  this.saveConfirmOpen = false;
               }
            }

            GameState.resetInput();
            break;
         } else if(GameState.isUpKey()) {
            --this.selectedSlot;
            if(this.selectedSlot < 0) {
               this.selectedSlot = GameState.slotCount - 1;
            }
         } else if(GameState.isDownKey()) {
            ++this.selectedSlot;
            if(this.selectedSlot > GameState.slotCount - 1) {
               this.selectedSlot = 0;
            }
         } else if(GameState.isConfirmKey()) {
            // A used slot asks first. An empty slot is saved immediately and a notice follows.
            if(GameState.slotUsed[this.selectedSlot]) {
               this.saveChoice = 1;
               this.saveConfirmOpen = true;
            } else {
               this.saveChoice = 0;
               this.saveConfirmOpen = true;
               GameHelper.saveSlot(this.game, this.selectedSlot);
            }
         } else if(GameState.isRightSoftKey()) {
            // Leaving resets the highlight so the next visit starts at the first slot.
            this.selectedSlot = 0;
            this.state = 0;
         }
         break;
      case 2:
         if(this.loadConfirmOpen) {
            if(this.loadChoice == 0) {
               if(GameState.isConfirmKey()) {
                  this.loadConfirmOpen = false;
               }
            } else if(this.loadChoice == 1) {
               if(GameState.isConfirmKey()) {
                  // loadGame is reached only from a confirmed used slot, because an empty slot
                  // gets loadChoice 0.
                  GameHelper.loadGame(this.game, this.selectedSlot);
                  this.loadConfirmOpen = false;
               } else if(GameState.isRightSoftKey()) {
                  this.loadConfirmOpen = false;
               }
            }

            GameState.resetInput();
            break;
         } else if(GameState.isUpKey()) {
            --this.selectedSlot;
            if(this.selectedSlot < 0) {
               this.selectedSlot = GameState.slotCount - 1;
            }
         } else if(GameState.isDownKey()) {
            ++this.selectedSlot;
            if(this.selectedSlot > GameState.slotCount - 1) {
               this.selectedSlot = 0;
            }
         } else if(GameState.isConfirmKey()) {
            if(GameState.slotUsed[this.selectedSlot]) {
               this.loadChoice = 1;
               this.loadConfirmOpen = true;
            } else {
               this.loadChoice = 0;
               this.loadConfirmOpen = true;
            }
         } else if(GameState.isRightSoftKey()) {
            this.selectedSlot = 0;
            this.state = 0;
         }
         break;
      case 3:
         if(GameState.isConfirmKey()) {
            // The assignment sits inside the test, so the flag is flipped first and the branch
            // follows the new value: turning sound on starts music, turning it off releases it.
            if(GameState.musicOn = !GameState.musicOn) {
               this.game.playMusic();
            } else {
               this.game.releaseMusic();
            }
         } else if(GameState.isRightSoftKey()) {
            this.state = 0;
         }
         break;
      case 4:
         if(GameState.isConfirmKey() || GameState.isRightSoftKey()) {
            this.state = 0;
            // Resetting the scroll makes the help text start at the top the next time it opens.
            GameState.menuScrollY = GameState.scrollWaitTicks = 0;
         }
         break;
      case 5:
         if(GameState.isConfirmKey()) {
            // The game scene is released before switching to the title screen, and the title
            // screen is set to state 1 after setScreen.
            this.game.gameScene.release();
            this.game.setScreen(this.game.titleScreen, -1, true, true, false);
            this.game.titleScreen.setState(1);
            this.confirmMain = false;
         } else if(GameState.isRightSoftKey()) {
            this.state = 0;
            this.confirmMain = false;
         }
      }

      GameState.resetInput();
   }

   public final void draw(Graphics g) {
      // The game scene is painted first every frame, so each page appears over it.
      this.game.gameScene.draw(g);
      switch(this.state) {
      case 0:
         this.sheet.getPart(0).paint(g, GameState.centerX, GameState.centerY);
         // The marker goes at the selected entry's box, measured from the screen centre. Part 1 is
         // painted after it, so part 1 lies on top.
         int markerX = GameState.centerX + this.menuPositions[this.menuIndex].x;
         int markerY = GameState.centerY + this.menuPositions[this.menuIndex].y;
         this.sheet.getPart(2).paint(g, markerX, markerY);
         this.sheet.getPart(1).paint(g, GameState.centerX, GameState.centerY);
         // Part 7 is painted last on the main, save, sound and help pages.
         this.sheet.getPart(7).paint(g, GameState.centerX, GameState.centerY);
         break;
      case 1:
         this.sheet.getPart(3).paint(g, GameState.centerX, GameState.centerY);
         markerX = GameState.centerX + this.saveSlotRects[this.selectedSlot + 8].x;
         markerY = GameState.centerY + this.saveSlotRects[this.selectedSlot + 8].y;
         this.sheet.getPart(8).paint(g, markerX, markerY);
         g.setFont(GameState.font);
         g.setColor(0);

         for(int i = 0; i < this.slotLabels.length; ++i) {
            int labelX = GameState.centerX + this.saveSlotRects[i].x;
            int labelY = GameState.centerY + this.saveSlotRects[i].y;
            // Anchor 17 is Graphics.HCENTER|TOP, so adding half the box width centres each string
            // on its box, with its top on the box's top edge.
            int halfWidth = this.saveSlotRects[i].width >> 1;
            TextRenderer.drawText(g, this.slotLabels[i], labelX + halfWidth, labelY, 17);
         }

         for(int slot = 0; slot < GameState.slotCount; ++slot) {
            int textX = GameState.centerX + this.saveSlotRects[slot + 4].x;
            int textY = GameState.centerY + this.saveSlotRects[slot + 4].y;
            int halfWidth = this.saveSlotRects[slot + 4].width >> 1;
            if(GameState.slotUsed[slot]) {
               // A used slot shows its title followed by its date; an empty one shows a fixed
               // placeholder.
               TextRenderer.drawText(g, new StringBuffer().append(GameState.slotTitles[slot]).append(GameState.slotDates[slot]).toString(), textX + halfWidth, textY, 17);
            } else {
               TextRenderer.drawText(g, "无存档", textX + halfWidth, textY, 17);
            }
         }

         this.sheet.getPart(7).paint(g, GameState.centerX, GameState.centerY);
         if(this.saveConfirmOpen) {
            if(this.saveChoice == 0) {
               this.sheet.getPart(10).paint(g, GameState.centerX, GameState.centerY);
               // This centres one line of text in notice box 0. The subtraction happens before the
               // shift, so a 40-pixel box with 16-pixel lines gives an offset of 12.
               TextRenderer.drawText(g, "存档成功", GameState.centerX, GameState.centerY + this.noticeRects[0].y + (this.noticeRects[0].height - GameState.lineHeight >> 1), 17, 0, 16777215);
            } else if(this.saveChoice == 1) {
               this.sheet.getPart(9).paint(g, GameState.centerX, GameState.centerY);
               // The question text goes at the top of confirm box 1.
               TextRenderer.drawText(g, "是否覆盖存档", GameState.centerX, GameState.centerY + this.confirmRects[1].y, 17, 0, 16777215);
            }
         }
         break;
      case 2:
         this.paintLoad(g);
         break;
      case 3:
         this.sheet.getPart(5).paint(g, GameState.centerX, GameState.centerY);
         // The two text lines sit one line height above and below the screen centre.
         TextRenderer.drawText(g, new StringBuffer().append("声音：").append(GameState.musicOn?"开":"关").toString(), GameState.centerX, GameState.centerY - GameState.lineHeight, 17, 0, 16777215);
         TextRenderer.drawText(g, "按左软键变更", GameState.centerX, GameState.centerY + GameState.lineHeight, 17, 0, 16777215);
         this.sheet.getPart(7).paint(g, GameState.centerX, GameState.centerY);
         break;
      case 4:
         this.paintHelp(g);
         break;
      case 5:
         if(this.confirmMain) {
            this.sheet.getPart(9).paint(g, GameState.centerX, GameState.centerY);
            TextRenderer.drawText(g, "是否回主菜单", GameState.centerX, GameState.centerY + this.confirmRects[1].y, 17, 0, 16777215);
         }
      }

   }

   // Scrolls the help text upwards inside the clipped area, wrapping around at the end.
   private void paintHelp(Graphics g) {
      this.sheet.getPart(6).paint(g, GameState.centerX, GameState.centerY);
      // scrollWaitTicks is held at the delay once reached, so after the first wait the text moves 2
      // pixels every frame.
      if(++GameState.scrollWaitTicks >= GameState.getFramesPerSecond()) {
         GameState.scrollWaitTicks = GameState.getFramesPerSecond();
         if((GameState.menuScrollY += 2) > TitleScreen.helpLines.length * GameState.lineHeight) {
            // The text restarts one box height below the top of the box, so it scrolls in again
            // from the bottom edge. For example, 10 lines of 16 pixels wrap once the offset passes
            // 160.
            GameState.menuScrollY = -this.helpBox.height;
         }
      }

      int areaX = GameState.centerX + this.helpBox.x;
      int areaY = GameState.centerY + this.helpBox.y;
      g.setFont(Config.font);
      g.setColor(0);
      // Clipping to the help box keeps lines scrolled outside it from being drawn.
      g.setClip(areaX, areaY, this.helpBox.width, this.helpBox.height);

      for(int line = 0; line < TitleScreen.helpLines.length; ++line) {
         TextRenderer.drawText(g, TitleScreen.helpLines[line], areaX, areaY + line * GameState.lineHeight - GameState.menuScrollY, 0);
      }

      // A full-screen clip is restored before part 7 and any later drawing.
      g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
      this.sheet.getPart(7).paint(g, GameState.centerX, GameState.centerY);
   }

   /**
    * Draws the load page the same way draw builds the save page, but from part 4 and
    * loadSlotRects, and with the load dialog.
    */
   private void paintLoad(Graphics g) {
      this.sheet.getPart(4).paint(g, GameState.centerX, GameState.centerY);
      g.setFont(GameState.font);
      int markerX = GameState.centerX + this.loadSlotRects[this.selectedSlot + 8].x;
      int markerY = GameState.centerY + this.loadSlotRects[this.selectedSlot + 8].y;
      this.sheet.getPart(8).paint(g, markerX, markerY);
      g.setColor(0);

      for(int i = 0; i < this.slotLabels.length; ++i) {
         int labelX = GameState.centerX + this.loadSlotRects[i].x;
         int labelY = GameState.centerY + this.loadSlotRects[i].y;
         int halfWidth = this.loadSlotRects[i].width >> 1;
         TextRenderer.drawText(g, this.slotLabels[i], labelX + halfWidth, labelY, 17);
      }

      for(int slot = 0; slot < GameState.slotCount; ++slot) {
         int textX = GameState.centerX + this.loadSlotRects[slot + 4].x;
         int textY = GameState.centerY + this.loadSlotRects[slot + 4].y;
         int halfWidth = this.loadSlotRects[slot + 4].width >> 1;
         if(GameState.slotUsed[slot]) {
            TextRenderer.drawText(g, new StringBuffer().append(GameState.slotTitles[slot]).append(GameState.slotDates[slot]).toString(), textX + halfWidth, textY, 17);
         } else {
            TextRenderer.drawText(g, "无存档", textX + halfWidth, textY, 17);
         }
      }

      this.sheet.getPart(7).paint(g, GameState.centerX, GameState.centerY);
      if(this.loadConfirmOpen) {
         // When an empty slot was chosen, the notice shows the same placeholder used for empty
         // slots in the list.
         if(this.loadChoice == 0) {
            this.sheet.getPart(10).paint(g, GameState.centerX, GameState.centerY);
            TextRenderer.drawText(g, "无存档", GameState.centerX, GameState.centerY + this.noticeRects[0].y + (this.noticeRects[0].height - GameState.lineHeight >> 1), 17, 0, 16777215);
         } else if(this.loadChoice == 1) {
            this.sheet.getPart(9).paint(g, GameState.centerX, GameState.centerY);
            TextRenderer.drawText(g, "是否读取存档", GameState.centerX, GameState.centerY + this.confirmRects[1].y, 17, 0, 16777215);
         }
      }

   }

   /**
    * Reads nothing; this screen restores no state from a stream.
    */
   public final void load(DataInputStream in) {
   }
}
