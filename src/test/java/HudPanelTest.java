/*
 * Tests drive HudPanel through Screen on a headless 176x208 device: each test sets static game
 * state, steps frames with Screen.nextFrame, paints Screen into one shared off-screen image and
 * checks the colours of chosen pixels. All this state lives in statics, so newGame resets every
 * field the tests change before each test. Input goes in through keyPressed and pointerPressed and
 * counts only after the next nextFrame moves pending keys and taps into the frame's state.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

/**
 * The HUD's jobs on MicroEmulator's headless 176x208 device, painted through Screen into an image.
 */
public class HudPanelTest {

	// The placeholder art's colours, then the HUD's own.
	static final int ICON = 0x0000FF, NAV = 0x8000FF, ARROW = 0x00C000, PORTRAIT = 0xFF8000, GOLD = 0xFFFF00,
			ITEMS = 0x80FF80, FRAME = 0x808080, HINT = 0x0080FF, MORE = 0xFF0080;
	/**
	 * WHITE is the fill that Screen.paint lays down first, so WHITE at a pixel means the HUD drew
	 * nothing there; BAR and LIGHT equal the fill and border colours of Screen.drawBox.
	 */
	static final int WHITE = 0xFFFFFF, BLACK = 0, RED = 0xFF0000, BAR = 3882042, LIGHT = 13485973;

	/**
	 * Built once for the whole class and shared by every test.
	 */
	static Screen screen;
	static Image image;
	/**
	 * One full frame of ARGB pixels in row order, so pixel (x, y) sits at y * 176 + x.
	 */
	static int[] pixels = new int[176 * 208];

	@BeforeClass
	public static void device() {
		// The device must exist before Screen is built, because Screen's constructor reads the
		// canvas size into screenWidth and screenHeight and loads its art.
		Headless.main(new String[] { "--resizableDevice", "176", "208" });
		screen = new Screen();
		image = Image.createImage(176, 208);
	}

	@Before
	public void newGame() {
		Screen.gameState = Screen.previousGameState = Screen.currentCharacter = 0;
		Screen.selectedItem = Screen.targetItem = Screen.hintTimer = 0;
		Screen.warningActive = Screen.softKeysSwapped = Screen.itemShop = false;
		Screen.leftSoftKey = Screen.rightSoftKey = true;
		Screen.inventory = new Inventory();
		Overlay.open = false;
		SkillSet.cooldowns = new int[4];
		// PlayerState is a lazily made singleton, so its fields outlive each test unless they are
		// set back here.
		PlayerState.getInstance().memberFlags = new int[] { 1, 1, 1, 0 };
		PlayerState.getInstance().hideHints = false;
		HudPanel.slotsVisible = false;
		HudPanel.frameSprite = HudPanel.tileSprite = null;
		HudPanel.listOffset = 0;
		// Runs after the statics above are reset, so the HUD starts from a new game's values.
		HudPanel.initialize();
		Screen.nextFrame();
	}

	static void paint() {
		// The image's graphics clip covers all 176x208 pixels, so Screen.paint sees a full
		// repaint: 176 >= screenWidth and 208 >= screenHeight.
		screen.paint(image.getGraphics());
		image.getRGB(pixels, 0, 176, 0, 0, 176, 208);
	}

	static int[] snapshot() {
		paint();
		return (int[]) pixels.clone();
	}

	static int at(int x, int y) {
		// getRGB returns ARGB, so the alpha byte is masked off to compare with the 24-bit colour
		// constants.
		return pixels[y * 176 + x] & 0xFFFFFF;
	}

	// Whether anything but the colour is drawn in the rectangle, such as text.
	static boolean drawnOn(int colour, int x0, int y0, int x1, int y1) {
		// The bounds x1 and y1 are exclusive, and the scan stops at the first pixel that differs.
		for (int y = y0; y < y1; ++y) {
			for (int x = x0; x < x1; ++x) {
				if (at(x, y) != colour) {
					return true;
				}
			}
		}
		return false;
	}

	static void frames(int count) {
		for (int frame = 0; frame < count; ++frame) {
			Screen.nextFrame();
		}
	}

	static void press(int keyCode) {
		// keyPressed only ORs the key's bit into pendingKeys; the nextFrame after it makes that
		// the frame's keys, and a later nextFrame clears them again.
		screen.keyPressed(keyCode);
		Screen.nextFrame();
	}

