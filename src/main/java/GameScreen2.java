/*
 * Runs a portrait 240 by 320 game as one canvas whose paint call dispatches on screenId to a
 * draw-and-input routine for the current screen: splash, sound prompt, title, map loading, map
 * play, the hero menus, shop, dialogs and story effects. Almost all state is static and shared, so
 * scripts and actor classes reach the camera, actor tables and popups through the static methods
 * here. A map is entered through loadMap, which queues its load script and moves to the loading
 * screen. That screen builds the player, enemy and NPC pools and the actors table one step per
 * frame before map mode starts. Map mode either runs the current ScriptRunner, which parks in wait
 * states checked each frame, or lets the camera and actors move freely. Every method first returns
 * unless its guardKey field equals the SplashCanvas.charTable entry at the same index.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen2 extends GameScreen {

	/**
	 * Each method below compares one of these to SplashCanvas.charTable at the same index and
	 * returns at once when they differ, giving false where the method returns a boolean.
	 */
	public static int guardKey0 = 15015;
	public static int guardKey1 = 40103;
	public static int guardKey2 = 31915;
	public static int guardKey3 = 44753;
	public static int guardKey4 = 14397;
	public static int guardKey5 = 53993;
	public static int guardKey6 = 49943;
	public static int guardKey7 = 53993;

	/**
	 * 二维地图
	 */
	public static TileMap mapData;
	/**
	 * 地图相机水平坐标
	 */
	public static int cameraX;
	/**
	 * 地图相机垂直坐标
	 */
	public static int cameraY;

	/**
	 * 标题动画
	 */
	private static Animation titleAnim;
	/**
	 * 动画集合
	 */
	private static Animation[] actorAnims = new Animation[24];
	/**
	 * 动画集合 文件名
	 */
	private static final String[] actorAnimFiles = new String[]{"/hate.anm", "/jieneixisi.anm", "/paerba.anm",
			"/shourenshouling.anm", "/saaolei.anm", "/tiejiang.anm", "/baneite.anm", "/xisinei.anm", "/shuxiansheng.anm",
			"/weibing.anm", "/penquan.anm", "/yiwan.anm",  "/gou.anm","/jipin.anm","/meidi.anm","/wuqishang.anm",
			"/daojushang.anm","/guangmingshizhe.anm","/buladi.anm","/katexi.anm","/linda.anm","/dijing.anm",
			"/shouren.anm", "/shengbei.anm"};

	/**
	 * 当前运行的脚本
	 */
	public static ScriptRunner script;
	/**
	 * 地图载入时运行的脚本
	 */
	public static ScriptRunner loadScript;

	/**
	 * 玩家
	 */
	public static CampusGame player;
	/**
	 * 敌人数组
	 */
	public static PursuitAi[] enemies = new PursuitAi[20];
	/**
	 * NPC数组
	 */
	public static PathWalker[] npcs = new PathWalker[20];
	/**
	 * 演员数组
	 */
	private static Actor[] actors = new Actor[41];
	/**
	 * 数字
	 */
	private static Animation numFont;
	/**
	 * 通用panel
	 */
	private static MenuPanel menu = new MenuPanel();
	/**
	 * 箱子panel
	 */
	private static MenuPanel boxMenu = new MenuPanel();

	/**
	 * 场景访问次数计数，0起计
	 */
	public static int stageVisits = 0;
	/**
	 * 对话框
	 */
	private static PaymentScreen dialog;
	/**
	 * Restored by loadSave and written by saveGame. While it is false, the first countDialog call
	 * of a game opens dialog item 4.
	 */
	public static boolean hasSeenIntro;
	/**
	 * Bought through dialog item 1; PursuitAi doubles the experience of each kill while it is set.
	 */
	public static boolean doubleReward;

	/**
	 * 启动画面
	 */
	private static Image splashImage;
	/**
	 * 启动画面状态
	 */
	private static int splashState;
	/**
	 * 启动画面计时
	 */
	private static int splashTimer;
	/**
	 * Set in loadTitle from whether SaveStore.loadData returns non-null. While false, title
	 * entry 1 is greyed and confirming it does nothing.
	 */
	private boolean hasSave = false;
	/**
	 * Frame counter for the title screen. animTick % 4 picks the title animation frame and whether
	 * the entry label has two spaces or one inside its arrows, so the label changes every two
	 * frames.
	 */
	private int animTick;
	/**
	 * Title entry 0 to 5: new game, continue, then screens 19, 18 and 5, then stop, in the order
	 * of drawTitleMenu's switch.
	 */
	private int menuIndex;
	/**
	 * Set to 0 by startNewGame and raised by drawClearStage; nothing in this class reads it.
	 */
	private int stage;
	/**
	 * 载入步骤：
	 * 0 各种状态的初始化
	 * 1 动画
	 * 2 人物
	 * 3 敌人
	 * 4 NPC
	 * 5 角色注册
	 * 6 载入脚本
	 * 7 完成
	 */
	private int loadStep;
	/**
	 * Counts frames spent on the loading screen since the last loadMap reset it.
	 */
	private static int frameCount;
	/**
	 * Advanced once per free map frame in drawMap, and not while a script runs. Its low bit
	 * alternates the HUD overlay frame and the shadow size.
	 */
	private static int blinkTick;
	/**
	 * Loading step 0 sets this and spawnEnemy clears it.
	 */
	public static boolean peaceful;
	/**
	 * Name of the current map script. saveGame stores it, and loadGame and retryStage load it
	 * again.
	 */
	public static String mapName;
	/**
	 * Map that script state 38 loads through runScriptDispatch.
	 */
	public static String nextMapName;
	/**
	 * When set, the next map-mode frame opens the dialog screen 27 at item 0 instead of running
	 * the map. Loading step 0 clears it.
	 */
	public static boolean paused;
	/**
	 * Frame count set by setPauseTimer. Script state 50 decrements it each frame and advances once
	 * it was already 0 or less, so a value of 3 holds the script for 4 frames.
	 */
	private static int scriptWait;
	/**
	 * Index into actors that updateCamera eases toward, or -1 to leave the camera where it is.
	 * setCameraPosition also uses it to choose the vertical position.
	 */
	public static int followedActor = -1;
	/**
	 * Camera goal set by clampCameraTarget and approached 5 px per frame by scrollCameraToTarget
	 * during script state 43.
	 */
	private static int targetCameraX;
	private static int targetCameraY;
	/**
	 * Set by setActorAction. Script state 48 waits for this actor's animationDone.
	 */
	private static Actor lastActor;
	/**
	 * Created at loading step 7 of each map load. Frame 0 is the HUD frame, and group 1 is the
	 * two-frame overlay shown while the player's effectTimer runs.
	 */
	private static Animation hudAnim;
	/**
	 * drawHud draws nothing until spawnEnemy sets this. Loading step 0 clears it.
	 */
	private static boolean hudVisible;

	/**
	 * Main-menu page: 0 is the entry list, 1 the sound toggle and 2 the help text.
	 */
	private int cursorRow;
	/**
	 * Selected entry of MenuStrings.returnMenu on page 0, wrapping at both ends.
	 */
	private int cursorCol;
	private static Animation heroMenuAnim;
	/**
	 * Hero menu entry, clamped rather than wrapped, from 0 up to heroMenuCounts[heroMenuPage] - 1.
	 */
	private int heroMenuCursor;
	/**
	 * Its low bit picks one of two frames for the highlighted hero menu entry.
	 */
	private int heroMenuTick;
	/**
	 * Entry count per hero menu page. heroMenuPage is fixed at 0, so four entries apply: status,
	 * items, quest log and save.
	 */
	private static final int[] heroMenuCounts={4,3};
	private static final int heroMenuPage=0;

	private static Animation statusAnim;
	/**
	 * Pixel anchors for the nine stat rows of the attribute screen. Each index matches one group
	 * of drawNumber calls in updateStatusMenu.
	 */
	private static final int[][] statusSlots = new int[][]{{136, 90}, {136, 106}, {136, 122}, {136, 142}, {136, 158}, {136, 174}, {136, 190}, {136, 206}, {136, 222}};
	private static Animation skillTreeAnim;
	/**
	 * Top-left of each of the 12 skill icons. The index is also the skill index passed to
	 * isSkillAvailable and getSkillLevel.
	 */
	private static final int[][] skillNodes = new int[][]{{108, 75}, {60, 110}, {158, 144}, {158, 110}, {108, 110}, {108, 144}, {158, 178}, {108, 178}, {60, 178}, {60, 144}, {60, 212}, {108, 212}};
	/**
	 * Cursor moves for each skill node. Columns 0 to 3 give the next node for masks 513, 32770,
	 * 2052 and 8200 in that order. A column that names the row's own index leaves the cursor in
	 * place, as node 0 does for three of them.
	 */
	private static final int[][] skillLinks = new int[][]{{0, 4, 0, 0}, {1, 9, 1, 4}, {3, 6, 5, 2}, {3, 2, 4, 3}, {0, 5, 1, 3}, {4, 7, 9, 2}, {2, 6, 7, 6}, {5, 11, 8, 6}, {9, 10, 8, 7}, {1, 8, 9, 5}, {8, 10, 10, 11}, {7, 11, 10, 11}};
	/**
	 * Index into skillNodes, and so the skill that the popup describes or upgrades.
	 */
	private int skillCursor;
	/**
	 * Choice in the skill popup, 0 for the description and 1 for the upgrade. Both arrow masks
	 * flip it with & 1, so -1 wraps to 1.
	 */
	private int skillColumn;
	private int skillTick = 0;
	/**
	 * Shared by the skill, item and shop screens. While true, input goes to the action popup
	 * instead of the cursor.
	 */
	private boolean inSubmenu;
	/**
	 * While set and no popup is open, a text box is shown and any key closes it. Popup actions set
	 * it to show a description or a result.
	 */
	private boolean hasMessage;
	/**
	 * Which area holds the cursor: 0 the eight equipment slots, 1 the 4 by 6 carried grid and 2
	 * the shop row. The hero menu sets 1 and openShop sets 2.
	 */
	private static int itemMode;
	/**
	 * Equipment slot index into itemSlots and itemNav.
	 */
	private static int itemCursor;
	/**
	 * Choice in the equipment slot popup, clamped to MenuStrings.equipActions.
	 */
	private static int itemSlotCursor;
	/**
	 * For each equipment slot, the slot reached by masks 513, 32770, 2052 and 8200 in that order.
	 * -1 leaves the slots for the carried grid, and only slots 4 to 7 reach it, through mask
	 * 32770.
	 */
	private static final int[][] itemNav = new int[][]{{0, 2, 0, 1}, {1, 3, 0, 1}, {0, 4, 2, 3}, {1, 5, 2, 3}, {2, -1, 4, 6}, {3, -1, 7, 5}, {6, -1, 4, 7}, {7, -1, 6, 5}};
	/**
	 * Top-left pixel of each 21 px equipment cell, indexed like itemNav.
	 */
	private static final int[][] itemSlots = new int[][]{{57, 67}, {162, 67}, {57, 92}, {162, 92}, {57, 117}, {162, 117}, {92, 117}, {127, 117}};
	/**
	 * Carried-grid cursor, column 0 to 5 with itemSlotRow 0 to 3. The item and shop screens share
	 * it.
	 */
	private int itemSlotCol = 0;
	private int itemSlotRow = 0;
	/**
	 * Choice in the carried-item popup on the item and shop screens.
	 */
	private int itemSubCursor;
	/**
	 * Item icons. Group id frame 0 is the small icon and frame 1 the large one shown in the shop.
	 * Both item animations load on entering the item or shop screen and are dropped on leaving.
	 */
	private static Animation itemAnim;
	private static Animation itemUiAnim;
	/**
	 * Action taken when a shop popup is dismissed. -1 returns to the map, 5, 15 and 16 open the
	 * matching shop table, and 17 shows a dialog. openShop resets it to -1.
	 */
	public static int popupAction = -1;
	/**
	 * Index into shopItems, clamped to its length.
	 */
	private static int shopCursor;
	/**
	 * Choice in the shop row popup, clamped to MenuStrings.shopMenus.
	 */
	private int shopSubCursor;
	/**
	 * Item ids for shop types 5, 15 and 16, matched in openShop. Ids from 28 up index
	 * ItemData.extraItems at id - 28, so 28 is extraItems[0]; lower ids index ItemData.items. The
	 * first table has 5 ids while the shop row draws 6 cells.
	 */
	private static final int[][] shopTables = new int[][]{{4, 8, 20, 16, 12}, {0, 1, 2, 3}, {28, 29, 30, 31}};
	/**
	 * Table chosen by openShop. The shop screen indexes it without a null check.
	 */
	private static int[] shopItems;
	/**
	 * Yes/no choice on the save and retry prompts.
	 */
	private int confirmCursor;
	/**
	 * Text shown by drawDialogText and set by showDialog.
	 */
	private static String dialogText;
	/**
	 * Choice on screen 26, clamped to titleItems. Confirming opens dialog item titleCursor + 1.
	 */
	private int titleCursor;
	public static boolean introDone = false;
	/**
	 * The three entries listed on screen 26. Positions 0 to 2 become dialog items 1 to 3.
	 */
	private static final String[] titleItems = new String[]{
			"\u7834\u89e3\u53cc\u500d\u7ecf\u9a8c", "\u7834\u89e3\u6e38\u620f\u5e01", "\u7834\u89e3\u6700\u5f3a\u88c5\u5907",
	};
	/**
	 * Shown as text by drawError on screen 24.
	 */
	private static Throwable lastError;
	/**
	 * Frame counter for story states 53 and 55, reset by setStory and setStoryText.
	 */
	private static int storyScroll;
	private static String storyText;
	private static Image storyImage;
	/**
	 * Line count of the last wrapped story text, used for the end test of state 55.
	 */
	private static int storyLines;
	/**
	 * Chooses whether drawInterlude grows or shrinks its bars.
	 */
	private static boolean interludeReverse;
	private static int interludeTime;

	/**
	 * 初始化
	 */
	public GameScreen2() {
		// Reading the save here fills the player and map name before the title appears. The title
		// screen checks for a save separately through hasSave.
		loadSave();
		// Screen 0 starts the splash load on the first paint.
		GameScreen.setScreen(0);
		dialog = new PaymentScreen();
		// numFont holds the digit glyphs and also the frame corners and soft-key icons, so it must
		// exist before any menu is drawn.
		numFont = new Animation("/num.anm");
	}

	/**
	 * 异常返回错误界面
	 * @param error 异常
	 */
	public static final void setError(Throwable error) {
		if(guardKey2!=SplashCanvas.charTable[2]) return;
		// drawError handles no keys, so screen 24 stays until some other caller changes the
		// screen.
		lastError = error;
		GameScreen.setScreen(24);
	}

	public static void quit() {
		if(guardKey2!=SplashCanvas.charTable[2]) return;
		// Clears the same running flag that title entry 5 and main-menu entry 4 clear.
		running = false;
	}

	/**
	 * 按当前界面编号绘制
	 * @param g
	 */
	public void paint(Graphics g) {
		if(guardKey1!=SplashCanvas.charTable[1]) return;
		// screenGraphics is the shared target for every static draw helper, so it is set before
		// the screen routine runs.
		screenGraphics = g;
		screenGraphics.setFont(UiFonts.smallFont);
		// Screens 6 and 7, and ids past 27, have no case and draw nothing but the bottom strip.
		switch(screenId) {
		case 0:
			this.loadSplash();
			break;
		case 1:
			this.drawSplash();
			break;
		case 2:
			this.drawSoundPrompt();
			break;
		case 3:
			this.loadTitle();
			break;
		case 4:
			this.drawTitleMenu();
			break;
		case 5:
			this.drawAbout();
			break;
		case 8:
			this.drawLoadingScreen();
			break;
		case 9:
			this.updateMapMode();
			break;
		case 10:
			this.updateMainMenu();
			break;
		case 11:
			this.updateHeroMenu();
			break;
		case 12:
			this.updateStatusMenu();
			break;
		case 13:
			this.updateItemMenu();
			break;
		case 14:
			this.updateSkillTree();
			break;
		case 15:
			this.drawQuestLog();
			break;
		case 16:
			this.drawSaveConfirm();
			break;
		case 17:
			this.updateShopMenu();
			break;
		case 18:
			this.updateHelpMenu();
			break;
		case 19:
			this.updateOptionsMenu();
			break;
		case 20:
			this.drawClearStage();
			break;
		case 21:
			this.drawPassStage();
			break;
		case 22:
			this.drawRetryConfirm();
			break;
		case 23:
			this.drawShopPopup();
			break;
		case 24:
			this.drawError();
			break;
		case 25:
			this.drawDialogText();
			break;
		case 26:
			this.drawChoices();
			break;
		case 27:
			this.drawDialogFrame();
			break;
		default:
			break;
		}

		// After any screen, the clip is reset and everything below y 320 is filled, so a taller
		// display shows black under the 240 by 320 game area.
		screenGraphics.setClip(0, 0, this.getWidth(), this.getHeight());
		screenGraphics.setColor(0);
		screenGraphics.fillRect(0, 320, 240, this.getHeight() - 320);
	}

	/**
	 * 载入启动画面，完成后切换到界面1
	 */
	private void loadSplash() {
		// Takes two frames: the first only sets loadingShown so the loading text is shown before
		// the image load blocks. The second loads the splash and enters screen 1 with splashState
		// 2.
		if(guardKey5!=SplashCanvas.charTable[5]) return;
		this.drawLoadingText();
		if(!loadingShown) {
			loadingShown = true;
		} else {
			splashImage = loadImage("/sp.png");
			splashState = 2;
			setScreen(1);
		}
	}

	/**
	 * 显示启动画面，结束后切换到界面2
	 */
	private void drawSplash() {
		// A key press jumps the timer to 20, ending the current state on this frame. The timer
		// restarts at -1 so the next frame's increment begins at 0. States 1 and 2 set
		// screenExiting, which drops the image and moves to screen 2; state 0 only moves on to
		// state 1.
		if(guardKey5!=SplashCanvas.charTable[5]) return;
		++splashTimer;
		switch(splashState) {
		case 0:
			if(anyPressed()) {
				splashTimer = 20;
			}

			if(splashTimer >= 20) {
				splashTimer = -1;
				splashState = 1;
			}
			break;
		case 1:
			if(anyPressed()) {
				splashTimer = 20;
			}

			if(splashTimer >= 20) {
				splashTimer = -1;
				splashState = 0;
				screenExiting = true;
			}
			break;
		case 2:
			if(anyPressed()) {
				splashTimer = 20;
			}

			if(splashTimer >= 20) {
				splashTimer = -1;
				splashState = 0;
				screenExiting = true;
			}
			break;
		default:
			break;
		}

		// The splash is painted on every frame, including the exiting one, before the image is
		// dropped. Anchor 3 centres it at (120, 160).
		fillScreen(16777215);
		screenGraphics.drawImage(splashImage, 120, 160, 3);
		if(screenExiting) {
			splashImage = null;
			setScreen(2);
		}
	}

	/**
	 * 设置开关声音界面
	 */
	private void drawSoundPrompt() {
		if(guardKey4!=SplashCanvas.charTable[4]) return;
		fillScreen(0);
		screenGraphics.setColor(16777215);
		// Anchor 33 is HCENTER | BOTTOM, so the question sits just above the screen centre.
		screenGraphics.drawString("\u662f\u5426\u5f00\u542f\u58f0\u97f3", 120, 160, 33);
		drawFooter("\u662f", "\u5426");
		// Mask 4144 turns sound on and 64 turns it off. soundOn is the same flag drawSoundToggle
		// flips.
		if(wasPressed(4144)) {
			soundOn = true;
			setScreen(3);
		} else if(wasPressed(64)) {
			soundOn = false;
			setScreen(3);
		}

	}

	/**
	 * 载入标题界面资源，完成后切换到界面4
	 */
	private void loadTitle() {
		// Same two-frame pattern as loadSplash: the loading text is drawn once before the title
		// assets load.
		if(guardKey0!=SplashCanvas.charTable[0]) return;
		drawLoadingText();
		if(!loadingShown) {
			loadingShown = true;
			return;
		}

		menuIndex = 0;
		titleAnim = new Animation("/title.anm");
		// hasSave only tests whether stored data exists. The contents were read by the
		// constructor's loadSave, and loadGame reads them again.
		this.hasSave = SaveStore.loadData()!=null;
		System.out.println(this.hasSave);
		// Called after soundOn was chosen on screen 2, so the title starts with that setting.
		updateAudio();
		setScreen(4);
	}

	/**
	 * 游戏标题界面
	 */
	private void drawTitleMenu() {
		if(guardKey7!=SplashCanvas.charTable[7]) return;
		fillScreen(0);
		// Mask 2052 steps back and 8200 forward. Both wrap, so stepping back from 0 gives 5.
		if(wasPressed(2052)) {
			--this.menuIndex;
			if(this.menuIndex < 0) {
				this.menuIndex = 5;
			}
		}

		if(wasPressed(8200)) {
			++this.menuIndex;
			if(this.menuIndex > 5) {
				this.menuIndex = 0;
			}
		}

		// Entries 0 and 1 only set screenExiting. The new game or load starts after drawing, once
		// titleAnim has been dropped.
		if(wasPressed(4144)) {
			switch(this.menuIndex) {
			case 0:
				screenExiting = true;
				break;
			case 1:
				if(this.hasSave) {
					screenExiting = true;
				}
				break;
			case 2:
				setScreen(19);
				break;
			case 3:
				setScreen(18);
				break;
			case 4:
				setScreen(5);
				break;
			case 5:
				running = false;
				break;
			default:
				break;
			}
		}

		// The frame index follows animTick % 4, so the title art cycles through four frames of
		// group 0.
		titleAnim.paintFrame(120, 160, false, false, titleAnim.getFrameIndex(0, this.animTick % 4));
		resetClip();
		ScreenEffects.drawSparkles(screenGraphics);
		// The continue entry is drawn in the dimmer colour when there is no save, matching the
		// confirm branch that ignores it.
		if(this.menuIndex == 1 && !this.hasSave) {
			screenGraphics.setColor(10066329);
		} else {
			screenGraphics.setColor(16777215);
		}

		switch(this.animTick % 4) {
		case 0:
		case 1:
			screenGraphics.drawString((new StringBuffer()).append("<  ").append(MenuStrings.gameMenu[this.menuIndex])
																   .append("  >").toString(), 120, 280, 33);
			break;
		case 2:
		case 3:
			screenGraphics.drawString((new StringBuffer()).append("< ").append(MenuStrings.gameMenu[this.menuIndex])
																   .append(" >").toString(), 120, 280, 33);
			break;
		default:
			break;
		}

		++this.animTick;
		// The new game or load starts only after this frame's drawing, once titleAnim is no longer
		// needed.
		if(screenExiting) {
			titleAnim = null;
			switch(this.menuIndex) {
			case 0:
				this.startNewGame();
				break;
			case 1:
				this.loadGame();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 地图加载，每帧执行一个步骤
	 */
	private void drawLoadingScreen() {
		if(guardKey0!=SplashCanvas.charTable[0]) return;
		fillScreen(0);
		screenGraphics.setColor(16777215);
		screenGraphics.drawString("\u8f7d\u5165\u4e2d\u2026\u2026", 120, 160, 33);
		// One step per paint: a step runs, then loadStep rises at the end, so a load takes at
		// least eight frames. Step 6 lowers loadStep to cancel that rise while the script still
		// has opcodes.
		switch(this.loadStep) {
		case 0:
			// Until the load script spawns an enemy, the map counts as peaceful and the HUD stays
			// hidden.
			peaceful = true;
			hudVisible = false;
			paused = false;
			script = null;
			cameraX = 0;
			cameraY = 0;
			followedActor = -1;
			TextDialog.initialize();
			break;
		case 1:
			// Loading step 1 makes sure all 24 actor sheets exist before any spawn refers to them.
			preloadAnims();
			break;
		case 2:
			try {
				// An existing player object is kept across loads. Only exitToTitle and clearWorld
				// drop it.
				if(player == null) {
					player = new CampusGame();
				}
				break;
			} catch (Throwable error) {
				// Any failure while building the player leaves as a new ArithmeticException,
				// without the original as its cause.
				throw new ArithmeticException();
			}
		case 3:
			//加载敌人
			for(int i = 0; i < enemies.length; ++i) {
				// Fresh objects replace every enemy and NPC on each load, so actors from the
				// previous map are gone until the load script spawns them again.
				enemies[i] = new PursuitAi();
			}
			break;
		case 4:
			//加载NPC
			for(int i = 0; i < npcs.length; ++i) {
				npcs[i] = new PathWalker();
			}
			break;
		case 5:
			//角色注册
			for(int i = 0; i < actors.length; ++i) {
				if(i == 0) {
					actors[i] = player;
				} else if(i < 21) {
					actors[i] = enemies[i - 1];
				} else if(i < 41) {
					actors[i] = npcs[i - 1 - 20];
				}
			}

			// Camera follow is off until the script locks it onto an actor.
			lockCameraOnActor(-1);
			ScreenEffects.reset();
			break;
		case 6:
			GameScreen.collectGarbage();
			try {
				// The map load script runs one opcode per frame here, with the loading text on
				// screen, so its spawns and placements happen before map mode starts.
				if (loadScript != null) {
					if (!loadScript.isFinished()) {
						loadScript.executeOpcode();
						// 脚本未结束时停留在本步骤
						--loadStep;
						break;
					}

					loadScript = null;
				}
				break;
			} catch (Throwable error) {
				setError(error);
				break;
			}
		case 7:
			// Cleared again in case step 6 was reached with the script already null or finished.
			loadScript = null;
			setScreen(9);
			// loadStep becomes 0 after the increment below, ready for the next loadMap.
			loadStep = -1;
			hudAnim = new Animation("/ui.anm");
			break;
		default:
			break;
		}

		// Each loading frame asks for a collection and yields, so memory freed by the last step
		// can be reclaimed between steps.
		System.gc();
		Thread.yield();
		++this.loadStep;
		++frameCount;
	}

	/**
	 * 预加载全部角色动画
	 */
	private boolean preloadAnims() {
		if(guardKey1!=SplashCanvas.charTable[1]) return false;
		for(int i = 0; i < 24; ++i) {
			// Animations already loaded are kept, so only the first map load pays for all 24
			// files.
			if(actorAnims[i] == null) {
				actorAnims[i] = new Animation(actorAnimFiles[i]);
			}
		}
		return true;
	}

	/**
	 * 跳转到载入界面
	 * @param texts 地图脚本名
	 */
	public static final void loadMap(String texts) {
		if(guardKey3!=SplashCanvas.charTable[3]) return;
		mapName = texts;
		// This runner is executed later, one opcode per frame, by loading step 6.
		loadScript = new ScriptRunner(texts);
		setScreen(8);
		// Reset so that frameCount counts only this load.
		frameCount = 0;
	}

	/**
	 * 初始化player，赋值。
	 * @param actorIndex 角色索引
	 * @param x x坐标
	 * @param y y坐标
	 */
	public static void placeActor(int actorIndex, int x, int y) {
		if(guardKey0!=SplashCanvas.charTable[0]) return;
		player.active = true;
		// The player always uses actorAnims[0], which loading step 1 fills. Priority 0 also
		// becomes its head frame in showPopup.
		player.setSheet(actorAnims[0]);
		player.spawnAt(x, y);
		player.setZOrder(actorIndex);
		player.priority = 0;
		// actorIndex is passed to setZOrder and also names the actors slot, so scripts can address
		// the player by that index as well as by slot 0.
		actors[actorIndex] = player;
	}

	private void startNewGame() {
		if(guardKey1!=SplashCanvas.charTable[1]) return;
		// Starts at the map named below with the counters reset. The player object is not rebuilt
		// here.
		this.stage = 0;
		stageVisits = 0;
		loadMap("map_shanlu");
	}

	private void loadGame() {
		if(guardKey6!=SplashCanvas.charTable[6]) return;
		// Reads the save again before loading, so the map name comes from storage rather than from
		// the last map played.
		loadSave();
		loadMap(mapName);
	}

	/**
	 * 地图界面
	 */
	private void updateMapMode() {
		if(guardKey3!=SplashCanvas.charTable[3]) return;
		// A pending pause opens the dialog at item 0 and skips the map for this frame.
		if(paused) {
			this.confirmCursor = 0;
			dialog.setItemIndex(0);
			setScreen(27);
			return;
		}

		if(script != null) {
			// handleScriptDefault has no cases, so while a script runs the menu keys below are
			// simply not read.
			this.handleScriptDefault();
		} else {
			// Mask 32 opens the main menu on screen 10, 64 the hero menu on screen 11 and 128 the
			// choice list on screen 26. These keys work only with no script running.
			if(wasPressed(32)) {
				this.cursorRow = 0;
				this.cursorCol = 0;
				menu.setLines(MenuStrings.returnMenu, 0, true);
				setScreen(10);
			}

			if(wasPressed(64)) {
				this.heroMenuCursor = 0;
				this.heroMenuTick = 0;
				setScreen(11);
			}

			if(wasPressed(128)) {
				this.titleCursor = 0;
				setScreen(26);
			}
		}

		fillScreen(0);
		screenGraphics.setColor(16777215);
		this.drawMap(true);
		this.drawHud();
	}

	/**
	 * 更新并绘制地图场景
	 * @param update 是否更新脚本与角色
	 */
	private void drawMap(boolean update) {
		if(guardKey5!=SplashCanvas.charTable[5]) return;
		// With update false the scene is drawn frozen, which the menus use as a backdrop.
		if(update) {
			// A finished runner is dropped first, so the same frame already returns to free
			// movement.
			if(script != null && script.isFinished()) {
				script = null;
			}

			// State -1 means ready, and one opcode runs per frame. Any other state is a wait that
			// runScriptStep checks.
			if(script != null) {
				if(script.state == -1) {
					script.executeOpcode();
				} else {
					this.runScriptStep();
				}
			} else {
				updateCamera();
				player.updateFrame();

				// 更新敌人
				for(int i = 0; i < enemies.length; ++i) {
					// Enemies off the view are not updated, while NPCs always follow their paths.
					if(enemies[i].isOnScreen()) {
						enemies[i].update();
					}
				}

				for(int i = 0; i < npcs.length; ++i) {
					npcs[i].updatePath();
				}

				++blinkTick;
			}
		}
		// Draw order: background layer, depth-sorted actors, then a second map layer over them,
		// then effects, overlay and HUD.
		mapData.drawScrolling(screenGraphics, cameraX, cameraY);
		this.drawActors(update);
		mapData.drawMap(screenGraphics, cameraX, cameraY);
		if(ScreenEffects.shaking) {
			ScreenEffects.randomStep();
		}

		if(ScreenEffects.raining) {
			// When flashScreen returns true, the actors are drawn again over the flash.
			if(ScreenEffects.flashScreen(screenGraphics)) {
				this.drawActors(update);
			}

			ScreenEffects.drawRain(screenGraphics);
		}

		// A running script replaces the soft-key footer with its own overlay.
		if(script != null) {
			this.runScriptDispatch();
		} else {
			drawFooter("\u83dc\u5355", "\u64cd\u4f5c");
		}

		this.drawHud();
	}

	/**
	 * 碰NPC
	 * @param x x
	 * @param y y
	 * @return 是/否
	 */
	public static final boolean hitTestNpc(int x, int y) {
		// A square test: both axes must be within 15 px. An NPC at (100,100) hits (115,85) but
		// not (116,100). The npcs array must be filled by loading step 4.
		if(guardKey4!=SplashCanvas.charTable[4]) return false;
		for(int i = 0; i < npcs.length; ++i) {
			Actor npcActor = npcs[i];
			if(npcActor.active && Math.abs(npcActor.posX - x) < 16 && Math.abs(npcActor.posY - y) < 16) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 设置脚本
	 * @param texts 脚本名
	 */
	public static final void setScript(String texts) {
		if(guardKey5!=SplashCanvas.charTable[5]) return;
		// Replaces any running script at once without waiting for it to finish.
		script = new ScriptRunner(texts);
	}

	private void runScriptDispatch() {
		if(guardKey4!=SplashCanvas.charTable[4]) return;
		// Draws the overlay for the current wait state after the scene. State 38 hands over to
		// loadMap at once.
		switch(script.state) {
		case 38:
			fillScreen(0);
			loadMap(nextMapName);
			break;
		case 47:
			// The text box is drawn modal only when the map is the active screen.
			drawPopupBackground(GameScreen.screenId == 9);
			break;
		case 53:
			drawStory();
			break;
		case 55:
			drawStoryImage();
			break;
		case 56:
			drawInterlude();
			break;
		default:
			break;
		}

	}

	/**
	 * 执行脚本等待中的指令
	 */
	private void runScriptStep() {
		// Each wait state, once its condition holds, advances the script and sets state -1 so the
		// next frame executes an opcode. 43 waits for the camera, 47 for the dialog, 48 for
		// lastActor's animation, 50 for the timer and 53 for 10 frames. 55 and 56 only count here;
		// their ends are checked in drawStoryImage and drawInterlude.
		if(guardKey0!=SplashCanvas.charTable[0]) return;
		// Actor draw offsets are refreshed first because wait states such as 43 move the camera.
		updateActorPositions();
		switch(script.state) {
		case -1:
			System.out.println("run_Script---Script.SCRIPT_RUNNING");
			break;
		case 43:
			if(scrollCameraToTarget()) {
				script.advance();
				script.state = -1;
			}
			break;
		case 47:
			if(TextDialog.canAdvance()) {
				script.advance();
				script.state = -1;
			}
			break;
		case 48:
			if(lastActor.animationDone) {
				script.advance();
				script.state = -1;
			}
			break;
		case 50:
			if(scriptWait-- <= 0) {
				script.advance();
				script.state = -1;
			}
			break;
		case 53:
			++storyScroll;
			// Ten frames after setStory the script resumes, whatever the text length.
			if(storyScroll >= 10 && script.state != -1) {
				script.state = -1;
				script.advance();
			}
			break;
		case 55:
			++storyScroll;
			break;
		case 56:
			++interludeTime;
			break;
		default:
			System.out.println((new StringBuffer()).append("run_Script---other ").append(script.state).toString());
			break;
		}

	}

	private void handleScriptDefault() {
		if(guardKey4!=SplashCanvas.charTable[4]) return;
		switch(script.state) {
		default:
			return;
		}
	}

	public static final void setPauseTimer(int waitTime) {
		if(guardKey1!=SplashCanvas.charTable[1]) return;
		scriptWait = waitTime;
	}

	public static final void lockCameraOnActor(int actorIndex) {
		if(guardKey6!=SplashCanvas.charTable[6]) return;
		followedActor = actorIndex;
	}

	/**
	 * 设置相机目标位置并限制在地图范围内
	 * @param x
	 * @param y
	 */
	public static final void clampCameraTarget(int x, int y) {
		if(guardKey7!=SplashCanvas.charTable[7]) return;
		// The point is placed 32 px from the left and 58 px from the top of the view, then kept on
		// the map. On a 480 px wide map, x = 300 gives 268, capped at 240, and x = 20 gives 0.
		targetCameraX = x - 32;
		if(targetCameraX < 0) {
			targetCameraX = 0;
		}

		if(targetCameraX > mapData.pixelWidth() - 240) {
			targetCameraX = mapData.pixelWidth() - 240;
		}

		targetCameraY = y - 58;
		if(targetCameraY < 0) {
			targetCameraY = 0;
		}

		if(targetCameraY > mapData.pixelHeight() - 320) {
			targetCameraY = mapData.pixelHeight() - 320;
		}

	}

	public static final void setCameraPosition(int x, int y) {
		if(guardKey3!=SplashCanvas.charTable[3]) return;
		// Jumps instead of easing, using the same 32 and 58 px offsets as clampCameraTarget.
		cameraX = x - 32;
		cameraY = y - 58;
		if(cameraX < 0) {
			cameraX = 0;
		} else if(cameraX + 240 > mapData.pixelWidth()) {
			cameraX = mapData.pixelWidth() - 240;
		}

		// With an actor followed, its y overrides the given one, putting the actor 160 px below
		// the top, half the 320 px view.
		if(followedActor != -1) {
			cameraY = actors[followedActor].posY - 160;
		}

		if(cameraY < 0) {
			cameraY = 0;
		} else if(cameraY + 320 > mapData.pixelHeight()) {
			cameraY = mapData.pixelHeight() - 320;
		}

		// The jump would otherwise leave actors drawn at the old offsets for a frame.
		updateActorPositions();
	}

	/**
	 * 相机每帧向目标移动5像素
	 * @return 是否已到达目标
	 */
	public static final boolean scrollCameraToTarget() {
		if(guardKey3!=SplashCanvas.charTable[3]) return false;
		// Steps 5 px per axis and snaps on overshoot; from x 0 to a target of 12 it goes 5, 10,
		// 12. An axis already on target steps away and snaps back in the same call.
		if(cameraX < targetCameraX) {
			cameraX += 5;
			if(cameraX >= targetCameraX) {
				cameraX = targetCameraX;
			}
		} else {
			cameraX -= 5;
			if(cameraX <= targetCameraX) {
				cameraX = targetCameraX;
			}
		}

		if(cameraY < targetCameraY) {
			cameraY += 5;
			if(cameraY >= targetCameraY) {
				cameraY = targetCameraY;
			}
		} else {
			cameraY -= 5;
			if(cameraY <= targetCameraY) {
				cameraY = targetCameraY;
			}
		}

		updateActorPositions();
		// Arrival needs both axes on target, so state 43 waits for the slower axis.
		return cameraX == targetCameraX && cameraY == targetCameraY;
	}

	/**
	 * 移动相机
	 * @param dx x进度
	 * @param dy y进度
	 */
	public static final void panCamera(int dx, int dy) {
		if(guardKey3!=SplashCanvas.charTable[3]) return;
		// No clamping here, so scripts can move the view past the map edges until the next
		// updateCamera.
		cameraX += dx;
		cameraY += dy;
		updateActorPositions();
	}

	public static void updateCamera() {
		if(guardKey4!=SplashCanvas.charTable[4]) return;
		// 平稳移动
		int targetX = 0;
		int targetY = 0;
		if(followedActor != -1) {
			// 跟随玩家时按朝向留出前方视野
			if(actors[followedActor] == player) {
				// Directions 0 to 3 shift the player within the view: 0 puts it 212 px from the
				// top, 1 puts it 106 px down, 2 puts it 160 px from the left and 3 80 px from the
				// left. Any other value leaves the target at 0, 0.
				switch(player.direction) {
				case 0:
					targetX = player.posX - 120;
					targetY = player.posY - 212;
					break;
				case 1:
					targetX = player.posX - 120;
					targetY = player.posY - 106;
					break;
				case 2:
					targetX = player.posX - 160;
					targetY = player.posY - 160;
					break;
				case 3:
					targetX = player.posX - 80;
					targetY = player.posY - 160;
					break;
				default:
					break;
				}

			} else {
				targetX = actors[followedActor].posX - 120;
				targetY = actors[followedActor].posY - 160;
			}

			// Closes a quarter of the gap each frame: from 0 toward 100 it goes 25, 43, 57, 67.
			// Integer division leaves a gap under 4 px unclosed, since 3 / 4 is 0.
			cameraX += (targetX - cameraX) / 4;
			cameraY += (targetY - cameraY) / 4;
		}

		// The map-edge clamp applies even with no actor followed, so a camera panned off the map
		// is pulled back.
		if(cameraX < 0) {
			cameraX = 0;
		} else if(cameraX + 240 > mapData.pixelWidth()) {
			cameraX = mapData.pixelWidth() - 240;
		}

		if(cameraY < 0) {
			cameraY = 0;
		} else if(cameraY + 320 > mapData.pixelHeight()) {
			cameraY = mapData.pixelHeight() - 320;
		}

		updateActorPositions();
	}

	/**
	 * 更新actor位置
	 */
	private static final void updateActorPositions() {
		// Every actor's draw offset comes from the camera, so this must run after any camera
		// change and before drawing. enemies and npcs must already be filled.
		if(guardKey7!=SplashCanvas.charTable[7]) return;
		player.setDrawOffset(cameraX, cameraY);
		for(int i = 0; i < enemies.length; ++i) {
			enemies[i].setDrawOffset(cameraX, cameraY);
		}

		for(int i = 0; i < npcs.length; ++i) {
			npcs[i].setDrawOffset(cameraX, cameraY);
		}

	}

	/**
	 * 按相机绘制地图
	 */
	public static void drawMapLayer() {
		if(guardKey2!=SplashCanvas.charTable[2]) return;
		// Draws only the background layer, without actors or the upper map layer.
		mapData.drawScrolling(screenGraphics, cameraX, cameraY);
	}

	/**
	 * 添加敌人
	 * @param enemyIndex 动画索引
	 * @param actorIndex 角色索引
	 * @param x x坐标
	 * @param y y坐标
	 */
	public static void spawnEnemy(int enemyIndex, int actorIndex, int x, int y) {
		if(guardKey1!=SplashCanvas.charTable[1]) return;
		// Takes the first inactive enemy. enemyIndex picks both the sheet and priority. With all 20
		// active, nothing spawns, but hudVisible and peaceful still change.
		for(int i = 0; i < enemies.length; ++i) {
			Actor enemyActor = enemies[i];
			//获取空闲位置
			if(!enemyActor.active) {
				enemyActor.active = true;
				// actorAnims[enemyIndex] must already be loaded, which loading step 1 ensures for
				// indexes 0 to 23.
				enemyActor.setSheet(actorAnims[enemyIndex]);
				enemyActor.spawnAt(x, y);
				enemyActor.setZOrder(actorIndex);
				enemyActor.priority = enemyIndex;
				// The slot in actors is replaced by this pool object, so later calls by actorIndex
				// reach the new enemy.
				actors[actorIndex] = enemyActor;
				break;
			}
		}
		hudVisible = true;
		peaceful = false;
	}

	/**
	 * 添加NPC
	 * @param npcIndex 动画索引
	 * @param actorIndex 角色索引
	 * @param x x坐标
	 * @param y y坐标
	 */
	public static void spawnNpc(int npcIndex, int actorIndex, int x, int y) {
		if(guardKey1!=SplashCanvas.charTable[1]) return;
		// Same slot search as spawnEnemy, without touching hudVisible or peaceful.
		for(int i = 0; i < npcs.length; ++i) {
			Actor npcActor = npcs[i];
			if(!npcActor.active) {
				npcActor.active = true;
				// The NPC's sheet index also becomes its priority, which showPopup uses as the
				// head frame.
				npcActor.setSheet(actorAnims[npcIndex]);
				npcActor.spawnAt(x, y);
				npcActor.setZOrder(actorIndex);
				npcActor.priority = npcIndex;
				actors[actorIndex] = npcActor;
				break;
			}
		}
	}

	/**
	 * 关闭actor
	 * @param actorIndex
	 */
	public static final void releaseActor(int actorIndex) {
		if(guardKey1!=SplashCanvas.charTable[1]) return;
		// The actor stays in its pool and in actors. Clearing active frees its pool slot for the
		// next spawn and makes hitTestNpc skip it.
		actors[actorIndex].active = false;
	}

	/**
	 * actor移向目标
	 * @param actorIndex 角色索引
	 * @param x x坐标
	 * @param y y坐标
	 * @return
	 */
	public static final boolean moveActor(int actorIndex, int x, int y) {
		if(guardKey6!=SplashCanvas.charTable[6]) return false;
		// Returns whatever moveToward returns for the actor in that slot.
		return actors[actorIndex].moveToward(x, y);
	}

	/**
	 * 设置角色动画
	 * @param actorIndex 角色索引
	 * @param action 动画索引
	 * @param playMode 非0为循环
	 */
	public static final void setActorAction(int actorIndex, int action, int playMode) {
		if(guardKey6!=SplashCanvas.charTable[6]) return;
		lastActor = actors[actorIndex];
		actors[actorIndex].setAnimation(action);
		// Any non-zero playMode loops; 0 plays once so that animationDone can end a state-48 wait.
		actors[actorIndex].looping = playMode != 0;
	}

	/**
	 * 设置角色方向
	 * @param actorIndex 角色索引
	 * @param direction 方向
	 */
	public static final void setActorFacing(int actorIndex, int direction) {
		if(guardKey5!=SplashCanvas.charTable[5]) return;
		actors[actorIndex].setDirection(direction);
	}

	/**
	 * 按y坐标排序后渲染actor
	 * @param update
	 */
	private void drawActors(boolean update) {
		if(guardKey3!=SplashCanvas.charTable[3]) return;
		// A fresh array each frame: 20 enemies, 20 NPCs and the player last, 41 in all, inactive
		// ones included, since render receives the update flag and is called for each.
		Actor[] sorted = new Actor[enemies.length + npcs.length + 1];
		sorted[sorted.length - 1] = player;

		for(int i = 0; i < sorted.length - 1; ++i) {
			if(i < enemies.length) {
				sorted[i] = enemies[i];
			} else {
				sorted[i] = npcs[i - enemies.length];
			}
		}

		// 按照角色y坐标升序
		for(int i = 0; i < sorted.length - 1; ++i) {
			for(int j = i + 1; j < sorted.length; ++j) {
				if(sorted[i].drawY > sorted[j].drawY) {
					Actor actor = sorted[i];
					sorted[i] = sorted[j];
					sorted[j] = actor;
				}
			}
		}

		for(int i = 0; i < sorted.length; ++i) {
			sorted[i].render(update);
		}

	}

	/**
	 * 画状态栏、血量条、气槽
	 */
	private void drawHud() {
		if(guardKey6!=SplashCanvas.charTable[6]) return;
		if(!hudVisible) {
			return;
		}

		hudAnim.paintFrame(0, 0, false, false, 0);
		// The overlay blinks on blinkTick's low bit while effectTimer is above zero.
		if(player.effectTimer > 0) {
			hudAnim.paintFrame(0, 0, false, false, hudAnim.getFrameIndex(1, blinkTick & 1));
		}

		// Both bars scale to 50 px: energy 30 of 60 gives 25 px, and a value of 0 draws no bar.
		int energyWidth = player.energy * 50 / player.maxEnergy; // 血条
		int moodWidth = player.mood * 50/ player.maxMood; // 气槽

		if(energyWidth > 0) {
			this.drawBar(energyWidth, 39, 11, 16711680);
		}

		if(moodWidth > 0) {
			this.drawBar(moodWidth, 45, 16, 255);
		}
	}

	private void drawBar(int width, int x, int y, int color) {
		if(guardKey6!=SplashCanvas.charTable[6]) return;
		// Four lines, each shifted one pixel right and down, make a slanted bar width + 1 px long
		// and 4 px tall.
		screenGraphics.setColor(color);
		screenGraphics.drawLine(x, y, x + width, y);
		screenGraphics.drawLine(x + 1, y + 1, x + width + 1, y + 1);
		screenGraphics.drawLine(x + 2, y + 2, x + width + 2, y + 2);
		screenGraphics.drawLine(x + 3, y + 3, x + width + 3, y + 3);
	}

	private void clearWorld() {
		if(guardKey6!=SplashCanvas.charTable[6]) return;
		// Drops the map, the player and every actor reference, so the next loadMap rebuilds the
		// pools and a new player.
		mapData = null;
		player = null;
		lastActor = null;

		for(int i = 0; i < enemies.length; ++i) {
			enemies[i] = null;
		}

		for(int i = 0; i < npcs.length; ++i) {
			npcs[i] = null;
		}

		for(int i = 0; i < actors.length; ++i) {
			actors[i] = null;
		}

	}

	private void updateMainMenu() {
		if(guardKey1!=SplashCanvas.charTable[1]) return;
		switch(this.cursorRow) {
		case 0:
			// Masks 513 and 32770 move through returnMenu with wraparound.
			if(wasPressed(513)) {
				--this.cursorCol;
				if(this.cursorCol < 0) {
					this.cursorCol = MenuStrings.returnMenu.length - 1;
				}
			} else if(wasPressed(32770)) {
				++this.cursorCol;
				if(this.cursorCol > MenuStrings.returnMenu.length - 1) {
					this.cursorCol = 0;
				}
			}

			if(wasPressed(4144)) {
				// Entry 0 resumes the map, 1 and 2 switch pages, 3 returns to the title through
				// screenExiting and 4 stops the game.
				switch(this.cursorCol) {
				case 0:
					setScreen(9);
					break;
				case 1:
					this.cursorRow = 1;
					break;
				case 2:
					this.cursorRow = 2;
					break;
				case 3:
					screenExiting = true;
					break;
				case 4:
					running = false;
					break;
				default:
					break;
				}
			} else if(wasPressed(64)) {
				setScreen(9);
			}

			// The frozen map is drawn under the menu.
			drawMap(false);
			menu.setColors(12303291, 16777215);
			menu.setPosition(120, 160);
			menu.drawMenu(screenGraphics, 3, this.cursorCol);
			break;
		case 1:
			if(wasPressed(64)) {
				this.cursorRow = 0;
			}

			drawSoundToggle();
			break;
		case 2:
			if(wasPressed(64)) {
				this.cursorRow = 0;
			}

			drawHelp();
			break;
		default:
			break;
		}

		// Returning to the title clears the whole world before screen 3 loads the title again.
		if(screenExiting) {
			clearWorld();
			setScreen(3);
		}

	}

	//角色菜单
	private void updateHeroMenu() {
		if(guardKey2!=SplashCanvas.charTable[2]) return;
		// Loaded on entry and dropped when leaving the screen.
		if(heroMenuAnim == null) {
			heroMenuAnim = new Animation("/heroMenu.anm");
		}

		boxMenu.setFrame(120, 24, 1);
		boxMenu.setPosition(120, 201);
		int nextScreen = -1;
		if(wasPressed(2052)) {
			--this.heroMenuCursor;
			if(this.heroMenuCursor < 0) {
				this.heroMenuCursor = 0;
			}
		} else if(wasPressed(8200)) {
			++this.heroMenuCursor;
			if(this.heroMenuCursor > heroMenuCounts[heroMenuPage] - 1) {
				this.heroMenuCursor = heroMenuCounts[heroMenuPage] - 1;
			}
		} else if(wasPressed(4144)) {
			// Confirm chooses the next screen. Page 0 entry 1 also sets itemMode 1, so the item
			// screen opens with its cursor in the carried grid.
			screenExiting = true;
			switch(heroMenuPage) {
			case 0: //4个
				switch(this.heroMenuCursor) {
				case 0:
					nextScreen = 12;
					break;
				case 1:
					nextScreen = 13;
					itemMode = 1;
					break;
				case 2:
					nextScreen = 15;
					break;
				case 3:
					nextScreen = 16;
					break;
				default:
					break;
				}
				break;
			case 1: //3个
				switch(this.heroMenuCursor) {
				case 0:
					nextScreen = 12;
					break;
				case 1:
					nextScreen = 15;
					break;
				case 2:
					nextScreen = 16;
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		} else if(wasPressed(64)) {
			screenExiting = true;
			nextScreen = 9;
		}

		this.drawMap(false);
		boxMenu.drawAligned(screenGraphics, 17);
		// The frame group is cursor + page * 4, so page 1 would use groups 4 to 6.
		heroMenuAnim.paintFrame(120, 160, false, false, heroMenuAnim.getFrameIndex(this.heroMenuCursor + heroMenuPage * 4, this.heroMenuTick & 1));
		++this.heroMenuTick;
		if(screenExiting) {
			heroMenuAnim = null;
			setScreen(nextScreen);
		}
	}

	//角色属性界面
	private void updateStatusMenu() {
		if(guardKey2!=SplashCanvas.charTable[2]) return;
		if(statusAnim == null) {
			statusAnim = new Animation("/heroStatue.anm");
		}

		if(wasPressed(64)) {
			screenExiting = true;
		}

		drawFrame();
		drawButtons(false, true);
		int boxH1 = 50;
		int boxH2 = 98;
		int boxY1 = 80;
		// The second box starts 6 px under the first: 80 + 50 + 6 = 136.
		int boxY2 = boxY1 + boxH1 + 6;
		boxMenu.setFrame(122, boxH1, 0);
		boxMenu.setPosition(120, boxY1);
		boxMenu.drawAligned(screenGraphics, 17);
		boxMenu.setFrame(122, boxH2, 0);
		boxMenu.setPosition(120, boxY2);
		boxMenu.drawAligned(screenGraphics, 17);
		statusAnim.paintFrame(120, 160, false, false, statusAnim.getFrameIndex(0, 0));
		drawNumber(player.level, statusSlots[0][0], statusSlots[0][1], 1, 20);
		// For paired values, a separator glyph sits at the slot x; the current value is drawn with
		// anchor 12 to end there and the maximum with anchor 20 to start 6 px to its right.
		numFont.paintFrame(statusSlots[1][0], statusSlots[1][1], false, false, numFont.getFrameIndex(4, 0));
		drawNumber(player.energy, statusSlots[1][0], statusSlots[1][1], 1, 12);
		drawNumber(player.maxEnergy, statusSlots[1][0] + 6, statusSlots[1][1], 1, 20);
		numFont.paintFrame(statusSlots[2][0], statusSlots[2][1], false, false, numFont.getFrameIndex(4, 0));
		drawNumber(player.mood, statusSlots[2][0], statusSlots[2][1], 1, 12);
		drawNumber(player.maxMood, statusSlots[2][0] + 6, statusSlots[2][1], 1, 20);
		drawNumber(player.timeLimit, statusSlots[3][0], statusSlots[3][1], 1, 20);
		drawNumber(player.moveSpeed, statusSlots[4][0], statusSlots[4][1], 1, 20);
		drawNumber(player.capacity, statusSlots[5][0], statusSlots[5][1], 1, 20);
		drawNumber(player.healthCap, statusSlots[6][0], statusSlots[6][1], 1, 20);
		numFont.paintFrame(statusSlots[7][0], statusSlots[7][1], false, false, numFont.getFrameIndex(4, 0));
		// Anchor 24 right-aligns the progress to the separator, like the other pairs.
		drawNumber(player.progress, statusSlots[7][0], statusSlots[7][1], 1, 24);
		drawNumber(player.getProgressThreshold(), statusSlots[7][0] + 6, statusSlots[7][1], 1, 20);
		drawNumber(player.funds, statusSlots[8][0], statusSlots[8][1], 1, 20);
		if(screenExiting) {
			statusAnim = null;
			setScreen(11);
		}
	}

	//技能树界面
	private void updateSkillTree() {
		if(guardKey7!=SplashCanvas.charTable[7]) return;
		if(skillTreeAnim == null) {
			skillTreeAnim = new Animation("/skillTree.anm");
		}

		if(inSubmenu) {
			if(wasPressed(513)) {
				skillColumn--;
				this.skillColumn &= 1;
			} else if(wasPressed(32770)) {
				this.skillColumn++;
				this.skillColumn &= 1;
			} else if(wasPressed(4144)) {
				hasMessage = true;
				inSubmenu = false;
				switch(skillColumn) {
				case 0:
					// The description replaces the popup lines, and hasMessage keeps it on screen
					// until a key is pressed.
					menu.setText(MenuStrings.skillDescriptions[skillCursor], 8, 0, true);
					break;
				case 1:
					// Upgrading costs one skill point. It needs the skill available and its level not
					// yet equal to the player's level.
					if(player.skillPoints == 0) {
						menu.setText(MenuStrings.skillMessages[1], 8, 0, true);
					} else if(!player.isSkillAvailable(skillCursor)) {
						menu.setText(MenuStrings.skillMessages[3], 8, 0, true);
					} else if(player.getSkillLevel(skillCursor) == player.level) {
						menu.setText(MenuStrings.skillMessages[2], 8, 0, true);
					} else {
						--player.skillPoints;
						menu.setText(MenuStrings.skillMessages[0], 8, 0, true);
						player.levelUpSkill(skillCursor);
					}
					break;
				default:
					break;
				}
			}

			if(wasPressed(64)) {
				this.inSubmenu = false;
				this.hasMessage = false;
			}
		} else if(this.hasMessage) {
			if(anyPressed()) {
				this.hasMessage = false;
			}
		} else {
			// Cursor moves follow skillLinks, so the tree's links, not a grid, decide where an
			// arrow leads.
			if(wasPressed(513)) {
				this.skillCursor = skillLinks[this.skillCursor][0];
			} else if(wasPressed(32770)) {
				this.skillCursor = skillLinks[this.skillCursor][1];
			} else if(wasPressed(2052)) {
				this.skillCursor = skillLinks[this.skillCursor][2];
			} else if(wasPressed(8200)) {
				this.skillCursor = skillLinks[this.skillCursor][3];
			}

			if(wasPressed(4144)) {
				this.inSubmenu = true;
				this.skillColumn = 0;
				menu.setLines(MenuStrings.skillButtons, 0, true);
			}

			if(wasPressed(64)) {
				screenExiting = true;
			}
		}

		++this.skillTick;
		drawFrame();
		drawButtons(true, true);
		screenGraphics.setColor(13876023);
		// Connector lines run between points 11 px into each icon from its top-left corner.
		screenGraphics.drawLine(skillNodes[0][0] + 11, skillNodes[0][1] + 11, skillNodes[11][0] + 11, skillNodes[11][1] + 11);
		screenGraphics.drawLine(skillNodes[1][0] + 11, skillNodes[1][1] + 11, skillNodes[3][0] + 11, skillNodes[3][1] + 11);
		screenGraphics.drawLine(skillNodes[1][0] + 11, skillNodes[1][1] + 11, skillNodes[10][0] + 11, skillNodes[10][1] + 11);
		screenGraphics.drawLine(skillNodes[3][0] + 11, skillNodes[3][1] + 11, skillNodes[6][0] + 11, skillNodes[6][1] + 11);

		int node;
		for(node = 0; node < skillNodes.length; ++node) {
			skillTreeAnim.paintFrame(skillNodes[node][0], skillNodes[node][1], false, false, skillTreeAnim.getFrameIndex(node, 0));
			// Unavailable skills get a cover frame, group 13, drawn over their icon.
			if(!player.isSkillAvailable(node)) {
				skillTreeAnim.paintFrame(skillNodes[node][0], skillNodes[node][1], false, false, skillTreeAnim.getFrameIndex(13, 0));
			}
		}

		// Group 12 is the cursor, blinking on skillTick's low bit.
		skillTreeAnim.paintFrame(skillNodes[skillCursor][0], skillNodes[skillCursor][1], false, false, skillTreeAnim.getFrameIndex(12, this.skillTick & 1));

		for(node = 0; node < skillNodes.length; ++node) {
			if(player.isSkillAvailable(node)) {
				// Levels show only for available skills, with anchor 40 placing them at
				// bottom-right of a point 22 px past the icon's corner.
				drawNumber(player.getSkillLevel(node), skillNodes[node][0] + 22, skillNodes[node][1] + 22, 0, 40);
			}
		}

		int valueX = 42;
		int valueY = 68;
		// Frame 1 of the selected skill's group is its large picture at (42, 68).
		skillTreeAnim.paintFrame(valueX, valueY, false, false, skillTreeAnim.getFrameIndex(skillCursor, 1));
		numFont.paintFrame(skillNodes[6][0], skillNodes[11][1] + 11, false, false, numFont.getFrameIndex(9, 0));
		// Anchor 6 is LEFT | VCENTER, placing the point count just right of its label glyph.
		drawNumber(player.skillPoints, skillNodes[6][0] + 11, skillNodes[11][1] + 11, 1, 6);
		if(inSubmenu) {
			menu.setColors(10460831, 15786647);
			menu.setPosition(120, 160);
			menu.drawMenu(screenGraphics, 3, this.skillColumn);
		} else if(this.hasMessage) {
			menu.setNormalColor(15786647);
			menu.setPosition(120, 160);
			menu.drawAligned(screenGraphics, 3);
		}

		if(screenExiting) {
			skillTreeAnim = null;
			setScreen(11);
		}
	}

	//物品界面
	private void updateItemMenu() {
		if(guardKey2!=SplashCanvas.charTable[2]) return;
		if(itemAnim == null) {
			itemAnim = new Animation("/item.anm");
		}

		if(itemUiAnim == null) {
			itemUiAnim = new Animation("/itemui.anm");
		}

		if(inSubmenu) {
			switch(itemMode) {
			case 0:
				if(wasPressed(513)) {
					--itemSlotCursor;
					if(itemSlotCursor < 0) {
						itemSlotCursor = 0;
					}
				} else if(wasPressed(32770)) {
					++itemSlotCursor;
					if(itemSlotCursor > MenuStrings.equipActions.length - 1) {
						itemSlotCursor = MenuStrings.equipActions.length - 1;
					}
				} else if(wasPressed(4144)) {
					int pick = -1;
					switch(itemSlotCursor) {
					case 0:
						// Ids from 28 read their description from extraItems column 4, and lower
						// ids from items column 10.
						int slotValue = player.getSlotValue(itemCursor);
						String text;
						if(slotValue >= 28) {
							text = ItemData.extraItems[slotValue - 28][4];
						} else {
							text = ItemData.items[slotValue][10];
						}

						menu.setText(text, 8, 0, true);
						hasMessage = true;
						break;
					case 1:
						// Releasing frees the equipment slot; the popup closes on the next line
						// either way.
						player.releaseSlot(itemCursor);
						break;
					default:
						break;
					}

					inSubmenu = false;
				}
				break;
			case 1:
				if(wasPressed(513)) {
					--itemSubCursor;
					if(itemSubCursor < 0) {
						itemSubCursor = 0;
					}
				} else if(wasPressed(32770)) {
					++itemSubCursor;
					// The bound uses itemMenus[0]'s length for both carried-item popups.
					if(itemSubCursor >= MenuStrings.itemMenus[0].length) {
						itemSubCursor = MenuStrings.itemMenus[0].length - 1;
					}
				} else if(wasPressed(4144)) {
					String text;
					int cellValue = player.getCellValue(itemSlotRow, itemSlotCol);
					switch(itemSubCursor) {
					case 0:
						if(cellValue >= 28) {
							text = ItemData.extraItems[cellValue - 28][4];
						} else {
							text = ItemData.items[cellValue][10];
						}

						menu.setText(text, 8, 0, true);
						hasMessage = true;
						break;
					case 1:
						// Action 1 uses up an extra item and equips a regular one.
						if(cellValue >= 28) {
							player.consumeCell(itemSlotRow, itemSlotCol);
						} else {
							player.equipCell(itemSlotRow, itemSlotCol);
						}
						break;
					case 2:
						player.clearCell(itemSlotRow, itemSlotCol);
						break;
					default:
						break;
					}

					inSubmenu = false;
				}
				break;
			default:
				break;
			}

			if(wasPressed(64)) {
				inSubmenu = false;
				hasMessage = false;
			}
		} else if(hasMessage) {
			if(anyPressed()) {
				hasMessage = false;
			}
		} else {
			switch(itemMode) {
			case 0:
				if(wasPressed(513)) {
					itemCursor = itemNav[itemCursor][0];
				} else if(wasPressed(32770)) {
					itemCursor = itemNav[itemCursor][1];
					// -1 from itemNav leaves the slots for the grid's top-left cell. itemCursor
					// keeps -1 until the grid hands control back with 0.
					if(itemCursor == -1) {
						itemMode = 1;
						itemSlotCol = 0;
						itemSlotRow = 0;
					}
				} else if(wasPressed(2052)) {
					itemCursor = itemNav[itemCursor][2];
				} else if(wasPressed(8200)) {
					itemCursor = itemNav[itemCursor][3];
				}

				// Only a filled slot opens its popup. The itemMode check stops a move into the
				// grid on this frame from also opening one.
				if(wasPressed(4144) && itemMode == 0 && player.getSlotValue(itemCursor) != -1) {
					inSubmenu = true;
					itemSlotCursor = 0;
					menu.setLines(MenuStrings.equipActions, 0, true);
				}
				break;
			case 1:
				if(wasPressed(513)) {
					--itemSlotRow;
					// Moving up from the grid's top row returns to equipment slot 0.
					if(itemSlotRow < 0) {
						itemSlotRow = 0;
						itemMode = 0;
						itemCursor = 0;
					}
				} else if(wasPressed(32770)) {
					++itemSlotRow;
					if(itemSlotRow >= 4) {
						itemSlotRow = 3;
					}
				}

				if(wasPressed(2052)) {
					--itemSlotCol;
					if(itemSlotCol < 0) {
						itemSlotCol = 0;
					}
				} else if(wasPressed(8200)) {
					++itemSlotCol;
					if(itemSlotCol >= 6) {
						itemSlotCol = 5;
					}
				}

				// The popup lines depend on the item kind: itemMenus[0] for ids from 28,
				// itemMenus[1] below.
				if(wasPressed(4144) && player.getCellValue(itemSlotRow, itemSlotCol) != -1) {
					inSubmenu = true;
					itemSubCursor = 0;
					if(player.getCellValue(itemSlotRow, itemSlotCol) >= 28) {
						menu.setLines(MenuStrings.itemMenus[0], 0, true);
					} else {
						menu.setLines(MenuStrings.itemMenus[1], 0, true);
					}
				}
				break;
			default:
				break;
			}

			if(wasPressed(64)) {
				screenExiting = true;
			}
		}

		drawFrame();
		drawButtons(true, true);
		// Slots use the filled or empty shading by whether they hold an item, where -1 means
		// empty.
		for(int slot = 0; slot < 8; ++slot) {
			this.drawSlotCell(itemSlots[slot][0], itemSlots[slot][1], 21, this.player.getSlotValue(slot) != -1);
			int slotValue = this.player.getSlotValue(slot);
			if(slotValue != -1) {
				int frameIndex = itemAnim.getFrameIndex(slotValue, 0);
				itemAnim.paintFrame(itemSlots[slot][0], itemSlots[slot][1], false, false, frameIndex);
			}
		}

		if(itemMode == 0) {
			this.drawCursorBox(itemSlots[itemCursor][0], itemSlots[itemCursor][1], 21);
		}

		boxMenu.setFrame(30, 40, 1);
		boxMenu.setPosition(120, itemSlots[0][1]);
		boxMenu.drawAligned(screenGraphics, 17);
		// The player's sheet, group 1 frame 0, is drawn in the box between the slots.
		this.player.sheet.paintFrame(123, 103, false, false, this.player.sheet.getFrameIndex(1, 0));
		// Carried grid: 6 columns by 4 rows of 21 px cells from (57, 159); row 1, column 2 is at
		// (99, 180).
		int gridX = 57;
		int gridY = 159;

		for(int y = 0; y < 4; ++y) {
			for(int x = 0; x < 6; ++x) {
				this.drawSlotCell(gridX + x * 21, gridY + y * 21, 21, true);
				int cellValue = this.player.getCellValue(y, x);
				if(cellValue != -1) {
					int frameIndex = itemAnim.getFrameIndex(cellValue, 0);
					itemAnim.paintFrame(gridX + x * 21, gridY + y * 21, false, false, frameIndex);
					// Equipped grid items get the itemUiAnim marker on top of their icon.
					if(player.isCellEquipped(y, x)) {
						itemUiAnim.paintFrame(gridX + x * 21, gridY + y * 21, false, false, itemUiAnim.getFrameIndex(0, 0));
					}
				}

				if(itemMode == 1 && itemSlotRow == y && itemSlotCol == x) {
					this.drawCursorBox(gridX + x * 21, gridY + y * 21, 21);
				}
			}
		}

		int footerY = 139;
		int footerX = 120;
		int footerH = 13;
		boxMenu.setFrame(120, footerH, 0);
		boxMenu.setPosition(footerX, footerY);
		boxMenu.drawAligned(screenGraphics, 17);
		int iconX = 63;
		int iconY = 142;
		itemUiAnim.paintFrame(iconX, iconY, false, false, itemUiAnim.getFrameIndex(1, 0));
		int goldX = 177;
		int goldY = 145;
		// Anchor 24 right-aligns the funds at (177, 145).
		drawNumber(player.funds, goldX, goldY, 0, 24);
		if(inSubmenu) {
			menu.setColors(10460831, 15786647);
			menu.setPosition(120, 160);
			switch(itemMode) {
			case 0:
				menu.drawMenu(screenGraphics, 3, itemSlotCursor);
				break;
			case 1:
				menu.drawMenu(screenGraphics, 3, itemSubCursor);
				break;
			default:
				break;
			}
		} else if(hasMessage) {
			menu.setNormalColor(15786647);
			menu.setPosition(120, 160);
			menu.drawAligned(screenGraphics, 3);
		}

		if(screenExiting) {
			itemAnim = null;
			itemUiAnim = null;
			setScreen(11);
		}
	}

	private void drawSlotCell(int x, int y, int size, boolean filled) {
		if(guardKey2!=SplashCanvas.charTable[2]) return;
		// Outline, then a fill inset by 1 px, then a darker top and left edge. filled picks the
		// first colour pair and otherwise the second.
		screenGraphics.setColor(0);
		screenGraphics.drawRect(x, y, size - 1, size - 1);
		screenGraphics.setColor(filled ? 16759094 : 7566195);
		screenGraphics.fillRect(x + 1, y + 1, size - 2, size - 2);
		screenGraphics.setColor(filled ? 11827472 : 5131854);
		screenGraphics.drawLine(x + 1, y + 1, x + size - 2, y + 1);
		screenGraphics.drawLine(x + 1, y + 1, x + 1, y + size - 2);
	}

	private void drawCursorBox(int x, int y, int size) {
		if(guardKey1!=SplashCanvas.charTable[1]) return;
		// Draws a frame 2 px inside the cell with two-tone diagonal corner trims; for a 21 px cell
		// the corner pixels sit at x + 1 and x + 19.
		int x1 = x + 1;
		int y1 = y + 1;
		int x2 = x + size - 2;
		int y2 = y + size - 2;
		screenGraphics.setColor(15339348);
		screenGraphics.drawRect(x1, y1, size - 3, size - 3);
		screenGraphics.setColor(13466419);
		drawPixel(screenGraphics, x1, y1);
		drawPixel(screenGraphics, x1, y2);
		drawPixel(screenGraphics, x2, y1);
		drawPixel(screenGraphics, x2, y2);
		screenGraphics.drawLine(x1 + 1, y1 + 2, x1 + 2, y1 + 1);
		screenGraphics.drawLine(x1 + 1, y2 - 2, x1 + 2, y2 - 1);
		screenGraphics.drawLine(x2 - 1, y1 + 2, x2 - 2, y1 + 1);
		screenGraphics.drawLine(x2 - 1, y2 - 2, x2 - 2, y2 - 1);
		screenGraphics.setColor(15855376);
		screenGraphics.drawLine(x1, y1 + 1, x1 + 1, y1);
		screenGraphics.drawLine(x1, y2 - 1, x1 + 1, y2);
		screenGraphics.drawLine(x2, y1 + 1, x2 - 1, y1);
		screenGraphics.drawLine(x2, y2 - 1, x2 - 1, y2);
		screenGraphics.drawLine(x1, y1 + 2, x1 + 2, y1);
		screenGraphics.drawLine(x1, y2 - 2, x1 + 2, y2);
		screenGraphics.drawLine(x2, y1 + 2, x2 - 2, y1);
		screenGraphics.drawLine(x2, y2 - 2, x2 - 2, y2);
	}

	//商店界面
	private void updateShopMenu() {
		if(guardKey4!=SplashCanvas.charTable[4]) return;
		if(itemAnim == null) {
			itemAnim = new Animation("/item.anm");
		}

		if(itemUiAnim == null) {
			itemUiAnim = new Animation("/itemui.anm");
		}

		if(inSubmenu) {
			switch(itemMode) {
			// 背包携带物品
			case 1:
				if(wasPressed(513)) {
					--itemSubCursor;
					if(itemSubCursor < 0) {
						itemSubCursor = 0;
					}
				} else if(wasPressed(32770)) {
					++itemSubCursor;
					// The bound uses sellMenus[0]'s length for both kinds of carried item.
					if(itemSubCursor >= MenuStrings.sellMenus[0].length) {
						itemSubCursor = MenuStrings.sellMenus[0].length - 1;
					}
				} else if(wasPressed(4144)) {
					String text;
					int cellValue = player.getCellValue(itemSlotRow, itemSlotCol);
					switch(itemSubCursor) {
					case 0:
						if(cellValue >= 28) {
							text = ItemData.extraItems[cellValue - 28][4];
						} else {
							text = ItemData.items[cellValue][10];
						}

						menu.setText(text, 8, 0, true);
						hasMessage = true;
						break;
					case 1:
						if(cellValue >= 28) {
							player.consumeCell(itemSlotRow, itemSlotCol);
						} else {
							player.equipCell(itemSlotRow, itemSlotCol);
						}
						break;
					case 2:
						int price;
						// Selling removes the item, then passes the list price to spendFunds.
						// Buying below passes the negated price, so the sign tells spendFunds
						// which way funds move.
						if(cellValue >= 28) {
							price = Integer.parseInt(ItemData.extraItems[cellValue - 28][3]);
						} else {
							price = Integer.parseInt(ItemData.items[cellValue][9]);
						}

						player.clearCell(itemSlotRow, itemSlotCol);
						player.spendFunds(price);
						break;
					default:
						break;
					}

					inSubmenu = false;
				}
				break;
			//商品选择
			case 2:
				if(wasPressed(513)) {
					--shopSubCursor;
					if(shopSubCursor < 0) {
						shopSubCursor = 0;
					}
				} else if(wasPressed(32770)) {
					++shopSubCursor;
					if(shopSubCursor > MenuStrings.shopMenus.length - 1) {
						shopSubCursor = MenuStrings.shopMenus.length - 1;}
				} else if(wasPressed(4144)) {
					int shopValue = shopItems[shopCursor];
					switch(shopSubCursor) {
					case 0:
						String text;
						if(shopValue >= 28) {
							text = ItemData.extraItems[shopValue - 28][4];
						} else {
							text = ItemData.items[shopValue][10];
						}

						menu.setText(text, 8, 0, true);
						hasMessage = true;
						break;
					case 1:
						int price;
						if(shopValue >= 28) {
							price = Integer.parseInt(ItemData.extraItems[shopValue - 28][3]);
						} else {
							price = Integer.parseInt(ItemData.items[shopValue][9]);
						}

						// When spendFunds returns false, nothing is placed and a one-line message
						// shows instead.
						if(player.spendFunds(-price)) {
							player.placeItem(shopValue);
						} else {
							menu.setLines(new String[]{"\u91d1\u5e01\u4e0d\u8db3"}, 0, true);
							hasMessage = true;
						}
						break;
					default:
						break;
					}

					inSubmenu = false;
				}
				break;
			default:
				break;
			}

			if(wasPressed(64)) {
				inSubmenu = false;
				hasMessage = false;
			}
		} else if(hasMessage) {
			if(anyPressed()) {
				hasMessage = false;
			}
		} else {
			switch(itemMode) {
			//背包携带物品
			case 1:
				if(wasPressed(513)) {
					--itemSlotRow;
					// Moving up from the grid's top row returns to the shop row with shopCursor 0.
					if(itemSlotRow < 0) {
						itemSlotRow = 0;
						itemMode = 2;
						shopCursor = 0;
					}
				} else if(wasPressed(32770)) {
					++itemSlotRow;
					if(itemSlotRow >= 4) {
						itemSlotRow = 3;
					}
				}

				if(wasPressed(2052)) {
					--itemSlotCol;
					if(itemSlotCol < 0) {
						itemSlotCol = 0;
					}
				} else if(wasPressed(8200)) {
					++itemSlotCol;
					if(itemSlotCol >= 6) {
						itemSlotCol = 5;
					}
				}

				if(wasPressed(4144) && player.getCellValue(itemSlotRow, itemSlotCol) != -1) {
					inSubmenu = true;
					itemSubCursor = 0;
					if(player.getCellValue(itemSlotRow, itemSlotCol) >= 28) {
						menu.setLines(MenuStrings.sellMenus[0], 0, true);
					} else {
						menu.setLines(MenuStrings.sellMenus[1], 0, true);
					}
				}
				break;
			//商品栏
			case 2:
				// From the shop row, mask 32770 drops into the grid's top-left cell.
				if(wasPressed(32770)) {
					itemMode = 1;
					itemSlotRow = 0;
					itemSlotCol = 0;
				} else if(wasPressed(2052)) {
					--shopCursor;
					if(shopCursor < 0) {
						shopCursor = 0;
					}
				} else if(wasPressed(8200)) {
					++shopCursor;
					if(shopCursor >= shopItems.length) {
						shopCursor = shopItems.length - 1;
					}
				}

				if(wasPressed(4144)) {
					inSubmenu = true;
					shopSubCursor = 0;
					menu.setLines(MenuStrings.shopMenus, 0, true);
				}
				break;
			default:
				break;
			}

			if(wasPressed(64)) {
				screenExiting = true;
			}
		}

		drawFrame();
		drawButtons(true, true);
		boxMenu.setFrame(128, 51, 2);
		boxMenu.setPosition(120, 75);
		boxMenu.drawAligned(screenGraphics, 17);
		int slotStartX = 57;
		int slotY = 79;

		// Six cells are drawn whatever the table length, and icons fill only the first
		// shopItems.length of them.
		for(int i = 0; i < 6; ++i) {
			this.drawSlotCell(slotStartX + 21 * i, slotY, 21, true);
		}

		for(int i = 0; i < shopItems.length; ++i) {
			int frameIndex = itemAnim.getFrameIndex(shopItems[i], 0);
			itemAnim.paintFrame(slotStartX + 21 * i, slotY, false, false, frameIndex);
		}

		if(itemMode == 2) {
			this.drawCursorBox(slotStartX + 21 * shopCursor, slotY, 21);
		}

		// shopItems must have been set by openShop before this screen runs.
		int shopValue = shopItems[shopCursor];
		// Frame 1 is the large picture of the item under the shop cursor.
		int frameIndexBig = itemAnim.getFrameIndex(shopValue, 1);
		itemAnim.paintFrame(133, 101, false, false, frameIndexBig);
		itemUiAnim.paintFrame(57, 115, false, false, itemUiAnim.getFrameIndex(1, 1));
		int shopPrice;
		if(shopValue >= 28) {
			shopPrice = Integer.parseInt(ItemData.extraItems[shopValue - 28][3]);
		} else {
			shopPrice = Integer.parseInt(ItemData.items[shopValue][9]);
		}

		// The price uses the same column rule as the descriptions: extraItems column 3 from id 28,
		// items column 9 below; anchor 40 puts it at bottom-right of (183, 128).
		drawNumber(shopPrice, 183, 128, 0, 40);
		int gridX = 57;
		int gridY = 159;

		for(int y = 0; y < 4; ++y) {
			for(int x = 0; x < 6; ++x) {
				this.drawSlotCell(gridX + x * 21, gridY + y * 21, 21, true);
				int cellValue = this.player.getCellValue(y, x);
				if(cellValue != -1) {
					int frameIndex = itemAnim.getFrameIndex(cellValue, 0);
					itemAnim.paintFrame(gridX + x * 21, gridY + y * 21, false, false, frameIndex);
					if(player.isCellEquipped(y, x)) {
						itemUiAnim.paintFrame(gridX + x * 21, gridY + y * 21, false, false, itemUiAnim.getFrameIndex(0, 0));
					}
				}

				if(itemMode == 1 && itemSlotRow == y && itemSlotCol == x) {
					this.drawCursorBox(gridX + x * 21, gridY + y * 21, 21);
				}
			}
		}

		boxMenu.setFrame(120, 13, 0);
		boxMenu.setPosition(120, 139);
		boxMenu.drawAligned(screenGraphics, 17);
		itemUiAnim.paintFrame(63, 142, false, false, itemUiAnim.getFrameIndex(1, 0));
		drawNumber(this.player.funds, 177, 145, 0, 24);
		if(inSubmenu) {
			menu.setColors(10460831, 15786647);
			menu.setPosition(120, 160);
			switch(itemMode) {
			case 1:
				menu.drawMenu(screenGraphics, 3, itemSubCursor);
				break;
			case 2:
				menu.drawMenu(screenGraphics, 3, shopSubCursor);
				break;
			default:
				break;
			}
		} else if(hasMessage) {
			menu.setNormalColor(15786647);
			menu.setPosition(120, 160);
			menu.drawAligned(screenGraphics, 3);
		}

		// Leaving the shop returns to the map rather than to the hero menu.
		if(screenExiting) {
			itemAnim = null;
			itemUiAnim = null;
			setScreen(9);
		}

	}

	public static final void openShop(int shopType) {
		if(guardKey3!=SplashCanvas.charTable[3]) return;
		switch(shopType) {
		// An unknown shop type matches no case and keeps the previous shopItems.
		case 5:
			shopItems = shopTables[0];
			break;
		case 15:
			shopItems = shopTables[1];
			break;
		case 16:
			shopItems = shopTables[2];
			break;
		default:
			break;
		}

		// popupAction is reset, so a later shop popup closes to the map unless something sets it
		// again.
		popupAction = -1;
		shopCursor = 0;
		// The cursor starts on the shop row.
		itemMode = 2;
		setScreen(17);
	}

	//任务记录
	private void drawQuestLog() {
		if(guardKey7!=SplashCanvas.charTable[7]) return;
		drawFrame();
		this.drawButtons(false, true);
		int lineY = 10;
		screenGraphics.setColor(16777215);
		screenGraphics.drawString("\u4efb\u52a1\u8bb0\u5f55", 120, lineY, 17);
		// With no lesson, only the placeholder line is drawn under the title.
		if(CampusGame.hasLesson()) {
			screenGraphics.drawString(CampusGame.getLessonTitle(), 120, lineY + UiFonts.fontHeight, 17);
			// The description is wrapped into 8-character chunks from the third line down, and the
			// progress line follows the last chunk.
			String[] lines = splitIntoChunks(CampusGame.getLessonDescription(), 8);

			for(int line = 0; line < lines.length; ++line) {
				screenGraphics.drawString(lines[line], 120, lineY + UiFonts.fontHeight *  (line + 2), 17);
			}

			screenGraphics.drawString((new StringBuffer()).append(CampusGame.getLessonElapsed()).append("/")
														  .append(CampusGame.getLessonDuration()).toString(), 120,
									  lineY + UiFonts.fontHeight * (lines.length + 1 + 1), 17);
		} else {
			screenGraphics.drawString("\u65e0\u4efb\u52a1\u8bb0\u5f55", 120, lineY + UiFonts.fontHeight, 17);
		}

		// Back returns to the hero menu.
		if(wasPressed(64)) {
			setScreen(11);
		}

	}

	//保存存档
	private void drawSaveConfirm() {
		if(guardKey2!=SplashCanvas.charTable[2]) return;
		// Both arrow directions in mask 33283 flip between yes (0) and no (1).
		if(wasPressed(33283)) {
			++confirmCursor;
			confirmCursor &= 1;
		}

		drawMap(false);
		menu.setNormalColor(16777215);
		// The same menu object draws the question anchored above the centre (33) and then the
		// choices below it (17), so its lines are set twice per frame.
		menu.setLines(new String[]{"\u786e\u5b9a\u4fdd\u5b58\uff1f"}, 0, false);
		menu.setPosition(120, 160);
		menu.drawAligned(screenGraphics, 33);
		menu.setColors(11184810, 16777215);
		menu.setLines(new String[]{"\u662f", "\u5426"}, 0, false);
		menu.setPosition(120, 160);
		menu.drawMenu(screenGraphics, 17, confirmCursor);
		if(wasPressed(4144)) {
			switch(confirmCursor) {
			case 0:
				// Saving happens before returning to the map, on the confirm frame.
				saveGame();
				setScreen(9);
				break;
			case 1:
				setScreen(9);
				break;
			default:
				break;
			}
		}

	}

	private void drawRetryConfirm() {
		if(guardKey7!=SplashCanvas.charTable[7]) return;
		if(wasPressed(33283)) {
			++confirmCursor;
			confirmCursor &= 1;
		}

		drawMap(false);
		menu.setNormalColor(16777215);
		menu.setLines(new String[]{"\u91cd\u65b0\u6311\u6218\uff1f"}, 0, false);
		menu.setPosition(120, 160);
		menu.drawAligned(screenGraphics, 33);
		menu.setColors(11184810, 16777215);
		menu.setLines(new String[]{"\u662f", "\u5426"}, 0, false);
		menu.setPosition(120, 160);
		menu.drawMenu(screenGraphics, 17, confirmCursor);
		if(wasPressed(4144)) {
			switch(confirmCursor) {
			case 0:
				// Yes revives and reloads the map; no drops the player and goes to the title.
				retryStage();
				break;
			case 1:
				exitToTitle();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Revives the player (start also restores its limits) and reloads the current map with its
	 * script.
	 */
	public static void retryStage() {
		if(guardKey7!=SplashCanvas.charTable[7]) return;
		player.start();
		loadMap(mapName);
	}

	/**
	 * Drops the dead player, so that the next game builds a new one.
	 */
	public static void exitToTitle() {
		if(guardKey5!=SplashCanvas.charTable[5]) return;
		player = null;
		setScreen(3);
	}

	private void updateOptionsMenu() {
		if(guardKey1!=SplashCanvas.charTable[1]) return;
		// Returns to the title; the toggle itself is shared with the main menu's sound page.
		if(wasPressed(64)) {
			setScreen(4);
		}

		this.drawSoundToggle();
	}

	private void drawSoundToggle() {
		if(guardKey6!=SplashCanvas.charTable[6]) return;
		// Mask 10252 flips the flag, and updateAudio applies it at once.
		if(wasPressed(10252)) {
			soundOn = !soundOn;
			updateAudio();
		}

		drawFrame();
		this.drawButtons(false, true);
		screenGraphics.setColor(16777215);
		screenGraphics.drawString(soundOn ? "\u58f0\u97f3\uff1a< \u5f00 >" : "\u58f0\u97f3\uff1a< \u5173 >", 120, 160, 33);
	}


	private void updateHelpMenu() {
		if(guardKey4!=SplashCanvas.charTable[4]) return;
		if(wasPressed(64)) {
			setScreen(4);
		}
		drawHelp();
	}

	private void drawHelp() {
		if(guardKey0!=SplashCanvas.charTable[0]) return;
		drawFrame();
		drawButtons(false, true);
		screenGraphics.setColor(16777215);

		// One help line every 24 px from y 10, each centred at x 120.
		for (int i = 0; i < MenuStrings.controlsHelp.length; i++) {
			screenGraphics.drawString(MenuStrings.controlsHelp[i], 120,10+i*24, 17);
		}
	}

	private void drawAbout() {
		if(guardKey2!=SplashCanvas.charTable[2]) return;
		drawFrame();
		drawButtons(false, true);
		screenGraphics.setColor(16777215);

		// Lines are spaced one font height plus 4 px apart.
		for(int line = 0; line < MenuStrings.publisherInfo.length; ++line) {
			drawOutlinedText(MenuStrings.publisherInfo[line], 10, 10 + line * (UiFonts.fontHeight + 4), 20);
		}

		if(wasPressed(64)) {
			setScreen(4);
		}

	}

	/**
	 * 过关界面，确认后重新载入
	 */
	private void drawClearStage() {
		if(guardKey6!=SplashCanvas.charTable[6]) return;
		if(wasPressed(4144)) {
			// Reloads through screen 8 with loadScript already null, so loading step 6 runs
			// nothing and mapName is unchanged.
			++this.stage;
			setScreen(8);
		}

		fillScreen(0);
		screenGraphics.setColor(16777215);
		screenGraphics.drawString("\u8fc7\u5173", 120, 160, 33);
	}

	/**
	 * 通关界面，确认后切换到界面3
	 */
	private void drawPassStage() {
		if(guardKey0!=SplashCanvas.charTable[0]) return;
		if(wasPressed(4144)) {
			// Confirm returns to the title loader on screen 3.
			setScreen(3);
		}

		fillScreen(0);
		screenGraphics.setColor(16777215);
		screenGraphics.drawString("\u901a\u5173", 120, 160, 33);
	}

	//对话结束后按popupAction处理
	private void drawShopPopup() {
		if(guardKey6!=SplashCanvas.charTable[6]) return;
		drawMap(false);
		drawPopupBackground(true);
		// Keys are ignored until TextDialog has finished showing the text.
		if(TextDialog.isFinished() && wasPressed(4144)) {
			switch(popupAction) {
			case -1:
				setScreen(9);
				break;
			case 5:
			case 15:
			case 16:
				// openShop resets popupAction to -1 as it opens the matching table.
				openShop(popupAction);
				break;
			case 17:
				// Cleared before showDialog, so the next popup closes normally.
				popupAction = -1;
				showDialog("\u4f53\u529b\u5168\u6062\u590d");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 显示角色对话
	 * @param actorIndex
	 * @param text
	 */
	public static void showPopup(int actorIndex, String text) {
		if(guardKey7!=SplashCanvas.charTable[7]) return;
		TextDialog.showText(text);
		// The head frame index is the actor's priority, which is the animation index it was
		// spawned with; the player's is 0.
		TextDialog.setHeadFrame(actors[actorIndex].priority);
		// During a script the screen stays on the map, and state 47 draws the text and waits for
		// it.
		if(script == null) {
			setScreen(23);
		}

	}

	private static void drawPopupBackground(boolean modal) {
		if(guardKey7!=SplashCanvas.charTable[7]) return;
		TextDialog.render(screenGraphics, modal);
	}

	public static final void showDialog(String theString) {
		if(guardKey6!=SplashCanvas.charTable[6]) return;
		dialogText = theString;
		// Screen 25 draws the text over the frozen map until any key is pressed.
		setScreen(25);
	}

	private final void drawDialogText() {
		if(guardKey0!=SplashCanvas.charTable[0]) return;
		drawMap(false);
		menu.setText(dialogText, 9, 0, true);
		menu.setPosition(120, 160);
		menu.setNormalColor(16777215);
		menu.drawAligned(screenGraphics, 3);
		// restoreLimits runs on every frame this text is shown, not once.
		player.restoreLimits();
		// Any key returns to the map.
		if(anyPressed()) {
			setScreen(9);
		}

	}

	private final void drawChoices() {
		if(guardKey0!=SplashCanvas.charTable[0]) return;
		drawFrame();
		drawButtons(true, true);

		for(int i = 0; i < titleItems.length; ++i) {
			screenGraphics.setColor(12303291);
			if(i == titleCursor) {
				screenGraphics.setColor(16777215);
			}

			screenGraphics.drawString(titleItems[i], 120, 20 + i * UiFonts.fontHeight, 17);
		}

		if(wasPressed(513)) {
			--titleCursor;
			if(titleCursor < 0) {
				titleCursor = 0;
			}
		} else if(wasPressed(32770)) {
			++titleCursor;
			if(titleCursor >= titleItems.length) {
				titleCursor = titleItems.length - 1;
			}
		}

		if(wasPressed(4144)) {
			// Items 1 to 3 of the dialog match the three titleItems; item 0 is used by the pause
			// path and 4 by countDialog.
			dialog.setItemIndex(titleCursor + 1);
			setScreen(27);
		}

		if(wasPressed(64)) {
			setScreen(9);
		}

	}

	private final void drawDialogFrame() {
		if(guardKey2!=SplashCanvas.charTable[2]) return;
		drawFrame();
		// The dialog draws itself over the frame; no key handling here leaves screen 27.
		dialog.paint(screenGraphics);
	}

	//异常界面
	private void drawError() {
		if(guardKey7!=SplashCanvas.charTable[7]) return;
		fillScreen(0);
		screenGraphics.setColor(16777215);
		screenGraphics.drawString(lastError.toString(), -30, 40, 20);
	}

	public static final void setStory(String text) {
		if(guardKey1!=SplashCanvas.charTable[1]) return;
		// Both setters do the same thing: restart the scroll counter and store the text.
		storyScroll = 0;
		storyText = text;
	}

	public static final void setStoryText(String text) {
		if(guardKey3!=SplashCanvas.charTable[3]) return;
		storyScroll = 0;
		storyText = text;
	}

	private static final void drawStory() {
		if(guardKey6!=SplashCanvas.charTable[6]) return;
		// The whole text length is passed as the line setting, and the text is drawn centred on
		// the screen.
		menu.setText(storyText, storyText.length(), 0, true);
		menu.setPosition(120, 160);
		menu.setNormalColor(16777215);
		menu.drawAligned(screenGraphics, 3);
		screenGraphics.setColor(16777215);
	}

	private static final void drawStoryImage() {
		if(guardKey7!=SplashCanvas.charTable[7]) return;
		fillScreen(0);
		// Loaded on first use and kept for later story scenes.
		if(storyImage == null) {
			storyImage = loadImage("/story.png");
		}

		screenGraphics.drawImage(storyImage, 120, 0, 17);
		String[] lines = splitIntoChunks(storyText, 8);
		storyLines = lines.length;
		screenGraphics.setColor(16777215);
		// Clipped to the area under the image, so rising lines disappear beneath it.
		screenGraphics.setClip(0, storyImage.getHeight(), 240, 320 - storyImage.getHeight());

		for(int line = 0; line < lines.length; ++line) {
			// Lines start at the bottom of the screen and rise 2 px per frame.
			screenGraphics.drawString(lines[line], 120, 320 - storyScroll * 2 + line * UiFonts.fontHeight, 17);
		}

		screenGraphics.drawString(storyText, 120, 160, 33);
		// The script moves on once the text has risen (lines + 3) font heights: with 5 lines and a
		// 16 px font, after storyScroll passes 64.
		if(storyScroll > (storyLines + 3) * UiFonts.fontHeight / 2 && script.state != -1) {
			script.state = -1;
			script.advance();
		}

	}

	public static final void setInterlude(boolean reverse) {
		if(guardKey0!=SplashCanvas.charTable[0]) return;
		// Starts the bars from zero width; runScriptStep counts interludeTime up while state 56
		// holds.
		interludeTime = 0;
		interludeReverse = reverse;
	}

	private static final void drawInterlude() {
		if(guardKey0!=SplashCanvas.charTable[0]) return;
		// 16 columns of 16 px. Each black bar grows with interludeTime, or shrinks when reversed.
		// interludeTime counts in runScriptStep, and the script moves on when it passes 16.
		int barWidth = 16;
		for(int col = 0; col < 16; ++col) {
			screenGraphics.setColor(0);
			if(interludeReverse) {
				// Reversed, each bar is 16 - interludeTime wide, so it thins from full width to
				// nothing.
				screenGraphics.fillRect(col * barWidth, 0, barWidth - interludeTime, 320);
			} else {
				screenGraphics.fillRect(col * barWidth, 0, interludeTime, 320);
			}
		}

		if(interludeTime > 16 && script.state != -1) {
			script.state = -1;
			script.advance();
		}

	}

	/**
	 * 场景计数，首次进入且未看过介绍时打开对话界面
	 */
	public static final void countDialog() {
		if(guardKey6!=SplashCanvas.charTable[6]) return;
		// Every call counts a visit, but only the first can open dialog item 4, and only while
		// hasSeenIntro is false. stageVisits is saved, so a loaded game past 1 never opens it.
		++stageVisits;
		if(stageVisits == 1 && !hasSeenIntro) {
			setScreen(27);
			dialog.setItemIndex(4);
		}

	}

	public static final void endGame() {
		if(guardKey0!=SplashCanvas.charTable[0]) return;
		// Screen 21 shows the completion text until confirm returns to the title.
		setScreen(21);
	}

	/**
	 * 绘制随帧闪动的影子
	 * @param x 影子坐标x
	 * @param y 影子坐标y
	 * @param depth 未使用
	 */
	public static void drawShadowBox(int x, int y, int depth) {
		if(guardKey3!=SplashCanvas.charTable[3]) return;
		// resetClip comes first so an earlier clip does not cut the shadow.
		resetClip();
		screenGraphics.setColor(0);
		int rx = 0;
		int ry = 0;
		// The ellipse alternates between 20 by 14 and 24 by 16 px on blinkTick's low bit, centred
		// on (x, y); arc sizes equal to the box make fillRoundRect draw an ellipse.
		switch(blinkTick & 1) {
		case 0:
			rx = 10;
			ry = 7;
			break;
		case 1:
			rx = 12;
			ry = 8;
			break;
		default:
			break;
		}

		screenGraphics.fillRoundRect(x - rx, y - ry, rx << 1, ry << 1, rx << 1, ry << 1);
	}

	/**
	 * 描边渲染字符
	 * @param text
	 * @param color
	 * @param x
	 * @param y
	 * @param anchor
	 */
	public static void drawOutlinedText(String text, int color, int x, int y, int anchor) {
		if(guardKey5!=SplashCanvas.charTable[5]) return;
		// Four copies offset by 1 px each way form a halo in the fixed first colour, then the text
		// is drawn in color on top.
		screenGraphics.setColor(16777215);
		screenGraphics.drawString(text, x - 1, y, anchor);
		screenGraphics.drawString(text, x + 1, y, anchor);
		screenGraphics.drawString(text, x, y - 1, anchor);
		screenGraphics.drawString(text, x, y + 1, anchor);
		screenGraphics.setColor(color);
		screenGraphics.drawString(text, x, y, anchor);
	}

	private void drawLoadingText() {
		if(guardKey4!=SplashCanvas.charTable[4]) return;
		fillScreen(0);
		screenGraphics.setColor(16777215);
		// Anchor 40 is RIGHT | BOTTOM, placing the text in the lower right corner.
		screenGraphics.drawString("\u8f7d\u5165\u4e2d\u2026\u2026", 236, 316, 40);
	}

	// 用数字动画逐位绘制数值
	private void drawNumber(int value, int x, int y, int style, int anchor) {
		if(guardKey0!=SplashCanvas.charTable[0]) return;
		// The value is split into decimal digits: 307 becomes 3, 0 and 7.
		String text = (new StringBuffer()).append(value).append("").toString();
		int length = text.length();
		int[] digits = new int[length];

		for(int i = 0; i < length; ++i) {
			digits[i] = Integer.parseInt(text.substring(i, i + 1));
		}
		int digitWidth = 0;
		int digitHeight = 0;
		// Style 0 digits are 6 by 7 px and style 1 6 by 8. Any other style gives zero width, so
		// all digits stack at x.
		switch(style) {
		case 0:
			digitWidth = 6;
			digitHeight = 7;
			break;
		case 1:
			digitWidth = 6;
			digitHeight = 8;
			break;
		default:
			break;
		}

		// Anchor bits follow Graphics: RIGHT (8) moves x left by the full width and HCENTER (1) by
		// half, while BOTTOM (32) and VCENTER (2) shift y. For 307 in style 1 with anchor 12, x
		// moves 18 px left.
		if((anchor & 8) != 0) {
			x -= digitWidth * length;
		} else if((anchor & 1) != 0) {
			x -= digitWidth * length / 2;
		}

		if((anchor & 32) != 0) {
			y -= digitHeight;
		} else if((anchor & 2) != 0) {
			y -= digitHeight / 2;
		}

		for(int i = 0; i < length; ++i) {
			// The frame group is the style and the frame index is the digit.
			numFont.paintFrame(x + digitWidth * i, y, false, false, numFont.getFrameIndex(style, digits[i]));
		}
	}

	private final void drawFrame() {
		if(guardKey1!=SplashCanvas.charTable[1]) return;
		screenGraphics.setColor(4523016);
		screenGraphics.fillRect(0, 0, 240, 320);
		screenGraphics.setColor(14662962);
		screenGraphics.drawRect(3, 3, 233, 313);
		// numFont group 2 holds four corner pieces, drawn at the four screen corners.
		numFont.paintFrame(0, 0, false, false, numFont.getFrameIndex(2, 0));
		numFont.paintFrame(240, 0, false, false, numFont.getFrameIndex(2, 1));
		numFont.paintFrame(0, 320, false, false, numFont.getFrameIndex(2, 2));
		numFont.paintFrame(240, 320, false, false, numFont.getFrameIndex(2, 3));
	}

	private final void drawButtons(boolean left, boolean right) {
		if(guardKey2!=SplashCanvas.charTable[2]) return;
		int frame = 0;
		int leftX = 5;
		int rightX = 235;
		if(left) {
			// Groups 7 and 8 are the left and right soft-key icons at the bottom corners.
			numFont.paintFrame(leftX, 315, false, false, numFont.getFrameIndex(7, frame));
		}

		if(right) {
			numFont.paintFrame(rightX, 315, false, false, numFont.getFrameIndex(8, frame));
		}

	}

	public void saveGame() {
		if(guardKey4!=SplashCanvas.charTable[4]) return;
		byte[] data = null;

		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			DataOutputStream output = new DataOutputStream(buffer);
			// Field order here is the save format. loadSave reads the same order, so any change
			// must be made in both.
			output.writeUTF(mapName);
			// Level and skill points take one byte each, so only values from -128 to 127 read back
			// unchanged through readByte.
			output.writeByte(this.player.level);
			output.writeByte(player.skillPoints);
			output.writeInt(this.player.progress);
			output.writeInt(this.player.bonus);
			output.writeInt(this.player.funds);
			// One byte per skill, as many as getSkillCount returns; loading reads as many as it
			// returns at load time.
			for(int index = 0; index < player.getSkillCount(); ++index) {
				output.writeByte(player.getSkillLevel(index));
			}
			this.player.saveGrid(output);
			this.player.saveSlots(output);
			output.writeInt(CampusGame.getLessonId());
			output.writeInt(CampusGame.getLessonElapsed());
			output.writeBoolean(CampusGame.isLessonFinished());
			output.writeInt(stageVisits);
			output.writeBoolean(hasSeenIntro);
			// The bytes are taken before close; a ByteArrayOutputStream keeps its buffer either
			// way.
			data = buffer.toByteArray();
			output.close();
		} catch (Exception exception) {
			System.out.println((new StringBuffer()).append("\u4fdd\u5b58\u5b58\u6863\u9519\u8bef ").append(exception).toString());
		}

		SaveStore.saveData(data);
	}

	private void loadSave() {
		if(guardKey3!=SplashCanvas.charTable[3]) return;
		// A player must exist to receive the values, so one is built if needed.
		if(player == null) {
			player = new CampusGame();
		}
		try {
			// With no save, loadData gives null, as loadTitle's check expects, and reading fails
			// into the catch. Fields read before a failure keep their new values.
			ByteArrayInputStream buffer = new ByteArrayInputStream(SaveStore.loadData());
			DataInputStream input = new DataInputStream(buffer);
			mapName = input.readUTF();
			this.player.level = input.readByte();
			player.skillPoints = input.readByte();
			this.player.progress = input.readInt();
			this.player.bonus = input.readInt();
			this.player.funds = input.readInt();
			for(int index = 0; index < player.getSkillCount(); ++index) {
				player.setSkillLevel(index, input.readByte());
			}
			// updateSkills runs only after every skill level has been set.
			player.updateSkills();
			this.player.loadGrid(input);
			this.player.loadSlots(input);
			// Java evaluates arguments left to right, so these reads follow the lesson id, elapsed
			// and finished order written by saveGame.
			CampusGame.restoreLesson(input.readInt(), input.readInt(), input.readBoolean());
			stageVisits = input.readInt();
			hasSeenIntro = input.readBoolean();

			// Only fields read before any failure are changed; the catch below just logs.
			input.close();
		} catch (Exception exception) {
			System.out.println((new StringBuffer()).append("\u8bfb\u53d6\u5b58\u6863\u9519\u8bef ").append(exception).toString());
		}

	}

	// 游戏中切到后台时打开菜单
	public void hideNotify() {
		if(guardKey3!=SplashCanvas.charTable[3]) return;
		super.hideNotify();
		// Only on the map screen: it resets the main-menu cursor and lines, then opens the hero
		// menu, screen 11.
		if(screenId == 9) {
			this.cursorRow = 0;
			this.cursorCol = 0;
			menu.setLines(MenuStrings.returnMenu, 0, true);
			setScreen(11);
		}
	}
}
