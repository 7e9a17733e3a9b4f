package unnamed;

import java.util.Vector;

/**
 * A world: its bodies in an ObjectList, its landscape in a SegmentSet and its shape table in the
 * root shape. A world made over a parent is a copy of it, and becomes the one SpriteRegistry
 * shows.
 */
public class Screen {

	/**
	 * fixed-point speed a falling body gains each step
	 */
	static final int GRAVITY = 15;

	/**
	 * shared pool of events no longer in use
	 */
	public static Collision[] pool = new Collision[32];
	public static int poolCount = 0;

	/**
	 * landscape contacts of the last step
	 */
	public Collision[] collisions = new Collision[16];
	public int collisionCount = 0;

	SegmentSet landscape;
	GameSprite root;
	private ObjectList list = new ObjectList();
	private int lastId = 0;

	public Screen(Screen parent) {
		// A world with no parent is only built, not shown: SpriteRegistry keeps its current world.
		if (parent == null) {
			landscape = new SegmentSet();
			root = landscape.getOwner().getType();
			return;
		}
		landscape = new SegmentSet(parent.landscape);
		// The shape table is shared with the parent, not copied; the bodies are copied.
		root = parent.root;
		final Vector items = parent.list.getItems();
		for (int i = 0; i < items.size(); i++) {
			final Bullet b = (Bullet) items.elementAt(i);
			final Bullet copy = new Bullet(b.getPosition().x, b.getPosition().y, b.body, b.dynamic);
			copy.setFlag(b.falling);
			copy.setVelocity(b.velocity);
			add(copy);
		}
		// Registered after all bodies are added, so flush sees the full list.
		SpriteRegistry.registry = this;
		SpriteRegistry.landscape = landscape;
		SpriteRegistry.flush();
	}

	public final void add(Bullet b) {
		list.add(b);
	}

	public final void remove(Bullet b) {
		// An index of -1 marks a body already removed, so removing it twice does nothing.
		if (b.index < 0) {
			return;
		}
		final Vector items = list.getItems();
		items.removeElementAt(b.index);
		// Later bodies move down one slot, and each index must match its slot.
		for (int i = b.index; i < items.size(); i++) {
			((Bullet) items.elementAt(i)).index = i;
		}
		b.index = -1;
	}

	public final Bullet getSprite(int i) {
		return (Bullet) list.getItems().elementAt(i);
	}

	public final ObjectList getList() {
		return list;
	}

	public final GameSprite getRoot() {
		return root;
	}

	public final int nextId() {
		return ++lastId;
	}

	/**
	 * One step: the bodies move and fall, then those that meet the landscape stop on it.
	 */
	public final void update() {
		final Vector items = list.getItems();
		final int n = items.size();
		// bodies in order of minX, as SegmentSet.collect scans them
		final Bullet[] order = new Bullet[n];
		for (int i = 0; i < n; i++) {
			final Bullet b = (Bullet) items.elementAt(i);
			// With 64 units to a pixel, GRAVITY 15 is 15/64 of a pixel per step.
			b.step(GRAVITY);
			int j = i;
			// Insertion sort on minX after the step; the strict > keeps bodies with equal minX in
			// list order.
			for (; j > 0 && order[j - 1].minX > b.minX; j--) {
				order[j] = order[j - 1];
			}
			order[j] = b;
		}
		collisionCount = 0;
		landscape.reset();
		for (int i = 0; i < n; i++) {
			landscape.collect(this, order[i]);
		}
		// Bodies stop only after every contact is collected, so one stop cannot change what
		// another body meets in this step.
		for (int i = 0; i < collisionCount; i++) {
			collisions[i].first.stop();
		}
	}

	static Endpoint[] growEndpoints(Endpoint[] a, int count) {
		if (count < a.length) {
			return a;
		}
		// Grows only once count reaches the length; doubling plus one also grows an empty array,
		// and 16 becomes 33. Callers must keep the returned array.
		final Endpoint[] b = new Endpoint[a.length * 2 + 1];
		System.arraycopy(a, 0, b, 0, a.length);
		return b;
	}

	static short[] growShorts(short[] a, int count) {
		if (count < a.length) {
			return a;
		}
		final short[] b = new short[a.length * 2 + 1];
		System.arraycopy(a, 0, b, 0, a.length);
		return b;
	}

	static int[] growInts(int[] a, int count) {
		if (count < a.length) {
			return a;
		}
		final int[] b = new int[a.length * 2 + 1];
		System.arraycopy(a, 0, b, 0, a.length);
		return b;
	}

	static Collision[] growCollisions(Collision[] a, int count) {
		if (count < a.length) {
			return a;
		}
		final Collision[] b = new Collision[a.length * 2 + 1];
		System.arraycopy(a, 0, b, 0, a.length);
		return b;
	}

	/**
	 * Moves the indices that are not -1 to the front, in order, and returns how many there are.
	 */
	static int compactIndices(int[] a, int count) {
		// Kept entries keep their order; slots from the returned count on hold stale values.
		int kept = 0;
		for (int i = 0; i < count; i++) {
			if (a[i] != -1) {
				a[kept++] = a[i];
			}
		}
		return kept;
	}
}
