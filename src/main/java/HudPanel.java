/*
 * Draws and animates a heads-up overlay: two top item panels that slide in from the screen edges,
 * a member strip, edge navigation icons, a gold or item counter, and a bottom message area that is
 * a ticker bar, a pair of side panels or a centred text box. All state is static. paint, update,
 * setMode and setSlotsExplicit return at once while disabled is set; initialize clears it and
 * release sets it again. Callers request changes through setMode, setSlots, setSlotsExplicit and
 * dismissMessage. update advances the tweens once per tick and recomputes the shared layout
 * rectangle, and paint reads that state to draw. A new message type is not applied at once: the
 * old panels slide out under the transitional type 1, and update installs the pending type when
 * the bottom tween finishes.
 */
import javax.microedition.lcdui.Graphics;

public final class HudPanel {

	private static Sprite iconSprite;

	public static int iconState;

	private static Sprite arrowSprite;

	public static Sprite frameSprite;

	public static Sprite tileSprite;

	/**
	 * Source rectangles per nav slot as x, y, width, height; checkSlot reads columns 2 and 3 as
	 * width and height to centre or edge-align each icon.
	 */
	public static final int[][] iconRects = { { 0, 0, 7, 11 }, { 7, 0, 11, 7 }, { 7, 7, 11, 7 }, { 18, 0, 7, 11 } };

	/**
	 * Maps a button position to a slot for pressedSlot: positions 0 to 3 reach slots 3, 2, 1, 0 in
	 * reverse, and positions 4 and 5 reach slots 4 and 5.
	 */
	private static int[] slotOrder = { 3, 2, 1, 0, 4, 5, 6 };

	public static int[] bottomPanel;

	public static int[] sideLeftPanel;

	public static int[] sideRightPanel;

	/**
	 * Play-area rectangle as x, y, width, height, centre x, centre y; update rewrites y, height
	 * and centre y each tick, while x, width and centre x keep their initialize values.
	 */
	public static int[] layout;

	private static int[] topLeftPanel;

	private static int[] topRightPanel;

	/**
	 * Height of the bottom bar when it was last drawn at a real type, reused while type 1 slides
	 * it away.
	 */
	private static int lastBarHeight;

	/**
	 * First wrapped line shown in a paged message box; nextPage advances it by linesPerPage.
	 */
	public static int listOffset = 0;

	/**
	 * Per-slot state read by pressedSlot: 0 ignores the slot, 2 makes a press return the slot, and
	 * any other value makes a press return -1.
	 */
	public static int[] slotStates;

	private static int[] slotTimers = { 0, 0, 0, 0, 0, 0, 0 };

	private static char[][] wrappedLines;

	private static boolean navIconsShown;

	public static boolean slotsVisible;

	private static int linesPerPage;

	/**
	 * Top-panel arrangement set by setMode, 1 to 7, or -1 before any call; it also picks the arrow
	 * drawn between the panels.
	 */
	private static int mode;

	/**
	 * Bottom-area message type: -1 and 0 draw nothing, 1 is the hand-over while panels slide out,
	 * 2 is the ticker bar, 5 the side panels, and 3, 4, 6 and 7 a text box.
	 */
	public static int messageType;

	private static String messageTitle;

	public static String nextText;

	private static int leftItem;

	private static int rightItem;

	private static int slideOffset;

	/**
	 * Pixel offset of the ticker text within one loop of text plus an eight-space gap; reset to 2
	 * whenever the shown text changes.
	 */
	private static int textScroll;

	/**
	 * Type to install when the hand-over finishes, or -1 when none is queued.
	 */
	private static int pendingType;

	private static String messageText;

	private static boolean disabled = true;

	private static int leftScrollPos;

	private static int rightScrollPos;

	private static int rightScrollDelay = 0;

	private static int leftScrollDelay = 0;

	private static String leftScrolled = "";

	private static String rightScrolled = "";

	public static String leftText = "";

	public static String rightText = "";

	/**
	 * Builds the tweens with their panels parked off-screen (left top panel at x 0, right one at
	 * the screen width, bottom bar at the screen height) and loads the sprites; disabled is
	 * cleared only as the last step.
	 */
	public static final void initialize() {
		disabled = true;
		mode = -1;
		leftItem = -1;
		rightItem = -1;
		topLeftPanel = Screen.createTween();
		topRightPanel = Screen.createTween();
		Screen.setTweenX(topLeftPanel, 0);
		Screen.setTweenX(topRightPanel, Screen.screenWidth);

		arrowSprite = new Sprite(Screen.loadImage(570818861));
		messageType = -1;
		pendingType = -1;
		messageText = null;
		textScroll = 2;
		nextText = null;

		bottomPanel = Screen.createTween();
		sideLeftPanel = Screen.createTween();
		sideRightPanel = Screen.createTween();
		Screen.setTweenY(bottomPanel, Screen.screenHeight);
		Screen.setTweenX(sideLeftPanel, 0);
		Screen.setTweenX(sideRightPanel, Screen.screenWidth);

		navIconsShown = false;

		// Starts fully slid out (12), with navIconsShown false.
		slideOffset = 12;

		// Centre values are halves by shift, e.g. a 240 by 320 screen gives centre 120, 160.
		layout = new int[] { 0, 0, Screen.screenWidth, Screen.screenHeight, (Screen.screenWidth >> 1),
				(Screen.screenHeight >> 1) };

		slotStates = new int[7];

		iconSprite = new Sprite(Screen.loadImage(570819059));
		iconState = 1;
		disabled = false;
	}

