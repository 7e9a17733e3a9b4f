package unnamed;

/**
 * Boxes to test against a SegmentSet; an entry with a flag above 0 is tested, and query reports
 * the first hit point of a segment in its box.
 */
public final class Query {
	public int count;
	public int[] flags;
	public int[] minX;
	public int[] minY;
	public int[] maxX;
	public int[] maxY;
	/**
	 * last hit reported per entry
	 */
	public Endpoint[] hits;

	/**
	 * All arrays share one index; count stays 0 until the caller sets it.
	 */
	public Query(int size) {
		flags = new int[size];
		minX = new int[size];
		minY = new int[size];
		maxX = new int[size];
		maxY = new int[size];
		hits = new Endpoint[size];
	}

	/**
	 * Overwrites any earlier hit for that entry.
	 */
	public final void report(Endpoint hit, int index) {
		hits[index] = hit;
	}
}
