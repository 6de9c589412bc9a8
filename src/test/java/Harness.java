import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.app.Headless;

/**
 * Runs the game in a headless MicroEmulator, once per test JVM. The host first starts GameMidlet as
 * a phone would, which stops at the splash gate; the harness then begins behind the gate as
 * ../shared/PROJECT.md says, parks the game's own frame loop and steps frames itself: latch the
 * keys, then paint, as GameScreen.run() does, with no sleeping.
 */
final class Harness {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    /** What the real start left behind: the MIDlet the host started and whether it was destroyed. */
    static MIDlet startedMidlet;
    static boolean startedMidletDestroyed;
    static GameScreen2 startedScreen;
    static GameScreen2 screen;
    /** Run after every frame while a test sets it. */
    static Runnable afterFrame;
    private static Graphics graphics;
    private static Method latchKeys;

    static {
        try {
            start();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private Harness() {
    }

    private static void start() throws Exception {
        Headless.main(new String[] { "--appclassloader", "system", "GameMidlet" });
        startedMidlet = SplashCanvas.midlet;
        startedMidletDestroyed = ((Boolean) get(MIDlet.class, startedMidlet, "destroyed")).booleanValue();
        startedScreen = GameMidlet.gameScreen;

        // 1. The splash's constructor fills charTable, then fails at the gate (midlet is null).
        try {
            new SplashCanvas(null);
        } catch (NullPointerException expected) {
        }
        // 2. The splash loop's own step turns the table into the integrity keys.
        SplashCanvas splash = new SplashCanvas();
        for (int i = 0; i < 20; i++) {
            call(SplashCanvas.class, splash, "decodeNextChar");
        }
        // 3. A live GameMidlet launches the game, as the splash does when its loop ends.
        GameMidlet midlet = new GameMidlet();
        SplashCanvas.midlet = midlet;
        splash.launchGame();
        screen = GameMidlet.gameScreen;

        // Park the game's own loop: block the display's event thread, so the loop waits in
        // serviceRepaints for a paint that never comes. From then on only the harness steps frames.
        final Object never = new Object();
        Display.getDisplay(midlet).callSerially(new Runnable() {
            public void run() {
                synchronized (never) {
                    while (true) {
                        try {
                            never.wait();
                        } catch (InterruptedException e) {
                        }
                    }
                }
            }
        });
        Thread loop = (Thread) get(GameMidlet.class, midlet, "gameThread");
        while (!parkedInServiceRepaints(loop)) {
            Thread.sleep(10);
        }
        graphics = Image.createImage(240, 320).getGraphics();
        latchKeys = GameScreen.class.getDeclaredMethod("latchKeys");
        latchKeys.setAccessible(true);

        // The first screens: the splash image, then the sound prompt, answered "no" (no sound device).
        until(2, 100);
        tap(SOFT_RIGHT);
        until(4, 10);
    }

    private static boolean parkedInServiceRepaints(Thread thread) {
        if (thread.getState() != Thread.State.WAITING) {
            return false;
        }
        StackTraceElement[] stack = thread.getStackTrace();
        for (int i = 0; i < stack.length; i++) {
            if (stack[i].getMethodName().equals("serviceRepaints")) {
                return true;
            }
        }
        return false;
    }

    /** One frame: latch the keys, then paint. */
    static void frame() {
        try {
            latchKeys.invoke(null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        screen.paint(graphics);
        if (afterFrame != null) {
            afterFrame.run();
        }
    }

    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            frame();
        }
    }

    /** A key pressed and released within one frame: pressed for that frame, never held. */
    static void tap(int key) {
        screen.keyPressed(key);
        screen.keyReleased(key);
        frame();
    }

    /** A key held down for the given number of frames, then released. */
    static void hold(int key, int count) {
        screen.keyPressed(key);
        frames(count);
        screen.keyReleased(key);
        frame();
    }

    /** Steps frames until the given screen shows; fails after max frames. */
    static void until(int screenId, int max) {
        for (int i = 0; GameScreen.screenId != screenId; i++) {
            if (i == max) {
                throw new AssertionError("screen " + screenId + " not reached, still on " + GameScreen.screenId);
            }
            frame();
        }
    }

    /** Back to the title as the main menu's "回主菜单" does: the world is dropped, screen 3 reloads it. */
    static void title() {
        call(GameScreen2.class, screen, "clearWorld");
        GameScreen.setScreen(3);
        until(4, 10);
    }

    /** What the billing stand-in answers: test code alone switches it to paid. */
    static void paid(boolean paid) {
        set(PayHelper.class, null, "answer", Byte.valueOf((byte) (paid ? 0 : 2)));
    }

    static Object payment(String field) {
        return get(PaymentScreen.class, get(GameScreen2.class, null, "dialog"), field);
    }

    static int paymentState() {
        return ((Byte) payment("state")).byteValue();
    }

    /** Presses "send" on the payment screen and waits for the payment thread to answer. */
    static void send() throws InterruptedException {
        tap(FIRE);
        for (int i = 0; paymentState() == 0 && i < 500; i++) {
            Thread.sleep(2);
        }
        frame();
    }

    /** A new game from the title, run through its intro to the map. */
    static void newGame() throws InterruptedException {
        title();
        tap(FIRE);
        finishScript();
    }

    /**
     * Runs a map's cutscene to its end, answering the dialogs that wait for a key. The full-game
     * purchase, if the story opens it, is bought with the stand-in set to paid.
     */
    static void finishScript() throws InterruptedException {
        for (int i = 0; GameScreen2.script != null || GameScreen.screenId != 9; i++) {
            assertBefore(i, 1000);
            if (GameScreen.screenId == 25) {
                tap(FIRE);
            } else if (GameScreen.screenId == 27 && payment("itemIndex").equals(Integer.valueOf(4))) {
                paid(true);
                send();
                send();
                tap(SOFT_RIGHT);
                paid(false);
            } else {
                frame();
            }
        }
    }

    /**
     * Walks with a direction key held until the player reaches the coordinate (x for left and
     * right, y for up and down), stops moving, or the map changes.
     */
    static void walk(int key, int target) {
        boolean across = key == LEFT || key == RIGHT;
        screen.keyPressed(key);
        int last = Integer.MIN_VALUE;
        for (int i = 0; GameScreen.screenId == 9; i++) {
            frame();
            int at = across ? GameScreen2.player.posX : GameScreen2.player.posY;
            if (Math.abs(at - target) < 5 || (i > 1 && at == last)) {
                break;
            }
            last = at;
        }
        screen.keyReleased(key);
        frame();
    }

    /** Walks into a door, then through the loading of the map behind it. */
    static void enter(int key, String mapName) throws InterruptedException {
        walk(key, -1000);
        finishScript();
        if (!mapName.equals(GameScreen2.mapName)) {
            throw new AssertionError("entered " + GameScreen2.mapName + ", not " + mapName);
        }
    }

    private static void assertBefore(int i, int max) {
        if (i == max) {
            throw new AssertionError("stuck on screen " + GameScreen.screenId);
        }
    }

    /** Calls a private method of the game that takes no arguments. */
    static void call(Class type, Object owner, String name) {
        try {
            Method method = type.getDeclaredMethod(name);
            method.setAccessible(true);
            method.invoke(owner);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static Object get(Class type, Object owner, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void set(Class type, Object owner, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(owner, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