	/**
	 * Drops the tweens, layout and slot states and sets disabled, so paint, update, setMode and
	 * setSlotsExplicit do nothing until the next initialize.
	 */
	public static final void release() {
		if (Screen.hasPointer() && Screen.isRegionActive(0, 0)) {
			Screen.clearRegion(0, 0);
		}
		disabled = true;
		mode = -1;
		leftItem = -1;
		rightItem = -1;
		topLeftPanel = null;
		topRightPanel = null;
		messageType = -1;
		pendingType = -1;
		messageText = null;
		textScroll = 2;
		nextText = null;
		bottomPanel = null;
		sideLeftPanel = null;
		sideRightPanel = null;
		navIconsShown = false;
		slideOffset = 0;
		layout = null;
		slotStates = null;
		iconSprite = null;
		iconState = 0;
	}

	/**
	 * Advances all motion by one step; tick is not read here.
	 */
	public static final void update(int tick) {
		if (disabled) {
			return;
		}
		Screen.updateTween(topLeftPanel);
		Screen.updateTween(topRightPanel);
		// In mode 7 the right panel waits until it is fully off-screen, which makes hasRightItem
		// false; then the target item is given to the current character and the panel slides back
		// in.
		if (mode == 7 && !hasRightItem()) {
			Screen.getItem(rightItem).setOwner(Screen.currentCharacter);
			moveRightPanelCenter();
		}
		// Bottom and side tweens advance only while a message type other than -1 or 0 is active.
		if (messageType != -1 && messageType != 0) {
			Screen.updateTween(bottomPanel);
			Screen.updateTween(sideLeftPanel);
			Screen.updateTween(sideRightPanel);
			if (messageText != null) {
				int textWidth = Screen.font.stringWidth(messageText);
				// Only text wider than the screen less two pixels scrolls; it moves 5 pixels per
				// tick and wraps by one loop width, e.g. width 300 plus a 24-pixel gap gives a 324
				// loop, so 322 becomes 327 and then 3.
				if (textWidth > Screen.screenWidth - 2) {
					int loopWidth = textWidth + Screen.font.stringWidth("        ");
					if ((textScroll += 5) >= loopWidth) {
						textScroll -= loopWidth;
					}
				}
			}
			// The hand-over completes once the bottom bar stops moving; a pending 0 is never
			// promoted, leaving type 1 with the panels parked off-screen.
			if (messageType == 1 && Screen.isTweenDone(bottomPanel) && pendingType != 0) {
				messageType = pendingType;
				pendingType = -1;
				// Scroll restarts only for different text, so re-sending the same string keeps the
				// ticker position.
				if (messageText == null || nextText == null || !messageText.equals(nextText)) {
					textScroll = 2;
				}
				messageText = nextText;
				nextText = null;
				applyMessageLayout(messageType);
			}
		}
		// Edge icons slide 5 pixels per tick between 0 (fully in) and 12 (fully out), e.g. 12, 7,
		// 2, 0.
		if (navIconsShown) {
			if ((slideOffset -= 5) < 0) {
				slideOffset = 0;
			}
		} else {
			if ((slideOffset += 5) > 12) {
				slideOffset = 12;
			}
		}
		// The play area starts 14 pixels down under a showing left item panel and ends above the
		// visible part of the bottom bar, e.g. height 320 with the bar at y 305 gives area height
		// 291 and centre value 145.
		int bottomVisible = Screen.screenHeight - Screen.tweenY(bottomPanel);
		if (hasLeftItem()) {
			layout[1] = 14;
		} else {
			layout[1] = 0;
		}
		layout[3] = Screen.screenHeight - layout[1] - bottomVisible;
		layout[5] = layout[3] >> 1;
	}

