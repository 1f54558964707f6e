/*
 * Represents one facility placed on a GameMap. Its kind comes from typeId; the code labels -6
 * wallpaper, -5 item, -3 kitchen, -2 desk and -4 cash. Its stats and footprint come from that
 * kind's data table row at variant. The constructor only stores identity, so initialize must then
 * load the animation players, create the lists the type uses and call layoutSpots, which turns the
 * body sprite's boxes and the tile position into Point spots for people and markers. setPosition,
 * flip and the four move methods re-run layoutSpots, so spots are rebuilt for the current tile and
 * orientation. updateAvailability tests the footprint against the board to pick the indicator
 * frame, draw paints the indicator or the body with bonus text, markers and assigned people, and
 * the move methods also move GameState.cursor and scroll the board's view offsets.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * From MapEntity it uses typeId, tileX/tileY, spanX/spanY, animState, active, visible, the world
 * and origin positions and stepX/stepY.
 */
public final class Decoration extends MapEntity {

	// General visual state
	public int variant;
	/**
	 * Set to 1 by initialize and 3 by flip; any value other than 1 makes draw paint the indicator
	 * and stop after the body sprite.
	 */
	public int phase;
	/**
	 * Desk top-spot markers are drawn only while this is true and phase is 1.
	 */
	public boolean showSpots;
	/**
	 * Selects the highlighted desk marker parts (37 or 39) instead of the plain ones (36 or 38).
	 */
	public boolean highlighted;
	// References and layout
	public GameMap board;
	/**
	 * Body sprite sheet: part index*2 is the unturned body, index*2+1 the turned one, and the same
	 * part's boxes fill slots.
	 */
	AnimationPlayer sprites;
	/**
	 * Second player on the same sheet, whose action is set to placeableFrame or blockedFrame; it
	 * stays null for wallpaper.
	 */
	private AnimationPlayer indicator;
	/**
	 * Mirrors variant and selects sprite parts; variant 3 gives body parts 6 and 7.
	 */
	private int index;
	/**
	 * Indicator actions for a footprint that fits or does not; both start at 0 and are only
	 * changed for the sizes layoutSpots lists.
	 */
	private int placeableFrame;
	private int blockedFrame;
	/**
	 * Boxes of the current body part, re-read on every layoutSpots call; spot points are built
	 * from their positions and sizes.
	 */
	public Rect[] slots;
	// Rendered position
	public int freeColumn;
	public int freeRow;
	public int payTicks;
	// Floating bonus text
	public boolean showBonus;
	/**
	 * Pixel offset of the bonus text from the decoration's screen position.
	 */
	public int bonusOffsetX;
	public int bonusOffsetY;
	/**
	 * Remaining draws of the bonus text; it also shifts the text down by that many pixels.
	 */
	public int bonusFrames;
	// Decoration attributes
	String name;
	int cost;
	int capacity;
	/**
	 * Seat or station count from the data table; desks and kitchens choose frames and spot layout
	 * by it, and cash uses it for the number of left spots.
	 */
	public int slotCount;
	/**
	 * Shown as "+" followed by this value while showBonus is set.
	 */
	public int bonus;

	// Placement spots and contained items
	public Vector frontSpots;
	public Vector backSpots;
	public Vector leftSpots;
	public Vector bottomSpots;
	public Vector rightSpots;
	private Vector sideSpots;
	private Vector topSpots;
	/**
	 * People lists: cooks for kitchens, clerks for cash, guests for desks. Each stays null on
	 * other types, and release releases every member.
	 */
	public Vector cooks;
	public Vector clerks;
	public Vector guests;
	/**
	 * Kitchen-only lists; drawSpots shows the side marker only while readyDishes is not empty.
	 */
	public Vector pendingOrders;
	public Vector readyDishes;
	//----------------------------------------------------------------------------------------------
	public Decoration(int id, int variantTemp, GameMap board) {
		// Sprites, lists and stats stay null or zero until initialize runs, so initialize must
		// come before setPosition, flip, draw or any move.
		showSpots = false;
		highlighted = false;
		payTicks = 0;
		showBonus = false;
		this.board = board;
		typeId = id;
		setVariant(variantTemp);
		// Starting in state 0 makes layoutSpots use the table width as spanX.
		setAnimState(0);
		visible = true;
	}

	//----------------------------------------------------------------------------------------------
	public final void setVariant(int variantTemp) {
		// Only the index changes here; stats are copied later by initialize, so changing the
		// variant after initialize keeps the old stats.
		variant = variantTemp;
		index = variantTemp;
	}

	//----------------------------------------------------------------------------------------------
	public final void release() {
		// Each reference is null-checked, so release works for every type, including those that
		// never created some lists, and for a decoration whose initialize never ran.
		if (sprites != null) {
			sprites.release();
		}
		sprites = null;
		slots = null;
		if (indicator != null) {
			indicator.release();
		}
		indicator = null;
		//free the vector 
		if (frontSpots != null) {
			frontSpots.removeAllElements();				
		}
		frontSpots = null;
		if (backSpots != null) {
			backSpots.removeAllElements();				
		}
		backSpots = null;
		if (sideSpots != null) {
			sideSpots.removeAllElements();				
		}
		sideSpots = null;
		if (leftSpots != null) {
			leftSpots.removeAllElements();				
		}
		leftSpots = null;
		if (bottomSpots != null) {
			bottomSpots.removeAllElements();				
		}
		bottomSpots = null;
		if (rightSpots != null) {
			rightSpots.removeAllElements();				
		}
		rightSpots = null;
		if (topSpots != null) {
			topSpots.removeAllElements();				
		}
		topSpots = null;

		// Every assigned Person is released before its list is emptied and dropped.
		if (cooks != null) {
			for (int i = 0; i < cooks.size(); i++) {
				Person item = (Person) cooks.elementAt(i);
				item.release();
			}
			cooks.removeAllElements();				
		}
		cooks = null;
		if (clerks != null) {
			for (int i = 0; i < clerks.size(); i++) {
				Person item = (Person) clerks.elementAt(i);
				item.release();
			}
			clerks.removeAllElements();				
		}
		clerks = null;
		if (guests != null) {
			for (int i = 0; i < guests.size(); i++) {
				Person item = (Person) guests.elementAt(i);
				item.release();
			}
			guests.removeAllElements();				
		}
		guests = null;

		if (pendingOrders != null) {
			pendingOrders.removeAllElements();				
		}
		pendingOrders = null;

		if (readyDishes != null) {
			readyDishes.removeAllElements();				
		}
		readyDishes = null;
	}

