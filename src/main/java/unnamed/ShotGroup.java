package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws the tank's shots (kind 2).
 */
public final class ShotGroup {

    /**
     * Draws a shot as a small dark ball at its position.
     */
    public final void drawShot(final Graphics g, final Bullet shot) {
        final Endpoint p = shot.getPosition();
        g.setColor(0x202020);
        // A ball 6 pixels across, centred on the position.
        g.fillArc(p.x - 3, p.y - 3, 6, 6, 0, 360);
    }
}