	/**
	 * Draws in layer order: member strip when a full repaint is due, centre icon, edge icons, top
	 * item panels and arrow, counter, then the message area; drawItems false skips only the top
	 * panels and arrow.
	 */
	public static void paint(Graphics g, boolean drawItems) {
		if (disabled) {
			return;
		}
		if (Screen.needsFullRepaint()) {
			if (slotsVisible) {
				if (tileSprite == null) {
					tileSprite = new Sprite(Screen.loadImage(570818959));
				}
				if (frameSprite == null) {
					frameSprite = new Sprite(Screen.loadImage(570819010));
				}
				if (Screen.needsFullRepaint()) {
					g.setColor(0);
					// The strip covers 12 pixels plus the 14 reserved when a left item panel
					// shows.
					int barBottom = 12 + layout[1];
					g.fillRect(0, 0, Screen.screenWidth, barBottom);
					// In game state 145 with warningActive, 5-pixel bands are drawn along the top
					// and both sides of the play area.
					if (Screen.gameState == 145 && Screen.warningActive) {
						g.setColor(16711680);
						g.fillRect(0, barBottom, Screen.screenWidth, 5);
						g.fillRect(0, barBottom, 5, layout[3]);
						g.fillRect(Screen.screenWidth - 5, barBottom, 5, layout[3]);
					}
					int activeCount = 0;
					int firstActive = -1;
					for (int index = 0; index < PlayerState.getInstance().memberFlags.length; ++index) {
						if (PlayerState.getInstance().memberFlags[index] == 1) {
							if (firstActive == -1) {
								firstActive = index;
							}
							++activeCount;
						}
					}
					// Centres activeCount 13-pixel tiles with 6-pixel gaps; subtraction binds
					// before the shift, e.g. width 240 and 3 members give (240 - 51) >> 1 = 94.
					// With no flagged member firstActive stays -1 and the loop below never runs.
					int tileX = Screen.screenWidth - (activeCount * 13 + (activeCount - 1) * 6) >> 1;
					int tileY = barBottom - 10;
					int drawn = 0;
					// Draws the activeCount flagged members, starting at the first one.
					for (int member = firstActive; drawn < activeCount; ++member) {
						if (PlayerState.getInstance().memberFlags[member] != 1) {
							continue;
						}
						++drawn;
						// The current character uses the 3-pixel tile row starting at y 3 and its
						// own frame region; members that are not ready get an extra overlay.
						if (member == Screen.currentCharacter) {
							tileSprite.drawRegion(g, PlayerState.getInstance().characterIds[member] * 9, 3, 9, 3,
									tileX + 2, tileY + 2, 20);
							frameSprite.drawRegion(g, 19, 0, 13, 7, tileX, tileY, 20);
						} else {
							tileSprite.drawRegion(g, PlayerState.getInstance().characterIds[member] * 9, 0, 9, 3,
									tileX + 2, tileY + 2, 20);
							frameSprite.drawRegion(g, 0, 0, 13, 7, tileX, tileY, 20);
						}
						if (!SkillSet.isReady(member)) {
							frameSprite.drawRegion(g, 32, 0, 11, 5, tileX + 1, tileY + 1, 20);
						}
						tileX += 13;
						// The connector piece goes only between tiles, not after the last.
						if (drawn < activeCount) {
							frameSprite.drawRegion(g, 13, 0, 6, 7, tileX, tileY, 20);
							tileX += 6;
						}
					}
					// The lower strip starts 15 pixels above the play area's bottom and fills to
					// the screen bottom.
					int bottomY = layout[1] + layout[3] - 15;
					if (Screen.gameState == 145 && Screen.warningActive) {
						g.setColor(16711680);
						g.fillRect(0, bottomY - 5, Screen.screenWidth, 5);
					}
					g.setColor(0);
					g.fillRect(0, bottomY, Screen.screenWidth, Screen.screenHeight - bottomY);
				}
			}
		}
		int top = 14;
		// Shift binds after addition, so this is (screenHeight - 15) >> 1, e.g. 152 for height
		// 320; checkSlot computes the same centre.
		int iconY = top + (Screen.screenHeight - 15 - top) >> 1;
		// iconState 2 draws the 17-pixel region, other non-zero values the 15-pixel one, and 0
		// hides it.
		if (iconState != 0) {
			if (iconState == 2) {
				iconSprite.drawRegion(g, 0, 0, 17, 17, layout[4], iconY, 3);
			} else {
				iconSprite.drawRegion(g, 17, 0, 15, 17, layout[4], iconY, 3);
			}
		}
		// Edge icons are drawn, and the hint timer in state 166 cycles every 35 frames once they
		// are fully in, only while no Overlay is open.
		if (!Overlay.isOpen()) {
			for (int slot = 0; slot < 4; ++slot) {
				checkSlot(0, slot, g);
			}
			boolean settled = slideOffset == 0;
			if (Screen.gameState == 166 && settled && ++Screen.hintTimer >= 35) {
				Screen.hintTimer = 0;
			}
		}
		if (drawItems) {
			// The portrait is drawn in both branches; with a left item the panel is drawn first,
			// so the portrait sits over it.
			if (!hasLeftItem()) {
				int portrait = PlayerState.getInstance().characterIds[Screen.currentCharacter];
				Screen.drawPortrait(g, portrait, 0, 0);
			} else {
				drawSlot(g, Screen.tweenX(topLeftPanel), 0, Screen.midX - 4, 14, 24, false);
				int portrait = PlayerState.getInstance().characterIds[Screen.currentCharacter];
				Screen.drawPortrait(g, portrait, 0, 0);
			}
			if (hasRightItem()) {
				drawSlot(g, Screen.tweenX(topRightPanel), 0, Screen.midX - 4, 14, 20, true);
			}
			// Modes 3 and 5 show one arrow region and modes 4, 6 and 7 the other, each only after
			// the left panel has stopped.
			boolean pointsRight = mode == 3 || mode == 5;
			boolean pointsLeft = mode == 4 || mode == 6 || mode == 7;
			if (pointsRight && Screen.isTweenDone(topLeftPanel)) {
				arrowSprite.drawRegion(g, 8, 0, 8, 14, Screen.midX, 0, 17);
			} else {
				if (pointsLeft && Screen.isTweenDone(topLeftPanel)) {
					arrowSprite.drawRegion(g, 0, 0, 8, 14, Screen.midX, 0, 17);
				}
			}
		}

		// && binds tighter than ||, so state 168 counts as gold only outside an item shop and as
		// items only inside one.
		boolean showGold = Screen.gameState == 119 || Screen.gameState == 118 || Screen.gameState == 143
				|| Screen.gameState == 142 || Screen.gameState == 168 && !Screen.isItemShop();
		boolean showItems = Screen.gameState == 148 || Screen.gameState == 151 || Screen.gameState == 147
				|| Screen.gameState == 150 || Screen.gameState == 172 || Screen.gameState == 173
				|| Screen.gameState == 168 && Screen.isItemShop();
		String counter = "";
		if (showGold) {
			counter = "" + PlayerState.getInstance().gold;
		} else if (showItems) {
			counter = "" + PlayerState.getInstance().itemCounts[PlayerState.getInstance().selectedItem];
		}

		if (showItems || showGold) {
			// Frame width is the counter text, the plus sign, icon room (8 for gold, 12 for an
			// item) and 3 pixels of margin; the text is then placed right to left from one pixel
			// inside the edge.
			int frameWidth = 1 + Screen.font.stringWidth(counter) + Screen.font.stringWidth("+") + 2;
			if (showGold) {
				frameWidth += 8;
			} else if (showItems) {
				frameWidth += 12;
			}
			Screen.drawFrame(g, Screen.counterFrame, Screen.screenWidth - frameWidth, frameWidth);
			int textX = Screen.screenWidth - 1;
			Screen.font.drawString(g, counter, textX, 5, 10);
			textX -= Screen.font.stringWidth(counter);
			Screen.font.drawString(g, "+", textX, 5, 10);
			textX -= Screen.font.stringWidth("+") + 2;
			if (showGold) {
				Screen.drawGoldIcon(g, textX);
			} else {
				if (showItems) {
					Screen.drawItemIcon(g, PlayerState.getInstance().selectedItem, textX);
				}
			}
		}

		if (messageType == -1 || messageType == 0) {
			return;
		}
		// Types 2 and 5 draw a bar below; 3, 4, 6 and 7 draw a text box and return before the bar
		// code.
		int barHeight = 0;
		if (messageType == 2) {
			barHeight = 15;
		} else if (messageType == 5) {
			barHeight = 64;
		} else {
			if (messageType == 1) {
				// During hand-over the bar keeps the height it last had, so an outgoing ticker bar
				// slides off at 15 pixels.
				barHeight = lastBarHeight;
			} else {
				if (messageType == 3) {
					if (messageText != null) {
						drawMessageBox(g, messageTitle, messageText, !PlayerState.getInstance().hideHints, false,
								false);
					}
					return;
				}
				if (messageType == 4) {
					if (messageText != null) {
						drawMessageBox(g, messageTitle, messageText, !PlayerState.getInstance().hideHints, false,
								false);
					}
					return;
				}
				if (messageType == 7) {
					if (messageText != null) {
						drawMessageBox(g, messageTitle, messageText, !PlayerState.getInstance().hideHints, false,
								false);
					}
					return;
				}
				if (messageType == 6) {
					if (messageText != null) {
						// Type 6 is hidden in game state 117 right after leaving one of the listed
						// states, unless the current state is itself one of them; it is the only
						// paged box.
						boolean inEvent = Screen.gameState == 174 || Screen.gameState == 175
								|| Screen.gameState == 176 || Screen.gameState == 178 || Screen.gameState == 179
								|| Screen.gameState == 182 || Screen.gameState == 185 || Screen.gameState == 190;
						int previous = Screen.previousGameState;
						boolean cameFromEvent = previous == 174 || previous == 175
								|| previous == 176 || previous == 178 || previous == 179 || previous == 182
								|| previous == 185 || previous == 190;
						if (Screen.gameState != 117 || !cameFromEvent || inEvent) {
							drawMessageBox(g, messageTitle, messageText, !PlayerState.getInstance().hideHints, true,
									inEvent);
						}
					}
					return;
				}
			}
		}
		lastBarHeight = barHeight;
		int barX = Screen.tweenX(bottomPanel);
		int barY = Screen.tweenY(bottomPanel);
		int width = Screen.screenWidth;
		drawBar(g, barX, barY, width, barHeight);
		// Wide ticker text is drawn at its scroll offset, with a second copy one gap later once
		// the tail ends inside the bar, so the loop shows no hole; shorter text is centred.
		if (messageType == 2) {
			if (messageText != null) {
				int textWidth = Screen.font.stringWidth(messageText);
				if (textWidth > Screen.screenWidth) {
					Screen.font.drawString(g, messageText, barX - textScroll, barY + (barHeight >> 1), 6);
					if (textWidth - textScroll < width) {
						Screen.font.drawString(g, messageText,
								barX - textScroll + textWidth + Screen.font.stringWidth("        "),
								barY + (barHeight >> 1), 6);
					}
				} else {
					Screen.font.drawString(g, messageText, Screen.midX, barY + (barHeight >> 1), 3);
				}
			}
		}
		// The left side tween runs from 0 (hidden) to midX and the panel is drawn midX to its
		// left, so it shows only once the tween x is above 0; the right one is hidden at the
		// screen width.
		int leftX = Screen.tweenX(sideLeftPanel) - Screen.midX;
		int leftY = Screen.tweenY(sideLeftPanel);
		int rightX = Screen.tweenX(sideRightPanel);
		int rightY = Screen.tweenY(sideRightPanel);
		int sideWidth = Screen.midX;
		if (leftX > -Screen.midX) {
			drawBar(g, leftX, leftY, sideWidth, 64);
			g.setColor(0);
			g.drawLine(leftX + sideWidth - 1, leftY, leftX + sideWidth - 1, leftY + 64 - 1);
			String label = Screen.getText(570360265);
			Screen.font.drawString(g, label, leftX + (sideWidth >> 1), leftY + 1 + 2, 17);
		}
		if (rightX < Screen.screenWidth) {
			drawBar(g, rightX, rightY, sideWidth, 64);
			g.setColor(0);
			g.drawLine(rightX, rightY, rightX, rightY + 64 - 1);
			String label = Screen.getText(570360364);
			Screen.font.drawString(g, label, rightX + (sideWidth >> 1), rightY + 1 + 2, 17);
		}
	}