	//----------------------------------------------------------------------------------------------
	public final void initialize() {
		// Phase 1 is the state in which draw paints the body, bonus, markers and people.
		phase = 1;
		// Each type loads its own sheet and, except wallpaper, a second player on the same sheet
		// as indicator. Only the lists that type's layout and people code use are created; the
		// rest stay null.
		switch (typeId) {
			case -6: // wallpaper
				sprites = new AnimationPlayer("/DecorationWallpaper");
				break;
			case -5: // decoration item
				sprites = new AnimationPlayer("/DecorationItem");
				indicator = new AnimationPlayer("/DecorationItem");
				break;
			case -3: // kitchen
				sprites = new AnimationPlayer("/DecorationKitchen");
				indicator = new AnimationPlayer("/DecorationKitchen");
				frontSpots = new Vector();				
				backSpots = new Vector();				
				bottomSpots = new Vector();				
				sideSpots = new Vector();
				cooks = new Vector();
				pendingOrders = new Vector();
				readyDishes = new Vector();
				break;
			case -2: // desk
				sprites = new AnimationPlayer("/DecorationDesk");
				indicator = new AnimationPlayer("/DecorationDesk");
				rightSpots = new Vector();				
				bottomSpots = new Vector();				
				topSpots = new Vector();				
				guests = new Vector();	
				break;
			case -4: // cash
				sprites = new AnimationPlayer("/DecorationCash");
				indicator = new AnimationPlayer("/DecorationCash");
				leftSpots = new Vector();				
				rightSpots = new Vector();				
				clerks = new Vector();				
				break;
		}
		// Stats are copied from the table row at variant, so variant must be a valid index into
		// that type's table, or an ArrayIndexOutOfBoundsException is thrown.
		switch (typeId) {
			case -6:
				name = WallpaperTable.entries[variant].name;
				cost = WallpaperTable.entries[variant].cost;
				capacity = WallpaperTable.entries[variant].capacity;
				slotCount = WallpaperTable.entries[variant].slotCount;
				bonus = WallpaperTable.entries[variant].bonus;
				break;
			case -5:
				name = ItemData.items[variant].name;
				cost = ItemData.items[variant].cost;
				capacity = ItemData.items[variant].capacity;
				slotCount = ItemData.items[variant].slotCount;
				bonus = ItemData.items[variant].bonus;
				break;
			case -3:
				name = KitchenData.items[variant].name;
				cost = KitchenData.items[variant].cost;
				capacity = KitchenData.items[variant].capacity;
				slotCount = KitchenData.items[variant].slotCount;
				bonus = KitchenData.items[variant].bonus;
				break;
			case -2:
				name = DeskData.items[variant].name;
				cost = DeskData.items[variant].cost;
				capacity = DeskData.items[variant].capacity;
				slotCount = DeskData.items[variant].slotCount;
				bonus = DeskData.items[variant].bonus;
				break;
			case -4:
				name = CashTable.entries[variant].name;
				cost = CashTable.entries[variant].cost;
				capacity = CashTable.entries[variant].capacity;
				slotCount = CashTable.entries[variant].slotCount;
				bonus = CashTable.entries[variant].bonus;
				break;
		}
		// Lays spots out at the current tile; for wallpaper, setPosition below runs it again at
		// the fixed tile.
		layoutSpots();

		// Wallpaper is pinned to column mapWidth-4, row 4 (column 36 on a 40-column map) and
		// returns before stepX and stepY are set.
		if (typeId == -6) {
			setPosition(board.mapWidth - 4, 4);
			return;
		}
		// These are the per-step pixel scroll amounts used by the scroll methods: stepX for x and
		// stepY for y.
		stepX = 16;
		stepY = 8;
	}