	static void showBar(String text) {
		HudPanel.nextText = text;
		HudPanel.setMode(0, 2);
		// Forty frames are enough for the bar to finish sliding in, as messageBar shows.
		frames(40);
	}

	@Test
	public void lifeCycle() {
		// With no panels the layout spans the whole screen; 88 and 104 are half of 176 and of 208.
		assertArrayEquals(new int[] { 0, 0, 176, 208, 88, 104 }, HudPanel.layout);
		paint();
		assertEquals(ICON, at(88, 96));
		assertEquals(PORTRAIT, at(3, 7));
		assertTrue(Screen.isRegionActive(0, 0));
		// After release, region (0, 0) is gone at once, and the next frame's paint leaves both the
		// centre icon and the portrait as white fill.
		HudPanel.release();
		assertFalse(Screen.isRegionActive(0, 0));
		Screen.nextFrame();
		paint();
		assertEquals(WHITE, at(88, 96));
		assertEquals(WHITE, at(3, 7));
	}

	@Test
	public void partyBar() {
		// Test art: a frame's top row is opaque, so the tiles show under it.
		int[] frame = new int[43 * 7];
		// Only the frame's top row is coloured, in four bands: columns 0 to 12 green, 13 to 18
		// red, 19 to 31 blue and 32 to 42 yellow; rows 1 to 6 stay transparent.
		for (int x = 0; x < 43; ++x) {
			frame[x] = x < 13 ? 0xFF00AA00 : x < 19 ? 0xFFAA0000 : x < 32 ? 0xFF0000AA : 0xFFAAAA00;
		}
		int[] tiles = new int[36 * 6];
		// The tile sheet's top three rows are cyan and its bottom three magenta.
		for (int index = 0; index < tiles.length; ++index) {
			tiles[index] = index < 36 * 3 ? 0xFF00AAAA : 0xFFAA00AA;
		}
		HudPanel.frameSprite = new Sprite(Image.createRGBImage(frame, 43, 7, true));
		HudPanel.tileSprite = new Sprite(Image.createRGBImage(tiles, 36, 6, true));
		HudPanel.slotsVisible = true;
		PlayerState.getInstance().memberFlags = new int[] { 0, 1, 1, 0 };
		Screen.currentCharacter = 2;
		SkillSet.cooldowns[1] = 3;
		paint();
		// Two tiles and a joint, 32 pixels from x = 72: member 1 not ready, member 2 current.
		assertEquals(BLACK, at(10, 5));
		assertEquals(BLACK, at(71, 2));
		// Each expected colour names the band of test art that lands on that pixel, so a shift in
		// any drawing offset shows as a wrong colour.
		assertEquals(0x00AA00, at(72, 2));
		assertEquals(0xAAAA00, at(73, 3));
		assertEquals(0x00AAAA, at(74, 5));
		assertEquals(0xAA0000, at(85, 2));
		assertEquals(0x0000AA, at(91, 2));
		assertEquals(BLACK, at(92, 3));
		assertEquals(0xAA00AA, at(93, 5));
		assertEquals(BLACK, at(104, 2));
		assertEquals(WHITE, at(2, 100));
		assertEquals(BLACK, at(10, 200));
		// A gap in the party: members 0 and 2 are drawn, member 2 current.
		PlayerState.getInstance().memberFlags = new int[] { 1, 0, 1, 0 };
		paint();
		assertEquals(0x00AA00, at(72, 2));
		assertEquals(0x0000AA, at(91, 2));
		// In game state 145 with the warning on, red appears at the top, at both sides and at the
		// bottom of the screen.
		Screen.gameState = 145;
		Screen.warningActive = true;
		paint();
		assertEquals(RED, at(88, 14));
		assertEquals(RED, at(2, 100));
		assertEquals(RED, at(173, 100));
		assertEquals(RED, at(88, 190));
	}

