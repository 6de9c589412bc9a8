/*
 * Static effects for a 240×320 screen: a one-pixel camera jitter, a periodic white and black
 * flash, rain streaks and rising sparkles. Each draw call moves the 40 particles of its effect one
 * step. The shaking and raining flags are only set and cleared here; this class does not read
 * them.
 */
import javax.microedition.lcdui.Graphics;

public final class ScreenEffects {
	/**
	 * Starts at 0, so the first randomStep never picks direction 0.
	 */
	private static int lastDirection = 0;
	public static boolean shaking;
	public static boolean raining;
	private static int frame = 0;

	private static int[] streakX;
	private static int[] streakY;
	
	private static int[] sparkleX = new int[40];
	private static int[] sparkleY = new int[40];

	static {
		streakX = new int[40];
		streakY = new int[40];
		for (int i = 0; i < 40; i++) {
			sparkleX[i] = GameScreen.randomInt(240);
			// Sparkles start offset by 320, below the visible area.
			sparkleY[i] = GameScreen.randomInt(320) + 320;
		}
	}

	public static final void reset() {
		stopShake();
		stopRain();
	}

	public static void randomStep() {
		int direction = 0;
//		不连续两次走同一方向
		while ((direction = GameScreen.randomInt(4)) == lastDirection) {
			;
		}
		lastDirection = direction;
		int step = 1;
		int dx = 0;
		int dy = 0;
		// 0 moves the camera up one pixel, 1 down, 2 left and 3 right.
		switch (lastDirection) {
		case 0:
			dy = -step;
			break;
		case 1:
			dy = step;
			break;
		case 2:
			dx = -step;
			break;
		case 3:
			dx = step;
			break;
		}
		GameScreen2.panCamera(dx, dy);
	}

	public static final void startShake() {
		shaking = true;
	}

	public static final void stopShake() {
		shaking = false;
	}

	public static boolean flashScreen(Graphics g) {
		frame++;
		// In every 40 calls, calls 35 to 38 fill the screen white, black, white, black and return
		// true; the rest draw nothing.
		switch (frame % 40) {
		case 35:
		case 37:
			g.setColor(0xffffff);
			g.fillRect(0, 0, 240, 320);
			return true;
		case 36:
		case 38:
			g.setColor(0x000000);
			g.fillRect(0, 0, 240, 320);
			return true;
		}
		return false;
	}

	public static void drawRain(Graphics g) {
		g.setColor(0xffffff);
		for (int i = 0; i < 40; i++) {
			// Each streak runs 16 pixels up and to the right of its head, then moves 4 left and 16
			// down.
			g.drawLine(streakX[i], streakY[i], streakX[i] + 4, streakY[i] - 16);
			streakX[i] -= 4;
			if (streakX[i] < 0) {
				streakX[i] = GameScreen.randomInt(240);
				streakY[i] = GameScreen.randomInt(320);
			}
			streakY[i] += 16;
			if (streakY[i] > 320) {
				streakX[i] = GameScreen.randomInt(240);
				// A streak that falls below the bottom restarts near the top, with a y drawn from
				// randomInt(8).
				streakY[i] = GameScreen.randomInt(8);
			}
		}
	}

	public static void startRain() {
		raining = true;
	}

	public static void stopRain() {
		raining = false;
	}

	public static void drawSparkles(Graphics g) {
		for (int i = 0; i < 40; i++) {
			drawStar(g, sparkleX[i], sparkleY[i]);
			sparkleX[i] += GameScreen.randomInt(5);
			// Sparkles rise at least 8 per call and drift right. Once off screen they restart just
			// below the bottom edge.
			sparkleY[i] -= GameScreen.randomInt(5) + 8;
			if (sparkleY[i] < 0 || sparkleX[i] < 0 || sparkleX[i] > 240) {
				sparkleX[i] = GameScreen.randomInt(240);
				sparkleY[i] = GameScreen.randomInt(240) + 320;
				sparkleY[i] = GameScreen.randomInt(8) + 320;
			}
		}
	}

	/**
	 * A small plus in dark red with a pale yellow center pixel.
	 */
	private static final void drawStar(Graphics g, int x, int y) {
		g.setColor(0x831a07);
		g.drawLine(x - 1, y, x + 1, y);
		g.drawLine(x - 1, y, x + 1, y);
		g.drawLine(x, y - 1, x, y + 1);
		g.drawLine(x, y - 1, x, y + 1);
		g.setColor(0xf5de81);
		g.drawLine(x, y, x, y);
	}
}
