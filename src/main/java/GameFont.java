import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game's text, drawn in white with a MIDP system font.
 */
public final class GameFont {

	private final Font font;

	public GameFont(Font font) {
		this.font = font;
	}

	public int stringWidth(String text) {
		return font.stringWidth(text);
	}

	public int getHeight() {
		return font.getHeight();
	}

	public void drawString(Graphics g, String text, int x, int y, int anchor) {
		drawChars(g, text.toCharArray(), 0, text.length(), x, y, g.getClipX(), g.getClipY(), g.getClipWidth(),
				g.getClipHeight(), anchor);
	}

	/**
	 * Draws text with its left edge at x and its middle at y, cut to clipWidth pixels from clipX.
	 */
	public void drawClipped(Graphics g, String text, int x, int y, int clipX, int clipWidth) {
		drawChars(g, text.toCharArray(), 0, text.length(), x, y, clipX, g.getClipY(), clipWidth, g.getClipHeight(),
				Graphics.LEFT | Graphics.VCENTER);
	}

	/**
	 * Draws the characters cut to the box, then restores the clip. MIDP draws no text at VCENTER,
	 * so that anchor places the text's middle at y here.
	 */
	public void drawChars(Graphics g, char[] chars, int start, int length, int x, int y, int boxX, int boxY,
			int boxWidth, int boxHeight, int anchor) {
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		// clipRect intersects with the current clip, so the text stays inside both the box and the
		// caller's clip.
		g.clipRect(boxX, boxY, boxWidth, boxHeight);
		if ((anchor & Graphics.VCENTER) != 0) {
			// Moves y up by half the font height, so that y is the text's middle: a 13-pixel font
			// draws its top 6 pixels above y.
			y -= font.getHeight() >> 1;
			// VCENTER's bit is known to be set here, so this swaps it for TOP and keeps the
			// horizontal bits.
			anchor = anchor - Graphics.VCENTER + Graphics.TOP;
		}
		g.setFont(font);
		g.setColor(16777215);
		g.drawChars(chars, start, length, x, y, anchor);
		// Puts back the clip saved above, so the callers' later drawing is not cut to the box.
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	/**
	 * Breaks text into lines no wider than width, at the last space that fits where there is one.
	 * Returns the characters, the lines' starts and the lines' lengths.
	 */
	public char[][] wrap(String text, int width) {
		char[] chars = text.toCharArray();
		// No text has more lines than characters, so these sizes always suffice. Casting to char
		// limits a start or length to 65535.
		char[] starts = new char[chars.length];
		char[] lengths = new char[chars.length];
		int lines = 0;
		int start = 0;
		while (start < chars.length) {
			// A line takes at least one character even if that one is wider than width, so start
			// always moves on.
			int end = start + 1;
			while (end < chars.length && font.charsWidth(chars, start, end + 1 - start) <= width) {
				++end;
			}
			int next = end;
			if (end < chars.length) {
				int space = end;
				// Searches back from the first character that does not fit. That character may
				// itself be the space.
				while (space > start && chars[space] != ' ') {
					--space;
				}
				// Without a space after start, the word is cut at end. With one, the space belongs
				// to neither line.
				if (space > start) {
					end = space;
					next = space + 1;
				}
			}
			starts[lines] = (char) start;
			lengths[lines++] = (char) (end - start);
			start = next;
		}
		char[][] wrapped = { chars, new char[lines], new char[lines] };
		System.arraycopy(starts, 0, wrapped[1], 0, lines);
		System.arraycopy(lengths, 0, wrapped[2], 0, lines);
		return wrapped;
	}
}