	@Test
	public void centreAndNavigationIcons() {
		paint();
		// By default the centre icon's left edge is at x = 81; iconState 2 widens it to x = 80,
		// and iconState 0 draws no icon at x = 88.
		assertEquals(ICON, at(81, 96));
		assertEquals(WHITE, at(80, 96));
		HudPanel.iconState = 2;
		paint();
		assertEquals(ICON, at(80, 96));
		HudPanel.iconState = 0;
		paint();
		assertEquals(WHITE, at(88, 96));
		HudPanel.setSlots(1, 1, true);
		// The icons slide in: after two frames the left icon covers x = 9 but not yet x = 11, and
		// after a third frame it reaches x = 11.
		frames(2);
		paint();
		assertEquals(NAV, at(9, 96));
		assertEquals(WHITE, at(11, 96));
		frames(1);
		paint();
		assertEquals(NAV, at(11, 96));
		assertEquals(NAV, at(164, 96));
		assertEquals(NAV, at(88, 7));
		assertEquals(NAV, at(88, 199));
		// Zero slots slide all four icons back off within three frames.
		HudPanel.setSlotsExplicit(0, 0, 0, 0, false);
		frames(3);
		paint();
		assertEquals(WHITE, at(0, 96));
		assertEquals(WHITE, at(175, 96));
		assertEquals(WHITE, at(88, 7));
		assertEquals(WHITE, at(88, 199));
	}

	@Test
	public void hintTimerWrapsOnceTheIconsHaveStopped() {
		Screen.gameState = 166;
		Screen.hintTimer = 34;
		HudPanel.setSlots(1, 1, true);
		// While the icons still move, the timer holds at 34; the paint after they settle takes it
		// to 0, and each later paint adds 1.
		frames(2);
		paint();
		assertEquals(34, Screen.hintTimer);
		frames(1);
		paint();
		assertEquals(0, Screen.hintTimer);
		paint();
		assertEquals(1, Screen.hintTimer);
	}

	@Test
	public void slotKeysAndTaps() {
		HudPanel.setSlots(1, 1, true);
		frames(3);
		paint();
		// The order gives slots 0 to 3 as LEFT, UP, DOWN and RIGHT, matching Screen's SLOT_KEYS:
		// LEFT gives bit 64 through ACTION_KEYS[2], which is SLOT_KEYS[0].
		int[] actions = { Canvas.LEFT, Canvas.UP, Canvas.DOWN, Canvas.RIGHT };
		for (int slot = 0; slot < 4; ++slot) {
			press(screen.getKeyCode(actions[slot]));
			assertEquals(slot, HudPanel.findTouchedSlot());
		}
		// A frame with no new key clears the keys, so no slot is touched.
		Screen.nextFrame();
		assertEquals(-1, HudPanel.findTouchedSlot());
		// A tap at x = 166 falls inside the right icon's touch region, while one at x = 171 falls
		// outside it.
		screen.pointerPressed(166, 96);
		Screen.nextFrame();
		assertEquals(3, HudPanel.findTouchedSlot());
		screen.pointerPressed(171, 96);
		Screen.nextFrame();
		assertEquals(-1, HudPanel.findTouchedSlot());
		// An icon that an open overlay hides takes no tap.
		Overlay.open = true;
		paint();
		screen.pointerPressed(166, 96);
		Screen.nextFrame();
		assertEquals(-1, HudPanel.findTouchedSlot());
		// Without showNavIcons, slots 1 and 2 take no input.
		HudPanel.setSlotsExplicit(1, 1, 1, 1, false);
		press(screen.getKeyCode(Canvas.UP));
		assertEquals(-1, HudPanel.findTouchedSlot());
	}

	@Test
	public void softKeysAndFireMapThroughSlotStates() {
		// Key codes -6 and -7 set the soft-key bits in Screen.keyPressed whatever their game
		// action is; -1 and -2 are the two results that name no slot.
		HudPanel.setSlotsExplicit(1, 2, 0, 2, false);
		press(-6);
		assertEquals(3, HudPanel.pressedSlot());
		press(-7);
		assertEquals(-1, HudPanel.pressedSlot());
		press(screen.getKeyCode(Canvas.FIRE));
		assertEquals(1, HudPanel.pressedSlot());
		// With no key in this frame the result is -2, which also follows a hidden soft key and
		// slot state 0.
		Screen.nextFrame();
		assertEquals(-2, HudPanel.pressedSlot());
		// Swapped soft keys trade their results: -7 now gives slot 3 and -6 gives -1.
		Screen.softKeysSwapped = true;
		press(-6);
		assertEquals(-1, HudPanel.pressedSlot());
		press(-7);
		assertEquals(3, HudPanel.pressedSlot());
		Screen.leftSoftKey = false;
		press(-6);
		assertEquals(-2, HudPanel.pressedSlot());
		HudPanel.setSlotsExplicit(0, 2, 0, 0, false);
		press(-7);
		assertEquals(-2, HudPanel.pressedSlot());
	}

