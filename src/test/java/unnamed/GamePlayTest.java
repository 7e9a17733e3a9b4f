/*
 * Plays levels of the game on the headless host through its own loop, with each test opening level
 * 1 from the menu grid; play() also starts the level and freezes the world with no shot and no
 * spawn due. While the world is held, tests add bodies by kind to SpriteRegistry and set private
 * fields by reflection, then resume, so the frames that follow do the work under test. Results are
 * checked by counting bodies per kind, by painting the game screen into recording graphics, and by
 * sampling the display's centre pixel for the banners. After each test, back() returns to the menu
 * and waits for the loop to stop.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortavex.Templet.Emu;
import com.dortavex.Templet.GameController;
import com.dortavex.Templet.GameMidlet;
import com.dortavex.Templet.MenuCanvas;
import com.dortavex.Templet.RecordStorage;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import javax.microedition.lcdui.game.Sprite;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * The play jobs in the headless host at 240x320, through the game's own loop. The
 * world is edited only while the loop holds still (GameController.markGamePaused).
 */
public class GamePlayTest {
    /** the centre colours of the placeholder banners */
    static final int LEVEL = 0xff9c66, RESUME = 0x4cbfaa, OVER = 0x00bf38, WIN = 0x33717f;
    /**
     * The game screen from the last open(), which the helpers read and write.
     */
    static GameScreen gs;

    @BeforeClass
    public static void menu() {
        // All tests share one launch, so each must leave the game on the menu.
        Emu.toMenu();
    }

    @After
    public void back() {
        // The field is static, so resetting it here keeps one test's collected power-up from
        // reaching the next.
        CollisionManager.collectedPowerUp = 0;
        if (Emu.current() instanceof GameScreen) {
            Emu.key(-7);
        }
        // Waiting for no loop thread means the next test starts with the game loop stopped.
        Emu.waitFor(() -> Emu.current() instanceof MenuCanvas && loops() == 0);
    }

    @Test
    public void aLevelStartsFromTheGridAtItsPrompt() {
        open();
        String s = shown();
        // "bar 200" is the width of a filled rectangle, the full time bar; "0 3 4 " means one body
        // each of kinds 0, 3 and 4.
        assertTrue(s, s.contains("Press Ok to Start|") && s.contains("Level 1|")
                && s.contains("Score 0|") && s.contains("bar 200|"));
        assertEquals("the stage's base, tank and tracks", "0 3 4 ", kinds());
        Emu.waitFor(() -> loops() == 1);
        // Reads the private enemy sprite array through the scene layer; entries 2 and 3 must be
        // the same height.
        Object[] troopers = (Object[]) get(EnemySprites.class, get(MenuScreen.class, get(GameScreen.class, gs, "sceneLayer"), "enemyRenderer"), "sprites");
        assertEquals("kinds 6 and 7 drawn at one height", ((Sprite) troopers[2]).getHeight(), ((Sprite) troopers[3]).getHeight());
        // Covering the screen must stop the loop, and showing it again must start only one, still
        // one after 200 ms.
        Emu.cover();
        Emu.waitFor(() -> loops() == 0);
        GameMidlet.display.setCurrent(gs);
        Emu.waitFor(() -> loops() == 1);
        Emu.pause(200);
        assertEquals("one loop once shown again", 1, loops());
    }

    @Test
    public void okFiresAtMostThreeShotsWhereTheArrowsAimAndTroopersComeFromTheRight() {
        open();
        Player.tilt = -2;
        Emu.key(-5);
        Emu.waitFor(() -> n(2) == 1);
        Bullet a = last(2);
        int x = a.getPosition().x;
        Emu.waitFor(() -> a.getPosition().x > x);
        // The touch fires just as OK does; key -1 then raises the aim by one step, to tilt -3.
        Emu.touch(120, 310); // the bullet icon
        Emu.waitFor(() -> n(2) == 2);
        Emu.key(-1);
        Emu.waitFor(() -> Player.tilt == -3);
        Emu.key(-5);
        Emu.waitFor(() -> n(2) == 3);
        // The third shot was fired at tilt -3, so its y velocity must be below the bound set by
        // tilt -2.
        assertTrue("aimed higher", last(2).velocity.y < TrigTable.toFixed(-2 * 20));
        Emu.key(-5);
        Emu.pause(150);
        // A fourth OK must add no shot, so three is the most.
        assertEquals(3, n(2));
        round();
        Emu.waitFor(() -> n(5) + n(6) == 1);
        Bullet t = last(n(5) == 1 ? 5 : 6);
        // The trooper, of kind 5 or 6, enters past the right edge at y 224 with an x velocity of
        // -256.
        assertTrue(t.getPosition().x > 240 && t.getPosition().y == 224 && t.velocity.x == -256);
    }

