/**
 * Base for animated map sprites: it keeps a world position (posX, posY) and a screen position
 * (drawX, drawY, the world position minus the camera), an animation sheet with its current action
 * and frame, and boxes for collision and hit tests. render draws a shadow and the current frame,
 * blinks the frame while cooldown is positive, draws the floating text and advances frame timing.
 * Box tests reload the current frame's boxes from the sheet and shift them by drawX and drawY.
 * Each tryMove method shifts the position by a speed, checks two collision-box corners against the
 * map and snaps back against a 16 pixel tile line on a block.
 */
public abstract class Actor {

	public boolean active;

	public int zOrder;

	public int priority;

	public byte direction;

	public int posX;

	public int posY;

	public int drawX;

	public int drawY;

	public int level;

	public int energy;

	public int mood;

	public int maxEnergy;

	public int maxMood;

	/**
	 * Pixels moved per call of moveToward, along one axis only.
	 */
	public final int moveStep = 3;

	public Animation sheet;

	/**
	 * Sheet sequence index, built as a group that is a multiple of four plus a direction from 0 to
	 * 3; setDirection and subclasses rely on this layout.
	 */
	public int action;

	public int frame;

	public int frameTimer;

	public boolean animationDone;

	public boolean looping;

	/**
	 * Four ints: indices 0 and 2 are the left and right x edges, and 1 and 3 are the top and
	 * bottom y edges, as the offsets and movement checks use them.
	 */
	public int[] collisionBox;

	public int[] hitBox;

	public FloatingText damageText;

	public boolean visible;

	/**
	 * While positive, render draws the frame only on odd values, so the sprite blinks.
	 */
	public int cooldown;

	public Actor() {
		collisionBox = new int[4];
		hitBox = new int[4];
		visible = true;
		direction = 1; // facing down
		damageText = new FloatingText();
	}

	public final void setZOrder(int z) {
		zOrder = z;
	}

	public final void setSheet(Animation s) {
		sheet = s;
	}

	public final void setAnimation(int a) {
		// Setting the current action again returns early, so a repeated call on each tick does not
		// restart the animation.
		if (action == a)
			return;

		action = a;
		frame = 0;
		frameTimer = 0;
		animationDone = false;
	}

	public final void setDirection(int dir) {
		direction = (byte) dir;
		// Clears the two low direction bits and adds the new direction: action 6 with dir 1 gives
		// (6 >> 2 << 2) + 1 = 5.
		action = (action >> 2 << 2) + dir;
	}

	public final void render(boolean animate) {
		if (sheet == null) {
			return;
		}
		if (!active) {
			return;
		}
		try {
			if (visible) {
				GameScreen2.drawShadowBox(drawX, drawY, frame);
			}

			// Cooldown 13 draws, 12 skips and 11 draws, until at 0 every tick draws.
			if (cooldown <= 0 || (cooldown & 1) == 1) {
				sheet.paintFrame(drawX, drawY,
						false, false, sheet.getFrameIndex(action, frame));

			}
		} catch (Exception e) {
			// On a drawing failure the sheet name and indices are printed, and the method still
			// goes on to the text and the frame timing.
			System.out.println(sheet.getName());
			System.out.println("==" + direction + " " + action + " " + frame);
			System.out.println(sheet.getFrameIndex(action, frame) + "  "
					+ sheet.getSequenceLength(action));
		}

		damageText.draw(drawX, drawY - 24);

		if (animate) {
			frameTimer++;
			// A frame lasts as many render calls with animate true as the sheet's duration for
			// that frame.
			if (frameTimer >= sheet.getFrameDuration(action, frame)) {
				frameTimer = 0;
				frame++;
				// animationDone is also set for looping sequences. A non-looping sequence holds
				// its last frame, and only setAnimation clears the flag.
				if (sheet.isPastEnd(action, frame)) {
					animationDone = true;
					if (looping) {
						frame = 0;
					} else {
						frame = sheet.getSequenceLength(action) - 1;
					}
				}
			}
		}
	}

	public void takeDamage(int value) {
		energy -= value;
	}

	public final void spawnAt(int x, int y) {
		posX = x;
		posY = y;

		setDrawOffset(GameScreen2.cameraX, GameScreen2.cameraY);
	}

	public final void setDrawOffset(int baseX, int baseY) {
		drawX = posX - baseX;
		drawY = posY - baseY;
	}

	public final void updateBoxes() {
		updateCollisionBox();
		updateHitBox();
	}

	/**
	 * The frame-local box is reloaded and then shifted by the screen position, so drawX and drawY
	 * must be current before a box test.
	 */
	private final void updateCollisionBox() {
		loadCollisionFrame();

		collisionBox[0] += drawX;
		collisionBox[2] += drawX;

		collisionBox[1] += drawY;
		collisionBox[3] += drawY;
	}

	private final void updateHitBox() {
		loadHitFrame();

		hitBox[0] += drawX;
		hitBox[2] += drawX;

		hitBox[1] += drawY;
		hitBox[3] += drawY;
	}

	private final void loadCollisionFrame() {
		collisionBox = sheet.getCollisionBox(sheet.getFrameIndex(action, frame));
	}

	private final void loadHitFrame() {
		hitBox = sheet.getHitBox(sheet.getFrameIndex(action, frame));
	}