	public static int centerX() {
		return Screen.screenWidth >> 1;
	}

	/**
	 * Screen height less the 14-pixel top row and the 15-pixel bar, e.g. 291 for height 320.
	 */
	public static int contentHeight() {
		return Screen.screenHeight - 14 - 15;
	}

	public static int contentCenterY() {
		return contentHeight() >> 1;
	}

	/**
	 * Draws one top item panel, with x as its left edge after the anchor adjustment. The left
	 * panel is an 8-pixel arrow strip, the name field and a 21-pixel count box; the right panel
	 * puts the count box first. Both are fieldWidth + 29 wide and 14 tall.
	 */
	private static void drawSlot(Graphics g, int x, int y, int width, int height, int anchor, boolean right) {
		if ((anchor & Graphics.LEFT) == 0) {
			if ((anchor & Graphics.HCENTER) != 0) {
				x -= width >> 1;
			} else {
				if ((anchor & Graphics.RIGHT) != 0) {
					x -= width;
				}
			}
		}
		if ((anchor & Graphics.TOP) == 0) {
			if ((anchor & Graphics.VCENTER) != 0) {
				y = -7;
			} else {
				if ((anchor & Graphics.BOTTOM) != 0) {
					y = -14;
				}
			}
		}
		// E.g. a width of 116 leaves an 87-pixel name field, of which 83 pixels hold text.
		int fieldWidth = width - 21 - 8;
		if (right) {
			int fillX = x;
			g.setColor(0);
			g.fillRect(fillX, y, 21, 14);
			fillX += 21;
			g.setColor(3882042);
			g.fillRect(fillX, y, fieldWidth, 14);
			g.setColor(5921577);
			g.drawLine(fillX - 1, y, fillX - 1, y + 14 - 1);
		} else {
			int fillX = x + 8;
			g.setColor(3882042);
			g.fillRect(fillX, y, fieldWidth, 14);
			int boxX = fillX + fieldWidth;
			g.setColor(0);
			g.fillRect(boxX, y, 21, 14);
			g.setColor(5921577);
			g.drawLine(boxX, y, boxX, y + 14 - 1);
		}
		int shadeY = y + 14 - 2;
		int bottomY = y + 14 - 1;
		int endX = x + fieldWidth + 21 + 8 - 1;
		g.setColor(13485973);
		g.drawLine(x, y, endX, y);
		g.setColor(5921577);
		g.drawLine(x, shadeY, endX, shadeY);
		g.setColor(0);
		g.drawLine(x, bottomY, endX, bottomY);
		int textWidth = fieldWidth - 4;
		String name = "";
		if (right) {
			if (ItemTable.isValid(rightItem)) {
				name = Screen.getText(ItemTable.nameIds[rightItem]);
			}
			// A changed item name restarts its scroll from the first character.
			if (!rightText.equals(name)) {
				rightText = name;
				rightScrollDelay = 0;
				rightScrollPos = 0;
				rightScrolled = rightText;

			}
		} else {
			if (ItemTable.isValid(leftItem)) {
				name = Screen.getText(ItemTable.nameIds[leftItem]);
			}
			if (!leftText.equals(name)) {
				leftText = name;
				leftScrollDelay = 0;
				leftScrollPos = 0;
				leftScrolled = leftText;
			}

		}
		int nameWidth = Screen.font.stringWidth(name) - 1;
		int textX;
		if (right) {
			textX = x + 21 + 2;
			// The delay counter rises once per paint. A name too wide for the field drops one
			// leading character after more than 15 frames at the start, then after every more than
			// 5 frames, going back to 0 past the end. A name that fits is centred, with the shift
			// binding after the subtraction.
			rightScrollDelay++;
			if (nameWidth > textWidth) {
				// show the name from the current scroll position on
				rightScrolled = rightText.substring(rightScrollPos, rightText.length());
				if (rightScrollPos == 0) {// wait longer before the first step
					if (rightScrollDelay > 15) {
						rightScrollDelay = 0;
						rightScrollPos += 1;
					}
				} else {
					if (rightScrollDelay > 5) {
						rightScrollDelay = 0;
						rightScrollPos += 1;
						if (rightScrollPos > rightText.length()) {
							rightScrollPos = 0;// start over
						}
					}
				}
			} else {
				textX += textWidth - Screen.font.stringWidth(name) >> 1;
			}
			Screen.font.drawClipped(g, rightScrolled, textX, y + 7 - 1, textX, textWidth);

		} else {
			textX = x + 8 + 2;
			// Same scroll rules as the right panel, kept in the left-side fields.
			leftScrollDelay++;

			if (nameWidth > textWidth) {
				// show the name from the current scroll position on
				leftScrolled = leftText.substring(leftScrollPos, leftText.length());
				if (leftScrollPos == 0) {// wait longer before the first step
					if (leftScrollDelay > 15) {
						leftScrollDelay = 0;
						leftScrollPos += 1;
					}
				} else {
					if (leftScrollDelay > 5) {
						leftScrollDelay = 0;
						leftScrollPos += 1;
						if (leftScrollPos > leftText.length()) {
							leftScrollPos = 0;// start over
						}
					}
				}
			} else {
				textX += textWidth - Screen.font.stringWidth(name) >> 1;
			}
			Screen.font.drawClipped(g, leftScrolled, textX, y + 7 - 1, textX, textWidth);
		}

		int count = 0;
		if (right) {
			if (ItemTable.isValid(rightItem)) {
				count = Screen.inventory.items[rightItem].count;
			}
		} else {
			if (ItemTable.isValid(leftItem)) {
				count = Screen.inventory.items[leftItem].count;
			}
		}
		// Counts are capped at 999 and centred 10 pixels into the count box.
		if (count > 999) {
			count = 999;
		}
		String countText = "" + count;
		int countX = x;
		if (!right) {
			countX += fieldWidth + 8;
		}
		int countCenterX = countX + 10;
		Screen.font.drawString(g, countText, countCenterX, y + 7 - 1, 3);
		if (right) {
			arrowSprite.drawRegion(g, 20, 0, 4, 14, x, y, 24);
		} else {
			arrowSprite.drawRegion(g, 16, 0, 4, 14, x + 8 + fieldWidth + 21, y, 20);
		}
		// The right panel also shows the portrait of the owner of the item at Screen.targetItem.
		if (right) {
			int owner = Screen.inventory.items[Screen.targetItem].owner;
			Screen.drawPortrait(g, PlayerState.getInstance().characterIds[owner], x + 21 + fieldWidth, y);
		}
	}