    @Test
    public void shotsDestroyEnemiesForTheirScore() {
        play();
        RecordStorage.writeValue("score", "0");
        // Each kind is paired with its score change, and kind 12 costs 500. The running score goes
        // 100, 200, 400, 900 and then 400, so the stored high score must be 900, the peak.
        int[] kinds = {1, 5, 6, 7, 12}, points = {100, 100, 200, 500, -500};
        for (int i = 0; i < kinds.length; i++) {
            int before = ScoreDisplay.score;
            // Each pass waits for the last explosion to end, so the check below sees its own
            // explosion.
            Emu.waitFor(() -> !any("explosions"));
            hold();
            // The enemy and the shot share one spot, so they meet in the first frame after go().
            put(kinds[i], 180, 60);
            put(2, 180, 60);
            go();
            Emu.waitFor(() -> ScoreDisplay.score != before);
            assertTrue(any("explosions"));
            assertEquals(points[i], ScoreDisplay.score - before);
            assertEquals(0, n(2) + n(kinds[i]));
        }
        Emu.pause(200);
        assertEquals("the high score, not the last", "900", RecordStorage.readValue("score"));
    }

    @Test
    public void powerUpTenBringsAParachuteDropAndNineOneFriendlyUnit() {
        play();
        collect(10);
        round();
        // The drop, kind 11, must appear at x 120 and then fall.
        Emu.waitFor(() -> n(11) > 0);
        Bullet d = last(11);
        int y = d.getPosition().y;
        assertEquals(120, d.getPosition().x);
        Emu.waitFor(() -> d.getPosition().y > y);
        collect(9);
        round();
        Emu.waitFor(() -> n(12) == 1);
        Bullet f = last(12);
        // The friendly unit, kind 12, enters from x 200 or more at y 224 moving left; a further
        // round must not add a second one.
        assertTrue(f.getPosition().x >= 200 && f.getPosition().y == 224 && f.velocity.x == -256);
        round();
        Emu.pause(200);
        assertEquals("one collected 9, one friendly unit", 1, n(12));
    }

    @Test
    public void theTimeBarGainsFromEightUpTo150AndDrainsWhileEnemiesStandAtTheBase() {
        play();
        // At 160, a kind-8 power-up leaves the bar at 160; at 150, it adds 50, to 200.
        gs.timeBarWidth = 160;
        collect(8);
        assertEquals(160, gs.timeBarWidth);
        gs.timeBarWidth = 150;
        collect(8);
        assertEquals(200, gs.timeBarWidth);
        round();
        // After the round, the enemy at the base drains the bar to 190; it is then disabled and
        // stays put below x 80.
        Emu.waitFor(() -> gs.timeBarWidth == 190);
        Bullet t = last(n(5) == 1 ? 5 : 6);
        int x = t.getPosition().x;
        assertFalse(t.enabled);
        Emu.pause(100);
        assertTrue(x == t.getPosition().x && x < 80);
    }

    @Test
    public void bodiesLeavingTheScreenOrMeetingAFriendlyUnitAreRemoved() {
        play();
        hold();
        // This puts a shot and a power-up 8 near the bottom edge, a drop, a friendly unit on enemy
        // 6, one at x 40 on the ground line, and one on a power-up 9. Once blasts appear, only the
        // stage and the friendly unit at y 60 may remain.
        put(2, 180, 305);
        put(8, 200, 300);
        put(11, 180, 175);
        put(12, 180, 60);
        put(6, 180, 60);
        put(12, 40, 224);
        put(12, 180, 120);
        put(9, 180, 120);
        go();
        Emu.waitFor(() -> any("blasts"));
        Emu.waitFor(() -> kinds().equals("0 3 4 12 "));
        assertEquals(60, last(12).getPosition().y);
    }

