/*
 * Loads four enemy sprite sheets of three frames each and draws a Bullet with one of them at the
 * Bullet's third point, cycling through frames 0, 1 and 2. All three paint methods share one frame
 * and tick pair, so the animation steps on every fifth paint call made on this instance, whichever
 * method made it. paintType1 chooses between two sheets using the kind last stored by
 * rememberType, which CollisionManager.bombEnemies calls when it disables a sprite.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * This class manages enemy sprites.
 */
public final class EnemySprites {
    //sprite ticks and frame variables
    private byte                frame;
    /**
     * tick counts paint calls from 0 to 4, and frame stays between 0 and 2 to match the three
     * frames in each sheet.
     */
    private byte                tick;

    /**
     * Static, so it is shared by all instances; it stays -1 until rememberType first runs.
     */
    private static int          lastType = -1;

    //  J2ME Sprite implementation
    private Image               image;
    /**
     * The constructor fills slots 0 to 3.
     */
    private Sprite[]            sprites = new Sprite[5];
    private int 				spriteIndex;

    /**
     * Loads the enemy sprites from the resource files.
     */
    public EnemySprites() {
        final int width = GameScreen.instance.screenWidth;

        try {
            this.image = Image.createImage("/res/game/enemy-2.png");

            // On screens narrower than 240 pixels, the images are shrunk to 23 pixels high.
            if (width < 240) {
                // After the division by 3 below, a 60 by 23 sheet gives 20 by 23 frames, and the
                // 168 by 23 sheets give 56 by 23 frames.
                this.image = ImageUtil.resizeImage(image, 60, 23);
            }

            // Each sheet is cut into three equal frames across its width, in one row.
            sprites[0] = new Sprite(image, image.getWidth() / 3, image.getHeight());

            this.image = Image.createImage("/res/game/distroy_forte.png");
            if (width < 240) {
                this.image = ImageUtil.resizeImage(image, 60, 23);
            }
            sprites[1] = new Sprite(image, image.getWidth() / 3, image.getHeight());

            this.image = Image.createImage("/res/game/Enemy-4-100x65.png");
            if (width < 240) {
                this.image = ImageUtil.resizeImage(image, 168, 23);
            }
            sprites[2] = new Sprite(image, image.getWidth() / 3, image.getHeight());

            this.image = Image.createImage("/res/game/enemy-3-133x65.png");
            if (width < 240) {
                this.image = ImageUtil.resizeImage(image, 168, 23);
            }
            sprites[3] = new Sprite(image, image.getWidth() / 3, image.getHeight());
        }
        catch (final Exception ex) {}
    }



    //--------------------- Enemy Behaviour drawing ---------------------
    /**
     * Draws type 1 enemy
     */
    public final void paintType1(final Graphics g, final Bullet enemy) {
    	if (enemy != null) {
    		// Draws with sprites[1] when the enemy's kind equals the last remembered kind, and
    		// with sprites[0] otherwise.
    		if (lastType == enemy.getType().getId()) {
    			spriteIndex = 1;
    		}
    		else {
    			spriteIndex = 0;
    		}
    		
            g.setColor(3394764);

            // Sprite
            final Endpoint[] points = enemy.getPoints();

            sprites[spriteIndex].setRefPixelPosition(points[2].getX(), points[2].getY());
            sprites[spriteIndex].setFrame(frame);
            sprites[spriteIndex].paint(g);
            // The frame steps on after every fifth call and wraps from 2 back to 0. Calls 1 to 5
            // paint frame 0, calls 6 to 10 frame 1, calls 11 to 15 frame 2, and call 16 frame 0
            // again.
            tick++;

            if (tick == 5) {
                tick = 0;

                if (frame < 2) {
                    frame++;
                }
                else {
                    frame = 0;
                }
            }
    	}
    }



    /**
     * Draws type 2 enemy
     */
    public final void paintType2(final Graphics g, final Bullet enemy) {
    	if (enemy != null) {
            g.setColor(3394764);

            // Sprite
            final Endpoint[] points = enemy.getPoints();

            sprites[2].setRefPixelPosition(points[2].getX(), points[2].getY());
            sprites[2].setFrame(frame);
            sprites[2].paint(g);

            tick++;

            if (tick == 5) {
                tick = 0;

                if (frame < 2) {
                    frame++;
                }
                else {
                    frame = 0;
                }
            }
    	}
    }



    /**
     * Draws type 3 enemy
     */
    public final void paintType3(final Graphics g, final Bullet enemy) {
    	if (enemy != null) {
            g.setColor(3394764);

            // Sprite
            final Endpoint[] points = enemy.getPoints();

            sprites[3].setRefPixelPosition(points[2].getX(), points[2].getY());
            sprites[3].setFrame(frame);
            sprites[3].paint(g);

            tick++;

            if (tick == 5) {
                tick = 0;

                if (frame < 2) {
                    frame++;
                }
                else {
                    frame = 0;
                }
            }
    	}
    }


    /**
     * Remembers enemy type
     */
    public static void rememberType(final Bullet enemy) {
    	// Called from CollisionManager.bombEnemies; enemy must not be null.
    	lastType = enemy.getType().getId();
    }
}