	@Test
	public void itemPanels() {
		Screen.targetItem = 1;
		Screen.currentCharacter = 2;
		// The panels count as active only once they have slid in, so the check fails at once and
		// passes after 40 frames.
		HudPanel.setMode(5, -1);
		assertFalse(HudPanel.isPanelActive());
		frames(40);
		assertTrue(HudPanel.isPanelActive());
		paint();
		// Left slot 0..84 with the portrait in its cap, the arrow at 84..92, right slot 92..176.
		assertEquals(PORTRAIT, at(3, 7));
		assertEquals(BAR, at(9, 3));
		assertEquals(BLACK, at(64, 2));
		assertEquals(ARROW, at(90, 7));
		assertEquals(BLACK, at(93, 2));
		assertEquals(BAR, at(114, 3));
		assertEquals(PORTRAIT, at(170, 7));
		// Mode 7 gives the target item to the current character once its panel is away.
		HudPanel.setMode(7, -1);
		Screen.nextFrame();
		assertEquals(0, Screen.getItem(1).owner);
		assertFalse(HudPanel.isPanelActive());
		frames(40);
		assertEquals(2, Screen.getItem(1).owner);
		assertTrue(HudPanel.isPanelActive());
		// Mode 2 keeps the left slot only: the arrow and the right slot leave white fill.
		HudPanel.setMode(2, -1);
		frames(40);
		paint();
		assertEquals(WHITE, at(90, 7));
		assertEquals(WHITE, at(120, 3));
		// Mode 3 shows the arrow again and is active at once, with no slide.
		HudPanel.setMode(3, -1);
		assertTrue(HudPanel.isPanelActive());
		paint();
		assertEquals(ARROW, at(90, 7));
		// Mode 1 slides back in with the portrait but without the left slot's bar.
		HudPanel.setMode(1, -1);
		assertFalse(HudPanel.isPanelActive());
		frames(40);
		assertTrue(HudPanel.isPanelActive());
		paint();
		assertEquals(PORTRAIT, at(3, 7));
		assertEquals(WHITE, at(9, 3));
	}

	@Test
	public void itemCountStopsAt999AndLongNamesScroll() {
		HudPanel.setMode(2, -1);
		frames(40);
		// Counts above 999 draw the same as 999, while 998 draws differently.
		Screen.getItem(0).count = 999;
		int[] shown = snapshot();
		Screen.getItem(0).count = 5000;
		assertArrayEquals(shown, snapshot());
		Screen.getItem(0).count = 998;
		assertFalse(Arrays.equals(shown, snapshot()));
		for (int item = 0; item < 3; item += 2) {
			Screen.selectedItem = item;
			HudPanel.setMode(2, -1);
			// The 16th paint after setMode still matches the first; only for item 2 does the 17th
			// paint differ, so item 0's name does not move in that time.
			int[] first = snapshot();
			for (int frame = 0; frame < 14; ++frame) {
				paint();
			}
			assertArrayEquals(first, snapshot());
			assertEquals(item == 2, !Arrays.equals(first, snapshot()));
		}
	}

	@Test
	public void counter() {
		PlayerState state = PlayerState.getInstance();
		state.gold = 1234;
		state.selectedItem = 1;
		state.itemCounts[1] = 3;
		int[] goldStates = { 118, 119, 142, 143, 168 };
		for (int index = 0; index < goldStates.length; ++index) {
			Screen.gameState = goldStates[index];
			paint();
			// Right-aligned at x = 175, the count and a "+" with 2 pixels between them leave
			// iconEnd; the 8-pixel gold icon is checked at iconEnd - 4, its frame at iconEnd - 8
			// and white fill one pixel further left.
			int iconEnd = 175 - Screen.font.stringWidth("1234") - Screen.font.stringWidth("+") - 2;
			assertEquals(GOLD, at(iconEnd - 4, 5));
			assertEquals(FRAME, at(iconEnd - 8, 10));
			assertEquals(WHITE, at(iconEnd - 9, 10));
		}
		int[] itemStates = { 147, 148, 150, 151, 172, 173, 168 };
		Screen.itemShop = true;
		for (int index = 0; index < itemStates.length; ++index) {
			Screen.gameState = itemStates[index];
			paint();
			// The item icon is 12 pixels wide, so the probes move out to -6, -12 and -13.
			int iconEnd = 175 - Screen.font.stringWidth("3") - Screen.font.stringWidth("+") - 2;
			assertEquals(ITEMS, at(iconEnd - 6, 5));
			assertEquals(FRAME, at(iconEnd - 12, 10));
			assertEquals(WHITE, at(iconEnd - 13, 10));
		}
		// State 117 draws no counter, leaving white at the screen's right edge.
		Screen.gameState = 117;
		paint();
		assertEquals(WHITE, at(175, 10));
	}

