/**
 * An enemy that update drives once per tick. Actions come in groups of four plus a direction (0
 * up, 1 down, 2 left, 3 right), and action / 4 * 4 picks the group. In the idle and move groups, a
 * state machine waits, patrols, chases, attacks or flees. The attack, hit and dying groups wait
 * for their animation to end. Next, damage is applied both ways with GameScreen2.player. Finally
 * the chosen group and the current direction set the animation.
 */
public final class PursuitAi extends Actor {
	private int targetX;
	private int targetY;
	private int tick;
	/**
	 * 0 wait, 1 patrol, 2 chase, 3 attack, 4 flee. setState also restarts tick.
	 */
	private int state;
	private boolean horizontalFirst = true;

	public PursuitAi() {
		maxEnergy = 20;
		energy = maxEnergy;
	}

	private void setState(int newState) {
		state = newState;
		tick = 0;
	}

	public void update() {
		if (!active) {
			return;
		}

		int newAction = action;
		switch (action / 4 * 4) {
		case 0:
		case 4: {
			switch (state) {
			case 0: {
				// tick restarts at 0 on entry and rises after each pass, so the wait ends on the
				// eleventh update.
				if (tick == 10) {
					setState(1);
				}
				newAction = 0;
				looping = true;
				break;
			}
			case 1: {
				if (isTargetWithinRange()) {
					rememberTarget();
					setState(2);
				} else {
					patrol();
				}
				newAction = 4;
				looping = true;
				break;
			}
			case 2: {
				// Below a third of maxEnergy (under 6 of 20, by integer division) the enemy flees
				// instead of fighting.
				if (energy < maxEnergy / 3) {
					setState(4);
				} else if (isTargetAdjacent()) {
					setState(3);
				} else {
					stepTowardTarget();
				}
				break;
			}
			case 3: {
				if (energy < maxEnergy / 3) {
					setState(4);
				} else if (!isTargetAdjacent()) {
					setState(0);
				} else {
					newAction = 8;
				}
				break;
			}
			case 4: {
				int playerDx = Math.abs(GameScreen2.player.posX - posX);
				int playerDy = Math.abs(GameScreen2.player.posY - posY);
				// It moves along the axis where the player is farther away, stepping away from the
				// player at speed 2.
				if (playerDx > playerDy) {
					if (posX < GameScreen2.player.posX) {
						tryMoveLeft(2);
						direction = 2;
					} else {
						tryMoveRight(2);
						direction = 3;
					}
				} else {
					if (posY < GameScreen2.player.posY) {
						tryMoveUp(2);
						direction = 0;
					} else {
						tryMoveDown(2);
						direction = 1;
					}
				}
				newAction = 4;
				looping = true;
				break;
			}
			}
			tick++;
			break;
		}
		case 8: {
			if (animationDone) {
				newAction = 0;
				setState(0);
			}
			looping = false;
			break;
		}
		case 12: {
			if (animationDone) {
				newAction = 0;
			}
			looping = false;
			break;
		}
		case 16: {
			if (animationDone) {
				active = false;
				// Progress is doubled when GameScreen2.doubleReward is set.
				GameScreen2.player.addProgress(10 * (GameScreen2.doubleReward ? 2 : 1));
				GameScreen2.player.setAnimation(0);
				GameScreen2.player.addBonus(1);
				GameScreen2.player.restoreMood(10);
				if (CampusGame.getLessonId() == 0) {
					CampusGame.advanceLesson();
				}
			}
			looping = false;
			break;
		}
		}

		if (attacks(GameScreen2.player)) {
			GameScreen2.player.takeDamage(20);
		}

		// Action groups 12 (hit) and 16 (dying), in any facing, give no contact damage and cannot be
		// hit again.
		if (action / 4 * 4 != 12 && action / 4 * 4 != 16 && collidesWith(GameScreen2.player)) {
			GameScreen2.player.takeDamage(5);
		}

		if (action / 4 * 4 != 12 && action / 4 * 4 != 16 && isAttackedBy(GameScreen2.player)) {
			int playerActionType = GameScreen2.player.action / 4 * 4;
			int damageBase = 0;
			// Player action groups not listed give base 0, so the damage is only
			// GameScreen.randomInt(2).
			switch (playerActionType) {
			case 12:
				damageBase = 5;
				break;
			case 16:
				damageBase = 7;
				break;
			case 20:
				damageBase = 6;
				break;
			case 24:
				damageBase = 6;
				break;
			case 28:
				damageBase = 9;
				break;
			}
			int damage = damageBase + GameScreen.randomInt(2);
			takeDamage(damage);
			damageText.show(damage);
			if (energy <= 0) {
				newAction = 16;
			} else {
				newAction = 12;
			}
		}

		setAnimation(newAction / 4 * 4 + direction);
	}