	/**
	 * Rebuilds spanX/spanY, the indicator frames and every spot list for the current variant,
	 * animState and tile. Points made from slots boxes hold the box's bottom-left corner (x,
	 * y+height) as a pixel offset that drawSpots adds to the screen position, with setOffset
	 * storing the box size. Points made from tileX/tileY are map tile coordinates beside the
	 * footprint.
	 */
	private void layoutSpots() {
		byte footprintW = 0;
		byte footprintH = 0;
		// The wallpaper (-6) has no spot vectors, so it skips the clearing. Types -5 and -6 leave
		// every list null, and later code that reads them must first check typeId.
		switch (typeId) {
			case -6:
				footprintW = 0;
				footprintH = 0;
				break;
			case -5:
				footprintW = ItemData.items[variant].width;
				footprintH = ItemData.items[variant].height;
				break;
			case -3:
				footprintW = KitchenData.items[variant].width;
				footprintH = KitchenData.items[variant].height;
				// Clearing is needed because setPosition, flip and the moves call this again, and
				// without it spots would pile up; it also empties cooks and both order lists, so
				// moving or flipping a kitchen drops them.
				frontSpots.removeAllElements();				
				backSpots.removeAllElements();
				bottomSpots.removeAllElements();
				sideSpots.removeAllElements();
				cooks.removeAllElements();

				pendingOrders.removeAllElements();
				readyDishes.removeAllElements();
				break;
			case -2:
				footprintW = DeskData.items[variant].width;
				footprintH = DeskData.items[variant].height;
				// Desks clear the same way, which also drops every guest.
				rightSpots.removeAllElements();				
				bottomSpots.removeAllElements();				
				topSpots.removeAllElements();
				guests.removeAllElements();
				break;
			case -4:
				footprintW = CashTable.entries[variant].width;
				footprintH = CashTable.entries[variant].height;
				// Cash clears its spots and drops its clerks.
				leftSpots.removeAllElements();				
				rightSpots.removeAllElements();				
				clerks.removeAllElements();
				break;
		}
		// Only states 0 and 1 lay anything out; any other state leaves the spans and frames as
		// they were and the lists empty.
		if (animState == 0) {
			spanX = footprintW;
			spanY = footprintH;
			switch (typeId) {
				case -4:
					// Only a 3x3 cash sets frames in this state; other cash sizes keep the
					// previous pair.
					if (spanX == 3 && spanY == 3) {
						placeableFrame = 0;
						blockedFrame = 1;
					}
					break;
				case -5:
					// placeableFrame/blockedFrame pick the indicator frames for a footprint that can or
					// cannot be placed. A size not listed keeps the pair from the last match.
					if (spanX == 1 && spanY == 1) {
						placeableFrame = 0;
						blockedFrame = 1;
					} else if (spanX == 2 && spanY == 1) {
						placeableFrame = 4;
						blockedFrame = 5;
					} else if (spanX == 2 && spanY == 2) {
						placeableFrame = 8;
						blockedFrame = 9;
					} else if (spanX == 4 && spanY == 3) {
						placeableFrame = 12;
						blockedFrame = 13;
					} else if (spanX == 4 && spanY == 4) {
						placeableFrame = 16;
						blockedFrame = 17;
					}
					break;
				case -2:
					// Desks pick frames by seat count rather than footprint size.
					if (slotCount == 2) {
						placeableFrame = 0;
						blockedFrame = 1;
					} else if (slotCount == 4) {
						placeableFrame = 4;
						blockedFrame = 5;
					} else if (slotCount == 6) {
						placeableFrame = 8;
						blockedFrame = 9;
					}
					break;
				case -3:
					// In this state only a one-station kitchen sets frames.
					if (slotCount == 1) {
						placeableFrame = 0;
						blockedFrame = 1;
					}
					break;
			}
			// The spot code below indexes these boxes directly, so the part must hold enough of
			// them: slotCount for cash, 2*slotCount+1 for kitchens.
			slots = sprites.getPart(index * 2).getBoxes();

			Point pt = null;
			int spotCount = 0, spotOffset = 0;
			switch (typeId) {
				case -4:
					// One left spot per slot from boxes 0 to slotCount-1, all facing 2 in this
					// state.
					for (int i = 0; i < slotCount; i++) {
						int x = slots[i].x;
						int y = slots[i].y + slots[i].height;
						pt = new Point(x, y);
						pt.setOffset(slots[i].width, slots[i].height);
						// facing is the direction a person at this spot faces (0 left, 1 right, 2 down, 3 up). State 0 and state 1 use different
						// values because flipping turns the facility.
						pt.facing = 2;
						leftSpots.addElement(pt);
					}

					// The count and offset of right spots depend on the footprint; any other size
					// gives spotCount 0 and no right spots.
					if (spanX == 3 && spanY == 3) {
						spotCount = 1;
						spotOffset = 1;
					} else if (spanX == 4 && spanY == 3) {
						spotCount = 2;
						spotOffset = 1;
					} else if (spanX == 6 && spanY == 3) {
						spotCount = 3;
						spotOffset = 2;
					}

					for (int i = 0; i < spotCount; i++) {
						// Right spots sit in a row past the footprint in tile units. With spanX
						// 4 at column 10, spotCount 2 and spotOffset 1 give columns 11 and 12 on
						// row tileY+spanY.
						pt = new Point(tileX + i + spotOffset, tileY + spanY);
						pt.facing = 3;
						rightSpots.addElement(pt);
					}
					break;
				case -3:
					// After box 0, kitchen boxes come in pairs: boxes 1+2i and 2+2i give slot i's
					// front and back spots. With slotCount 2, boxes 1-2 and 3-4 are used, and box
					// 0 gives the single side spot.
					for (int i = 0; i < slotCount; i++) {
						int x = slots[1 + i * 2].x;
						int y = slots[1 + i * 2].y + slots[1 + i * 2].height;
						pt = new Point(x, y);
						pt.setOffset(slots[1 + i * 2].width, slots[1 + i * 2].height);
						pt.facing = 2;
						frontSpots.addElement(pt);

						x = slots[1 + i * 2 + 1].x;
						y = slots[1 + i * 2 + 1].y + slots[1 + i * 2 + 1].height;
						pt = new Point(x, y);
						pt.setOffset(slots[1 + i * 2 + 1].width, slots[1 + i * 2 + 1].height);
						pt.facing = 3;
						backSpots.addElement(pt);
					}
					for (int i = 0; i < 1; i++) {
						int x = slots[i].x;
						int y = slots[i].y + slots[i].height;
						pt = new Point(x, y);
						pt.setOffset(slots[i].width, slots[i].height);
						sideSpots.addElement(pt);
					}

					// The two bottom spots are centred under the footprint. With spanX 4 at
					// column 10, they land at columns 11 and 12.
					pt = new Point(tileX + spanX / 2 - 1, tileY + spanY);
					pt.facing = 3;
					bottomSpots.addElement(pt);
					pt = new Point(tileX + spanX / 2, tileY + spanY);
					pt.facing = 3;
					bottomSpots.addElement(pt);
					break;
				case -2:
					// Two-seat desk: boxes 0 and 1 become right spots facing 0 and 1, the last box
					// becomes a top spot, and two tile spots sit at columns tileX+1 and tileX+2 on
					// the row below the footprint.
					if (slotCount == 2) {
						for (int i = 0; i < slotCount; i++) {
							int x = slots[i].x;
							int y = slots[i].y + slots[i].height;
							pt = new Point(x, y);
							pt.setOffset(slots[i].width, slots[i].height);
							if (i == 0) {
								pt.facing = 0;
							} else if (i == 1) {
								pt.facing = 1;
							}
							rightSpots.addElement(pt);
						}
						for (int i = 0; i < 1; i++) {
							int x = slots[slots.length - i - 1].x;
							int y = slots[slots.length - i - 1].y + slots[slots.length - i - 1].height;
							pt = new Point(x, y);
							pt.setOffset(slots[slots.length - i - 1].width, slots[slots.length - i - 1].height);
							topSpots.addElement(pt);
						}

						pt = new Point(tileX + 1, tileY + spanY);
						pt.facing = 3;
						bottomSpots.addElement(pt);
						pt = new Point(tileX + 2, tileY + spanY);
						pt.facing = 3;
						bottomSpots.addElement(pt);
					} else if (slotCount == 4 || slotCount == 6) {
						for (int i = 0; i < slotCount; i++) {
							int x = slots[i].x;
							int y = slots[i].y + slots[i].height;
							pt = new Point(x, y);
							pt.setOffset(slots[i].width, slots[i].height);
							if (slotCount == 4) {
								if (i == 0) {
									pt.facing = 0;
								} else if (i == 1) {
									pt.facing = 2;
								} else if (i == 2) {
									pt.facing = 1;
								} else if (i == 3) {
									pt.facing = 3;
								}
							} else if (slotCount == 6) {
								if (i == 0) {
									pt.facing = 0;
								} else if (i == 1 || i == 2) {
									pt.facing = 2;
								} else if (i == 4) {
									pt.facing = 1;
								} else if (i == 3 || i == 5) {
									pt.facing = 3;
								}
							}
							rightSpots.addElement(pt);
						}

						if (slotCount == 4) {
							spotCount = 1;
							spotOffset = 1;
						} else if (slotCount == 6) {
							spotCount = 2;
							spotOffset = 1;
						}


						for (int i = 0; i < spotCount; i++) {
							// With spotOffset 1, i=0 takes the last slot and i=1 the one before
							// it. For slotCount 6 that gives two top spots from the last two
							// slots.
							int x = slots[slots.length - i - spotOffset].x;
							int y = slots[slots.length - i - spotOffset].y + slots[slots.length - i - spotOffset].height;
							pt = new Point(x, y);
							pt.setOffset(slots[slots.length - i - spotOffset].width, slots[slots.length - i - spotOffset].height);
							topSpots.addElement(pt);
						}
						// For 4 seats, one spot is above the last column (row tileY-1) and one is
						// right of the footprint on row tileY; with tileX 10, tileY 8 and spanX 4
						// they are (13,7) and (14,8). For 6 seats, one is below the last column
						// and one is above column tileX+2.
						if (slotCount == 4) {
							pt = new Point(tileX + spanX - 1, tileY - 1);
							pt.facing = 2;
							bottomSpots.addElement(pt);
							pt = new Point(tileX + spanX, tileY);
							pt.facing = 0;
							bottomSpots.addElement(pt);
						} else if (slotCount == 6) {
							pt = new Point(tileX + spanX - 1, tileY + spanY);
							pt.facing = 3;
							bottomSpots.addElement(pt);
							pt = new Point(tileX + 2, tileY - 1);
							pt.facing = 2;
							bottomSpots.addElement(pt);
						}
					}
					break;
			}
		} else if (animState == 1) {
			// In animState 1 the footprint is turned, so width and height swap. A 4x3 item in
			// state 0 becomes spanX 3, spanY 4 here.
			spanX = footprintH;
			spanY = footprintW;
			switch (typeId) {
				case -4:
					if (spanX == 3 && spanY == 3) {
						placeableFrame = 2;
						blockedFrame = 3;
					} else if (spanX == 3 && spanY == 4) {
						placeableFrame = 6;
						blockedFrame = 7;
					} else if (spanX == 3 && spanY == 6) {
						placeableFrame = 10;
						blockedFrame = 11;
					}
					break;
				case -5:
					if (spanX == 1 && spanY == 1) {
						placeableFrame = 2;
						blockedFrame = 3;
					} else if (spanX == 1 && spanY == 2) {
						placeableFrame = 6;
						blockedFrame = 7;
					} else if (spanX == 2 && spanY == 2) {
						placeableFrame = 10;
						blockedFrame = 11;
					} else if (spanX == 3 && spanY == 4) {
						placeableFrame = 14;
						blockedFrame = 15;
					} else if (spanX == 4 && spanY == 4) {
						placeableFrame = 18;
						blockedFrame = 19;
					}
					break;
				case -2:
					if (slotCount == 2) {
						placeableFrame = 2;
						blockedFrame = 3;
					} else if (slotCount == 4) {
						placeableFrame = 6;
						blockedFrame = 7;
					} else if (slotCount == 6) {
						placeableFrame = 10;
						blockedFrame = 11;
					}

					break;
				case -3:
					if (slotCount == 1) {
						placeableFrame = 2;
						blockedFrame = 3;
					} else if (slotCount == 2) {
						placeableFrame = 6;
						blockedFrame = 7;
					} else if (slotCount == 3) {
						placeableFrame = 10;
						blockedFrame = 11;
					}
					break;
			}
			// The turned state reads boxes from the odd part index*2+1, so the turned sprite needs
			// its own boxes in the same order.
			slots = sprites.getPart((index * 2) + 1).getBoxes();

			Point pt = null;
			int spotCount = 0, spotOffset = 0;
			switch (typeId) {
				case -4:
					// Left spots face 0 in the turned state.
					for (int i = 0; i < slotCount; i++) {
						int x = slots[i].x;
						int y = slots[i].y + slots[i].height;
						pt = new Point(x, y);
						pt.setOffset(slots[i].width, slots[i].height);
						pt.facing = 0;
						leftSpots.addElement(pt);
					}
					if (spanX == 3 && spanY == 3) {
						spotCount = 1;
						spotOffset = 1;
					} else if (spanX == 3 && spanY == 4) {
						spotCount = 2;
						spotOffset = 1;
					} else if (spanX == 3 && spanY == 6) {
						spotCount = 3;
						spotOffset = 1;
					}
					// Right spots run down column tileX-1, starting one row below tileY; with
					// tileY 8 and spanY 4, spotCount 2 gives rows 9 and 10.
					for (int i = 0; i < spotCount; i++) {
						pt = new Point(tileX - 1, tileY + i + spotOffset);
						pt.facing = 1;
						rightSpots.addElement(pt);
					}
					break;
				case -3:
					for (int i = 0; i < slotCount; i++) {
						int x = slots[1 + i * 2].x;
						int y = slots[1 + i * 2].y + slots[1 + i * 2].height;
						pt = new Point(x, y);
						pt.setOffset(slots[1 + i * 2].width, slots[1 + i * 2].height);
						pt.facing = 0;
						frontSpots.addElement(pt);

						x = slots[1 + i * 2 + 1].x;
						y = slots[1 + i * 2 + 1].y + slots[1 + i * 2 + 1].height;
						pt = new Point(x, y);
						pt.setOffset(slots[1 + i * 2 + 1].width, slots[1 + i * 2 + 1].height);
						pt.facing = 1;
						backSpots.addElement(pt);
					}
					for (int i = 0; i < 1; i++) {
						int x = slots[i].x;
						int y = slots[i].y + slots[i].height;
						pt = new Point(x, y);
						pt.setOffset(slots[i].width, slots[i].height);
						sideSpots.addElement(pt);
					}

					// The turned kitchen puts its two bottom spots left of the footprint, centred
					// on spanY; with tileY 10 and spanY 4 they are rows 11 and 12 of column
					// tileX-1.
					pt = new Point(tileX - 1, tileY + spanY / 2 - 1);
					pt.facing = 1;
					bottomSpots.addElement(pt);
					pt = new Point(tileX - 1, tileY + spanY / 2);
					pt.facing = 1;
					bottomSpots.addElement(pt);
					break;
				case -2:
					if (slotCount == 2) {
						for (int i = 0; i < slotCount; i++) {
							int x = slots[i].x;
							int y = slots[i].y + slots[i].height;
							pt = new Point(x, y);
							pt.setOffset(slots[i].width, slots[i].height);
							if (i == 0) {
								pt.facing = 2;
							} else if (i == 1) {
								pt.facing = 3;
							}
							rightSpots.addElement(pt);
						}
						for (int i = 0; i < 1; i++) {
							int x = slots[slots.length - i - 1].x;
							int y = slots[slots.length - i - 1].y + slots[slots.length - i - 1].height;
							pt = new Point(x, y);
							pt.setOffset(slots[slots.length - i - 1].width, slots[slots.length - i - 1].height);
							topSpots.addElement(pt);
						}

						// The turned two-seat desk moves its tile spots to column tileX-1, rows
						// tileY+1 and tileY+2.
						pt = new Point(tileX - 1, tileY + 1);
						pt.facing = 1;
						bottomSpots.addElement(pt);
						pt = new Point(tileX - 1, tileY + 2);
						pt.facing = 1;
						bottomSpots.addElement(pt);
					} else if (slotCount == 4 || slotCount == 6) {
						for (int i = 0; i < slotCount; i++) {
							int x = slots[i].x;
							int y = slots[i].y + slots[i].height;
							pt = new Point(x, y);
							pt.setOffset(slots[i].width, slots[i].height);
							if (slotCount == 4) {
								if (i == 0) {
									pt.facing = 0;
								} else if (i == 1) {
									pt.facing = 2;
								} else if (i == 2) {
									pt.facing = 1;
								} else if (i == 3) {
									pt.facing = 3;
								}
							} else if (slotCount == 6) {
								// The six-seat facings here are the turned versions of the state-0
								// ones: 0 becomes 2, 2 becomes 0, 1 becomes 3 and 3 becomes 1.
								if (i == 0) {
									pt.facing = 2;
								} else if (i == 1 || i == 2) {
									pt.facing = 0;
								} else if (i == 4) {
									pt.facing = 3;
								} else if (i == 3 || i == 5) {
									pt.facing = 1;
								}
							}
							rightSpots.addElement(pt);
						}

						if (slotCount == 4) {
							spotCount = 1;
							spotOffset = 1;
						} else if (slotCount == 6) {
							spotCount = 2;
							spotOffset = 1;
						}


						for (int i = 0; i < spotCount; i++) {
							int x = slots[slots.length - i - spotOffset].x;
							int y = slots[slots.length - i - spotOffset].y + slots[slots.length - i - spotOffset].height;
							pt = new Point(x, y);
							pt.setOffset(slots[slots.length - i - spotOffset].width, slots[slots.length - i - spotOffset].height);
							topSpots.addElement(pt);
						}
						// The 4-seat tile spots match state 0, while the 6-seat ones move to
						// (tileX-1, tileY+1) and (tileX+spanX, tileY+spanY-2).
						if (slotCount == 4) {
							pt = new Point(tileX + spanX - 1, tileY - 1);
							pt.facing = 2;
							bottomSpots.addElement(pt);
							pt = new Point(tileX + spanX, tileY);
							pt.facing = 0;
							bottomSpots.addElement(pt);
						} else if (slotCount == 6) {
							pt = new Point(tileX - 1, tileY + 1);
							pt.facing = 1;
							bottomSpots.addElement(pt);
							pt = new Point(tileX + spanX, tileY + spanY - 2);
							pt.facing = 0;
							bottomSpots.addElement(pt);
						}
					}
					break;
			}
		}
		// The wallpaper has no indicator, so placeableFrame is only applied for the other types. A repeat
		// of -1 loops the indicator.
		if (typeId != -6) {
			// Every layout resets the indicator to placeableFrame, so updateAvailability must run
			// after a move or flip for the blocked frame to show.
			indicator.setAction(placeableFrame);
			indicator.setRepeat(-1);
		}
	}

