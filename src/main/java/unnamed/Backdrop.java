package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * draws an image centred on a sprite
 */
public final class Backdrop {


	/**
	 * sprite image
	 */
	private Image image;



	/**
	 * ctor.
	 */
	public Backdrop() {
		// If loading or scaling throws, image is left null or unscaled and the failure is
		// swallowed.
		try {
			image = Image.createImage("/res/game/Parashoot.png");
			// Screens narrower than 240 pixels get the image at half size, for example 64x48
			// becomes 32x24.
			if (GameScreen.instance.screenWidth < 240)
				image = ImageUtil.resizeImage(this.image, this.image.getWidth()/2, this.image.getHeight()/2);
		} catch (Exception e) {
		}

	}





	/**
	 * update the sprite and draw the image at its position
	 */
	public final void paint(Graphics g, Bullet s) {
		g.setColor(0x33cccc);

		s.update();
		// The image is centred on the sprite position.
		g.drawImage(image, s.getPosition().getX() , s.getPosition().getY() , Graphics.HCENTER | Graphics.VCENTER);
	}





}
