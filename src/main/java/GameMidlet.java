/*
 * Shows a splash canvas on the first startApp and the game screen on later calls. The splash's
 * thread later calls startGame and resumeGame, which build the game screen, run it on its own
 * thread and make it current. Static fields let exit and other code reach the MIDlet and the
 * screen.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {

    private static GameMidlet instance;
    private static Display display;
    public static GameScreen2 gameScreen;
    private Thread gameThread;
    public static int startCount = 0;

    public void startApp() {
        if (startCount == 0) {
            SplashCanvas splash = new SplashCanvas(this);
            splash.startLoop();
            startCount++;
        } else {
            // This needs display, which initGame assigns only when startGame has run.
            showGame();
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    public static void exit() {
        instance.destroyApp(false);
        instance.notifyDestroyed();
    }

    public void initGame() {
        instance = this;
        display = Display.getDisplay(this);
        gameScreen = new GameScreen2();
        // gameScreen is both the screen shown and the Runnable driven by this thread.
        gameThread = new Thread(gameScreen);
        gameThread.start();
    }

    public void showGame() {
        display.setCurrent(gameScreen);
    }

    public void startGame() {
        initGame();
    }

    public void resumeGame() {
        showGame();
    }
}