	//----------------------------------------------------------------------------------------------
	public final void flip() {
		// Phase 3 makes draw show the indicator and skip the bonus, markers and people. Toggling
		// animState swaps spanX and spanY inside layoutSpots; a state other than 0 or 1 is not
		// toggled, but layoutSpots still clears the lists.
		phase = 3;
		if (animState == 0) {
			setAnimState(1);
		} else if (animState == 1) {
			setAnimState(0);
		}
		layoutSpots();
	}

	//----------------------------------------------------------------------------------------------
	public final void updateAvailability() {
		// Checks columns tileX to tileX+spanX-1 and rows tileY to tileY+spanY-1, and one
		// unwalkable tile makes the result false. The break leaves only the inner loop, so later
		// columns are still scanned but result stays false. A zero span checks nothing and reports
		// true; on wallpaper the indicator is null and the call throws.
		boolean result = true;

		for (int i = tileX; i < (tileX + spanX); i++) {
			for (int j = tileY; j < (tileY + spanY); j++) {
				if (!board.isWalkable(i, j)) {
					result = false;
					break;
				}
			}
		}

		if (result) {
			indicator.setAction(placeableFrame);
		} else {
			indicator.setAction(blockedFrame);
		}
		// active records whether the current spot can take the decoration. The indicator shows
		// placeableFrame when it can and blockedFrame when it cannot.
		active = result;
	}

