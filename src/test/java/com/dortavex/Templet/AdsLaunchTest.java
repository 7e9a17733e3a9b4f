package com.dortavex.Templet;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;

import org.microemu.MIDletBridge;

/**
 * What the ads tests share (abstract: not run itself): the game's HTTP sent to a free port here,
 * the ads server stand-in on it, the launch, and the exit from the menu.
 */
public abstract class AdsLaunchTest {

    /** What the JVM printed from the launch on: the stand-in prints each app id it is sent. */
    protected static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /** The port the game's HTTP goes to. */
    protected static int port;

    /** Starts the game with the jad, the stand-in answering with enabled[0] (no server without). */
    protected static void launch(String jad, String... enabled) throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
        // Output is captured from here on; printed only grows.
        System.setOut(new PrintStream(printed, true));
        if (enabled.length > 0) {
            serve(enabled[0]);
        }
        Emu.start(jad, 240, 320);
        Emu.waitFor(() -> Emu.current() instanceof SplashCanvas);
    }

    /** The stand-in is in the default package, so it is reached by name. */
    protected static void serve(String enabled) throws Exception {
        Class.forName("AdServer").getMethod("start", int.class, String.class)
            .invoke(null, port, enabled);
    }

    /** Whether the launch started the ads: AdManager is made only to start them. */
    protected static boolean adsStarted() throws Exception {
        // The field is private, hence reflection.
        Field f = GameMidlet.class.getDeclaredField("adManager");
        f.setAccessible(true);
        return f.get(GameMidlet.midlet) != null;
    }

    protected static boolean canvasesMade() {
        return GameMidlet.menuCanvas != null && GameMidlet.midlet.gameCanvas != null;
    }

    /** From the splash to the menu, then item 5 (Exit); the host drops a destroyed MIDlet. */
    protected static void exitFromMenu() {
        // Keys the splash along to the menu, then moves five steps down to Exit and selects it.
        while (!(Emu.current() instanceof MenuCanvas)) {
            Emu.key(-5);
        }
        for (int i = 0; i < 5; i++) {
            Emu.key(-4);
        }
        Emu.key(-5);
        // Waits for the host to drop the MIDlet's context rather than for a screen.
        Emu.waitFor(() -> MIDletBridge.getMIDletContext(GameMidlet.midlet) == null);
    }
}
