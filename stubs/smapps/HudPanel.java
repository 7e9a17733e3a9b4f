// Stand-in for the outside ad SDK: it shows no ads.
package smapps;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The ad panel of a canvas, with no banner and no overlay: it draws nothing, reserves no room,
 * and an overlay it is asked for is finished at once.
 */
public final class HudPanel {

    /** Handed to the menu when its overlay is finished. */
    public static final int actionSelect = 1;

    /** Handed to the game when its full-screen overlay is finished. */
    public static final int doneAction = 2;

    private final GameListener listener;

    private HudPanel(GameListener listener) {
        this.listener = listener;
    }

    public static HudPanel create(MIDlet midlet, int width, int height,
            GameListener listener, Canvas canvas, String adsEnabled) {
        return new HudPanel(listener);
    }

    public static void setTouchEnabled(boolean enabled) {
    }

    public final void setBackgroundColor(int color) {
    }

    public final void paint(Graphics g, int x, int y) {
    }

    public final void setActive(boolean active) {
    }

    /** Whether the overlay goes on: never, it has nothing to show. */
    public final boolean paintMenu(Graphics g) {
        return false;
    }

    /** Whether the overlay goes on: never, it has nothing to show. */
    public final boolean paintFullScreen(Graphics g) {
        return false;
    }

    public final void setFullScreen(boolean fullScreen) {
    }

    public final void handleKey(int keyCode) {
    }

    public final void handlePointer(int x, int y) {
    }

    /** A real panel moves its focus; this one has none to move, and only asks for a repaint. */
    public final void moveFocus(boolean up, boolean down) {
        listener.refresh();
    }

    public final void setKeysPressed(boolean up, boolean down) {
    }

    public final int getHeaderHeight() {
        return 0;
    }

    public final int getFooterHeight() {
        return 0;
    }
}