	//----------------------------------------------------------------------------------------------
	public final void setGuestOverlay(boolean show, int action) {
		// This is only valid for desks. On other types guests is null and this throws.
		for (int i = 0; i < guests.size(); i++) {
			Person guest = (Person) guests.elementAt(i);
			guest.setOverlay(show, action);
		}
	}

	//----------------------------------------------------------------------------------------------
	public final void setPosition(int x, int y) {
		// Pixel positions come from the tile: x uses half a tile width per column and y a full
		// tile height per row. If tileWidth were 32 and tileHeight 16, tile (5,3) would give
		// (80,48).
		tileX = x;
		tileY = y;
		this.worldX = tileX * GameMap.tileWidth / 2;
		this.worldY = tileY * GameMap.tileHeight;
		this.originX = tileX * GameMap.tileWidth / 2;
		this.originY = tileY * GameMap.tileHeight;
		// Spots and frames are rebuilt at the new tile, which also empties the type's people
		// lists.
		layoutSpots();
	}

	//----------------------------------------------------------------------------------------------
	public final void draw(Graphics g, int viewX, int viewY) {
		if (!visible) {
			return;
		}
		int screenX = getScreenX();
		int screenY = getScreenY();
		switch (typeId) {
			case -6:
				// Wallpaper picks its part by index plus board.level and has no turned state and
				// no indicator.
				sprites.getPart(index + board.level).paint(g, viewX + screenX, viewY + screenY);
				break;
			case -5:
			case -4:
			case -3:
			case -2:
				// The indicator is painted first so the body sprite covers it, and update advances
				// its animation once per draw.
				if (phase != 1) {
					this.indicator.paint(g, viewX + screenX, viewY + screenY);
					indicator.update();
				}
				if (animState == 0) {
					sprites.getPart(index * 2).paint(g, viewX + screenX, viewY + screenY);
				} else if (animState == 1) {
					sprites.getPart(index * 2 + 1).paint(g, viewX + screenX, viewY + screenY);
				}
				if (phase != 1) {
					return;
				}
				// bonusFrames is added to y and drops by one per draw, so the text rises one pixel
				// each frame. Starting at 10, it is drawn at offsets 10 down to 1, and then
				// showBonus turns false.
				if (showBonus) {
					String str = "+" + bonus;
					// Variants 8 and 9 draw with the blue digit image, and every other variant
					// with the gold one.
					if ((variant == 8 || variant == 9)) {
						//Use a blue
						TextRenderer.drawText(g, GameState.blueDigitImage, 13, str, viewX + screenX + bonusOffsetX, viewY + screenY + bonusOffsetY + bonusFrames, true, GameState.screenWidth, GameState.screenHeight);
					} else {
						TextRenderer.drawText(g, GameState.goldDigitImage, 14, str, viewX + screenX + bonusOffsetX, viewY + screenY + bonusOffsetY + bonusFrames, true, GameState.screenWidth, GameState.screenHeight);
					}
					bonusFrames--;
					if (bonusFrames <= 0) {
						showBonus = false;
					}
				}
				// Markers are painted before people, so people appear over them.
				drawSpots(g, viewX, viewY, screenX, screenY);
				drawPeople(g, viewX, viewY, screenX, screenY);
				break;
		}
	}

