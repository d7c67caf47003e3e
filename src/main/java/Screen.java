import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's canvas. It runs the game loop, takes the keys and taps of each frame, and holds
 * the state, art, text and tweens that HudPanel shares with the rest of the game.
 */
public final class Screen extends Canvas implements Runnable {

	public static int screenWidth;

	public static int screenHeight;

	public static int midX;

	public static int gameState;

	public static int previousGameState;

	public static int currentCharacter;

	public static int selectedItem;

	public static int targetItem;

	public static int hintTimer;

	public static boolean warningActive;

	public static boolean softKeysSwapped;

	public static boolean itemShop;

	public static boolean leftSoftKey;

	public static boolean rightSoftKey;

	public static GameFont font;

	public static Inventory inventory;

	public static Sprite counterFrame;

	public static Sprite moreArrow;

	public static Image softKeyBar;

	private static Sprite portraits;

	private static Sprite navIcons;

	private static Sprite goldIcon;

	private static Sprite itemIcons;

	// The key bits of UP, LEFT, RIGHT, DOWN and FIRE, indexed by game action.
	private static final int[] ACTION_KEYS = { 0, 256, 64, 0, 0, 32, 128, 0, 512 };

	// The key bit that a tap on each navigation icon gives, indexed by HudPanel's slot.
	private static final int[] SLOT_KEYS = { 64, 256, 128, 32 };

	private static Hashtable texts;

	private static boolean pointer;

	private static boolean fullRepaint;

	private static int keys;

	private static int pendingKeys;

	private static int[] tap;

	private static int[] pendingTap;

	// Touch regions drawn this frame, each group, index, x, y, width, height and key bit.
	private static Vector regions = new Vector();

	private static int tick;

	private Thread loop;

	public Screen() {
		// Set first, so that getWidth and getHeight below give the full screen's size.
		setFullScreenMode(true);
		screenWidth = getWidth();
		screenHeight = getHeight();
		// Half the width: 176 gives 88.
		midX = screenWidth >> 1;
		pointer = hasPointerEvents();
		font = new GameFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		inventory = new Inventory();
		portraits = new Sprite(loadImage("/portraits.png"));
		navIcons = new Sprite(loadImage("/navicons.png"));
		goldIcon = new Sprite(loadImage("/gold.png"));
		itemIcons = new Sprite(loadImage("/items.png"));
		counterFrame = new Sprite(loadImage("/counterframe.png"));
		moreArrow = new Sprite(loadImage("/morearrow.png"));
		softKeyBar = loadImage("/softkeys.png");
		// Runs last, once the sizes, font and art above are set.
		HudPanel.initialize();
	}

	public void start() {
		loop = new Thread(this);
		loop.start();
	}

	public void stop() {
		// The thread is not interrupted. run ends its loop once the current frame is done.
		loop = null;
	}

