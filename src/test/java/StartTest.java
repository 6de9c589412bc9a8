import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
    @Test
    public void theStartFromGameMidletStopsAtTheSplashGate() {
        Harness.frame();
        assertTrue(Harness.startedMidlet instanceof GameMidlet);
        assertTrue(Harness.startedMidletDestroyed);
    }
}
