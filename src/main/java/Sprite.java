import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A piece of the game's art, drawn whole or a rectangle at a time.
 */
public final class Sprite {

	public final Image image;

	public Sprite(Image image) {
		this.image = image;
	}

	public void drawRegion(Graphics g, int x, int y, int width, int height, int destX, int destY, int anchor) {
		// Transform 0 is TRANS_NONE: no rotation or mirroring.
		g.drawRegion(image, x, y, width, height, 0, destX, destY, anchor);
	}

	public void draw(Graphics g, int x, int y) {
		g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