	/**
	 * Each person is drawn with the decoration's screen position as origin, so Person coordinates
	 * are relative to it; wallpaper and items draw nobody.
	 */
	private void drawPeople(Graphics g, int viewX, int viewY, int screenX, int screenY) {
		if (typeId == -2) {
			for (int i = 0; i < guests.size(); i++) {
				Person item = (Person) guests.elementAt(i);
				item.draw(g, viewX + screenX, viewY + screenY);
			}
			return;
		}
		if (typeId == -3) {
			for (int i = 0; i < cooks.size(); i++) {
				Person item = (Person) cooks.elementAt(i);
				item.draw(g, viewX + screenX, viewY + screenY);
			}
			return;
		}
		if (typeId == -4) {
			for (int i = 0; i < clerks.size(); i++) {
				Person item = (Person) clerks.elementAt(i);
				item.draw(g, viewX + screenX, viewY + screenY);
			}
			return;
		}

	}

	/**
	 * Returns the position in the type's people list, -1 when the person is absent
	 * (Vector.indexOf), and 0 for wallpaper and items, which have no list; so 0 alone does not
	 * prove membership.
	 */
	public final int indexOfPerson(Person person) {
		int index = 0;

		if (typeId == -2) {
			index = guests.indexOf(person);					
		} else if (typeId == -3) {
			index = cooks.indexOf(person);					
		} else if (typeId == -4) {
			index = clerks.indexOf(person);					
		}


		return index;
	}

