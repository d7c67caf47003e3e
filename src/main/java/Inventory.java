/**
 * What the party carries: an entry for each item of ItemTable.
 */
public final class Inventory {

	/**
	 * One entry for each index of ItemTable.nameIds, so items has the same length.
	 */
	public final Item[] items = new Item[ItemTable.nameIds.length];

	public Inventory() {
		for (int item = 0; item < items.length; ++item) {
			items[item] = new Item();
		}
	}
}