	/**
	 * Draws a 126-pixel-wide titled box, centred horizontally; it sits above the soft-key bar when
	 * a hint shows and is centred vertically otherwise. Its size and drawn lines come from
	 * wrapping messageText at 116 pixels, which is kept in wrappedLines for hasMorePages.
	 */
	private static void drawMessageBox(Graphics g, String title, String text, boolean showHint, boolean paged,
			boolean inEvent) {
		int wrapWidth = 116;
		int maxLines = 5;
		int padding = 2;
		wrappedLines = Screen.font.wrap(text, wrapWidth);
		int textHeight = wrappedLines[1].length * Screen.font.getHeight();
		if (paged) {
			linesPerPage = maxLines;
			textHeight = Math.min(textHeight, linesPerPage * Screen.font.getHeight());
		}
		int boxWidth = 126;
		int boxX = Screen.screenWidth - boxWidth >> 1;
		int lineCount = 0;
		if (messageText != null) {
			wrappedLines = Screen.font.wrap(messageText, wrapWidth);
			lineCount = wrappedLines[1].length;
		}
		textHeight = lineCount * Screen.font.getHeight();
		if (paged) {
			textHeight = Math.min(textHeight, maxLines * Screen.font.getHeight());
		}
		// Height is the font height plus the text height plus 15 pixels of margins and rules, e.g.
		// a 12-pixel font and 3 lines give 63; a paged box caps the text at 5 lines.
		int boxHeight = 4 + Screen.font.getHeight() - 1 + 2 + 1 + 1 + 2 + textHeight + 4 + padding;
		int boxY;
		if (showHint) {
			boxY = Screen.screenHeight - Screen.softKeyBar.getHeight() - 6 - boxHeight;
		} else {
			boxY = Screen.screenHeight - boxHeight >> 1;
		}
		Screen.drawBox(g, boxX, boxY, boxWidth, boxHeight);
		if (showHint) {
			Screen.moreArrow.draw(g, boxX + (boxWidth >> 1) - 21, boxY + boxHeight - padding);
		}
		// Title first, then a two-colour rule, then the lines, each row advanced by the font
		// height.
		int lineY = boxY + padding + 2 - 1;
		Screen.font.drawString(g, title, boxX + (boxWidth >> 1) + 1, lineY, 17);
		lineY += Screen.font.getHeight();
		lineY += 2;
		g.setColor(13485973);
		g.drawLine(boxX + padding, lineY, boxX + boxWidth - padding - 1, lineY);
		++lineY;
		g.setColor(0);
		g.drawLine(boxX + padding, lineY, boxX + boxWidth - padding - 1, lineY);
		++lineY;
		lineY += 2;

		// A paged box shows only lines listOffset up to listOffset + 5, both clamped to the line
		// count.
		int firstLine = 0;
		int endLine = wrappedLines[1].length;
		if (paged) {
			firstLine = Math.min(listOffset, wrappedLines[1].length);
			endLine = Math.min(listOffset + linesPerPage, wrappedLines[1].length);
		}
		for (int line = firstLine; line < endLine; ++line) {
			Screen.font.drawChars(g, wrappedLines[0], wrappedLines[1][line], wrappedLines[2][line],
					boxX + (boxWidth >> 1) + 1, lineY, boxX, boxY, boxWidth, boxHeight, 17);
			lineY += Screen.font.getHeight();
		}
		if (showHint) {
			Screen.drawKeyHint(g, boxX + (boxWidth >> 1) + 1, Screen.screenHeight);
		}
	}

