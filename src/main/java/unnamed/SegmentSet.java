package unnamed;

/**
 * Static segments kept sorted by start x so swept collision can scan them incrementally.
 */
public final class SegmentSet {

	/**
	 * owning bullet
	 */
	private Bullet owner;
	private GameSprite tree;

	/**
	 * number of objects
	 */
	protected int count = 0;
	/**
	 * start and end points of all objects
	 */
	protected Endpoint[] starts = new Endpoint[128];
	protected Endpoint[] ends = new Endpoint[128];
	/**
	 * one-way flag per segment
	 */
	protected short[] flags = new short[128];
	/**
	 * scanning markers and lists for active objects
	 */
	private int scanIndex = 0;
	private int[] active = new int[32];
	private int activeCount = 0;
	private int activeSize = 0;
	/**
	 * active event vector(s)
	 */
	private int eventCount = 0;
	private Collision[] events = new Collision[32];

	/**
	 * ctor.
	 */
	public SegmentSet() {
		tree = new GameSprite(new Endpoint[0]);
		owner = new Bullet(0, 0, tree, false);
	}

	/**
	 * copy ctor.
	 * 
	 * @param other the other set to copy
	 */
	public SegmentSet(SegmentSet other) {
		tree = new GameSprite(new Endpoint[0]);
		owner = new Bullet(0, 0, tree, false);
		// A null source gives an empty set with default capacity.
		if (other == null)
			return;
		tree.highBound = other.tree.highBound;
		tree.lowBound = other.tree.lowBound;
		count = other.count;
		// Capacity is at least 128 so small sets keep room to grow.
		starts = new Endpoint[Math.max(128, count)];
		ends = new Endpoint[Math.max(128, count)];
		flags = new short[Math.max(128, count)];
		for (int i = 0; i < count; i++) {
			starts[i] = new Endpoint(other.starts[i]);
			ends[i] = new Endpoint(other.ends[i]);
			flags[i] = other.flags[i];
		}
	}

	/**
	 * read from reader
	 */
	public static SegmentSet read(Reader r) {
		final SegmentSet set = new SegmentSet();
		// read objects
		final int count = r.readCount();
		for (int i = 0; i < count; i++) {
			set.add(r.readEndpoint(), r.readEndpoint(), (short) r.readShort());
		}
		// finalize with tree and bounds
		set.tree = GameSprite.read(r, null);
		set.owner = new Bullet(0, 0, set.tree, false);
		return set;
	}

	/**
	 * add static segment and flag
	 * 
	 * @param start start point
	 * @param end end point
	 * @param flags one-way flag (0 for none, otherwise 1 or 2)
	 */
	public final void add(Endpoint start, Endpoint end, final short flags) {
		// keep points sorted
		final boolean reversed = end.x <= start.x;
		// Endpoints are swapped so start.x is at most end.x; equal x also swaps.
		if (reversed) {
			final Endpoint temp = end;
			end = start;
			start = temp;
		}
		// keep one-way flags correct too
		short oneWay;
		if (flags == 0)
			oneWay = 0;
		else if (!reversed)
			oneWay = flags;
		else {
			// Swapping ends reverses direction, so one-way flag 1 becomes 2 and 2 becomes 1.
			oneWay = (flags == 2) ? (short) 1 : (short) 2;
		}
		// grow lists and add endpoints
		starts = Screen.growEndpoints(starts, count);
		ends = Screen.growEndpoints(ends, count);
		this.flags = Screen.growShorts(this.flags, count);
		starts[count] = start;
		ends[count] = end;
		this.flags[count] = oneWay;
		count++;
		// sort by x cooridnate
		{
			int j;
			Endpoint tempStart, tempEnd;
			short tempFlag;
			// Insertion sort over the whole array keeps order by start.x after each add; equal x
			// keeps insertion order.
			for (int i = 1; i < count; i++) {
				// insert ent element into sorted set
				tempStart = starts[i];
				tempEnd = ends[i];
				tempFlag = this.flags[i];
				// walk down to find spot
				for (j = i - 1; j >= 0 && starts[j].x > tempStart.x; j--) {
					// move one element to the right
					starts[j + 1] = starts[j];
					ends[j + 1] = ends[j];
					this.flags[j + 1] = this.flags[j];
				}
				// insert here
				starts[j + 1] = tempStart;
				ends[j + 1] = tempEnd;
				this.flags[j + 1] = tempFlag;
			}
		}
	}

	/**
	 * reset scanning data
	 */
	protected final void reset() {
		scanIndex = 0;
		active = new int[32];
		activeCount = 0;
		activeSize = 0;
	}

