/*
 * A single static dialog box at the bottom of the screen that pages through text two lines at a
 * time. initialize creates the panel and the head animation. showText must run before render: it
 * sizes the MenuPanel, splits the text into lines and resets the page and timer. render draws the
 * current page, a head portrait and, after 20 ticks, a blinking cursor. When update is true it
 * also handles the key press. isFinished and canAdvance let the caller know when to close or move
 * on.
 */
import javax.microedition.lcdui.Graphics;

public final class TextDialog implements UiFonts {
	/**
	 * 需要显示的文本
	 */
	private static String[] lines;
	private static int textLeft;
	private static int textX;
	private static int textY;
	private static int textBaseY;
	/**
	 * 文本框宽度（单位：像素）
	 */
	private static int textWidth;
	
	/**
	 * 当前页
	 */
	private static int lineIndex;
	/**
	 * 总页数
	 */
	private static int lineCount;
	private static int blinkTimer;
	private static MenuPanel panel = new MenuPanel();
	
	private static Animation headAnimation;

	private static int headFrame;

	private TextDialog() {
	}

	public static void initialize() {
		if (panel == null) {
			panel = new MenuPanel();
		}
		if (headAnimation == null) {
			headAnimation = new Animation("/head.anm");
		}
	}

	public static void showText(String s) {
		int boxWidth = MenuPanel.toCellCount(240);
		panel.setBox(boxWidth, 2, 0);
		// >> binds looser than -, so this centers the box: (240 - 200) / 2 = 20.
		textX = 240 - panel.getContentWidth() >> 1;
		textY = 320 - panel.getContentHeight();
		textWidth = panel.getContentWidth();
		panel.setPosition(textX, textY);
		// Half of the box width left over after whole CJK characters is added, which centers the
		// text.
		textLeft = panel.getTextX() + (panel.getBoxWidth() % UiFonts.cjkCharWidth >> 1);
		textBaseY = panel.getTextY();
		lines = GameScreen.splitIntoChunks(s, boxWidth);
//		一页两行
		lineCount = (lines.length & 1) == 0 ? lines.length >> 1
				: (lines.length >> 1) + 1;
		lineIndex = 0;
		blinkTimer = 0;
	}

	public static final void setHeadFrame(int frame) {
		headFrame = frame;
	}

	public static void render(Graphics g, boolean update) {
		panel.draw(g);
		g.setColor(0xffffff);
		int line = lineIndex << 1;
		for (int i = 0; i < 2 && (i + line) < lines.length; i++) {
//		当前页+i行
			g.drawString(lines[i + line], textLeft, textBaseY + fontHeight * i,
					Graphics.LEFT | Graphics.TOP);
		}
		
		// The portrait uses the first step of sequence headFrame, drawn at the box's top-left.
		headAnimation.paintFrame(textX, textY, false, false,
				headAnimation.getFrameIndex(headFrame, 0));
		if (blinkTimer >= 20) {
			drawCursor(g, textX + textWidth - 6, textY + panel.getContentHeight()
					- 3);
		}
		if (!update) {
			return;
		}
		blinkTimer++;
		if (GameScreen.wasPressed(4112)) {
			// A press before the cursor shows makes it show at once. A press after that resets the
			// timer and turns the page, so an early press costs two presses per page.
			if (blinkTimer < 20) {
				blinkTimer += 20;
			} else if (blinkTimer >= 20) {
				blinkTimer = 0;
				lineIndex++;
			}
		}
	}

	/**
	 * 指示按【确认】将加载下一页（如果有）的光标
	 */
	public static final void drawCursor(Graphics g, int x, int y) {
		// The color alternates on each timer tick.
		g.setColor((blinkTimer & 1) == 0 ? 0xffffff : 0xfcdf82);
		g.drawLine(x, y - 1, x, y - 1);
		g.drawLine(x - 1, y - 2, x + 1, y - 2);
		g.drawLine(x - 2, y - 3, x + 2, y - 3);
	}

	public static final boolean isFinished() {
		return lineIndex >= lineCount;
	}

	public static final boolean canAdvance() {
		// Also true after the last page, so the caller can close the dialog.
		return blinkTimer >= 20 || lineIndex >= lineCount;
	}
}
