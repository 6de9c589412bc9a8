/*
 * Plays the world from the title through the Harness: each test steps frames with taps, held keys
 * and walks, then checks the static state kept by GameScreen2 and its CampusGame player, such as
 * map name, position, funds, bag cells and stage visits. Helpers reach the town, join dialog text,
 * steer the player toward goblins and route around rocks; runScript drives a ScriptRunner directly
 * on given lines. Since one Harness serves every test in the JVM, tests that end the game, hook
 * frames or set script variables put those back before finishing.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The world's jobs, played through the game from a new game, past the purchase (paid by test code). */
public class WorldTest {
    private static CampusGame player() {
        return GameScreen2.player;
    }

    /** From the new game's mountain path up into the town, at its gate to the wild. */
    private static void toTown() throws InterruptedException {
        Harness.newGame();
        Harness.enter(Harness.UP, "map_shiqu_free_yewai");
    }

    private static String dialogText() {
        // Joins TextDialog's static lines with no separator, so the whole dialog compares against
        // one Dialogues entry.
        String[] lines = (String[]) Harness.get(TextDialog.class, null, "lines");
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            text.append(lines[i]);
        }
        return text.toString();
    }

    @Test
    public void theIntroEndsAtTheFullGamePurchaseWhichQuitsTheGameWhenRefused() {
        Harness.title();
        // Clearing hasSeenIntro makes the intro play; the loop answers key-waiting dialogs (25)
        // with FIRE and otherwise taps key code 0 so that each pass still steps a frame, up to 600
        // passes.
        GameScreen2.hasSeenIntro = false;
        Harness.tap(Harness.FIRE);
        for (int i = 0; i < 600 && GameScreen.screenId != 27; i++) {
            Harness.tap(GameScreen.screenId == 25 ? Harness.FIRE : 0);
        }
        assertEquals(27, GameScreen.screenId);
        assertEquals("map_shanlu", GameScreen2.mapName);
        assertEquals(600, player().posY);
        assertEquals("萨奥雷的功课", CampusGame.getLessonTitle());
        assertEquals(1, GameScreen2.stageVisits);

        // Refusing the purchase with SOFT_RIGHT clears running, which is set back for later tests.
        Harness.tap(Harness.SOFT_RIGHT);
        assertFalse(GameScreen.running);
        GameScreen.running = true;
    }

    @Test
    public void walkingStopsAtAWall() throws InterruptedException {
        toTown();
        // An unreachable target means only the wall stops this walk: walk breaks once the position
        // stops changing, here at x 27.
        Harness.walk(Harness.LEFT, -1000);
        assertEquals(27, player().posX);
    }

    @Test
    public void aDoorChangesTheMap() throws InterruptedException {
        Harness.newGame();
        // The old map object is kept so that the assert can show that the door loaded a new
        // TileMap rather than moving within the same one.
        TileMap path = GameScreen2.mapData;
        Harness.enter(Harness.UP, "map_shiqu_free_yewai");
        assertNotSame(path, GameScreen2.mapData);
        assertEquals(240, player().posX);
        assertEquals(424, player().posY);
    }

    @Test
    public void talkingToATownsmanShowsHisLine() throws InterruptedException {
        toTown();
        Harness.walk(Harness.UP, 0);
        Harness.tap(Harness.FIRE);
        assertEquals(23, GameScreen.screenId);
        assertEquals(Dialogues.lines[11], dialogText());
        Harness.tap(Harness.FIRE);
        Harness.tap(Harness.FIRE);
        assertEquals(9, GameScreen.screenId);
    }

    @Test
    public void sellingAndBuyingInAShopChangeFundsAndTheBag() throws InterruptedException {
        toTown();
        Harness.walk(Harness.RIGHT, 400);
        Harness.enter(Harness.UP, "map_fangjudian");
        Harness.walk(Harness.UP, 0);
        // Three FIRE taps talk to the shopkeeper through to shop screen 17.
        Harness.tap(Harness.FIRE);
        Harness.tap(Harness.FIRE);
        Harness.tap(Harness.FIRE);
        assertEquals(17, GameScreen.screenId);
        int funds = player().funds;

        // The sale adds 100 to funds and empties bag cell (0,0), which then reads -1.
        Harness.tap(Harness.DOWN);
        Harness.tap(Harness.FIRE);
        Harness.tap(Harness.DOWN);
        Harness.tap(Harness.DOWN);
        Harness.tap(Harness.FIRE);
        assertEquals(funds + 100, player().funds);
        assertEquals(-1, player().getCellValue(0, 0));

        // The purchase costs 60 and fills the freed cell (0,0) with item 4, so funds end at the
        // start plus 40.
        Harness.tap(Harness.UP);
        Harness.tap(Harness.FIRE);
        Harness.tap(Harness.DOWN);
        Harness.tap(Harness.FIRE);
        assertEquals(funds + 100 - 60, player().funds);
        assertEquals(4, player().getCellValue(0, 0));

        // An empty cell opens no menu: "down, down, select" only moves the cursor.
        Harness.tap(Harness.DOWN);
        Harness.tap(Harness.DOWN);
        Harness.tap(Harness.FIRE);
        Harness.tap(Harness.DOWN);
        Harness.tap(Harness.DOWN);
        Harness.tap(Harness.FIRE);
        assertEquals(17, GameScreen.screenId);
        assertEquals(funds + 100 - 60, player().funds);
    }

    @Test
    public void theChurchHeals() throws InterruptedException {
        toTown();
        Harness.walk(Harness.LEFT, 80);
        Harness.enter(Harness.UP, "map_jiaotang");
        // Energy is dropped to 1 so the healing is visible; one frame after the dialog (25) opens,
        // energy equals maxEnergy.
        player().energy = 1;
        Harness.walk(Harness.UP, 0);
        Harness.tap(Harness.FIRE);
        Harness.tap(Harness.FIRE);
        Harness.tap(Harness.FIRE);
        assertEquals(25, GameScreen.screenId);
        Harness.frame();
        assertEquals(player().maxEnergy, player().energy);
    }

    @Test
    public void aPotionRestoresEnergyAndEquippingFillsTheItemsSlot() throws InterruptedException {
        Harness.newGame();
        // Energy 10 plus the potion placed in the bag: using it leaves energy at 60 and cell (1,0)
        // empty again.
        player().energy = 10;
        player().placeItem(28);
        Harness.tap(Harness.SOFT_RIGHT);
        Harness.tap(Harness.RIGHT);
        Harness.tap(Harness.FIRE);
        assertEquals(13, GameScreen.screenId);
        // An empty slot and an empty cell open no menu, so "select, select" does nothing there.
        Harness.tap(Harness.FIRE);
        Harness.tap(Harness.FIRE);
        // Five rounds of DOWN and LEFT drive the cursor to a spot with nothing to use, where FIRE
        // keeps the bag screen (13) open.
        for (int i = 0; i < 5; i++) {
            Harness.tap(Harness.DOWN);
            Harness.tap(Harness.LEFT);
        }
        Harness.tap(Harness.FIRE);
        Harness.tap(Harness.FIRE);
        assertEquals(13, GameScreen.screenId);
        Harness.tap(Harness.UP);
        Harness.tap(Harness.UP);
        Harness.tap(Harness.FIRE);
        Harness.tap(Harness.DOWN);
        Harness.tap(Harness.FIRE);
        assertEquals(60, player().energy);
        assertEquals(-1, player().getCellValue(1, 0));

        // Selecting cell (0,0) and its second option puts 0 in slot 3 and marks the cell equipped.
        Harness.tap(Harness.UP);
        Harness.tap(Harness.FIRE);
        Harness.tap(Harness.DOWN);
        Harness.tap(Harness.FIRE);
        assertEquals(0, player().getSlotValue(3));
        assertTrue(player().isCellEquipped(0, 0));
    }

    /**
     * Turns to the nearest goblin still standing and strikes it, or walks toward it while it is out
     * of reach. A step that a rock stops is followed by a few steps along the other axis, toward
     * the goblin's side, around it.
     */
    private static void fightNearestGoblin() {
        // Picks the active enemy nearest by squared distance whose action is below 16; a goblin at
        // dx 20, dy 10 scores 500.
        PursuitAi goblin = null;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < GameScreen2.enemies.length; i++) {
            PursuitAi enemy = GameScreen2.enemies[i];
            int dx = enemy.posX - player().posX;
            int dy = enemy.posY - player().posY;
            if (enemy.active && enemy.action < 16 && dx * dx + dy * dy < best) {
                goblin = enemy;
                best = dx * dx + dy * dy;
            }
        }
        if (goblin == null) {
            Harness.frame();
            return;
        }
        int dx = goblin.posX - player().posX;
        int dy = goblin.posY - player().posY;
        // Moves along the axis with the larger gap; the facing codes 0 up, 1 down, 2 left and 3
        // right must match the key chosen, or the strike check never passes.
        boolean across = Math.abs(dx) > Math.abs(dy);
        int key = across ? (dx > 0 ? Harness.RIGHT : Harness.LEFT) : (dy > 0 ? Harness.DOWN : Harness.UP);
        int facing = across ? (dx > 0 ? 3 : 2) : (dy > 0 ? 1 : 0);
        // While the player's action/4 is not 0, its animation is still running, so only a frame is
        // stepped.
        if (player().action / 4 != 0) {
            Harness.frame();
        } else if (best < 24 * 24 && player().direction == facing) {
            Harness.tap(Harness.FIRE);
            Harness.frames(3);
        } else {
            int x = player().posX;
            int y = player().posY;
            Harness.hold(key, 1);
            // A one-frame step that left the position unchanged while still out of reach means a
            // rock; ten frames along the other axis, toward the goblin's side, lead around it.
            if (x == player().posX && y == player().posY && player().action / 4 == 0 && best >= 24 * 24) {
                Harness.hold(across ? (dy > 0 ? Harness.DOWN : Harness.UP) : (dx > 0 ? Harness.RIGHT : Harness.LEFT), 10);
            }
        }
    }

    /**
     * Counts enemies whose active flag is set; the kill loops stop when this reaches 0.
     */
    private static int goblinsStanding() {
        int standing = 0;
        for (int i = 0; i < GameScreen2.enemies.length; i++) {
            standing += GameScreen2.enemies[i].active ? 1 : 0;
        }
        return standing;
    }

    private static void killTheGoblins() {
        // Capped at 20000 passes so a stuck chase fails the later asserts instead of hanging.
        for (int i = 0; i < 20000 && goblinsStanding() > 0; i++) {
            fightNearestGoblin();
        }
    }

    /** Walks across, then along, until the player stands at (x, y); rocks are passed by turns. */
    private static void walkTo(int x, int y) {
        // Up to six rounds of an across walk then an along walk, each stopping within 5 pixels or
        // when blocked; alternating the axes turns around rocks.
        for (int i = 0; i < 6 && (Math.abs(player().posX - x) >= 5 || Math.abs(player().posY - y) >= 5); i++) {
            Harness.walk(player().posX < x ? Harness.RIGHT : Harness.LEFT, x);
            Harness.walk(player().posY < y ? Harness.DOWN : Harness.UP, y);
        }
    }

    @Test
    public void aGoblinPaysItsRewardWhenItDiesAndTenKillsFinishTheLesson() throws InterruptedException {
        toTown();
        Harness.enter(Harness.DOWN, "map_yewai");
        assertEquals(10, goblinsStanding());
        int bonus = player().bonus;
        // A goblin in its hit or dying animation, whatever its facing, loses no energy that frame.
        final int[] energy = new int[10];
        final boolean[] hurt = new boolean[10];
        Harness.afterFrame = new Runnable() {
            public void run() {
                for (int i = 0; i < 10; i++) {
                    PursuitAi goblin = GameScreen2.enemies[i];
                    assertFalse("goblin " + i + " hit again", hurt[i] && goblin.energy != energy[i]);
                    energy[i] = goblin.energy;
                    hurt[i] = goblin.action / 4 == 3 || goblin.action / 4 == 4;
                }
            }
        };
        try {
            // Fights only until the first goblin falls, at most 2000 passes.
            for (int i = 0; i < 2000 && goblinsStanding() == 10; i++) {
                fightNearestGoblin();
            }
        } finally {
            // The hook is cleared even on failure, or it would keep running its checks in later
            // tests.
            Harness.afterFrame = null;
        }
        // One kill adds 1 to bonus, sets progress to 10 and lesson elapsed to 1.
        assertEquals(bonus + 1, player().bonus);
        assertEquals(10, player().progress);
        assertEquals(1, CampusGame.getLessonElapsed());

        killTheGoblins();
        assertTrue(CampusGame.isLessonFinished());
        // Clearing the map finishes the lesson, counts a second stage visit and opens dialog 25.
        assertEquals(2, GameScreen2.stageVisits);
        assertEquals(25, GameScreen.screenId);
    }

    @Test
    public void thePlayersDeathOpensTheReviveScreenAndARevivalReloadsTheMap() throws InterruptedException {
        toTown();
        Harness.enter(Harness.DOWN, "map_yewai");
        player().energy = 1;
        for (int i = 0; i < 3000 && GameScreen.screenId != 27; i++) {
            // Energy 1 and pacing, DOWN for 40 frames then UP for 40 and so on, let the goblins
            // land the last hit; death opens the purchase screen on item 0.
            Harness.hold(i / 40 % 2 == 0 ? Harness.DOWN : Harness.UP, 1);
        }
        assertEquals(27, GameScreen.screenId);
        assertEquals(Integer.valueOf(0), Harness.payment("itemIndex"));

        // Paying revives: the script reloads map_yewai with full energy, and ten frames later the
        // map (9) is shown.
        Harness.paid(true);
        Harness.send();
        Harness.tap(Harness.SOFT_RIGHT);
        Harness.paid(false);
        Harness.finishScript();
        assertEquals("map_yewai", GameScreen2.mapName);
        assertEquals(player().maxEnergy, player().energy);
        Harness.frames(10);
        assertEquals(9, GameScreen.screenId);
    }

    @Test
    public void aSaveThenContinueRestoresTheMapAndThePlayer() throws InterruptedException {
        toTown();
        player().funds = 345;
        player().clearCell(0, 1);
        // SOFT_RIGHT, three RIGHT and FIRE reach the save screen (16), where FIRE saves funds 345
        // and the cleared cell (0,1).
        Harness.tap(Harness.SOFT_RIGHT);
        for (int i = 0; i < 3; i++) {
            Harness.tap(Harness.RIGHT);
        }
        Harness.tap(Harness.FIRE);
        assertEquals(16, GameScreen.screenId);
        Harness.tap(Harness.FIRE);

        // Going to the title drops the player, so continuing must rebuild it from the save,
        // including cell (0,2) holding 8 and one stage visit.
        Harness.title();
        assertNull(player());
        Harness.tap(Harness.RIGHT);
        Harness.tap(Harness.FIRE);
        Harness.finishScript();
        assertEquals("map_shiqu_free_yewai", GameScreen2.mapName);
        assertEquals(345, player().funds);
        assertEquals(-1, player().getCellValue(0, 1));
        assertEquals(8, player().getCellValue(0, 2));
        assertEquals(1, GameScreen2.stageVisits);
    }

    /** Runs the lines as a script from gs = 0 and gives gs at its end. */
    private static String runScript(String[] lines) {
        // Variable row 0, column 1 holds gs as a string; it is reset to "0" before each run and
        // read back at the end.
        ScriptRunner.variables[0][1] = "0";
        ScriptRunner script = new ScriptRunner("map_jiaotang");
        script.lines = lines;
        // One opcode a step, up to 50 steps, ends every script here.
        for (int i = 0; i < 50 && !script.isFinished(); i++) {
            script.executeOpcode();
        }
        return ScriptRunner.variables[0][1];
    }

    @Test
    public void aScriptRunsOnlyTheMatchingBranchOfEachIfChainNestedOrNot() {
        Harness.title();
        try {
            // gs is 0, so the first branch is skipped and else sets 2.
            assertEquals("2", runScript(new String[] { "if(gs==5)", "set(gs,1)", "else()", "set(gs,2)", "endif()" }));
            // The matching branch sets 1 and the else branch is skipped.
            assertEquals("1", runScript(new String[] { "if(gs==0)", "set(gs,1)", "else()", "set(gs,2)", "endif()" }));
            // A false if skips every line up to its endif, including the "&(a)" line.
            assertEquals("0", runScript(new String[] { "if(gs==5)", "&(a)", "set(gs,1)", "endif()" }));
            // The outer if matches, so its elseif is skipped even though its condition also holds;
            // the inner false if ends at its own endif, and gs stays 0.
            assertEquals("0", runScript(new String[] { "if(gs==0)", "if(gs==5)", "endif()", "elseif(gs==0)", "set(gs,3)", "endif()" }));
            // A false outer if skips the nested if whose condition would hold, and the set after
            // it; gs stays 0.
            assertEquals("0", runScript(new String[] { "if(gs==5)", "if(gs==0)", "set(gs,4)", "endif()", "set(gs,5)", "endif()" }));
        } finally {
            // Restores gs so later tests see the starting value.
            ScriptRunner.variables[0][1] = "0";
        }
    }

    @Test
    public void theSolPlainCellRunsItsSceneToTheEnd() throws InterruptedException {
        Harness.newGame();
        // Walking left to x 64 and then up into the cell starts its script; when it ends, the
        // player stands at (120, 520).
        Harness.walk(Harness.LEFT, 64);
        Harness.walk(Harness.UP, 0);
        assertNotNull(GameScreen2.script);
        Harness.finishScript();
        assertEquals(120, player().posX);
        assertEquals(520, player().posY);
    }

    @Test
    public void theStoryRunsFromTheNewGameThroughEveryStageToTheGrail() throws InterruptedException {
        toTown();
        Harness.enter(Harness.DOWN, "map_yewai");
        // Clearing the wild counts stage visit 2; FIRE closes its dialog before the walk back to
        // the town.
        killTheGoblins();
        assertEquals(2, GameScreen2.stageVisits);
        Harness.tap(Harness.FIRE);
        walkTo(240, 40);
        Harness.enter(Harness.UP, "map_shiqu_free_yewai");

        walkTo(160, 120);
        walkTo(80, 120);
        Harness.enter(Harness.UP, "map_jia_1");
        // Each enter checks the map name, and the stage count is checked on the way: 3, then 5, 6
        // and 9.
        assertEquals(3, GameScreen2.stageVisits);
        Harness.enter(Harness.DOWN, "map_shiqu_free_jia");
        walkTo(240, 120);
        Harness.enter(Harness.UP, "map_chengbao_1");
        assertEquals(5, GameScreen2.stageVisits);
        Harness.enter(Harness.DOWN, "map_shiqu_free_chengbao");
        Harness.enter(Harness.UP, "map_chengbao_qukaoshi");
        assertEquals(6, GameScreen2.stageVisits);
        Harness.enter(Harness.DOWN, "map_shiqu_free_chengbao");
        walkTo(160, 424);
        walkTo(240, 424);
        // The exam in the wild ends by sending the knight back to the town.
        Harness.enter(Harness.DOWN, "map_shiqu_free_yewai");
        assertEquals(9, GameScreen2.stageVisits);
        walkTo(160, 136);
        walkTo(240, 136);
        Harness.enter(Harness.UP, "map_chengbao_long");
        Harness.enter(Harness.DOWN, "map_shiqu_free_chengbao");
        walkTo(160, 424);
        walkTo(240, 424);
        Harness.enter(Harness.DOWN, "map_yewai");

        killTheGoblins();
        walkTo(240, 500);
        Harness.walk(Harness.DOWN, 1000);
        // After the last goblins fall, walking down from (240, 500) must reach screen 21 within
        // 500 frames.
        Harness.until(21, 500);
    }
}
