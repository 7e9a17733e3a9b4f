/*
 * Drives one launch of the game through its splash, main menu, info screens, sound switch and
 * level grid. The test methods are named so they run alphabetically, and each picks up the screen
 * the last one left. Helpers find menu bodies by kind in SpriteRegistry and touch them where they
 * are drawn, and they read text by painting the menu canvas into an off-screen image. The closing
 * test exits the game, so it is named to run last.
 */
package com.dortavex.Templet;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

import unnamed.Bullet;
import unnamed.MenuScreen;
import unnamed.SpriteRegistry;

/** The splash, the main menu and the level grid, in this order, on one game at 240x320. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    /**
     * Filled by the listener added before the launch; the about screen's link is checked through
     * these texts.
     */
    static final Vector<String> messages = new Vector<>();

    @BeforeClass
    public static void start() {
        Message.addListener((level, title, text, e) -> messages.add(text));
        Emu.start();
        Emu.waitFor(() -> Emu.current() instanceof SplashCanvas);
    }

    static int get(Field f, Object o) {
        try {
            return f.getInt(o);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the first sprite whose type id matches, and fails the test when there is none.
     */
    static Bullet body(int kind) {
        for (int i = 0; i < SpriteRegistry.count; i++) {
            if (SpriteRegistry.sprites[i].getType().getId() == kind) {
                return SpriteRegistry.sprites[i];
            }
        }
        throw new AssertionError("no body " + kind);
    }

    /** Touches the menu item of that kind where it is drawn. */
    static void item(int kind) {
        Bullet b = body(kind);
        // Sprite positions are relative to the menu screen, so its offsets are added to get host
        // coordinates.
        Emu.touch(b.getPosition().getX() + MenuScreen.offsetX, b.getPosition().getY() + MenuScreen.offsetY);
    }

    /** The strings the menu canvas draws now. */
    static String drawn() {
        StringBuilder s = new StringBuilder();
        J2SEMutableImage i = new J2SEMutableImage(240, 320);
        // Only drawString is overridden, so only text is recorded, in paint order, each string
        // followed by a bar.
        MenuCanvas.current.paint(new J2SEDisplayGraphics(((BufferedImage) i.getImage()).createGraphics(), i) {
            public void drawString(String t, int x, int y, int a) {
                s.append(t).append('|');
            }
        });
        return s.toString();
    }

    static void shows(String text) {
        Emu.waitFor(() -> drawn().contains(text));
    }

    static void toMenu() {
        Emu.key(-7);
        Emu.waitFor(() -> Emu.current() instanceof MenuCanvas && !MenuCanvas.menuOpen);
    }

    @Test
    public void aSplashOpensTheMenuOnlyFromTheTenthTick() throws Exception {
        Canvas splash = (Canvas) Emu.current();
        Field counter = SplashCanvas.class.getDeclaredField("counter");
        counter.setAccessible(true);
        // Each OK press must raise the counter while the splash stays current, until the counter
        // reaches 9.
        while (get(counter, splash) < 9) {
            int c = get(counter, splash);
            Emu.key(-5);
            Emu.waitFor(() -> get(counter, splash) > c);
            assertSame(splash, Emu.current());
        }
        // Once the tenth tick is reached, a touch shows the menu, whose body 6 sits at the screen
        // centre (120, 160).
        Emu.waitFor(() -> get(counter, splash) >= 10);
        Emu.touch(120, 160);
        Emu.waitFor(() -> Emu.current() == GameMidlet.menuCanvas);
        assertTrue(MenuCanvas.running);
        assertTrue(SpriteRegistry.registry instanceof MenuScreen);
        assertEquals(7, SpriteRegistry.count);
        assertEquals(120, body(6).getPosition().getX());
        assertEquals(160, body(6).getPosition().getY());
    }

    @Test
    public void bMenuSelectsByKeyAndTouchAndOpensItsScreens() {
        toMenu();
        Emu.waitFor(() -> MenuScreen.offsetX + body(6).getPosition().getX() == 120
                && MenuScreen.offsetY + body(6).getPosition().getY() == 160);
        // -3 steps the selection down and -4 steps it up; this sequence must end on item 2, and -3
        // then brings it to 1.
        Emu.key(-3);
        Emu.key(-4);
        Emu.key(-4);
        Emu.waitFor(() -> MenuCanvas.selectedItem == 2);
        Emu.key(-3);
        Emu.waitFor(() -> MenuCanvas.selectedItem == 1);
        // Five steps up from item 1 would give 6, but the test expects 5, so the selection stops
        // at the last item.
        for (int i = 0; i < 5; i++) {
            Emu.key(-4);
        }
        Emu.waitFor(() -> MenuCanvas.selectedItem == 5);
        // Covering the menu must stop its frame loop, and showing it again must start exactly one
        // loop, still one after 200 ms.
        Emu.cover();
        Emu.waitFor(() -> Emu.loops(MenuCanvas.class) == 0);
        GameMidlet.display.setCurrent(GameMidlet.menuCanvas);
        Emu.waitFor(() -> Emu.loops(MenuCanvas.class) == 1);
        Emu.pause(200);
        assertEquals("one loop once shown again", 1, Emu.loops(MenuCanvas.class));

        item(0);
        Emu.waitFor(() -> MenuCanvas.menuOpen && MenuCanvas.selectedItem == 0);
        Emu.touch(239, 319);
        Emu.waitFor(() -> !MenuCanvas.menuOpen);

        item(1);
        shows("your high score is : 0|");
        toMenu();
        // After the score is saved from the main menu, OK must bring the high-score screen back,
        // showing 1234.
        MenuCanvas.saveScore(1234);
        Emu.key(-5);
        shows("your high score is : 1234|");
        toMenu();

        item(2);
        shows("press arrow keys");
        toMenu();

        item(4);
        shows("Tank Defence|" + AppInfo.version + "|");
        // With h = 16, top = 160 - 32 + 4 * 21 = 212.
        int h = Font.getFont(0, 0, 8).getHeight();
        int top = 160 - 2 * h + 4 * (h + 5);
        messages.clear();
        // The two touches fall 2 px on either side of top, and exactly one message must come, so
        // only one of them opens the privacy link.
        Emu.touch(120, top - 2);
        Emu.touch(120, top + 2);
        Emu.waitFor(() -> messages.toString().contains(AppStrings.privacyPolicyUrl));
        Emu.pause(200);
        assertEquals(1, messages.size());
        toMenu();
    }

    @Test
    public void cSoundSwitchesFromOnAndIsStored() {
        toMenu();
        assertTrue(MenuCanvas.current.isSoundOn());
        item(3);
        // The stored value alternates as the test expects: "off" after the first switch, then
        // "On", then "Off", and isSoundOn follows each one.
        Emu.waitFor(() -> "off".equals(RecordStorage.readValue("SOUND")));
        assertFalse(MenuCanvas.current.isSoundOn());
        Emu.key(-5);
        Emu.waitFor(() -> "On".equals(RecordStorage.readValue("SOUND")));
        assertTrue(MenuCanvas.current.isSoundOn());
        Emu.key(-5);
        Emu.waitFor(() -> "Off".equals(RecordStorage.readValue("SOUND")));
        assertFalse(MenuCanvas.current.isSoundOn());
    }

    /** Presses the keys; a game must start, at that level unless 0; then back to the menu. */
    static void play(int level, int... keys) throws Exception {
        for (int k : keys) {
            Emu.key(k);
        }
        // level is a private byte on the game screen; a level of 0 skips the check.
        Emu.waitFor(() -> Emu.current() instanceof unnamed.GameScreen);
        Field f = unnamed.GameScreen.class.getDeclaredField("level");
        f.setAccessible(true);
        if (level > 0) {
            assertEquals(level, f.getByte(unnamed.GameScreen.instance));
        }
        toMenu();
    }

    /** Opens the level grid from the main menu and lets it paint, which reads "levelun". */
    static void grid() {
        toMenu();
        item(0);
        Emu.waitFor(() -> MenuCanvas.menuOpen);
        Emu.pause(200);
    }

    @Test
    public void dLevelGridStartsOnlyUnlockedCells() throws Exception {
        // cells of 54 px, three a row: cell 2 centred at (119, 80), cell 3 at (192, 80)
        grid();
        // With nothing stored under "levelun", a touch on cell 2 must neither change the screen
        // nor load a game.
        Emu.touch(119, 80);
        Emu.pause(300);
        assertSame(GameMidlet.menuCanvas, Emu.current());
        assertFalse(GameController.isGameLoaded());

        RecordStorage.writeValue("levelun", "2");
        Emu.pause(300);
        Emu.touch(119, 80);
        play(2);

        RecordStorage.writeValue("levelun", "10");
        grid();
        // From cell 2, left gives 1, each down adds a row of three (4, then 7), and right gives 8.
        play(8, -3, -2, -2, -4, -5); // from cell 2, which the touch selected
        // below cell 8 and above cell 3 there is no cell: the selection stays on the grid
        grid();
        play(0, -2, -5);
        grid();
        Emu.touch(192, 80);
        play(3);
        grid();
        // Up from cell 3, the touched cell, finds no cell either, and OK still starts a game.
        play(0, -1, -5);
    }

    @Test
    public void zExitDestroysTheMidlet() {
        toMenu();
        // Item 5 is Exit; the game MIDlet must stop being the host's current one.
        item(5);
        Emu.waitFor(() -> MIDletBridge.getCurrentMIDlet() != GameMidlet.midlet);
    }
}
