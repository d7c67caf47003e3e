/**
 * A window over the play area, such as a menu. The HUD hides its navigation icons while one is
 * open.
 */
public final class Overlay {

	/**
	 * Public so that code can set it directly, as the tests do.
	 */
	public static boolean open;

	public static boolean isOpen() {
		return open;
	}
}
