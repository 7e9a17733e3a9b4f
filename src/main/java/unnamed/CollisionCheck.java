package unnamed;

/**
 * Contact tests between bodies, and between bodies and landscape segments.
 */
public final class CollisionCheck {

	/**
	 * Reports two bodies whose shapes overlap: their boxes meet and no edge of either separates
	 * them. Null when they don't.
	 */
	public static Collision check(Bullet a, Bullet b) {
		// Cheap box test first; the edge tests run only for overlapping boxes.
		if (a.maxX < b.minX || b.maxX < a.minX || a.maxY < b.minY || b.maxY < a.minY) {
			return null;
		}
		if (separates(a.getPoints(), b.getPoints()) || separates(b.getPoints(), a.getPoints())) {
			return null;
		}
		return new Collision(a, -1, b, -1);
	}

	/**
	 * whether an edge of polygon p has all of q on its outer side
	 */
	private static boolean separates(Endpoint[] p, Endpoint[] q) {
		// A shape of fewer than three points has no edges to test, so its contact rests on the
		// boxes and the other shape's edges.
		if (p.length < 3) {
			return false;
		}
		for (int i = 0; i < p.length; i++) {
			final Endpoint s = p[i];
			final Endpoint e = p[(i + 1) % p.length];
			// Edge normal, not normalised; only comparisons of the projections use it, so its
			// length does not matter.
			final int nx = e.y - s.y;
			final int ny = s.x - e.x;
			// the projections of p lie on one side of the edge's own, those of q must all lie on the other
			int pMin = Integer.MAX_VALUE, pMax = Integer.MIN_VALUE;
			for (int j = 0; j < p.length; j++) {
				final int d = nx * p[j].x + ny * p[j].y;
				pMin = Math.min(pMin, d);
				pMax = Math.max(pMax, d);
			}
			int qMin = Integer.MAX_VALUE, qMax = Integer.MIN_VALUE;
			for (int j = 0; j < q.length; j++) {
				final int d = nx * q[j].x + ny * q[j].y;
				qMin = Math.min(qMin, d);
				qMax = Math.max(qMax, d);
			}
			// Strict comparisons: shapes that only touch along an edge count as overlapping.
			if (qMin > pMax || qMax < pMin) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reports a body whose box meets segment i of the set.
	 */
	public static Collision check(Bullet ent, SegmentSet set, int i) {
		// Tests the body's box, not its shape, against the segment.
		if (intersect(set, i, ent.minX, ent.minY, ent.maxX, ent.maxY) == null) {
			return null;
		}
		return new Collision(ent, -1, set.getOwner(), i);
	}

	/**
	 * Reports part j of a compound body whose box meets segment i of the set.
	 */
	public static Collision checkPart(Bullet ent, int j, SegmentSet set, int i) {
		// The part's box starts at the body's position, as update does for the whole shape.
		final Endpoint[] vertices = ((GameSprite) ent.body.getEntries().elementAt(j)).vertices;
		final Endpoint at = ent.getPosition();
		int minX = at.x, minY = at.y, maxX = at.x, maxY = at.y;
		for (int k = 0; k < vertices.length; k++) {
			minX = Math.min(minX, at.x + vertices[k].x);
			maxX = Math.max(maxX, at.x + vertices[k].x);
			minY = Math.min(minY, at.y + vertices[k].y);
			maxY = Math.max(maxY, at.y + vertices[k].y);
		}
		if (intersect(set, i, minX, minY, maxX, maxY) == null) {
			return null;
		}
		return new Collision(ent, j, set.getOwner(), i);
	}

	/**
	 * Clips segment i of the set to the box and returns the point where it enters the box, or
	 * null when it misses.
	 */
	public static Endpoint intersect(SegmentSet set, int i, int minX, int minY, int maxX, int maxY) {
		final Endpoint s = set.getStart(i);
		final Endpoint e = set.getEnd(i);
		final int dx = e.x - s.x;
		final int dy = e.y - s.y;
		final int[] p = { -dx, dx, -dy, dy };
		final int[] q = { s.x - minX, maxX - s.x, s.y - minY, maxY - s.y };
		// Liang-Barsky clipping: t runs from 0 at the segment's start to 1 at its end.
		double enter = 0, leave = 1;
		for (int k = 0; k < 4; k++) {
			if (p[k] == 0) {
				// parallel to this side of the box and outside it
				if (q[k] < 0) {
					return null;
				}
			} else {
				final double t = (double) q[k] / p[k];
				if (p[k] < 0) {
					enter = Math.max(enter, t);
				} else {
					leave = Math.min(leave, t);
				}
			}
		}
		if (enter > leave) {
			return null;
		}
		// Segment (0,0) to (10,0) against a box with x from 4 to 8 enters at t = 0.4, giving
		// (4,0); the cast truncates toward zero.
		return new Endpoint(s.x + (int) (enter * dx), s.y + (int) (enter * dy));
	}
}
