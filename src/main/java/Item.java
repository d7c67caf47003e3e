/**
 * One entry of the inventory: how many the party has, and the member who carries them.
 */
public final class Item {

	public int count;

	/**
	 * A member index. It stays 0 until setOwner is called.
	 */
	public int owner;

	public void setOwner(int member) {
		owner = member;
	}
}
