/*
 * Drives the purchase screens with PayHelper left on its failing answer and checks the payment
 * state, the text shown and the notice's scroll.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class PaymentTest {
    private static int scrollOffset() {
        return ((Integer) Harness.payment("scrollOffset")).intValue();
    }

    @Test
    public void anUnpaidPurchaseShowsTheFailureAndItsNoticeScrolls() throws InterruptedException {
        Harness.newGame();
        GameScreen2.doubleReward = false;
        // Key '0' opens screen 26 from the map.
        Harness.tap('0');
        assertEquals(26, GameScreen.screenId);
        Harness.tap(Harness.FIRE);
        assertEquals(27, GameScreen.screenId);

        // With the failing answer, state 27 shows PayHelper.hintTexts itself, and SOFT_LEFT moves
        // on to state 28 and the notice lines.
        Harness.send();
        assertEquals(27, Harness.paymentState());
        assertSame(PayHelper.hintTexts, Harness.payment("lines"));
        Harness.tap(Harness.SOFT_LEFT);
        assertEquals(28, Harness.paymentState());
        String[] lines = (String[]) Harness.payment("lines");
        assertTrue(lines.length > 8);
        for (int i = 0; i < lines.length; i++) {
            Harness.tap(Harness.DOWN);
        }
        // Scrolling stops with eight lines in view: with 12 lines, 12 DOWN taps leave the offset
        // at 4 and one UP at 3.
        assertEquals(lines.length - 8, scrollOffset());
        Harness.tap(Harness.UP);
        assertEquals(lines.length - 9, scrollOffset());

        Harness.tap(Harness.SOFT_RIGHT);
        assertEquals(1, Harness.paymentState());
        Harness.tap(Harness.SOFT_RIGHT);
        assertEquals(9, GameScreen.screenId);
        assertFalse(GameScreen2.doubleReward);
    }
}