	/**
	 * Returns true on arrival and also when a step is blocked. A block switches the axis for the
	 * next call. A step of 3 may pass the target and is snapped back to it: posX 10 toward 11
	 * gives 13, which is set to 11.
	 */
	public boolean moveToward(int tx, int ty) {
		setAnimation(4 + direction);

		if (horizontalFirst) {
			if (posX < tx) {
				direction = 3;
				if (!tryMoveRight(3)) {
					horizontalFirst = false;
					return true;
				}
				if (posX >= tx) {
					posX = tx;
				}
			}
			if (posX > tx) {
				direction = 2;
				if (!tryMoveLeft(3)) {
					horizontalFirst = false;
					return true;
				}
				if (posX <= tx) {
					posX = tx;
				}
			}
			// It switches to vertical once the horizontal distance left is smaller than the
			// vertical.
			if (Math.abs(tx - posX) < Math.abs(ty - posY)) {
				horizontalFirst = false;
			}
		}

		if (!horizontalFirst) {
			if (posY < ty) {
				direction = 1;
				if (!tryMoveDown(3)) {
					horizontalFirst = true;
					return true;
				}
				if (posY >= ty) {
					posY = ty;
				}
			}
			if (posY > ty) {
				direction = 0;
				if (!tryMoveUp(3)) {
					horizontalFirst = true;
					return true;
				}
				if (posY <= ty) {
					posY = ty;
				}
			}
			if (Math.abs(tx - posX) > Math.abs(ty - posY)) {
				horizontalFirst = true;
			}
		}

		looping = true;
		GameScreen2.updateCamera();
		return posX == tx && posY == ty;
	}

	private void rememberTarget() {
		targetX = GameScreen2.player.posX;
		targetY = GameScreen2.player.posY;
	}

	private void patrol() {
		boolean blocked = false;
		// Four legs of 21 ticks each: left, right, right, left, then it wraps. A blocked move
		// jumps to the next leg and faces the other way.
		if (tick < 21) {
			blocked = !tryMoveLeft(3);
			if (blocked) {
				tick = 21;
				direction = 3;
			} else {
				direction = 2;
			}
		} else if (tick < 42) {
			blocked = !tryMoveRight(3);
			if (blocked) {
				tick = 42;
				direction = 2;
			} else {
				direction = 3;
			}
		} else if (tick < 63) {
			blocked = !tryMoveRight(3);
			if (blocked) {
				tick = 63;
				direction = 2;
			} else {
				direction = 3;
			}
		} else if (tick < 84) {
			blocked = !tryMoveLeft(3);
			if (blocked) {
				tick = 0;
				direction = 3;
			} else {
				direction = 2;
			}
		} else if (tick >= 84) {
			tick = 0;
		}
	}

	private boolean isTargetWithinRange() {
		int range = 120;
		int dx = Math.abs(GameScreen2.player.posX - posX);
		int dy = Math.abs(GameScreen2.player.posY - posY);
		// Squared distances avoid a square root. With dx 90 and dy 80, 14500 exceeds 14400, so the
		// target is out of range.
		return dx * dx + dy * dy <= range * range;
	}

	private void stepTowardTarget() {
		// The shorter axis is zeroed, so the chase runs along one axis. With gaps of 50 in x and
		// 20 in y, targetY becomes posY and the enemy walks horizontally.
		if (Math.abs(targetX - posX) < Math.abs(targetY - posY)) {
			targetX = posX;
		} else {
			targetY = posY;
		}
		if (moveToward(targetX, targetY)) {
			setState(0);
		}
	}

	private boolean isTargetAdjacent() {
		int minDist = 16;
		int dx = Math.abs(GameScreen2.player.posX - posX);
		int dy = Math.abs(GameScreen2.player.posY - posY);
		return dx * dx + dy * dy <= minDist * minDist;
	}
}