	/**
	 * Draws a black top line, then a band whose first fill colour stays as a one-pixel edge above
	 * and below the second; e.g. height 15 at y fills rows y+1 to y+14, then rows y+2 to y+13.
	 */
	private static final void drawBar(Graphics g, int x, int y, int width, int height) {
		g.setColor(0);
		g.drawLine(x, y, x + width - 1, y);
		g.setColor(13485973);
		g.fillRect(x, y + 1, width, height - 1);
		g.setColor(3882042);
		g.fillRect(x, y + 2, width, height - 3);
	}

	/**
	 * Returns the first of slots 0 to 3 whose key mask is tapped or pressed, or -1; slots 1 and 2
	 * count only while nav icons show.
	 */
	public static final int findTouchedSlot() {
		for (int slot = 0; slot < 4; ++slot) {
			if (checkSlot(1, slot, null)) {
				return slot;
			}
		}
		return -1;
	}

	// action 0 draws the slot's icon, action 1 tests whether its key was pressed
	private static boolean checkSlot(int action, int slot, Graphics g) {
		int x = 0;
		int y = 0;
		int keyMask = 0;
		boolean hit = false;
		// Slots 1 and 2 exist only while navIconsShown is set; otherwise they neither draw nor
		// take input.
		if (!navIconsShown && (slot == 1 || slot == 2)) {
			return false;
		}
		// Same centre as in paint, (screenHeight - 15) >> 1 by precedence.
		int centerY = 14 + (Screen.screenHeight - 15 - 14) >> 1;
		if (slot == 1) {
			x = (Screen.screenWidth >> 1) - (iconRects[1][2] >> 1);
			// Top and bottom icons sit 5 pixels inside the play area read from layout.
			y = layout[1] + 5;
			keyMask = 256;
		} else {
			if (slot == 2) {
				x = (Screen.screenWidth >> 1) - (iconRects[2][2] >> 1);
				y = layout[1] + layout[3] - 5 - iconRects[2][3];
				keyMask = 128;
			} else {
				if (slot == 0) {
					// Side icons move out by slideOffset; at 12, slot 0 sits at x -7, so its
					// 7-pixel width is fully off the left, and slot 3 sits at exactly the screen
					// width.
					x = 5 - slideOffset;
					y = centerY - (iconRects[0][3] >> 1);
					keyMask = 64;
				} else {
					if (slot == 3) {
						x = Screen.screenWidth - 5 - iconRects[3][2] + slideOffset;
						y = centerY - (iconRects[3][3] >> 1);
						keyMask = 32;
					}
				}
			}
		}
		if (action == 0) {
			Screen.drawNavIcon(g, slot, x, y, 20, true, 0, 0);
		} else {
			if (action == 1) {
				if (Screen.isTapped(keyMask) || Screen.isKeyPressed(keyMask)) {
					hit = true;
				}
			}
		}
		return hit;
	}

