package unnamed;

import javax.microedition.lcdui.Image;

/**
 * One decoded frame of an animated GIF and how long it stays, in milliseconds.
 */
final class GifFrame {
	final Image image;
	final int delay;

	/**
	 * The image is shown for delay milliseconds before the next frame.
	 */
	GifFrame(final Image image, final int delay) {
		this.image = image;
		this.delay = delay;
	}
}