    @Test
    public void pauseHoldsTheWorldUnderTheResumeBannerUntilOk() {
        open();
        Emu.key(-5);
        Emu.waitFor(() -> n(2) == 1);
        Bullet s = last(2);
        // Pause and resume are tried both ways: first key -6 and OK, then the pause button and a
        // touch on the screen.
        for (int i = 0; i < 2; i++) {
            if (i % 2 == 0) {
                Emu.key(-6);
            } else {
                Emu.touch(1, 319); // the pause button
            }
            assertTrue("the resume banner at pause " + (i + 1), shows(RESUME));
            int x = s.getPosition().x;
            Emu.pause(120);
            // The shot must not move while the resume banner shows.
            assertEquals(x, s.getPosition().x);
            if (i % 2 == 0) {
                Emu.key(-5);
            } else {
                Emu.touch(120, 100);
            }
            Emu.waitFor(() -> px() != RESUME);
        }
        Emu.key(-6);
        // Each up key repaints the paused screen; up to 40 presses are sent until stateTicks
        // passes 10, and OK then resumes the game.
        for (int i = 0; i < 40 && (Integer) get(GameScreen.class, gs, "stateTicks") <= 10; i++) {
            Emu.key(-1); // paints past the banner's ten
        }
        Emu.key(-5);
        kill(10);
        cleared("2");
    }

    @Test
    public void backStopsTheLoopResetsAndShowsTheMenuFromWhichALevelStartsAgain() {
        play();
        // The score and the bar are changed so the reset by back can be seen: score 0, bar 200.
        ScoreDisplay.score = 300;
        gs.timeBarWidth = 120;
        go();
        Emu.touch(239, 319); // the back button
        Emu.waitFor(() -> Emu.current() instanceof MenuCanvas && loops() == 0);
        assertTrue(ScoreDisplay.score == 0 && gs.timeBarWidth == 200);
        open();
        assertTrue(shown().contains("Press Ok to Start|"));
        Emu.waitFor(() -> loops() == 1);
    }

    @Test
    public void levelsClearAtTheirKillTargetsUpToTheWinAndAfterAGameOver() {
        // The kill targets of levels 1 to 10; each cleared level stores the next one under
        // "levelun".
        int[] targets = {10, 20, 30, 35, 40, 45, 50, 55, 60, 65};
        play();
        for (int level = 1; level < 10; level++) {
            kill(targets[level - 1]);
            String next = "" + (level + 1);
            cleared(next);
            assertEquals(next, RecordStorage.readValue("levelun"));
            Emu.key(-5);
            // OK starts the next level; hold and clearShots give it the same frozen world that
            // play() gives.
            Emu.waitFor(GameController::isGameStarted);
            hold();
            clearShots();
        }
        kill(65);
        // Level 10's target ends on the win banner rather than on a level prompt.
        assertTrue("the win screen", shows(WIN));
        Emu.key(-7);
        Emu.waitFor(() -> Emu.current() instanceof MenuCanvas);
        play();
        // An empty bar must end the game under the game-over banner.
        gs.timeBarWidth = 0;
        go();
        assertTrue("game over", shows(OVER));
        Emu.touch(239, 319); // the menu button
        Emu.waitFor(() -> Emu.current() instanceof MenuCanvas);
        play();
        kill(10);
        cleared("2");
        Emu.key(-5);
        Emu.waitFor(GameController::isGameStarted);
        hold();
        clearShots();
        put(5, 60, 60);
        put(2, 60, 60);
        put(2, 180, 60);
        // Hits start at 19, and both shots meet an enemy in the same frame, so hits reach 21, past
        // 20, and the level must still clear.
        kill(20); // two kills in one frame pass the target
        cleared("3");
    }

    /** Opens level 1 from the menu's grid. */
    static void open() {
        // The first OK opens the grid, and the second starts the selected cell.
        Emu.key(-5);
        Emu.waitFor(() -> MenuCanvas.menuOpen);
        Emu.key(-5);
        Emu.waitFor(() -> Emu.current() instanceof GameScreen);
        gs = GameScreen.instance;
    }

    /** Opens and starts level 1, and holds its world still with no shot and no spawn due. */
    static void play() {
        open();
        Emu.key(-5);
        Emu.waitFor(GameController::isGameStarted);
        hold();
        clearShots();
        set("spawnTimer", 0);
    }

    static void hold() {
        GameController.markGamePaused();
        // The pause gives the loop time to act on the flag before the test edits the world.
        Emu.pause(80);
    }

    static void go() {
        GameController.markGameStarted();
    }

    /** Brings the kills one short of the target, and lets a shot make the last. */
    static void kill(int target) {
        hold();
        // One short of the target: kill(10) sets hits to 9, and the shot on enemy 5 makes the
        // tenth.
        pf().hits = target - 1;
        put(5, 180, 60);
        put(2, 180, 60);
        go();
    }

