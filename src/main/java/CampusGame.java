/*
 * Player character: it extends Actor with stats that scale by level, plus a 4 by 6 item grid,
 * eight equip slots pointing into grid cells, twelve skill states and a current lesson, which are
 * static and shared by every instance. Each guarded method first compares one token field with an
 * entry of SplashCanvas.charTable, and on a mismatch it returns early with a default such as 0,
 * false or null. updateFrame is a per-tick state machine over action groups: it reads keys, spends
 * mood on skill actions, moves with NPC and tile checks, and loads maps when the player stands on
 * a special cell. The save and load methods write the grid values and the slot pairs as ints in a
 * fixed order that the reads mirror.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class CampusGame extends Actor implements BookStrings {

	public int skillPoints;

	/**
	 * Twelve skill states shared by all instances and created once by initTables.
	 */
	public static SkillState[] skills;

	/**
	 * Eight slots, each a [row, col] pair into grid; -1 in either entry means unassigned.
	 */
	private static int[][] slotCells;

	/**
	 * Item grid of 4 rows by 6 columns, filled and saved in row-major order.
	 */
	private static GridCell[][] grid;

	private static Lesson lesson;

	public int timeLimit;

	public int moveSpeed;

	public int capacity;

	public int healthCap;

	public int progress;

	public int funds;

	public int bonus;

	public int effectTimer;

	public static boolean initialized = false;

	/**
	 * Each guarded method compares one of these four tokens with charTable entry 14, 15, 16 or 17,
	 * and does nothing on a mismatch.
	 */
	public static int integrityTokenA = 17800;

	public static int integrityTokenB = 29252;

	public static int integrityTokenC = 4763;

	public static int integrityTokenD = 17775;

	private void initTables() {
		// Each table is created only when null, so a later instance reuses the tables as they are
		// until resetState clears them.
		if (CampusGame.integrityTokenD != SplashCanvas.charTable[17])
			return;
		// Twelve skill entries, which getSkillCount, updateSkills and resetState all assume.
		if (CampusGame.skills == null) {
			CampusGame.skills = new SkillState[12];

			for (int i = 0; i < 12; ++i)
				CampusGame.skills[i] = new SkillState();

		}
		if (CampusGame.slotCells == null) {
			CampusGame.slotCells = new int[8][2];

			for (int i = 0; i < 8; ++i)
				for (int j = 0; j < 2; ++j)
					CampusGame.slotCells[i][j] = -1;

		}
		if (CampusGame.grid == null) {
			CampusGame.grid = new GridCell[4][6];

			for (int i = 0; i < 4; ++i)
				for (int j = 0; j < 6; ++j)
					CampusGame.grid[i][j] = new GridCell();

		}
		if (CampusGame.lesson == null)
			CampusGame.lesson = new Lesson();

	}

	public CampusGame() {
		// initTables must run before resetState, which indexes skills, slotCells and grid. Any
		// failure is rethrown as an IllegalArgumentException without its cause.
		try {
			initTables();
			resetState();
		} catch (Throwable t) {
			throw new IllegalArgumentException();
		}
	}

	public final void resetState() {
		if (CampusGame.integrityTokenD != SplashCanvas.charTable[17])
			return;

		// These level 1 values match what updateLimits computes when level is 1.
		level = 1;

		skillPoints = 0;

		maxEnergy = 150;
		energy = maxEnergy;

		maxMood = 100;
		mood = maxMood;

		timeLimit = 23;

		moveSpeed = 10;

		capacity = 100;

		healthCap = 100;

		progress = 0;

		funds = 0;

		bonus = 0;

		for (int i = 0; i < 12; i++) {
			CampusGame.skills[i].level = 0;
		}
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 2; j++) {
				CampusGame.slotCells[i][j] = -1;
			}
		}
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 6; j++) {
				CampusGame.grid[i][j].value = -1;
				CampusGame.grid[i][j].equipped = false;
			}
		}
		// start() must run before placeItem so limits and skills are rebuilt first. placeItem fills
		// the first empty cells in row-major order, so these go into cells 0 to 5.
		start();

		// The six kinds map to six different slots in slotForValue, and none of them is equipped.
		placeItem(0);
		placeItem(4);
		placeItem(8);
		placeItem(16);
		placeItem(20);
		placeItem(12);
	}

	public void start() {
		if (CampusGame.integrityTokenA != SplashCanvas.charTable[14])
			return;
		// setAnimation(0) stores action 0 while the direction becomes 1; the next updateFrame adds
		// the direction back into the action.
		super.active = true;
		effectTimer = 0;
		cooldown = 0;
		setAnimation(0);
		super.direction = 1;
		// Limits are recomputed for the current level before restoreLimits fills energy and mood
		// up to them.
		updateLimits();
		restoreLimits();
		updateSkills();
	}

	public final void restoreLimits() {
		if (CampusGame.integrityTokenB != SplashCanvas.charTable[15])
			return;
		energy = maxEnergy;
		mood = maxMood;
	}

	public void updateFrame() {
		if (CampusGame.integrityTokenC != SplashCanvas.charTable[16])
			return;
		if (!super.active) {
			return;
		}
		// Only the group part of nextAction is used at the end; the direction always comes from
		// the direction field.
		int nextAction = action;
		switch ((action / 4) * 4) {
		case 0: // idle
			// The change to moving takes effect only through setAnimation below, so updateMovement
			// in this same tick still sees idle and returns; movement starts on the next tick.
			if (isDirectionKeyHeld()) {
				nextAction = 4;
			}

			if (GameScreen.isHeld(513)) {
				super.direction = 0;
			} else if (GameScreen.isHeld(32770)) {
				super.direction = 1;
			} else if (GameScreen.isHeld(2052)) {
				super.direction = 2;
			} else if (GameScreen.isHeld(8200)) {
				super.direction = 3;
			}

			if (!GameScreen2.peaceful) {
				// Action 12 is checked first and costs no mood. The others need mood above 20 and
				// cost 20 each: mood 21 drops to 1, while mood 20 allows none of them.
				if (GameScreen.wasPressed(4112)) {
					nextAction = 12;
				} else if (mood > 20) { // 精神值大于20可以使用技能
					if (GameScreen.wasPressed(256)) {
						nextAction = 16;
						mood -= 20;
					} else if (GameScreen.wasPressed(1024)) {
						nextAction = 24;
						mood -= 20;
					} else if (GameScreen.wasPressed(16384)) {
						nextAction = 20;
						mood -= 20;
					} else if (GameScreen.wasPressed(65536)) {
						nextAction = 28;
						mood -= 20;
					}
				}
			}
			super.looping = true;
			updateMovement();
			break;
		case 4: // moving
			// Moving stops when no direction key is held, or when the key for the current
			// direction is released even while another direction key is held.
			if (!isDirectionKeyHeld() || isDirectionReleased()) {
				nextAction = 0;
			}

			super.looping = true;
			updateMovement();
			break;
		case 8: // hit
			// When the hit animation ends, energy at or below zero leads to the dying group 32.
			if (super.animationDone) {
				if (energy <= 0) {
					nextAction = 32;
				} else {
					nextAction = 0;
				}
			}
			super.looping = false;
			break;
		case 12:
		case 16:
		case 20:
		case 24:
		case 28:
			if (super.animationDone) {
				nextAction = 0;
			}
			super.looping = false;
			break;
		case 32: // dying
			if (super.animationDone) {
				// nextAction stays unchanged, so the last dying frame is held.
				GameScreen2.paused = true;
			}
			break;
		default:
			break;
		}
		// setAnimation returns early for an unchanged action, so frames keep running from tick to
		// tick.
		setAnimation(nextAction / 4 * 4 + super.direction);

		// Both counters fall by one per tick and stop at 0.
		if (effectTimer > 0) {
			effectTimer--;
		}
		if (cooldown > 0) {
			cooldown--;
		}
	}

	public final boolean moveToward(int toX, int toY) {
		if (CampusGame.integrityTokenB != SplashCanvas.charTable[15])
			return false;
		// Actor.moveToward already sets the walk animation and updates the camera; on arrival the
		// idle group with the current direction replaces the walk.
		boolean reached = super.moveToward(toX, toY);
		setAnimation(4 + super.direction);
		super.looping = true;
		GameScreen2.updateCamera();

		if (reached) {
			setAnimation(0 + super.direction);
			return true;
		}
		return false;
	}

	public final void takeDamage(int damage) {
		if (CampusGame.integrityTokenD != SplashCanvas.charTable[17])
			return;
		// Damage is ignored at zero energy, during the hit group or while cooldown is positive.
		// Energy can go below zero; dying is decided in updateFrame when the hit animation ends.
		if (energy > 0 && (action / 4 * 4 != 8) // not already hit
				&& cooldown <= 0) {
			super.takeDamage(damage);

			// Thirteen ticks of cooldown block further damage and make render blink the sprite.
			cooldown = 13;

			setAnimation(8 + super.direction);
		}
	}

	private final boolean isDirectionKeyHeld() {
		if (CampusGame.integrityTokenA != SplashCanvas.charTable[14])
			return false;
		// any of the four direction keys
		return GameScreen.isHeld(43535);
	}

	private final boolean isDirectionReleased() {
		if (CampusGame.integrityTokenD != SplashCanvas.charTable[17])
			return false;
		// Directions 0 to 3 mean up, down, left and right, matching the axis each tryMove method
		// changes.
		if (!GameScreen.isHeld(513)
				&& super.direction == 0) {
			return true;
		} else if (!GameScreen.isHeld(32770)
				&& super.direction == 1) {
			return true;
		} else if (!GameScreen.isHeld(2052)
				&& super.direction == 2) {
			return true;
		} else if (!GameScreen.isHeld(8200)
				&& super.direction == 3) {
			return true;
		}
		return false;
	}

	private void updateMovement() {
		if (CampusGame.integrityTokenA != SplashCanvas.charTable[14])
			return;
		if (action / 4 * 4 != 4) { // only while moving
			return;
		}

		// Each step probes 5 pixels ahead for an NPC before trying the tile-checked move.
		int speed = 5;

		switch (super.direction) {
		case 0:
			// An NPC at the probed point blocks the whole step, with no tile snapping.
			if (!GameScreen2.hitTestNpc(posX, posY - speed)) {
				tryMoveUp(speed);
			}
			break;
		case 1:
			if (!GameScreen2.hitTestNpc(posX, posY + speed)) {
				tryMoveDown(speed);
			}
			break;
		case 2:
			if (!GameScreen2.hitTestNpc(posX - speed, posY)) {
				tryMoveLeft(speed);
			}
			break;
		case 3:
			if (!GameScreen2.hitTestNpc(posX + speed, posY)) {
				tryMoveRight(speed);
			}
			break;
		default:
			break;
		}

		// The cell kind at the new position picks a map load, a dialog or a script; -1 is an
		// ordinary cell, and any other kind is printed.
		int type = GameScreen2.mapData.cellKind(posX, posY);
		if (type != -1)
			System.out.println(type);
		switch (type) {
		case -1:
			break;
		case 0:
			GameScreen2.loadMap("map_shiqu_free_chengbao");
			break;
		case 1:
			// The destination depends on GameScreen2.stageVisits; kind 2 does nothing for
			// stageVisits values other than 1, 2 and 3.
			switch (GameScreen2.stageVisits) {
			case 3:
				GameScreen2.loadMap("map_chengbao_1");
				break;
			case 5:
				GameScreen2.loadMap("map_chengbao_qukaoshi");
				break;
			case 9:
				GameScreen2.loadMap("map_chengbao_long");
				break;
			default:
				GameScreen2.loadMap("map_chengbao_free");
				break;
			}
			break;
		case 2:
			switch (GameScreen2.stageVisits) {
			case 1:
				GameScreen2.showDialog("还是做完功课再回家吧");
				break;
			case 2:
				GameScreen2.loadMap("map_jia_1");
				break;
			case 3:
				GameScreen2.showDialog("萨奥雷还在等我");
				break;
			}
			break;
		case 3:
			GameScreen2.loadMap("map_wuqidian");
			break;
		case 4:
			GameScreen2.loadMap("map_daojudian");
			break;
		case 5:
			GameScreen2.loadMap("map_fangjudian");
			break;
		case 6:
			GameScreen2.loadMap("map_jiaotang");
			break;
		case 7:
			switch (GameScreen2.stageVisits) {
			case 6:
				GameScreen2.loadMap("map_yewai_kaoshizhong");
				break;
			default:
				GameScreen2.loadMap("map_yewai");
				break;
			}
			break;
		case 8:
			GameScreen2.loadMap("map_shiqu_free_jia");
			break;
		case 9:
			GameScreen2.loadMap("map_shiqu_free_wuqidian");
			break;
		case 10:
			GameScreen2.loadMap("map_shiqu_free_daojudian");
			break;
		case 11:
			GameScreen2.loadMap("map_shiqu_free_fangjudian");
			break;
		case 12:
			GameScreen2.loadMap("map_shiqu_free_jiaotang");
			break;
		case 13:
			GameScreen2.loadMap("map_shiqu_free_yewai");
			break;
		case 14:
			GameScreen2.setScript("suoerpingyuan_saaolei");
			break;
		}

		// The screen position is recomputed from the camera after every movement attempt, whether
		// or not the step happened.
		setDrawOffset(GameScreen2.cameraX, GameScreen2.cameraY);
	}

	public final void saveGrid(DataOutputStream dos) throws Exception {
		if (CampusGame.integrityTokenD != SplashCanvas.charTable[17])
			return;
		// Writes 24 ints in row-major order, which loadGrid reads back in the same order. Equipped
		// flags are not written; loadSlots sets them again.
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 6; j++) {
				dos.writeInt(CampusGame.grid[i][j].value);
			}
		}
	}

	public final void loadGrid(DataInputStream dis) throws Exception {
		if (CampusGame.integrityTokenA != SplashCanvas.charTable[14])
			return;
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 6; j++) {
				CampusGame.grid[i][j].value = dis.readInt();
			}
		}
	}

	public final int getCellValue(int row, int col) {
		if (CampusGame.integrityTokenD != SplashCanvas.charTable[17])
			return 0;
		return CampusGame.grid[row][col].value;
	}

	public final boolean isCellEquipped(int row, int col) {
		if (CampusGame.integrityTokenD != SplashCanvas.charTable[17])
			return false;
		return CampusGame.grid[row][col].equipped;
	}

	public final boolean placeItem(int kind) {
		if (CampusGame.integrityTokenA != SplashCanvas.charTable[14])
			return false;
		// Returns false with no change when all 24 cells are full.
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 6; j++) {
				if (CampusGame.grid[i][j].value == -1) {
					CampusGame.grid[i][j].value = kind;
					return true;
				}
			}
		}
		return false;
	}

	public final void clearCell(int row, int col) {
		if (CampusGame.integrityTokenD != SplashCanvas.charTable[17])
			return;
		if (getCellValue(row, col) == -1) {
			return;
		}
		// An equipped cell frees the slot its value maps to before it is emptied.
		if (CampusGame.grid[row][col].equipped) {
			releaseSlot(slotForValue(CampusGame.grid[row][col].value));
		}
		CampusGame.grid[row][col].value = -1;
	}

	public final void consumeCell(int row, int col) {
		if (CampusGame.integrityTokenB != SplashCanvas.charTable[15])
			return;
		int value = getCellValue(row, col);
		if (value == -1) {
			return;
		}
		// Values 28 to 31 restore energy or mood, capped at the maximum; any other value is
		// removed with no effect.
		switch (value) {
		case 28:
			restoreEnergy(50);
			break;
		case 29:
			restoreEnergy(200);
			break;
		case 30:
			restoreMood(20);
			break;
		case 31:
			restoreMood(100);
			break;
		}

		CampusGame.grid[row][col].value = -1;
	}

	public final void saveSlots(DataOutputStream dos) throws Exception {
		if (CampusGame.integrityTokenB != SplashCanvas.charTable[15])
			return;
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 2; j++) {
				dos.writeInt(CampusGame.slotCells[i][j]);
			}
		}
	}

	public final void loadSlots(DataInputStream dis) throws Exception {
		if (CampusGame.integrityTokenA != SplashCanvas.charTable[14])
			return;
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 2; j++) {
				CampusGame.slotCells[i][j] = dis.readInt();
			}
		}
		// Re-marks the cell of every assigned slot as equipped. This only sets flags and never
		// clears them.
		markEquippedCells();
	}

	private final void markEquippedCells() {
		if (CampusGame.integrityTokenB != SplashCanvas.charTable[15])
			return;

		for (int i = 0; i < 8; i++) {
			if (CampusGame.slotCells[i][0] != -1
					&& CampusGame.slotCells[i][1] != -1) {
				CampusGame.grid[CampusGame.slotCells[i][0]][CampusGame.slotCells[i][1]].equipped = true;
			}
		}
	}

	public final int getSlotValue(int slot) {
		if (CampusGame.integrityTokenA != SplashCanvas.charTable[14])
			return 0;
		// Returns -1 for an unassigned slot, and otherwise the value in the cell it points at.
		if (CampusGame.slotCells[slot][0] == -1
				|| CampusGame.slotCells[slot][1] == -1) {
			return -1;
		}
		return getCellValue(CampusGame.slotCells[slot][0],
				CampusGame.slotCells[slot][1]);
	}

	public final void assignSlot(int slot, int row, int col) {
		if (CampusGame.integrityTokenC != SplashCanvas.charTable[16])
			return;
		// The slot's previous cell keeps its equipped flag; equipCell releases that cell first.
		CampusGame.slotCells[slot][0] = row;
		CampusGame.slotCells[slot][1] = col;
		CampusGame.grid[row][col].equipped = true;
	}

	public final void releaseSlot(int slot) {
		if (CampusGame.integrityTokenB != SplashCanvas.charTable[15])
			return;

		// The slot must be assigned, since both stored coordinates index grid.
		CampusGame.grid[CampusGame.slotCells[slot][0]][CampusGame.slotCells[slot][1]].equipped = false;

		CampusGame.slotCells[slot][0] = -1;
		CampusGame.slotCells[slot][1] = -1;
	}

	/**
	 * Moves the slot for this cell's value group onto this cell. Any cell the slot held before
	 * loses its equipped flag.
	 */
	public final void equipCell(int row, int col) {
		if (CampusGame.integrityTokenD != SplashCanvas.charTable[17])
			return;
		// The cell's value must be 0 to 27 to map to a slot; slotForValue returns -1 for anything
		// else.
		int slot = slotForValue(getCellValue(row, col));
		if (CampusGame.slotCells[slot][0] != -1
				&& CampusGame.slotCells[slot][1] != -1) {

			releaseSlot(slot);
		}
		assignSlot(slot, row, col);
	}

	private final int slotForValue(int value) {
		if (CampusGame.integrityTokenC != SplashCanvas.charTable[16])
			return 0;
		// Values form groups of four, and each group maps to one slot: 13 falls in 12 to 15 and
		// gives slot 5. Slot 7 is never returned.
		int slot = -1;
		switch (value) {
		case 0:
		case 1:
		case 2:
		case 3:
			slot = 3;
			break;
		case 4:
		case 5:
		case 6:
		case 7:
			slot = 0;
			break;

		case 8:
		case 9:
		case 10:
		case 11:
			slot = 2;
			break;

		case 12:
		case 13:
		case 14:
		case 15:
			slot = 5;
			break;

		case 16:
		case 17:
		case 18:
		case 19:
			slot = 1;
			break;

		case 20:
		case 21:
		case 22:
		case 23:
			slot = 4;
			break;

		case 24:
		case 25:
		case 26:
		case 27:
			slot = 6;
			break;
		}
		return slot;
	}

	public static final int getLessonId() {
		if (CampusGame.integrityTokenA != SplashCanvas.charTable[14])
			return 0;
		return CampusGame.lesson.lessonId;
	}

	public static final String getLessonTitle() {
		if (CampusGame.integrityTokenD != SplashCanvas.charTable[17])
			return null;
		return CampusGame.lesson.title;
	}

	public static final int getLessonDuration() {
		if (CampusGame.integrityTokenD != SplashCanvas.charTable[17])
			return 0;
		return CampusGame.lesson.duration;
	}

	public static final int getLessonElapsed() {
		if (CampusGame.integrityTokenA != SplashCanvas.charTable[14])
			return 0;
		return CampusGame.lesson.elapsed;
	}

	public static final String getLessonDescription() {
		if (CampusGame.integrityTokenB != SplashCanvas.charTable[15])
			return null;
		return CampusGame.lesson.description;
	}

	public static final void setLesson(int lessonId) {
		if (CampusGame.integrityTokenB != SplashCanvas.charTable[15])
			return;
		CampusGame.lesson.setLesson(lessonId);
	}

	/**
	 * lessonId -1 means there is no lesson, and hasLesson tests for the same value.
	 */
	public static final void restoreLesson(int lessonId, int elapsed, boolean finished) {
		if (CampusGame.integrityTokenC != SplashCanvas.charTable[16])
			return;
		// An id of -1 leaves the current lesson untouched.
		if (lessonId == -1) {
			return;
		}
		CampusGame.lesson.restoreLesson(lessonId, elapsed, finished);
	}

	public static final boolean hasLesson() {
		if (CampusGame.integrityTokenD != SplashCanvas.charTable[17])
			return false;
		return CampusGame.lesson.lessonId != -1;
	}

	public static final boolean isLessonFinished() {
		if (CampusGame.integrityTokenA != SplashCanvas.charTable[14])
			return false;
		return CampusGame.lesson.finished;
	}

	public static final void advanceLesson() {
		if (CampusGame.integrityTokenC != SplashCanvas.charTable[16])
			return;
		CampusGame.lesson.advance();
	}

	public final void restoreEnergy(int i) {
		if (CampusGame.integrityTokenB != SplashCanvas.charTable[15])
			return;
		this.energy += i;
		// Capped at maxEnergy, with no lower bound on the result.
		if (energy > maxEnergy)
			energy = maxEnergy;
	}

	public final void restoreMood(int i) {
		if (CampusGame.integrityTokenA != SplashCanvas.charTable[14])
			return;
		this.mood += i;
		if (mood > maxMood)
			mood = maxMood;
	}

	public final boolean spendFunds(int amount) {
		if (CampusGame.integrityTokenA != SplashCanvas.charTable[14])
			return false;
		// amount is added, so a negative amount spends: with funds 30, an amount of -50 is refused
		// and funds stay at 30.
		if (funds + amount < 0) {
			return false;
		}
		funds += amount;
		return true;
	}

	public final void addBonus(int i) {
		if (CampusGame.integrityTokenA != SplashCanvas.charTable[14])
			return;
		bonus += i;
	}

	public final void addProgress(int i) {
		if (CampusGame.integrityTokenB != SplashCanvas.charTable[15])
			return;
		this.progress += i;
		// At most one level per call: at level 1 with progress 90, adding 250 gives 340, then 240
		// at level 2, and the new threshold of 200 is not checked until the next call.
		if (progress >= getProgressThreshold()) {
			progress -= getProgressThreshold();
			levelUp();
		}
	}

	public final int getProgressThreshold() {
		if (CampusGame.integrityTokenB != SplashCanvas.charTable[15])
			return 0;
		return level * 100;

	}

	public final void levelUp() {
		if (CampusGame.integrityTokenC != SplashCanvas.charTable[16])
			return;
		this.level++;
		effectTimer = 50;

		// Limits rise for the new level, and energy and mood are refilled to them.
		updateLimits();
		restoreLimits();

		skillPoints++;
	}

	public final void updateLimits() {
		if (CampusGame.integrityTokenD != SplashCanvas.charTable[17])
			return;

		// At level 3: maxEnergy 210, maxMood 120, timeLimit 29, moveSpeed 14, capacity 120,
		// healthCap 110.
		maxEnergy = 150 + (level - 1) * 30;

		maxMood = 100 + (level - 1) * 10;

		timeLimit = 23 + (level - 1) * 3;
		moveSpeed = 10 + (level - 1) * 2;

		capacity = 100 + (level - 1) * 10;
		healthCap = 100 + (level - 1) * 5;
	}

	public final int getSkillCount() {
		if (CampusGame.integrityTokenC != SplashCanvas.charTable[16])
			return 0;
		// Matches the twelve entries created in initTables.
		return 12;
	}

	public final void levelUpSkill(int skill) {
		if (CampusGame.integrityTokenC != SplashCanvas.charTable[16])
			return;
		CampusGame.skills[skill].levelUp();
		// Availability is recomputed after every skill level change.
		updateSkills();
	}

	/**
	 * Skill 0 is forced available whatever updateAvailability decided.
	 */
	public final void updateSkills() {
		if (CampusGame.integrityTokenB != SplashCanvas.charTable[15])
			return;
		for (int i = 0; i < 12; i++) {
			CampusGame.skills[i].updateAvailability(i);
		}
		CampusGame.skills[0].available = true;
	}

	public final boolean isSkillAvailable(int skill) {
		if (CampusGame.integrityTokenB != SplashCanvas.charTable[15])
			return false;
		return CampusGame.skills[skill].available;

	}

	public final int getSkillLevel(int skill) {
		if (CampusGame.integrityTokenA != SplashCanvas.charTable[14])
			return 0;
		return CampusGame.skills[skill].level;
	}

	public final void setSkillLevel(int skill, int value) {
		if (CampusGame.integrityTokenB != SplashCanvas.charTable[15])
			return;
		// This does not call updateSkills, so availability stays as it was until the next
		// recompute.
		CampusGame.skills[skill].level = value;

	}

}