	@Test
	public void messageBar() {
		HudPanel.nextText = "Short";
		HudPanel.setMode(0, 2);
		// The type reads 1 until the next frame, when it becomes 2 and the bar starts below the
		// screen.
		assertEquals(1, HudPanel.messageType);
		Screen.nextFrame();
		assertEquals(2, HudPanel.messageType);
		assertTrue(HudPanel.isBottomPanelOffscreen());
		frames(40);
		assertFalse(HudPanel.isBottomPanelOffscreen());
		paint();
		// From the top down: white fill at row 192, a black line at 193, the light border at 194,
		// the bar's fill from 196 and the light bottom edge at 207.
		assertEquals(WHITE, at(0, 192));
		assertEquals(BLACK, at(0, 193));
		assertEquals(LIGHT, at(0, 194));
		assertEquals(BAR, at(0, 196));
		assertEquals(LIGHT, at(0, 207));
		int half = Screen.font.stringWidth("Short") >> 1;
		// The short text is centred at x = 88, with bar colour only on either side of it.
		assertTrue(drawnOn(BAR, 88 - half, 195, 88 + half, 206));
		assertFalse(drawnOn(BAR, 0, 195, 88 - half - 2, 206));
		assertFalse(drawnOn(BAR, 88 + half + 2, 195, 176, 206));
		assertFalse(drawnOn(LIGHT, 0, 207, 176, 208));
		// The same type swaps the text at once; a text wider than the screen moves 5 pixels a
		// frame and loops.
		String text = "A placeholder message that is much wider than the phone's screen";
		HudPanel.nextText = text;
		HudPanel.setMode(0, 2);
		assertFalse(HudPanel.isBottomPanelOffscreen());
		int[] first = snapshot();
		// The loop spans the text plus eight spaces; after loopWidth frames of 5 pixels each, the
		// strip has moved five whole loops and matches the first frame again.
		int loopWidth = Screen.font.stringWidth(text) + Screen.font.stringWidth("        ");
		for (int frame = 0; frame < loopWidth; ++frame) {
			int[] previous = (int[]) pixels.clone();
			Screen.nextFrame();
			paint();
			for (int y = 195; y < 206; ++y) {
				// x stops at 171 so that x + 5 stays inside the 176-pixel row.
				for (int x = 0; x < 171; ++x) {
					assertEquals(previous[y * 176 + x + 5], pixels[y * 176 + x]);
				}
			}
		}
		assertArrayEquals(first, pixels);
	}

	@Test
	public void sidePanels() {
		HudPanel.setMode(0, 5);
		assertFalse(HudPanel.isPanelSettled());
		Screen.nextFrame();
		assertFalse(HudPanel.isPanelSettled());
		frames(40);
		assertTrue(HudPanel.isPanelSettled());
		paint();
		assertEquals(WHITE, at(40, 143));
		assertEquals(BLACK, at(40, 144));
		assertEquals(BAR, at(40, 180));
		// The two side boxes meet with black at x = 87 and 88, and each box holds text.
		assertEquals(BLACK, at(87, 180));
		assertEquals(BLACK, at(88, 180));
		assertEquals(BAR, at(130, 180));
		assertTrue(drawnOn(BAR, 10, 147, 78, 160));
		assertTrue(drawnOn(BAR, 98, 147, 166, 160));
	}

	@Test
	public void messageBoxes() {
		String text = "Placeholder words that the box wraps over a few lines of its width";
		int lines = Screen.font.wrap(text, 116)[1].length;
		// A title line, 15 pixels and the wrapped lines at 116 pixels wide give the box's height.
		int height = Screen.font.getHeight() + 15 + lines * Screen.font.getHeight();
		int[] types = { 3, 4, 7 };
		for (int index = 0; index < types.length; ++index) {
			HudPanel.nextText = text;
			HudPanel.setMode(0, types[index]);
			Screen.nextFrame();
			paint();
			// Types 3, 4 and 7 place the box 18 pixels above the bottom edge, with the more arrow
			// just below it and the key hint at the bottom centre.
			int top = 208 - 12 - 6 - height;
			assertEquals(WHITE, at(25, top - 1));
			assertEquals(LIGHT, at(25, top));
			assertEquals(LIGHT, at(150, top + height - 1));
			assertTrue(drawnOn(BAR, 30, top + 2, 146, top + 14));
			assertTrue(drawnOn(BAR, 30, top + 20, 146, top + height - 4));
			assertEquals(MORE, at(70, top + height));
			assertEquals(HINT, at(89, 207));
		}
		PlayerState.getInstance().hideHints = true;
		paint();
		// The shift binds after the subtraction, so this is (208 - height) / 2: without hints the
		// box is centred vertically and the hint is gone.
		assertEquals(LIGHT, at(25, 208 - height >> 1));
		assertEquals(WHITE, at(89, 207));
	}

