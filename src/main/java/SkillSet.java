/**
 * The party members' skills: a member's skill is ready once its cooldown has run out.
 */
public final class SkillSet {

	public static int[] cooldowns = new int[4];

	public static boolean isReady(int member) {
		// member must be 0 to 3, the length of cooldowns.
		return cooldowns[member] == 0;
	}
}
