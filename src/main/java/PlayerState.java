/**
 * The player's progress, holding a new game's values.
 */
public final class PlayerState {

	private static PlayerState instance;

	// 1 marks a party member.
	public int[] memberFlags = { 1, 1, 1, 0 };

	public int[] characterIds = { 0, 1, 2, 3 };

	public int gold = 100;

	/**
	 * One count for each item of ItemTable.
	 */
	public int[] itemCounts = new int[ItemTable.nameIds.length];

	public int selectedItem;

	public boolean hideHints;

	public static PlayerState getInstance() {
		// Made on the first call. Every later call returns that same object.
		if (instance == null) {
			instance = new PlayerState();
		}
		return instance;
	}
}
