/**
 * The game's items. Each item's name is a text id of Screen.getText.
 */
public final class ItemTable {

	public static final int[] nameIds = { 100, 101, 102, 103 };

	public static boolean isValid(int item) {
		// Checks an index into nameIds, not a text id.
		return item >= 0 && item < nameIds.length;
	}
}