    static void cleared(String next) {
        assertTrue("the LEVEL banner", shows(LEVEL));
        // After the banner the game must stop, and 100 ms later its paint must show the next
        // level's prompt.
        Emu.waitFor(() -> !GameController.isGameStarted());
        Emu.pause(100);
        String s = shown();
        assertTrue("the prompt of level " + next + ", not " + s,
                s.contains("Press Ok to Start|") && s.contains("Level " + next + "|"));
    }

    /** Lets a shot collect a power-up of the kind. */
    static void collect(int kind) {
        hold();
        put(kind, 180, 60);
        put(2, 180, 60);
        go();
        Emu.waitFor(() -> n(kind) == 0);
    }

    /** Has a spawn round come in the next frame. */
    static void round() {
        hold();
        clearShots();
        set("spawnTimer", 124);
        go();
    }

    static Bullet put(int kind, int x, int y) {
        // The kind indexes the root's entries to pick the body's type; flush makes the add show in
        // SpriteRegistry.sprites, which n, last and kinds read.
        Bullet b = new Bullet(x, y, (GameSprite) SpriteRegistry.registry.getRoot().getEntries().elementAt(kind), false);
        SpriteRegistry.registry.add(b);
        SpriteRegistry.flush();
        return b;
    }

    static void clearShots() {
        for (Bullet b : SpriteRegistry.sprites) {
            if (b.getType().getId() == 2) {
                // A removed body leaves sprites only after the flush below.
                SpriteRegistry.registry.remove(b);
            }
        }
        SpriteRegistry.flush();
    }

    static int n(int kind) {
        int n = 0;
        for (Bullet b : SpriteRegistry.sprites) {
            n += b.getType().getId() == kind ? 1 : 0;
        }
        return n;
    }

    static Bullet last(int kind) {
        Bullet last = null;
        for (Bullet b : SpriteRegistry.sprites) {
            // Keeps the last match in array order, or null when there is none.
            last = b.getType().getId() == kind ? b : last;
        }
        return last;
    }

    static String kinds() {
        StringBuffer s = new StringBuffer();
        // Kinds 0 to 12 in rising order, each repeated once per body, so the result does not
        // depend on the order of the bodies.
        for (int k = 0; k < 13; k++) {
            for (int i = n(k); i > 0; i--) {
                s.append(k).append(' ');
            }
        }
        return s.toString();
    }

    /** The strings a paint of the game screen draws, and the widths of its bars. */
    static String shown() {
        final StringBuffer s = new StringBuffer();
        J2SEMutableImage i = new J2SEMutableImage(240, 320);
        gs.paint(new J2SEDisplayGraphics((Graphics2D) i.getImage().getGraphics(), i) {
            public void drawString(String t, int x, int y, int a) {
                s.append(t).append('|');
            }

            public void fillRect(int x, int y, int w, int h) {
                s.append("bar ").append(w).append('|');
            }
        });
        return s.toString();
    }

    /** Whether the centre of the host's screen turns to the colour within two seconds. */
    static boolean shows(int colour) {
        // Polls at most 100 times at 20 ms, two seconds in all, then checks once more.
        for (int i = 0; i < 100 && px() != colour; i++) {
            Emu.pause(20);
        }
        return px() == colour;
    }

    /** The colour at the centre of the host's screen. */
    static int px() {
        J2SEDeviceDisplay d = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
        // The centre of the 240x320 display, with alpha masked off, to compare with the banner
        // colours.
        return ((BufferedImage) ((J2SEMutableImage) d.getDisplayImage()).getImage()).getRGB(120, 160) & 0xffffff;
    }

    /** How many threads run the game loop. */
    static int loops() {
        return Emu.loops(GameScreen.class);
    }

    static CollisionManager pf() {
        return (CollisionManager) get(GameScreen.class, gs, "playfield");
    }

    static boolean any(String slots) {
        // True when any entry of the named array field on the playfield is non-null, such as a
        // live explosion.
        for (Object o : (Object[]) get(CollisionManager.class, pf(), slots)) {
            if (o != null) {
                return true;
            }
        }
        return false;
    }

    static Object get(Class c, Object o, String name) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            // Any reflection error becomes a test failure, so the helper needs no throws clause
            // and can be called inside waitFor conditions.
            return f.get(o);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void set(String name, int value) {
        try {
            Field f = GameScreen.class.getDeclaredField(name);
            f.setAccessible(true);
            f.setInt(gs, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