	public final boolean collidesWith(Actor actor) {
		updateBoxes();
		actor.updateBoxes();

		return Animation.rectsOverlap(collisionBox, actor.collisionBox);
	}

	/**
	 * Compares this actor's hit box with the other actor's collision box; isAttackedBy uses the
	 * reverse pairing.
	 */
	public final boolean attacks(Actor actor) {
		updateBoxes();
		actor.updateBoxes();

		return Animation.rectsOverlap(hitBox, actor.collisionBox);
	}

	public final boolean isAttackedBy(Actor actor) {
		updateBoxes();
		actor.updateBoxes();

		return Animation.rectsOverlap(collisionBox, actor.hitBox);
	}

	/**
	 * The view is 240 by 320 from the camera, with a 10 pixel margin: with cameraX 100, posX 95 is
	 * on screen and 89 is off.
	 */
	public final boolean isOnScreen() {
		boolean onScreen = true;
		if (posX < GameScreen2.cameraX - 10) {
			onScreen = false;
		} else if (posX > GameScreen2.cameraX + 240 + 10) {
			onScreen = false;
		}

		if (posY < GameScreen2.cameraY - 10) {
			onScreen = false;
		} else if (posY > GameScreen2.cameraY + 320 + 10) {
			onScreen = false;
		}
		return onScreen;
	}

	public boolean moveToward(int toX, int toY) {

		// The walk animation uses the direction from before this step, so a new direction shows on
		// the next call.
		setAnimation(4 + direction);

		// Moves along the axis with the larger distance, vertical on a tie, and clamps at the
		// target: from x 0 toward 7 the steps give 3, 6, 7.
		if (Math.abs(toX - posX) > Math.abs(toY - posY)) {
			if (posX < toX) {
				direction = 3;
				posX += moveStep;
				if (posX >= toX)
					posX = toX;
			}

			if (posX > toX) {
				direction = 2;
				posX -= moveStep;
				if (posX <= toX)
					posX = toX;
			}
		} else {
			if (posY < toY) {
				direction = 1;
				posY += moveStep;
				if (posY >= toY) {
					posY = toY;
				}
			}

			if (posY > toY) {
				direction = 0;
				posY -= moveStep;
				if (posY <= toY) {
					posY = toY;
				}
			}
		}

		looping = true;
		GameScreen2.updateCamera();

		return posX == toX && posY == toY;
	}

	public final boolean tryMoveUp(int speed) {
		posY -= speed;
		// Here the box stays frame-local and is added to posX and posY, not to the screen offset.
		loadCollisionFrame();

		boolean canMove1 = GameScreen2.mapData.isWalkable(
				posX + collisionBox[0], posY + collisionBox[1]);
		boolean canMove2 = GameScreen2.mapData.isWalkable(
				posX + collisionBox[2], posY + collisionBox[1]);

		// The move is kept; on a block the top edge snaps one pixel past the tile line below it:
		// with box[1] 0 and posY 37, posY becomes 49.
		if (!canMove1 || !canMove2) {
			posY = ((posY + collisionBox[1]) >> 4 << 4) + 16 - collisionBox[1]
					+ 1;
		}

		return canMove1 && canMove2;
	}

	public final boolean tryMoveDown(int speed) {
		posY += speed;
		loadCollisionFrame();

		boolean canMove1 = GameScreen2.mapData.isWalkable(
				posX + collisionBox[0], posY + collisionBox[3]);
		boolean canMove2 = GameScreen2.mapData.isWalkable(
				posX + collisionBox[2], posY + collisionBox[3]);

		if (!canMove1 || !canMove2) {
			// Snaps the bottom edge to one pixel above its tile line: with box[3] 10 and posY 60,
			// the edge 70 gives 64, so posY becomes 53.
			posY = ((posY + collisionBox[3]) >> 4 << 4) - collisionBox[3] - 1;
		}

		return canMove1 && canMove2;
	}

	public final boolean tryMoveLeft(int speed) {
		posX -= speed;
		loadCollisionFrame();

		boolean canMove1 = GameScreen2.mapData.isWalkable(
				posX + collisionBox[0], posY + collisionBox[1]);
		boolean canMove2 = GameScreen2.mapData.isWalkable(
				posX + collisionBox[0], posY + collisionBox[3]);

		if (!canMove1 || !canMove2) {
			// The same snap as for upward moves, applied to the left edge on x.
			posX = ((posX + collisionBox[0]) >> 4 << 4) + 16 - collisionBox[0]
					+ 1;
		}

		return canMove1 && canMove2;
	}

	public final boolean tryMoveRight(int speed) {
		posX += speed;
		loadCollisionFrame();

		boolean canMove1 = GameScreen2.mapData.isWalkable(
				posX + collisionBox[2], posY + collisionBox[1]);
		boolean canMove2 = GameScreen2.mapData.isWalkable(
				posX + collisionBox[2], posY + collisionBox[3]);

		if (!canMove1 || !canMove2) {
			// The same snap as for downward moves, applied to the right edge on x.
			posX = ((posX + collisionBox[2]) >> 4 << 4) - collisionBox[2] - 1;
		}

		return canMove1 && canMove2;
	}

}
