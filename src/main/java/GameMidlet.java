import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that the phone starts: it shows Screen and runs its loop.
 */
public final class GameMidlet extends MIDlet {

	private Screen screen;

	protected void startApp() {
		// startApp runs again after pauseApp, so the existing screen and its art are reused.
		if (screen == null) {
			screen = new Screen();
		}
		Display.getDisplay(this).setCurrent(screen);
		screen.start();
	}

	protected void pauseApp() {
		screen.stop();
	}

	protected void destroyApp(boolean unconditional) {
		screen.stop();
		// Runs after stop, once the loop is told to end.
		HudPanel.release();
	}
}