	/**
	 * Ignores -1 and -2, the no-slot results of pressedSlot; any other value must index the
	 * 7-entry slotTimers.
	 */
	public static final void startSlotTimer(int slot) {
		if (slot == -1 || slot == -2) {
			return;
		}
		slotTimers[slot] = 3;
	}

	/**
	 * Checks positions 0 to 5 in order. The left soft key hits position 0 (3 when
	 * softKeysSwapped), the right soft key position 3 (0 when swapped), and key mask 512 position
	 * 2. The first pressed position with a non-zero state returns its slot if that state is 2 and
	 * -1 otherwise; -2 means no hit.
	 */
	public static final int pressedSlot() {
		for (int position = 0; position < 6; ++position) {
			boolean pressed = false;
			if (slotStates[slotOrder[position]] != 0) {
				if (Screen.hasLeftSoftKey() && Screen.isKeyPressed(4194304)
						&& (!Screen.softKeysSwapped ? position == 0 : position == 3)) {
					pressed = true;
				} else {
					if (Screen.isKeyPressed(512) && position == 2 || Screen.hasRightSoftKey()
							&& Screen.isKeyPressed(2097152)
							&& (!Screen.softKeysSwapped ? position == 3 : position == 0)) {
						pressed = true;
					}
				}
			}
			if (pressed) {
				if (slotStates[slotOrder[position]] == 2) {
					return slotOrder[position];
				}
				return -1;
			}
		}
		return -2;
	}

	/**
	 * Fixes slots 0 and 3 at 0 and slots 4 to 6 at 2; only slots 1 and 2 come from the arguments.
	 */
	public static void setSlots(int second, int third, boolean showNavIcons) {
		slotStates[0] = 0;
		slotStates[1] = second;
		slotStates[2] = third;
		slotStates[3] = 0;
		slotStates[4] = 2;
		slotStates[5] = 2;
		slotStates[6] = 2;
		navIconsShown = showNavIcons;
	}

	/**
	 * Sets slots 0 to 3 from the arguments and sets 4 to 6 to 0; ignored while disabled.
	 */
	public static void setSlotsExplicit(int first, int second, int third, int fourth, boolean showNavIcons) {
		if (disabled) {
			return;
		}
		slotStates[0] = first;
		slotStates[1] = second;
		slotStates[2] = third;
		slotStates[3] = fourth;
		slotStates[4] = 0;
		slotStates[5] = 0;
		slotStates[6] = 0;
		navIconsShown = showNavIcons;
	}

	/**
	 * Modes slide the top panels. Mode 1 parks the left one at x 0 with the right off; 2 to 4
	 * bring the left to midX - 4 with the right off; 5 and 6 bring both in around midX; 7 sends
	 * the right off so update can bring it back. Modes 2 to 7 copy Screen.selectedItem, 5 to 7
	 * also Screen.targetItem, and other values move no panel.
	 */
	public static void setMode(int newMode, int newMessageType) {
		if (disabled) {
			return;
		}
		switch (newMode) {
		case 1: {
			Screen.moveTween(topLeftPanel, 0, 0, 5, 2);
			moveRightPanelOff();
			mode = 1;
			break;
		}
		case 2: {
			moveRightPanelOff();
			Screen.moveTween(topLeftPanel, Screen.midX - 4, 0, 5, 2);
			leftItem = Screen.selectedItem;
			mode = 2;
			break;
		}
		case 3: {
			moveRightPanelOff();
			moveLeftPanelCenter();
			leftItem = Screen.selectedItem;
			mode = 3;
			break;
		}
		case 4: {
			moveRightPanelOff();
			moveLeftPanelCenter();
			leftItem = Screen.selectedItem;
			mode = 4;
			break;
		}
		case 5: {
			moveLeftPanelCenter();
			Screen.moveTween(topRightPanel, Screen.midX + 4, 0, 5, 2);
			leftItem = Screen.selectedItem;
			rightItem = Screen.targetItem;
			mode = 5;
			break;
		}
		case 6: {
			moveLeftPanelCenter();
			moveRightPanelCenter();
			leftItem = Screen.selectedItem;
			rightItem = Screen.targetItem;
			mode = 6;
			break;
		}
		case 7: {
			// Only entering mode 7 sends the right panel off; repeating mode 7 leaves it where it
			// is.
			if (mode != 7) {
				moveRightPanelOff();
			}
			leftItem = Screen.selectedItem;
			rightItem = Screen.targetItem;
			mode = 7;
			break;
		}
		}

		// -1 keeps the message as is, and 0 also drops queued text. A different type starts the
		// hand-over, with panels sliding out under type 1 until update installs the pending type;
		// the same type swaps in nextText at once.
		if (newMessageType != -1) {
			if (newMessageType == 0) {
				nextText = null;
			}
			if (messageType != newMessageType) {
				applyMessageLayout(0);
				messageType = 1;
				pendingType = newMessageType;
				return;
			}
			if (messageText == null || nextText == null || !messageText.equals(nextText)) {
				textScroll = 2;
			}
			messageText = nextText;
			nextText = null;
			pendingType = -1;
		}
	}

