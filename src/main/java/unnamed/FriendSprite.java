/*
 * Loads one sheet of three frames, sized to the screen and orientation, and draws it for a friend
 * Bullet, stepping the frame after every fifth paint call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Friend sprite.
 */
public final class FriendSprite {
    private byte frame;
    private byte tick;

    //  J2ME Sprite implementation
    private Sprite sprite;
    private Image image;


    /**
     * Creates a new FriendSprite instance.
     */
    public FriendSprite() {
        final int width 	= GameScreen.instance.screenWidth;
        final int height 	= GameScreen.instance.screenHeight;

        try {
            image = Image.createImage("/res/game/Friend.png");

            // Resizes and Creates sprites
            if (GameScreen.isLandscape) {
                // In landscape, the sheet is resized only on screens at least 400 pixels wide, to
                // 135 wide and 15 percent of the screen height. Narrower landscape screens keep
                // the image as loaded.
                if (width >= 400) {
                    image = ImageUtil.resizeImage(image, 135, ImageUtil.percentOf(height, 15));
                }
            }
            else {
                // In portrait, screens at least 240 wide get 135 wide by 9 percent of the height,
                // and narrower ones get 63 wide by half the loaded height. That gives frames 45 or
                // 21 pixels wide.
                if (width >= 240) {
                    image = ImageUtil.resizeImage(image, 135, ImageUtil.percentOf(height, 9));
                }
                else {
                	image = ImageUtil.resizeImage(image, 63, image.getHeight() / 2);
                }
            }

            // The sheet is cut into three equal frames across its width, in one row.
            sprite = new Sprite(image, image.getWidth() / 3, image.getHeight());
        }
        catch (final Exception ex) {
            ex.printStackTrace();
        }
    }



    /**
     * @param g
     * @param friend
     */
    public final void paint(
        final Graphics g,
        final Bullet friend) {
        // friend must not be null, because its points are read without a check.
        g.setColor(3394764);
        
        // Sprite
        final Endpoint[] points = friend.getPoints();

        // Drawn at the unit's third point. The sprite's reference pixel is left at its default,
        // the top-left corner.
        sprite.setRefPixelPosition(points[2].getX(), points[2].getY());
        sprite.setFrame(frame);
        sprite.paint(g);

        // Each of frames 0, 1 and 2 is shown for five consecutive calls before the next one.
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