	/**
	 * Wallpaper and items ignore the call, because none of the type branches match them.
	 */
	public final void addPerson(Person person) {
		boolean contains = false;
		// Kitchen and cash people are de-duplicated by name, so a second person with an equal name is
		// ignored. Desk people are not checked, so the same name can be added twice.
		if (typeId == -3) {
			for (int i = 0; i < cooks.size(); i++) {
				Person other = (Person) cooks.elementAt(i);
				if (other.name.equals(person.name)) {
					contains = true;
					break;
				}
			}
		} else if (typeId == -4) {
			for (int i = 0; i < clerks.size(); i++) {
				Person other = (Person) clerks.elementAt(i);
				if (other.name.equals(person.name)) {
					contains = true;
					break;
				}
			}
		}

		if (contains) {
			return;
		}

		if (typeId == -2) {
			guests.addElement(person);
			return;
		}
		if (typeId == -3) {
			cooks.addElement(person);
			return;
		}
		if (typeId == -4) {
			clerks.addElement(person);
			return;
		}

	}

	//----------------------------------------------------------------------------------------------
	private void drawSpots(Graphics g, int viewX, int viewY, int screenX, int screenY) {		
		// Desk markers are drawn at each topSpots point, which is a pixel offset added to the
		// screen position; seat counts other than 2, 4 or 6 draw nothing.
		if (typeId == -2) {
			if (!showSpots) {
				return;
			}
			if (!highlighted) {
				//Show empty spots
				for (int i = 0; i < topSpots.size(); i++) {
					Point pt = (Point) topSpots.elementAt(i);
					if (slotCount == 2 || slotCount == 4) {
						sprites.getPart(36).paint(g, viewX + screenX + pt.x, viewY + screenY + pt.y);
					} else if (slotCount == 6) {
						sprites.getPart(38).paint(g, viewX + screenX + pt.x, viewY + screenY + pt.y);
					}
				}
			} else {
				//Show empty highlighted spots
				for (int i = 0; i < topSpots.size(); i++) {
					Point pt = (Point) topSpots.elementAt(i);
					if (slotCount == 2 || slotCount == 4) {
						sprites.getPart(37).paint(g, viewX + screenX + pt.x, viewY + screenY + pt.y);
					} else if (slotCount == 6) {
						sprites.getPart(39).paint(g, viewX + screenX + pt.x, viewY + screenY + pt.y);
					}
				}
			}
			return;
		}
		if (typeId == -3) {

			// The side spot marker is drawn only while readyDishes has elements (serve events add
			// them, the waiter removes them).
			if (readyDishes.size() == 0) {
				return;
			}
			for (int i = 0; i < sideSpots.size(); i++) {
				Point pt = (Point) sideSpots.elementAt(i);
				// Part 10 is used for the unturned kitchen and 11 for the turned one; other states
				// draw nothing.
				if (animState == 0) {
					sprites.getPart(10).paint(g, viewX + screenX + pt.x, viewY + screenY + pt.y);
				} else if (animState == 1) {
					sprites.getPart(10 + 1).paint(g, viewX + screenX + pt.x, viewY + screenY + pt.y);
				}
			}
			return;

		}		
	}