	@Test
	public void pagedMessageBox() {
		StringBuffer text = new StringBuffer();
		// Text is added until it wraps to at least 8 lines, more than the 5 lines one page shows.
		while (Screen.font.wrap(text.toString(), 116)[1].length < 8) {
			text.append("Placeholder words ");
		}
		HudPanel.nextText = text.toString();
		HudPanel.setMode(0, 6);
		Screen.nextFrame();
		int[] page = snapshot();
		int height = Screen.font.getHeight() + 15 + 5 * Screen.font.getHeight();
		assertEquals(LIGHT, at(25, 208 - 12 - 6 - height));
		assertTrue(HudPanel.hasMorePages());
		HudPanel.nextPage();
		assertFalse(Arrays.equals(page, snapshot()));
		assertFalse(HudPanel.hasMorePages());
		// State 117 hides the box when the previous state is 174, and state 174 shows it again.
		Screen.gameState = 117;
		Screen.previousGameState = 174;
		paint();
		assertEquals(WHITE, at(25, 208 - 12 - 6 - height));
		Screen.gameState = 174;
		paint();
		assertEquals(LIGHT, at(25, 208 - 12 - 6 - height));
	}

	@Test
	public void closing() {
		showBar("Short");
		HudPanel.dismissMessage();
		// Dismissing starts the bar sliding out; after it leaves, the type is back to 1 and no bar
		// is drawn.
		assertTrue(HudPanel.isBottomPanelOffscreen());
		frames(40);
		assertFalse(HudPanel.isBottomPanelOffscreen());
		assertEquals(1, HudPanel.messageType);
		paint();
		assertEquals(WHITE, at(0, 196));
	}

	@Test
	public void layout() {
		HudPanel.setMode(2, -1);
		showBar("Short");
		// 14 + 179 + 15 = 208, so the play area leaves 14 pixels above and 15 below, and its
		// centre value 89 is 179 >> 1.
		assertEquals(14, HudPanel.layout[1]);
		assertEquals(179, HudPanel.layout[3]);
		assertEquals(89, HudPanel.layout[5]);
		assertEquals(88, HudPanel.centerX());
		assertEquals(179, HudPanel.contentHeight());
		assertEquals(89, HudPanel.contentCenterY());
		HudPanel.setMode(1, -1);
		HudPanel.dismissMessage();
		frames(40);
		assertEquals(0, HudPanel.layout[1]);
		assertEquals(208, HudPanel.layout[3]);
	}

	@Test
	public void fontCutsRestoreTheClipAndWrapFits() {
		Graphics g = image.getGraphics();
		g.setClip(10, 20, 30, 40);
		Screen.font.drawClipped(g, "Some text", 0, 50, 12, 5);
		char[] line = "Some text".toCharArray();
		// Anchor 17 is TOP | HCENTER; each draw sets its own clip and then restores the caller's
		// (10, 20, 30, 40).
		Screen.font.drawChars(g, line, 0, line.length, 20, 30, 0, 0, 176, 208, 17);
		assertArrayEquals(new int[] { 10, 20, 30, 40 },
				new int[] { g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight() });
		String text = "alpha beta gamma delta epsilon zeta";
		char[][] wrapped = Screen.font.wrap(text, 60);
		StringBuffer joined = new StringBuffer();
		for (int index = 0; index < wrapped[1].length; ++index) {
			String part = new String(wrapped[0], wrapped[1][index], wrapped[2][index]);
			assertTrue(Screen.font.stringWidth(part) <= 60);
			joined.append(index > 0 ? " " : "").append(part);
		}
		assertTrue(wrapped[1].length > 1);
		// Rejoining with single spaces rebuilds the text because wrap breaks at a space and skips
		// just that one space.
		assertEquals(text, joined.toString());
	}
}