	/*
	 * Whether the side panels have finished moving into place.
	 */
	public static boolean isPanelSettled() {
		boolean result = true;
		// During types 5 and 1 both side tweens must have stopped; with 5 still queued it reports
		// not settled, and every other case reports settled.
		if (messageType == 5 || messageType == 1) {
			result = Screen.isTweenDone(sideLeftPanel) && Screen.isTweenDone(sideRightPanel);
		} else if (pendingType == 5) {
			result = false;
		}
		return result;
	}

	/**
	 * An item panel counts as shown once its tween has left its resting edge and an item is set,
	 * so this is also true while the panel slides in or out.
	 */
	private static final boolean hasLeftItem() {
		if (Screen.tweenX(topLeftPanel) > 0 && leftItem != -1) {
			return true;
		}
		return false;
	}

	private static final boolean hasRightItem() {
		if (Screen.tweenX(topRightPanel) < Screen.screenWidth && rightItem != -1) {
			return true;
		}
		return false;
	}

	private static final void moveLeftPanelCenter() {
		Screen.moveTween(topLeftPanel, Screen.midX - 4, 0, 5, 2);
	}

	private static final void moveRightPanelCenter() {
		Screen.moveTween(topRightPanel, Screen.midX + 4, 0, 5, 2);
	}

	private static final void moveRightPanelOff() {
		Screen.moveTween(topRightPanel, Screen.screenWidth, 0, 5, 2);
	}

	/**
	 * True when the panels match the mode: mode 1 needs both item panels hidden, 2 to 4 a shown
	 * and stopped left panel, and 5 to 7 both panels shown and stopped; mode -1 gives false.
	 */
	public static final boolean isPanelActive() {
		boolean active = false;
		switch (mode) {
		case 1: {
			active = !hasLeftItem() && !hasRightItem();
			break;
		}
		case 2: {
			active = hasLeftItem() && Screen.isTweenDone(topLeftPanel);
			break;
		}
		case 3: {
			active = hasLeftItem() && Screen.isTweenDone(topLeftPanel);
			break;
		}
		case 4: {
			active = hasLeftItem() && Screen.isTweenDone(topLeftPanel);
			break;
		}
		case 5: {
			active = hasLeftItem() && Screen.isTweenDone(topLeftPanel) && hasRightItem()
					&& Screen.isTweenDone(topRightPanel);
			break;
		}
		case 6:
		case 7: {
			active = hasLeftItem() && Screen.isTweenDone(topLeftPanel) && hasRightItem()
					&& Screen.isTweenDone(topRightPanel);
			break;
		}
		}
		return active;
	}

	/**
	 * Type 0 slides the bar and both side panels off, 2 raises the 15-pixel bar, 5 brings both
	 * side panels to midX, and 3, 4, 6 and 7 only pick the box title; other types do nothing.
	 */
	private static final void applyMessageLayout(int type) {
		switch (type) {
		case 0: {
			Screen.moveTween(bottomPanel, 0, Screen.screenHeight, 5, 2);
			Screen.moveTween(sideLeftPanel, 0, Screen.screenHeight - 64, 5, 2);
			Screen.moveTween(sideRightPanel, Screen.screenWidth, Screen.screenHeight - 64, 5, 2);
			break;
		}
		case 2: {
			Screen.moveTween(bottomPanel, 0, Screen.screenHeight - 15, 5, 2);
			break;
		}
		case 3: {
			messageTitle = Screen.getText(570360238);
			break;
		}
		case 4: {
			messageTitle = Screen.getText(570360370);
			break;
		}
		case 5: {
			Screen.moveTween(sideLeftPanel, Screen.midX, Screen.screenHeight - 64, 5, 2);
			Screen.moveTween(sideRightPanel, Screen.midX, Screen.screenHeight - 64, 5, 2);
			break;
		}
		case 6: {
			messageTitle = Screen.getText(570360199);
			break;
		}
		case 7: {
			messageTitle = Screen.getText(570360370);
			break;
		}
		}
	}

	/**
	 * True while a later page starts before the last line, e.g. 12 lines at 5 per page give
	 * offsets 0, 5 and 10, after which this is false; false before any box has been wrapped.
	 */
	public static boolean hasMorePages() {
		if (wrappedLines != null) {
			return listOffset + linesPerPage < wrappedLines[1].length;
		}
		return false;
	}

	public static void nextPage() {
		if (wrappedLines != null) {
			listOffset += linesPerPage;
		}
	}

	/**
	 * True while the bottom bar tween is still moving.
	 */
	public static boolean isBottomPanelOffscreen() {
		return !Screen.isTweenDone(bottomPanel);
	}

	/**
	 * nextText is cleared first, so from type 0 the else branch also sets messageText to null; any
	 * other type starts the hand-over to 0.
	 */
	public static void dismissMessage() {
		nextText = null;
		if (messageType != 0) {
			applyMessageLayout(0);
			messageType = 1;
			pendingType = 0;
		} else {
			if (messageText == null || nextText == null || !messageText.equals(nextText)) {
				textScroll = 2;
			}
			messageText = nextText;
			nextText = null;
			pendingType = -1;
		}
	}

	/**
	 * Zeroes every entry of slotTimers.
	 */
	public static void clearSlotTimers() {
		for (int index = 0; index < slotTimers.length; ++index) {
			slotTimers[index] = 0;
		}
	}
}
