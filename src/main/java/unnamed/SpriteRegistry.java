package unnamed;

import java.io.IOException;

/**
 * The world being played or shown, and the one last read from a world file.
 */
public final class SpriteRegistry {

	public static SpriteRegistry instance;

	/**
	 * the world last read by loadStage or loadMenu
	 */
	public static Screen levelData;

	/**
	 * the world shown, its landscape, and its bodies as of the last flush
	 */
	public static Screen registry;
	public static SegmentSet landscape;
	public static Bullet[] sprites = new Bullet[0];
	public static int count;

	public SpriteRegistry() {
		instance = this;
	}

	/**
	 * Reads a world file: the landscape (SegmentSet.read, which ends with the root shape and its
	 * shape table), then the bodies, each as its kind, x, y, whether it is dynamic and whether
	 * it falls.
	 */
	public static void loadStage(String path) {
		try {
			final Reader r = new Reader(SpriteRegistry.class.getResourceAsStream(path));
			// Built with no parent, so it is not shown; it only becomes levelData.
			final Screen world = new Screen(null);
			world.landscape = SegmentSet.read(r);
			world.root = world.landscape.getOwner().getType();
			final int bodies = r.readCount();
			for (int i = 0; i < bodies; i++) {
				// The kind is an index into the shape table; a kind past its end throws.
				final GameSprite shape = (GameSprite) world.root.getEntries().elementAt(r.readCount());
				final Endpoint at = r.readEndpoint();
				// Dynamic and falling are 0 for no and any other number for yes.
				final Bullet b = new Bullet(at.x, at.y, shape, r.readCount() != 0);
				b.setFlag(r.readCount() != 0);
				world.add(b);
			}
			// Set only once the whole file is read; on an IOException levelData keeps the previous
			// world.
			levelData = world;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void loadMenu(String path) {
		loadStage(path);
	}

	/**
	 * Brings sprites and count up to date with the shown world after an add or remove.
	 */
	public static void flush() {
		count = registry.getList().getItems().size();
		// A snapshot: later adds and removes show up here only after the next flush.
		sprites = new Bullet[count];
		registry.getList().getItems().copyInto(sprites);
	}

	/**
	 * one step of the shown world
	 */
	public final void update() {
		registry.update();
	}
}
