/*
 * Checks what the host's own start left: a GameMidlet, destroyed at the splash gate, with no game
 * screen.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
    @Test
    public void theStartFromGameMidletStopsAtTheSplashGate() {
        assertTrue(Harness.startedMidlet instanceof GameMidlet);
        assertTrue(Harness.startedMidletDestroyed);
        assertNull(Harness.startedScreen);
    }
}
