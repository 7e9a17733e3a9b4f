package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws the power-ups: time (kind 8), friendly unit (kind 9), parachute drop (kind 10).
 */
public final class ItemGroup {
    // Counts draws; drives the glow and spin animations.
    private int tick;

    /**
     * Draws the time power-up as a clock: a green face with two hands.
     */
    public final void drawItem(final Graphics g, final Bullet item) {
        final Endpoint p = item.getPosition();
        g.setColor(0x22aa22);
        g.fillArc(p.x - 6, p.y - 6, 12, 12, 0, 360);
        g.setColor(0xffffff);
        g.drawLine(p.x, p.y, p.x, p.y - 4);
        g.drawLine(p.x, p.y, p.x + 3, p.y);
    }

    /**
     * Draws the friendly-unit power-up as a blue ball whose halo pulses.
     */
    public final void drawItemGlow(final Graphics g, final Bullet item) {
        final Endpoint p = item.getPosition();
        // The halo's radius is 6, 7 or 8, each held for four draws; tick is shared, so drawing
        // several items speeds the cycle.
        final int r = 6 + (tick++ >> 2) % 3;
        g.setColor(0x99ccff);
        g.fillArc(p.x - r, p.y - r, 2 * r, 2 * r, 0, 360);
        g.setColor(0x0044cc);
        g.fillArc(p.x - 5, p.y - 5, 10, 10, 0, 360);
    }

    /**
     * Draws the parachute-drop power-up as a yellow diamond turning about its upright axis.
     */
    public final void drawItemSpin(final Graphics g, final Bullet item) {
        final Endpoint p = item.getPosition();
        // Half-width runs from 7 down to 1 and back up to 6, each value for two draws: a cycle of
        // 24 draws.
        final int w = Math.abs((tick++ >> 1) % 12 - 6) + 1;
        g.setColor(0xffcc00);
        g.fillTriangle(p.x - w, p.y, p.x + w, p.y, p.x, p.y - 7);
        g.fillTriangle(p.x - w, p.y, p.x + w, p.y, p.x, p.y + 7);
    }
}
