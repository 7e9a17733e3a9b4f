package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws the player's tank (kind 3) and its tracks (kind 4), and aims its gun.
 */
public final class Player {
    /**
     * Top-left corner of the tank, where EnemySpawner starts the shots from.
     */
    public static int positionX, positionY;

    /**
     * Aim: the shots' vertical speed step, negative is up. -4..2 keeps shots on a 240x320 screen.
     */
    public static int tilt = -2;

    /**
     * Draws the tank over its points with its barrel along the aim.
     */
    public final void drawTank(final Graphics g, final Bullet tank) {
        final Endpoint[] p = tank.getPoints();
        // Recorded on every draw, so shots start from where the tank was last drawn.
        positionX = p[2].x;
        positionY = p[2].y;
        g.setColor(0x4b6b2b);
        fill(g, p);
        // The turret sits on the top edge's middle; the barrel follows the shots' start direction.
        final int x = (p[2].x + p[3].x) / 2;
        final int y = (p[2].y + p[3].y) / 2;
        // Turret radius is a quarter of the top edge plus one: an edge from x 100 to 140 gives 11.
        final int r = (p[3].x - p[2].x) / 4 + 1;
        g.fillArc(x - r, y - r, 2 * r, 2 * r, 0, 180);
        // dx is at least 1.5 r, so the barrel always points right; at tilt -2 and r 11 it ends 16
        // right and 11 up.
        final int dx = Math.max(3, Math.abs(tilt)) * r / 2;
        final int dy = tilt * r / 2;
        g.setColor(0x2b3b1b);
        g.drawLine(x, y, x + dx, y + dy);
        // A second line one pixel up makes the barrel two pixels thick.
        g.drawLine(x, y - 1, x + dx, y - 1 + dy);
    }

    /**
     * Draws the tank's tracks: a dark band over the points with wheels along its bottom edge.
     */
    public final void drawTracks(final Graphics g, final Bullet trail) {
        final Endpoint[] p = trail.getPoints();
        g.setColor(0x333333);
        fill(g, p);
        g.setColor(0x999999);
        // Four wheels, at one, three, five and seven eighths of the way from p[1] to p[0].
        for (int i = 1; i < 8; i += 2) {
            final int x = p[1].x + (p[0].x - p[1].x) * i / 8;
            final int y = (p[1].y + p[2].y) / 2;
            g.fillArc(x - 2, y - 2, 4, 4, 0, 360);
        }
    }

    /**
     * Keys -1 and -3 raise the aim, -2 and -4 lower it.
     */
    public final void handleKey(final int key) {
        // Keeps tilt within -4..2.
        if ((key == -1 || key == -3) && tilt > -4) {
            tilt--;
        } else if ((key == -2 || key == -4) && tilt < 2) {
            tilt++;
        }
    }

    /**
     * Fills the quadrangle of a body's four points.
     */
    private static void fill(final Graphics g, final Endpoint[] p) {
        // Splits along the diagonal p[0]-p[2], so the points must go round a convex quadrangle in
        // order.
        g.fillTriangle(p[0].x, p[0].y, p[1].x, p[1].y, p[2].x, p[2].y);
        g.fillTriangle(p[0].x, p[0].y, p[2].x, p[2].y, p[3].x, p[3].y);
    }
}
