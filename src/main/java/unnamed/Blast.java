package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A blast where a shot lands: a small grey puff that grows and pales over six frames.
 */
public final class Blast {
    private final int x, y;
    private int frame;

    public Blast(final int x, final int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Draws the current frame and moves on to the next.
     */
    public final void paint(final Graphics g) {
        // Radius grows a pixel a frame: 2 on frame 0, 7 on frame 5.
        final int r = 2 + frame;
        // Grey lightens by 0x22 a state: 0x666666, 0x888888, then 0xAAAAAA.
        g.setColor(0x666666 + 0x222222 * getState());
        g.fillArc(x - r, y - r, 2 * r, 2 * r, 0, 360);
        frame++;
    }

    /**
     * @return 0, 1, 2 while it plays (two frames each), 3 once it is over
     */
    public final int getState() {
        return frame / 2;
    }
}
