package unnamed;

/**
 * A contact between two bodies; an index tells which part or landscape segment of a side met,
 * -1 for the whole body.
 */
public final class Collision {
	/**
	 * The body; second may be the landscape's owner, with secondIndex its segment.
	 */
	public Bullet first;
	public Bullet second;
	public int firstIndex;
	public int secondIndex;
	/**
	 * set once the event is kept in Screen.pool
	 */
	public boolean pooled;

	Collision(Bullet first, int firstIndex, Bullet second, int secondIndex) {
		this.first = first;
		this.firstIndex = firstIndex;
		this.second = second;
		this.secondIndex = secondIndex;
	}
}
