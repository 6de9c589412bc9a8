/*
 * Walks the title menu and the map's menus with taps through the Harness, checking
 * GameScreen.screenId after each step, and checks that the title's sound setting moves both ways.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The title's entries and the menus of the map, as a player reaches them. */
public class MenuTest {
    @Test
    public void eachTitleEntryOpensItsScreenAndTheLastEndsTheGame() {
        Harness.title();
        // The title cursor wraps over six entries. After one RIGHT from the start, the next three
        // RIGHT steps open screens 19, 18 and 5, and a fifth quits. A sixth comes back to the
        // first entry, which loads (8) and then shows the map (9). Four LEFT steps reach the same
        // entry as two RIGHT steps.
        int[] screens = { 19, 18, 5 };
        Harness.tap(Harness.RIGHT);
        for (int i = 0; i < screens.length; i++) {
            Harness.tap(Harness.RIGHT);
            Harness.tap(Harness.FIRE);
            assertEquals(screens[i], GameScreen.screenId);
            // Each opened screen gets one plain frame to paint before SOFT_RIGHT steps back to the
            // title.
            Harness.frame();
            Harness.tap(Harness.SOFT_RIGHT);
            assertEquals(4, GameScreen.screenId);
        }
        Harness.tap(Harness.RIGHT);
        Harness.tap(Harness.FIRE);
        assertFalse(GameScreen.running);
        // Quitting clears running; setting it back lets later tests in this JVM start from a
        // running game.
        GameScreen.running = true;

        Harness.tap(Harness.RIGHT);
        Harness.tap(Harness.FIRE);
        Harness.frame();
        assertEquals(8, GameScreen.screenId);
        Harness.until(9, 20);
    }

    @Test
    public void theSoundSettingTurnsTheSoundOnAndOff() {
        Harness.title();
        Harness.tap(Harness.LEFT);
        Harness.tap(Harness.LEFT);
        Harness.tap(Harness.LEFT);
        Harness.tap(Harness.LEFT);
        Harness.tap(Harness.FIRE);
        assertEquals(19, GameScreen.screenId);
        boolean soundOn = GameScreen.soundOn;
        // The soundOn value read before is the reference, so the check holds whatever state
        // earlier tests left.
        Harness.tap(Harness.RIGHT);
        assertEquals(!soundOn, GameScreen.soundOn);
        Harness.tap(Harness.LEFT);
        assertEquals(soundOn, GameScreen.soundOn);
    }

    @Test
    public void theMapsMenusPaintTheirScreensAndReturn() throws InterruptedException {
        Harness.newGame();
        // SOFT_LEFT opens menu 10 and SOFT_RIGHT menu 11 from the map; after an entry is opened,
        // two SOFT_RIGHT taps are needed to get back to the map (9).
        Harness.tap(Harness.SOFT_LEFT);
        assertEquals(10, GameScreen.screenId);
        Harness.tap(Harness.DOWN);
        Harness.tap(Harness.DOWN);
        Harness.tap(Harness.FIRE);
        Harness.frame();
        Harness.tap(Harness.SOFT_RIGHT);
        Harness.tap(Harness.SOFT_RIGHT);
        assertEquals(9, GameScreen.screenId);

        Harness.tap(Harness.SOFT_RIGHT);
        assertEquals(11, GameScreen.screenId);
        Harness.tap(Harness.FIRE);
        assertEquals(12, GameScreen.screenId);
        Harness.frame();
        Harness.tap(Harness.SOFT_RIGHT);
        Harness.tap(Harness.RIGHT);
        Harness.tap(Harness.RIGHT);
        Harness.tap(Harness.FIRE);
        assertEquals(15, GameScreen.screenId);
        Harness.frame();
        Harness.tap(Harness.SOFT_RIGHT);
        Harness.tap(Harness.SOFT_RIGHT);
        assertEquals(9, GameScreen.screenId);
    }
}
