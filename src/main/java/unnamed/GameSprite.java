package unnamed;

import java.util.Vector;

/**
 * A shape: its vertices around the body's position, its kind, and child shapes. A world's root
 * shape holds the shape table, indexed by kind.
 */
public class GameSprite {

	/**
	 * vertices relative to the body's position
	 */
	final Endpoint[] vertices;

	/**
	 * index in the parent's entries; for a body's shape, its kind
	 */
	private int id;

	/**
	 * squared distance of the farthest vertex from the position
	 */
	private int distanceSq;

	/**
	 * smallest and largest vertex y
	 */
	int highBound, lowBound;

	private Vector entries = new Vector();

	/**
	 * Bounds and distance start at 0, so they always take in the position itself: highBound is at
	 * most 0 and lowBound at least 0.
	 */
	public GameSprite(Endpoint[] vertices) {
		this.vertices = vertices;
		for (int i = 0; i < vertices.length; i++) {
			final Endpoint v = vertices[i];
			distanceSq = Math.max(distanceSq, v.x * v.x + v.y * v.y);
			lowBound = Math.max(lowBound, v.y);
			highBound = Math.min(highBound, v.y);
		}
	}

	/**
	 * Reads a shape: its vertex count and vertices, then its child count and children. A child
	 * shape that has children of its own is a CompoundBody of those parts.
	 */
	static GameSprite read(Reader r, GameSprite parent) {
		final Endpoint[] vertices = new Endpoint[r.readCount()];
		for (int i = 0; i < vertices.length; i++) {
			vertices[i] = r.readEndpoint();
		}
		final int children = r.readCount();
		// Only a child with children of its own becomes a CompoundBody; the root has no parent, so
		// it stays a plain GameSprite.
		final GameSprite shape = children > 0 && parent != null ? new CompoundBody(vertices) : new GameSprite(vertices);
		if (parent != null) {
			// Set before the children are read, so a shape's id is the count of its earlier
			// siblings.
			shape.id = parent.entries.size();
		}
		for (int i = 0; i < children; i++) {
			shape.entries.addElement(read(r, shape));
		}
		return shape;
	}

	public final int getId() {
		return id;
	}

	public final int getDistanceSq() {
		return distanceSq;
	}

	public final Vector getEntries() {
		return entries;
	}
}
