package unnamed;

/**
 * A point or a vector of the world: positions in pixels, velocities in the fixed-point unit of
 * TrigTable.
 */
public final class Endpoint {
	public int x;
	public int y;

	public Endpoint(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * copy ctor.
	 */
	public Endpoint(Endpoint other) {
		// Copies both coordinates, so later changes to other do not reach this one.
		this(other.x, other.y);
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}
}