	/**
	 * collect all possible collisions with given dynamic segment.
	 * 
	 * @param world the world in which collision resides
	 * @param ent the dynamic segment to check collisions against
	 */
	protected final void collect(Screen world, Bullet ent) {
		// Disabled sprites and sprites whose flags share a bit with the owner never collide with
		// this set.
		if (!ent.enabled)
			return;
		// no events if there is a collision filter (bit-and != 0)
		if ((ent.flags & owner.flags) != 0)
			return;
		{
			// flag to indicate no free slots
			boolean add;
			// drop active segments ending before the bounding box
			for (int i = 0; i < activeCount; i++) {
				// Freed slots are marked -1 and reused before the array grows.
				if (active[i] != -1 && ends[active[i]].x < ent.minX) {
					activeSize--;
					active[i] = -1;
				}
			}
			// once that's done, add segments currently in range
			int i;
			// scanIndex only advances until reset, so the sprites passed in must come in ascending
			// minX order.
			for (i = 0; scanIndex < count; scanIndex++) {
				// check start of segment against the end of bounding box for that dimension
				if (starts[scanIndex].x < ent.maxX) {
					// prune segments earlier than this bound
					if (ends[scanIndex].x < ent.minX)
						continue;
					// new active segment, add it in; the free slot search resumes where it stopped
					add = true;
					for (; i < activeCount; i++) {
						if (active[i] == -1) {
							active[i] = scanIndex;
							activeSize++;
							add = false;
							break;
						}
					}
					if (add) {
						// array is full, so must allocate additional space
						active = Screen.growInts(active, activeCount);
						active[activeCount++] = scanIndex;
						activeSize++;
					}
					// compact list if empty part is large
					if (activeCount > (activeSize << 1)) {
						// yes, compact
						activeCount = Screen.compactIndices(active, activeCount);
					}
				} else {
					// segment out of range, terminate loop
					break;
				}
			}
		}
		{
			for (int i = 0; i < activeCount; i++) {
				// check whether y bounds are superset of intersection
				if (active[i] >= 0 && ent.minY <= Math.max(ends[active[i]].y, starts[active[i]].y) && Math.min(starts[active[i]].y, ends[active[i]].y) <= ent.maxY) {
					// possible intersection, check for actual intersection
					if (ent.body instanceof CompoundBody) {
						// check each part of a compound body
						final int parts = ((CompoundBody) ent.body).getPartCount();
						for (int j = 0; j < parts; j++) {
							final Collision event = CollisionCheck.checkPart(ent, j, this, active[i]);
							if (event != null) {
								world.collisions = Screen.growCollisions(world.collisions, world.collisionCount);
								world.collisions[world.collisionCount] = event;
								world.collisionCount++;
							}
						}
					} else {
						final Collision event = CollisionCheck.check(ent, this, active[i]);
						if (event != null) {
							world.collisions = Screen.growCollisions(world.collisions, world.collisionCount);
							world.collisions[world.collisionCount] = event;
							world.collisionCount++;
						}
					}
				}
			}
		}
	}

	/**
	 * move events not yet pooled to the shared pool and compact the event
	 * list.
	 */
	protected final void compact() {
		// cull pairs not matching within vector
		for (int i = 0; i < eventCount; i++) {
			if (events[i] != (null)) {
				if (!events[i].pooled) {
					// use pool queue if possible for better memory efficiency
					if (Screen.poolCount < Screen.pool.length) {
						// Unpooled events go into the shared pool while it has room; the slot is
						// cleared either way.
						Screen.pool[Screen.poolCount++] = events[i];
						events[i].pooled = true;
					}
					events[i] = (null);
				}
			}
		}
		// compact events
		{
			int i = 0;
			int j = eventCount - 1;
			int count = eventCount;
			// Two-pointer compaction moves trailing events into null gaps, so order is not kept.
			while (i < j) {
				while (events[i] != (null) && i < j)
					i++;
				while (events[j] == (null) && i < j)
					j--;
				if (i < j) {
					// since we know events[i] is null otherwise loop wouldn't break
					events[i] = events[j];
					events[j] = (null);
					count = j;
				}
			}
			// if last element is null since it was just swapped, trim the count
			while (count > 0 && events[count - 1] == (null)) {
				count--;
			}
			eventCount = count;
		}
	}

	/**
	 * add collision event
	 */
	protected final void addEvent(Collision event) {
		events = Screen.growCollisions(events, eventCount);
		events[eventCount] = event;
		eventCount++;
	}

	/**
	 * get endpoints for event
	 */
	public final void getEndpoints(final Endpoint[] reference, final Collision event) {
		// The segment index comes from whichever side of the event this set owns.
		final int index = event.first == owner ? event.firstIndex : event.secondIndex;
		reference[0] = starts[index];
		reference[1] = ends[index];
	}

	/**
	 * find event
	 */
	protected final Collision findEvent(final Bullet ent, final int segmentIndex,
			final int otherSegmentIndex) {
		// search through list of transformed events for an event
		// matching the one provided
		for (int i = 0; i < eventCount; i++) {
			Collision event;
			if ((event = events[i]) == (null))
				continue;
			// An event matches in either order of the pair, with the indices swapped to match.
			if ((event.first == ent && segmentIndex == event.firstIndex
					&& otherSegmentIndex == event.secondIndex)
					|| (event.second == ent && segmentIndex == event.secondIndex && otherSegmentIndex == event.firstIndex)) {
				// conditions true, event matches existing one
				return events[i];
			}
		}
		// no matching event found :(
		return null;
	}

	/**
	 * query for event
	 */
	public final void query(final Query q) {
		int first = 0;
		for (int i = 0; i < count; i++) {
			// trim events preceeding current segment
			while (first < q.count && (q.flags[first] <= 0
					|| starts[i].x > q.minX[first] && starts[i].x > q.maxX[first]))
				first++;
			// find collisions for current segment
			Endpoint hit;
			for (int j = first; j < q.count && (q.flags[j] <= 0
					|| ends[i].x > q.minX[j] || ends[i].x > q.maxX[j]); j++) {
				// test only enabled entries
				if (q.flags[j] > 0
						&& (hit = CollisionCheck.intersect(this, i, q.minX[j], q.minY[j], q.maxX[j],
								q.maxY[j])) != null)
					q.report(hit, j);
			}
		}
	}

	/**
	 * get owner
	 */
	public final Bullet getOwner() {
		return owner;
	}

	/**
	 * get size
	 */
	public final int size() {
		return count;
	}

	/**
	 * get start
	 */
	public final Endpoint getStart(final int i) {
		return starts[i];
	}

	/**
	 * get end
	 */
	public final Endpoint getEnd(final int i) {
		return ends[i];
	}

}
