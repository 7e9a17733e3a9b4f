/*
 * Opens the level grid, then sends the menu's own BACK command through the host twice. The first
 * closes the grid, with the game MIDlet still current and no game loaded; the second, on the main
 * screen, ends the MIDlet.
 */
package com.dortavex.Templet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Command;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.util.MIDletSystemProperties;

/** The menu on a device whose platform names 501: BACK is a command, with no on-screen button. */
public class BackCommandTest {

    @Test
    public void backClosesTheLevelGridAndOnTheMainScreenExits() throws Exception {
        // Set before the game starts, so the menu is made for a platform that has a BACK command.
        MIDletSystemProperties.setProperty("microedition.platform", "Nokia501");
        MenuCanvas menu = Emu.toMenu();
        Field f = MenuCanvas.class.getDeclaredField("backCommand");
        f.setAccessible(true);
        // The field is private, so reflection fetches the very Command instance that commandAction
        // is then sent.
        Command back = (Command) f.get(menu);
        Emu.key(-5);
        Emu.waitFor(() -> MenuCanvas.menuOpen);
        MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(back, menu);
        Emu.waitFor(() -> !MenuCanvas.menuOpen);
        assertSame(GameMidlet.midlet, MIDletBridge.getCurrentMIDlet());
        assertFalse(GameController.isGameLoaded());
        MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(back, menu);
        Emu.waitFor(() -> MIDletBridge.getCurrentMIDlet() != GameMidlet.midlet);
    }
}
