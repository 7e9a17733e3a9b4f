package unnamed;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Singleton canvas that shows engine frames and returns results to a caller blocked in runGame.
 */
public final class GameCanvas extends Canvas implements Runnable,
		CommandListener {

	/**
	 * singleton instance
	 */
	private static GameCanvas instance = new GameCanvas();

	/**
	 * canvas width
	 */
	private static int canvasWidth;

	/**
	 * canvas height
	 */
	private static int canvasHeight;

	/**
	 * owner MIDlet
	 */
	protected static MIDlet midlet;

	/**
	 * the game engine
	 */
	private GameEngine engine;

	/**
	 * lock the caller of runGame waits on
	 */
	private static Object lock = new Object();

	/**
	 * the x coord of the last stylus click
	 */
	private int pointerX;

	/**
	 * the y coord of the last stylus click
	 */
	private int pointerY;

	/**
	 * current frame image
	 */
	private Image frameImage;

	/**
	 * results vector returned by runGame
	 */
	protected Vector results;

	/**
	 * waiting flag (for the lock)
	 */
	private static boolean waiting = false;

	/**
	 * running flag
	 */
	static boolean running = false;

	/**
	 * playing flag
	 */
	static boolean playing = false;

	/**
	 * width of the displayed image
	 */
	private int imageWidth;

	/**
	 * height of the displayed image
	 */
	private int imageHeight;

	/**
	 * x-offset
	 */
	private int offsetX;

	/**
	 * y-offset
	 */
	private int offsetY;

	/**
	 * key state for intercepting key events
	 */
	private int keyState;

	/**
	 * ctor.
	 */
	private GameCanvas() {
		// Size is captured once at construction and used for engine setup and frame scaling.
		canvasWidth = getWidth();
		canvasHeight = getHeight();
	}

	/**
	 * start the engine, wait until notified and return the results vector
	 *
	 * @param m the invoking MIDlet
	 */
	public static Vector runGame(MIDlet m) {
		try {
			midlet = m;
			getInstance().results = new Vector(2);
			running = false;
			getInstance().engine = new GameEngine(midlet, canvasWidth, canvasHeight);
			waiting = true;
			getInstance().engine.start(false);

			// wait for notification from the engine
			synchronized (lock) {
				try {
					// the engine may have notified before this wait began
					while (waiting) {
						lock.wait();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// return results only for result codes 0 and 3
			if (getInstance().engine.getResult() != 0
					&& getInstance().engine.getResult() != 3) {
				return null;
			}
			return getInstance().results;
		} catch (Exception e) {
			// fail silently
		}
		return null;
	}

	/**
	 * retrieve singleton instance
	 */
	static GameCanvas getInstance() {
		// Recreates the instance only if it has been cleared.
		if (instance == null) {
			instance = new GameCanvas();
		}
		return instance;
	}

	/**
	 * handle soft button actions
	 */
	public final void commandAction(Command c, Displayable d) {
		// open or return
		if (c.getCommandType() == Command.OK) {
			openUrl();
		} else if (c.getCommandType() == Command.EXIT) {
			hideCanvas();
		}
	}

	/**
	 * open url
	 */
	private void openUrl() {
		playing = false;
		String url = engine.getUrl();
		try {
			// open url and destroy
			if (midlet.platformRequest(url)) {
				midlet.notifyDestroyed();
			}
			dismiss();
		} catch (ConnectionNotFoundException cnfe) {
			cnfe.printStackTrace();
		}
	}

	/**
	 * hide canvas without closing midlet
	 */
	private static void hideCanvas() {
		playing = false;
		// Setting a null displayable asks the platform to bring its background screen forward.
		final Display display = Display.getDisplay(midlet);
		// clear the current displayable
		display.setCurrent((Displayable) null);
	}

	/**
	 * notify lock
	 */
	protected static void notifyLock() {
		// notify must be called while holding lock, or it throws.
		synchronized (lock) {
			try {
				lock.notify();
				waiting = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * handle pointer dragged event
	 */
	public final void pointerDragged(final int x, final int y) {
		pointerX = x;
		pointerY = y;
		repaint();
	}

	/**
	 * called by VM to paint this canvas
	 */
	public final void paint(Graphics g) {
		// save previous clip
		final int[] clip = new int[] { g.getClipX(), g.getClipY(),
				g.getClipWidth(), g.getClipHeight() };
		// fill screen with background color
		g.setColor(0xf5f5f5);
		// The whole canvas is cleared; the saved clip is restored at the end.
		g.setClip(0, 0, getWidth(), getHeight());
		g.fillRect(0, 0, getWidth(), getHeight());

		Image scaledImage;
		if (null != getInstance().engine) {
			getInstance().frameImage = getInstance().engine.getFrame();
			if (null != getInstance().frameImage) {

				// get frame width and height
				imageWidth = frameImage.getWidth();
				imageHeight = frameImage.getHeight();
				// Frames taller than 100 pixels are resampled to canvas size by nearest-neighbour
				// strips.
				if (imageHeight > 100) {
					// use scaled frame image to calc clip
					final Image src = getInstance().frameImage;
					final int srcWidth = src.getWidth();
					final int srcHeight = src.getHeight();
					Image shrink = Image.createImage(canvasWidth, srcHeight);
					Graphics shrinkGraphics = shrink.getGraphics();
					{
						// Ratio is 16.16 fixed point with half-step start, e.g. 480 wide to 240
						// gives 2.0, picking source columns 1, 3, 5 and so on.
						final int step = ((srcWidth << 16) / canvasWidth);
						int position = step / 2;
						for (int x = 0; x < canvasWidth; x++) {
							shrinkGraphics.setClip(x, 0, 1, srcHeight);
							shrinkGraphics.drawImage(src, x - (position >> 16), 0, Graphics.TOP
									| Graphics.LEFT);
							position += step;
						}
					}
					// now get copy of shrunk horizontally shrunk image
					final Image narrowed = shrink;
					// create final shrunk image
					shrink = Image.createImage(canvasWidth, canvasHeight);
					shrinkGraphics = shrink.getGraphics();
					// shrink vertically
					{
						// The same column-by-column method runs vertically on the horizontally
						// shrunk image.
						final int step = ((srcHeight << 16) / canvasHeight);
						int position = step / 2;
						for (int y = 0; y < canvasHeight; y++) {
							shrinkGraphics.setClip(0, y, canvasWidth, 1);
							shrinkGraphics.drawImage(narrowed, 0, y - (position >> 16), Graphics.TOP
									| Graphics.LEFT);
							position += step;
						}
					}
					scaledImage = shrink;
					// reset image width and height
					imageWidth = scaledImage.getWidth();
					imageHeight = scaledImage.getHeight();
				} else
					scaledImage = getInstance().frameImage;
				// Offsets store the centred image rectangle that pointerPressed hit-tests.
				offsetX = (canvasWidth - imageWidth) / 2;
				offsetY = (canvasHeight - imageHeight) / 2;
				g.drawImage(scaledImage, (getWidth() >> 1), (getHeight() >> 1),
						Graphics.HCENTER | Graphics.VCENTER);

			} else
				dismiss();
		}
		// restore clip
		g.setClip(clip[0], clip[1], clip[2], clip[3]);
	}

	/**
	 * handle pointer pressed actions
	 */
	protected final void pointerPressed(final int x, final int y) {
		pointerX = x;
		pointerY = y;
		// open url when the image is tapped
		if (pointerX >= offsetX && pointerX <= (offsetX + imageWidth)) {
			if (pointerY >= offsetY && pointerY <= (offsetY + imageHeight)) {
				openUrl();
			}
		}
		// request paint
		repaint();
	}

	/**
	 * handle pointer released event
	 */
	protected final void pointerReleased(final int x, final int y) {
		pointerX = x;
		pointerY = y;
		// request paint
		repaint();
	}

	/**
	 * handle key released actions
	 */
	protected final void keyReleased(final int keyCode) {

	}

	/**
	 * handle key pressed actions
	 */
	protected final void keyPressed(final int keyCode) {
		final int action = super.getGameAction(keyCode);
		switch (action) {
		case Canvas.LEFT:
			keyState = 2;
			break;
		case Canvas.RIGHT:
			keyState = 1;
			break;
		// FIRE opens the URL only after RIGHT was the last direction; otherwise it hides the
		// canvas.
		case Canvas.FIRE:
			if (keyState == 1)
				openUrl();
			else
				hideCanvas();
			break;
		default:
			break;
		}
		// request paint and process
		repaint();
	}

	/**
	 * request display to switch back to parent canvas
	 */
	private static void dismiss() {
		Display.getDisplay(midlet).setCurrent((Displayable) null);
	}

	/**
	 * called by thread
	 */
	public final void run() {
		// just repaint until game is ready
		if (!running) {
			// Before the game runs this loops forever, repainting about every 50 ms.
			for (;;) {
				try {
					repaint();
					synchronized (this) {
						wait(50);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} else {
			// once game is ready, render each frame
			if (engine != null && getInstance().engine.getFrame() != null) {
				while (playing) {
					final int count = engine.queue.getFrameCount();
					for (int i = 0; i < count; i++) {
						engine.process(engine.queue.getImage(i));
						final int time = engine.queue.getDelay(i);
						repaint();
						// Each queued frame is painted synchronously before sleeping for its own
						// delay.
						serviceRepaints();
						// wait for the frame's delay
						try {
							Thread.sleep(time);
						} catch (Exception e) {
						}
					}
				}
			}
		}
	}

}
