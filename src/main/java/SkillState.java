public class SkillState {
    public boolean available;
    public int level;

    /**
     * skillId must be 0 to 11. Availability is only ever set, never cleared.
     */
    public void updateAvailability(int skillId) {
        int[] requiredSkillIds = new int[] { 0, 4, 3, 4, 0, 4, 2, 5, 9, 1, 8, 7 };
        int requiredSkillId = requiredSkillIds[skillId];
        if (this.level > 0 || CampusGame.skills[requiredSkillId].level > 0) {
            this.available = true;
        }

    }

    public final void levelUp() {
        ++this.level;
    }
}