	//----------------------------------------------------------------------------------------------
	public final void moveUp() {
		tileY--;
		// Row 5 is the lowest row reachable by moving up.
		if (tileY <= 5) {
			tileY = 5;
		}

		setPosition(tileX, tileY);
		// The cursor is moved to the decoration's new tile.
		GameState.cursor.setPosition(tileX, tileY);

		// The board scrolls only when the decoration is in the top quarter of the screen, the map
		// is larger than the screen, and the map edge has not yet reached the view. stepX and
		// stepY are used as the pixel step for x and y.
		int edgeX = board.cornerX[0] + board.cornerY[0];
		int edgeY = -(board.cornerX[1] - board.cornerY[1]) / 2;

		// With a 240-pixel-wide screen, the decoration must be left of x 60 on screen; offsetX
		// then grows by stepX, which is 16 after initialize.
		if ((getScreenX() + board.viewX < GameState.screenWidth/4) && board.mapPixelWidth > GameState.screenWidth && ( board.viewX + edgeX < 0)) {
			board.offsetX += stepX;
		}
		// Vertical scroll needs y within the top quarter and viewY+edgeY no more than one tile
		// height; offsetY then grows by stepY, which is 8.
		if ((getScreenY() + board.viewY < GameState.screenHeight/4) && board.mapPixelHeight > GameState.screenHeight && ( board.viewY + edgeY <= GameMap.tileHeight)) {
			board.offsetY += stepY;
		}

		// The view is resynced to the offsets even when neither of them changed.
		board.viewX = board.offsetX;
		board.viewY = board.offsetY;
	}

	//----------------------------------------------------------------------------------------------
	public final void moveDown() {
		tileY++;

		// Clamp so the footprint stays at least one row inside the bottom edge. On a 30-row map
		// with spanY 3, row 26 is the last.
		if (tileY >= board.mapHeight - 1 - spanY) {
			tileY = (board.mapHeight - 1) - spanY;

		}
		setPosition(tileX, tileY);
		GameState.cursor.setPosition(tileX, tileY);

		// Corners 3 and 2 are used here, and tileToScreenX/Y add the footprint's screen extent so
		// that its far side is compared with three quarters of the screen.
		int edgeX = board.cornerX[3] + board.cornerY[3];
		int edgeY = -(board.cornerX[2] - board.cornerY[2]) / 2;

		if ((getScreenX() + board.viewX + GameMap.tileToScreenX(spanX, spanY) > GameState.screenWidth*3/4) && board.mapPixelWidth > GameState.screenWidth && tileY < board.mapHeight-1 && (board.viewX + edgeX > GameState.screenWidth - GameMap.tileWidth)) {
			board.offsetX -= stepX;
		}
		if ((getScreenY() + board.viewY + GameMap.tileToScreenY(spanX, spanY) > GameState.screenHeight*3/4) && board.mapPixelHeight > GameState.screenHeight && (board.viewY + edgeY >= GameState.screenHeight-GameMap.tileHeight)) {
			board.offsetY -= stepY;
		}
		board.viewX = board.offsetX;
		board.viewY = board.offsetY;
	}

	//----------------------------------------------------------------------------------------------
	public final void moveLeft() {
		tileX--;
		// Column 1 is the lowest column reachable by moving left.
		if (tileX <= 1) {
			tileX = 1;
		}
		setPosition(tileX, tileY);
		GameState.cursor.setPosition(tileX, tileY);

		int edgeX = board.cornerX[0] + board.cornerY[0];
		int edgeY = -(board.cornerX[2] - board.cornerY[2]) / 2;

		if ((getScreenX() + board.viewX < GameState.screenWidth/4) && board.mapPixelWidth > GameState.screenWidth && ( board.viewX + edgeX < 0)) {
			board.offsetX += stepX;
		}
		
		// Vertical scroll on a left move lowers offsetY once the footprint's far side passes three
		// quarters of GameState.viewHeight.
		if ((getScreenY() + board.viewY + GameMap.tileToScreenY(this.spanX, this.spanY) > GameState.viewHeight*3/4) && board.mapPixelHeight > GameState.screenHeight && ( board.viewY + edgeY >= GameState.screenHeight-GameMap.tileHeight)) {
			board.offsetY -= stepY;
		}
		board.viewX = board.offsetX;
		board.viewY = board.offsetY;

	}

	//----------------------------------------------------------------------------------------------
	public final void moveRight() {
		tileX++;

		// Clamp so the footprint stays five columns inside the right edge. On a 40-column map with
		// spanX 4, column 31 is the last.
		if (tileX >= board.mapWidth - 5 - spanX) {
			tileX = board.mapWidth - 5 - spanX;
		}

		setPosition(tileX, tileY);
		GameState.cursor.setPosition(tileX, tileY);

		// The horizontal test uses corner 3 and the footprint extent, as in moveDown; the vertical
		// test uses corner 1 and the top-quarter check, as in moveUp.
		int edgeX = board.cornerX[3] + board.cornerY[3];
		int edgeY = -(board.cornerX[1] - board.cornerY[1]) / 2;

		if ((getScreenX() + board.viewX + GameMap.tileToScreenX(this.spanX, this.spanY) > GameState.screenWidth*3/4) && board.mapPixelWidth > GameState.screenWidth && (board.viewX + edgeX > GameState.screenWidth - GameMap.tileWidth)) {
			board.offsetX -= stepX;
		}
		if ((getScreenY() + board.viewY < GameState.screenHeight/4) && board.mapPixelHeight > GameState.screenHeight && (board.viewY + edgeY <= GameMap.tileHeight)) {
			board.offsetY += stepY;
		}

		board.viewX = board.offsetX;
		board.viewY = board.offsetY;
	}
}
