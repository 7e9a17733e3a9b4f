package com.dortavex.Templet;

import javax.microedition.lcdui.Graphics;

/**
 * A pooled screen effect; the game screen draws it each frame and drops it once life is below 0.
 */
public abstract class Effect {

    /**
     * A frame with life at 0 is still drawn; only a negative value ends the effect.
     */
    public int life;

    public abstract void draw(Graphics g);
}
