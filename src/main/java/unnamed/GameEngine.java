package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Interstitial-ad engine behind GameCanvas: fetches an animated GIF and its click-through
 * address, has GameCanvas play the frames until it is hidden, then wakes the runGame caller.
 * Results: 1 a new ad is fetched or playing, 2 the decoded ad is played again, 0 it was shown
 * and closed, 3 it was shown and its address opened, -1 it failed (reset).
 */
final class GameEngine {

	private String adUrl = "http://ads.example/interstitial";

	/**
	 * the decoded frames and their delays
	 */
	final GifDecoder queue = new GifDecoder();

	private final MIDlet midlet;

	/**
	 * frame shown now
	 */
	private Image frame;

	/**
	 * click-through address, from the response's Click-Url header
	 */
	private String url;

	private int result;

	GameEngine(final MIDlet midlet, final int width, final int height) {
		// GameCanvas fits the frames to its size itself, so the size is not kept.
		this.midlet = midlet;
	}

	/**
	 * fetch (or, again, replay) and play the ad on a LoaderThread
	 */
	final void start(final boolean again) {
		new LoaderThread(this, again).start();
	}

	final void process(final Image frame) {
		this.frame = frame;
	}

	final Image getFrame() {
		return frame;
	}

	/**
	 * the click-through address; GameCanvas asks for it only to open it
	 */
	final String getUrl() {
		// Asking for the address marks the ad as opened, so play reports 3 rather than 0.
		result = 3;
		return url;
	}

	final int getResult() {
		return result;
	}

	static void setPhase(final GameEngine engine, final int phase) {
		engine.result = phase;
	}

	/**
	 * Fetch and decode a new ad unless it is wanted again, show GameCanvas over the current
	 * screen and play the frames until the canvas is hidden; then bring that screen back and
	 * wake the runGame caller with the result and the address.
	 */
	static void play(final GameEngine engine, final boolean again) throws IOException {
		if (!again) {
			// Only a new fetch uses the network; a replay reuses the decoded frames and the
			// earlier address.
			final HttpConnection c = (HttpConnection) Connector.open(engine.adUrl);
			try {
				engine.url = c.getHeaderField("Click-Url");
				// read closes the stream
				engine.queue.read(c.openDataInputStream());
			} finally {
				// Closed even when reading or decoding throws.
				c.close();
			}
		}
		engine.frame = engine.queue.getFirstImage();
		if (engine.frame == null) {
			// No first frame fails the whole showing before any screen is changed.
			throw new IOException("no ad");
		}
		final Display display = Display.getDisplay(engine.midlet);
		// Taken before the canvas replaces it, so it can be brought back after.
		final Displayable back = display.getCurrent();
		final GameCanvas canvas = GameCanvas.getInstance();
		GameCanvas.running = GameCanvas.playing = true;
		display.setCurrent(canvas);
		// Runs on the calling thread; everything below waits for it to return.
		canvas.run();
		if (engine.result != 3) {
			engine.result = 0;
		}
		// Result, then address, are added as a pair, and the address may be null when the header
		// was absent.
		canvas.results.addElement(new Integer(engine.result));
		canvas.results.addElement(engine.url);
		if (back != null) {
			display.setCurrent(back);
		}
		// Woken only after the previous screen is back and the results are stored.
		GameCanvas.notifyLock();
	}

	static void reset(final GameEngine engine) {
		// -1 marks a failed showing; the decoded frames in queue are kept.
		engine.result = -1;
		engine.frame = null;
	}
}