	public void run() {
		// A thread left over from an earlier start() finds that loop no longer holds it, and ends.
		while (loop == Thread.currentThread()) {
			nextFrame();
			repaint();
			serviceRepaints();
			try {
				// 66 ms between frames is about 15 frames a second, plus the time each frame
				// takes.
				Thread.sleep(66);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * Takes the keys and the tap that came in since the last frame, then moves the HUD on by one
	 * frame.
	 */
	public static void nextFrame() {
		// Key and pointer events arrive on another thread. Input that arrives during a frame is
		// kept for the next one, and each press counts for one frame only.
		synchronized (Screen.class) {
			keys = pendingKeys;
			pendingKeys = 0;
			tap = pendingTap;
			pendingTap = null;
		}
		HudPanel.update(tick++);
	}

	protected void paint(Graphics g) {
		fullRepaint = g.getClipWidth() >= screenWidth && g.getClipHeight() >= screenHeight;
		// Touch regions live for one paint only. A tap hits only icons drawn in the latest paint.
		regions.removeAllElements();
		g.setColor(16777215);
		g.fillRect(0, 0, screenWidth, screenHeight);
		HudPanel.paint(g, true);
	}

	protected void keyPressed(int keyCode) {
		int action = getGameAction(keyCode);
		// getGameAction gives 0 for a key with no action, and ACTION_KEYS maps that to no bit.
		int bit = action < ACTION_KEYS.length ? ACTION_KEYS[action] : 0;
		// These two key codes get their own bits, whatever game action they have.
		if (keyCode == -6) {
			bit = 4194304;
		} else if (keyCode == -7) {
			bit = 2097152;
		}
		synchronized (Screen.class) {
			// OR keeps every key pressed since the last frame.
			pendingKeys |= bit;
		}
	}

	protected void pointerPressed(int x, int y) {
		synchronized (Screen.class) {
			// Only the latest tap before a frame counts.
			pendingTap = new int[] { x, y };
		}
	}

	public static boolean isKeyPressed(int mask) {
		return (keys & mask) != 0;
	}

	public static boolean isTapped(int mask) {
		// Only regions whose key bit is in mask count. The right and bottom edges are outside the
		// region.
		for (int index = 0; tap != null && index < regions.size(); ++index) {
			int[] region = (int[]) regions.elementAt(index);
			if ((region[6] & mask) != 0 && tap[0] >= region[2] && tap[0] < region[2] + region[4]
					&& tap[1] >= region[3] && tap[1] < region[3] + region[5]) {
				return true;
			}
		}
		return false;
	}

	public static boolean hasPointer() {
		return pointer;
	}

	public static boolean isRegionActive(int group, int index) {
		return findRegion(group, index) != -1;
	}

	/**
	 * Loops because the same group and index can be added more than once in a frame.
	 */
	public static void clearRegion(int group, int index) {
		int found;
		while ((found = findRegion(group, index)) != -1) {
			regions.removeElementAt(found);
		}
	}

	private static int findRegion(int group, int index) {
		for (int found = 0; found < regions.size(); ++found) {
			int[] region = (int[]) regions.elementAt(found);
			if (region[0] == group && region[1] == index) {
				return found;
			}
		}
		return -1;
	}

	public static boolean hasLeftSoftKey() {
		return leftSoftKey;
	}

	public static boolean hasRightSoftKey() {
		return rightSoftKey;
	}

	public static boolean isItemShop() {
		return itemShop;
	}

	public static boolean needsFullRepaint() {
		return fullRepaint;
	}

	public static Item getItem(int item) {
		// item must pass ItemTable.isValid, or the array access throws.
		return inventory.items[item];
	}

	/**
	 * A tween is x, y, target x, target y, divisor and minimum step.
	 */
	public static int[] createTween() {
		// All zeros: at (0, 0) and done.
		return new int[6];
	}

	public static void setTweenX(int[] tween, int x) {
		// Sets the target too, so the tween stands at x rather than moving there.
		tween[0] = x;
		tween[2] = x;
	}

	public static void setTweenY(int[] tween, int y) {
		tween[1] = y;
		tween[3] = y;
	}

	/**
	 * Starts a move to (x, y). Each update covers a divisor-th of the distance left, but at least
	 * minStep pixels, so moves ease out and always end.
	 */
	public static void moveTween(int[] tween, int x, int y, int divisor, int minStep) {
		tween[2] = x;
		tween[3] = y;
		tween[4] = divisor;
		tween[5] = minStep;
	}

	public static void updateTween(int[] tween) {
		tween[0] = step(tween[0], tween[2], tween[4], tween[5]);
		tween[1] = step(tween[1], tween[3], tween[4], tween[5]);
	}

	/**
	 * Example: from 0 to 100 with divisor 4 and minStep 2 gives 25. From 96 it gives 98, since 4 /
	 * 4 = 1 is below 2. From 99 it is clamped to 100. The move ends only if minStep is at least 1.
	 * divisor must not be 0 while from and to differ.
	 */
	private static int step(int from, int to, int divisor, int minStep) {
		if (from == to) {
			return to;
		}
		int move = (to - from) / divisor;
		if (to > from) {
			return Math.min(to, from + Math.max(move, minStep));
		}
		return Math.max(to, from + Math.min(move, -minStep));
	}

	public static int tweenX(int[] tween) {
		return tween[0];
	}

	public static int tweenY(int[] tween) {
		return tween[1];
	}

	public static boolean isTweenDone(int[] tween) {
		return tween[0] == tween[2] && tween[1] == tween[3];
	}

	public static Image loadImage(int id) {
		return loadImage("/" + id + ".png");
	}

	private static Image loadImage(String name) {
		try {
			return Image.createImage(name);
		} catch (IOException e) {
			// A missing image stops start-up with the name in the message.
			throw new RuntimeException(name + ": " + e);
		}
	}

	/**
	 * The text with this id from /texts.txt, which holds a line id=text for each.
	 */
	public static String getText(int id) {
		// The file is read once, on the first call.
		if (texts == null) {
			texts = new Hashtable();
			try {
				InputStreamReader reader = new InputStreamReader(Screen.class.getResourceAsStream("/texts.txt"),
						"UTF-8");
				StringBuffer data = new StringBuffer();
				for (int c = reader.read(); c != -1; c = reader.read()) {
					data.append((char) c);
				}
				// The added newline lets a last line without one be read.
				String table = data.append('\n').toString();
				for (int start = 0, end; (end = table.indexOf('\n', start)) != -1; start = end + 1) {
					// trim also drops the '\r' of CRLF line ends.
					String entry = table.substring(start, end).trim();
					int split = entry.indexOf('=');
					// Lines without '=', or with nothing before it, are skipped. A later line with
					// the same id replaces the earlier one. An unknown id gives null.
					if (split > 0) {
						texts.put(entry.substring(0, split), entry.substring(split + 1));
					}
				}
				reader.close();
			} catch (IOException e) {
				throw new RuntimeException("/texts.txt: " + e);
			}
		}
		return (String) texts.get("" + id);
	}

	public static void drawPortrait(Graphics g, int characterId, int x, int y) {
		// Portraits are 8x14 and stand side by side, so characterId 2 starts at x 16. Anchor 20 is
		// TOP | LEFT.
		portraits.drawRegion(g, characterId * 8, 0, 8, 14, x, y, 20);
	}

	public static void drawFrame(Graphics g, Sprite frame, int x, int width) {
		frame.drawRegion(g, 0, 0, width, frame.image.getHeight(), x, 0, 20);
	}

	public static void drawGoldIcon(Graphics g, int x) {
		// Anchor 10 is RIGHT | VCENTER, so x is the icon's right edge.
		goldIcon.drawRegion(g, 0, 0, 8, 8, x, 5, 10);
	}

	public static void drawItemIcon(Graphics g, int item, int x) {
		// Item icons are 12 pixels wide, side by side, in item order.
		itemIcons.drawRegion(g, item * 12, 0, 12, 10, x, 5, 10);
	}

	public static void drawBox(Graphics g, int x, int y, int width, int height) {
		g.setColor(3882042);
		g.fillRect(x, y, width, height);
		g.setColor(13485973);
		// drawRect covers one pixel more than its size, so width - 1 keeps the outline inside the
		// filled box.
		g.drawRect(x, y, width - 1, height - 1);
	}

	public static void drawKeyHint(Graphics g, int x, int y) {
		// Anchor 33 is BOTTOM | HCENTER.
		g.drawImage(softKeyBar, x, y, 33);
	}

	/**
	 * Draws the navigation icon of a slot. A touchable icon joins the touch region (group, index)
	 * for this frame, and a tap on it reads as the slot's key.
	 */
	public static void drawNavIcon(Graphics g, int slot, int x, int y, int anchor, boolean touchable, int group,
			int index) {
		int[] rect = HudPanel.iconRects[slot];
		navIcons.drawRegion(g, rect[0], rect[1], rect[2], rect[3], x, y, anchor);
		if (touchable) {
			// Region fields: group, index, x, y, width, height and key bit.
			regions.addElement(new int[] { group, index, x, y, rect[2], rect[3], SLOT_KEYS[slot] });
		}
	}
}
