package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An explosion: a ball that grows from yellow through orange to red over nine frames.
 */
public final class Explosion {
    private final int x, y;
    private int frame;

    public Explosion(final int x, final int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Draws the current frame and moves on to the next.
     */
    public final void paint(final Graphics g) {
        final int r = 4 + 2 * frame;
        // Green falls 0xCC, 0x88, 0x44 by state over full red; at state 3 it would be pure red.
        g.setColor(0xff0000 | (0xcc - 0x44 * getState()) << 8);
        g.fillArc(x - r, y - r, 2 * r, 2 * r, 0, 360);
        frame++;
    }

    /**
     * @return 0, 1, 2 while it plays (three frames each), 3 once it is over
     */
    public final int getState() {
        return frame / 3;
    }
}
