package com.dortavex.Templet;

import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator's headless host, in the test's own JVM and class loader, and
 * drives it through the host's display.
 */
public final class Emu {

    /**
     * Starts GameMidlet with the packaged properties (target/test-classes/game.jad, or another
     * jad file) on a screen of the given size, and waits for the MIDlet to be made.
     */
    public static void start(String jad, int width, int height) {
        // The system class loader lets the test read the game's static fields; records kept in
        // memory start empty on each run.
        final String[] args = {"--usesystemclassloader", "--rms", "memory", "--resizableDevice",
            "" + width, "" + height, "--propertiesjad", jad, "com.dortavex.Templet.GameMidlet"};
        Thread host = new Thread(() -> Headless.main(args));
        // A daemon thread, so the host cannot keep the JVM alive after the tests.
        host.setDaemon(true);
        host.start();
        // Both the MIDlet and its first screen exist before start returns.
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != null && current() != null);
    }

    public static void start() {
        start("target/test-classes/game.jad", 240, 320);
    }

    /**
     * Starts the game and goes on from its splash to the main menu: each key repaints the splash,
     * and each paint is one of its ten ticks.
     */
    public static MenuCanvas toMenu() {
        start();
        waitFor(() -> current() instanceof SplashCanvas);
        // Each key is one splash tick.
        while (!(current() instanceof MenuCanvas)) {
            key(-5);
        }
        return MenuCanvas.current;
    }

    public static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    public static Displayable current() {
        return GameMidlet.display == null ? null : GameMidlet.display.getCurrent();
    }

    /** Shows a blank screen over the current one, as a call would. */
    public static void cover() {
        // Hiding the current canvas lets its frame loop stop, as an incoming call would.
        Canvas blank = new Canvas() {
            protected void paint(Graphics g) {
            }
        };
        GameMidlet.display.setCurrent(blank);
        waitFor(() -> current() == blank);
    }

    /** How many threads run the frame loop of the canvas class. */
    public static int loops(Class<?> canvas) {
        int n = 0;
        for (StackTraceElement[] t : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : t) {
                // Counts run frames of that exact class in every thread's stack; a loop run by
                // another class is not counted.
                n += e.getClassName().equals(canvas.getName()) && e.getMethodName().equals("run") ? 1 : 0;
            }
        }
        return n;
    }

    public static void key(int code) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
        settle();
    }

    public static void touch(int x, int y) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().pointerPressed(x, y);
        settle();
    }

    /**
     * Waits till the host has handled the event and the screen change it queued, so that no key
     * meant for one screen reaches the next; a MIDlet that the event destroyed handles no more.
     */
    private static void settle() {
        // Twice: the first serial call runs after the event, the second after any screen change
        // the event queued.
        for (int i = 0; i < 2; i++) {
            CountDownLatch handled = new CountDownLatch(1);
            GameMidlet.display.callSerially(handled::countDown);
            // Also stops waiting when the MIDlet is gone, since a destroyed MIDlet runs no serial
            // calls.
            waitFor(() -> handled.getCount() == 0
                || MIDletBridge.getMIDletContext(GameMidlet.midlet) == null);
        }
    }

    /**
     * Waits up to ten seconds for the condition, and fails the test when it never holds.
     */
    public static void waitFor(BooleanSupplier condition) {
        // Polls every 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            pause(20);
        }
    }
}
