package unnamed;

/**
 * A body of the world: a shape placed at a position. A dynamic body moves by its velocity and,
 * while its flag is set, falls; a static one stays where it is put.
 */
public final class Bullet {

	/**
	 * the shape
	 */
	public GameSprite body;

	/**
	 * collision filter bits; a body shares none with the landscape's owner to meet it
	 */
	public int flags;

	/**
	 * a disabled body neither moves nor meets the landscape
	 */
	public boolean enabled = true;

	/**
	 * bounding box of the position and the placed points
	 */
	public int minX, minY, maxX, maxY;

	/**
	 * place in an ObjectList, -1 in none
	 */
	public int index = -1;

	/**
	 * the world's id of the motion last set
	 */
	int motionId;

	/**
	 * Fixed at construction; a static body skips step entirely.
	 */
	final boolean dynamic;
	boolean falling;
	private final Endpoint position;
	Endpoint velocity = new Endpoint(0, 0);
	/**
	 * update builds a new array, so an array taken from getPoints keeps old positions after the
	 * next step.
	 */
	private Endpoint[] points;

	/**
	 * fixed-point remainders of the moves, and the pixels moved in the last step
	 */
	private int restX, restY, movedX, movedY;

	public Bullet(int x, int y, GameSprite shape, boolean dynamic) {
		position = new Endpoint(x, y);
		body = shape;
		this.dynamic = dynamic;
		// dynamic bodies fall until told otherwise
		falling = dynamic;
		// The box and placed points are valid from construction, before any step.
		update();
	}

	public final Endpoint getPosition() {
		return position;
	}

	public final GameSprite getType() {
		return body;
	}

	public final Endpoint[] getPoints() {
		return points;
	}

	/**
	 * Places the shape's vertices at the position and recomputes the bounding box.
	 */
	public final void update() {
		final Endpoint[] vertices = body.vertices;
		points = new Endpoint[vertices.length];
		minX = maxX = position.x;
		minY = maxY = position.y;
		for (int i = 0; i < vertices.length; i++) {
			points[i] = new Endpoint(position.x + vertices[i].x, position.y + vertices[i].y);
			minX = Math.min(minX, points[i].x);
			maxX = Math.max(maxX, points[i].x);
			minY = Math.min(minY, points[i].y);
			maxY = Math.max(maxY, points[i].y);
		}
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Sets whether the body falls under gravity.
	 */
	public final void setFlag(boolean falling) {
		this.falling = falling;
	}

	public final void setVelocity(Endpoint velocity) {
		// Copied, so the caller may change or reuse its Endpoint afterwards.
		this.velocity = new Endpoint(velocity);
	}

	public final void setMotion(Endpoint velocity, int id) {
		setVelocity(velocity);
		motionId = id;
	}

	/**
	 * One step of the world: gravity, then the move by the velocity.
	 */
	final void step(int gravity) {
		if (!dynamic || !enabled) {
			return;
		}
		if (falling) {
			// Gravity adds to the velocity each step, so a falling body speeds up by gravity per
			// step.
			velocity.y += gravity;
		}
		restX += velocity.x;
		restY += velocity.y;
		// The shift floors, so the remainder stays between 0 and one unit even for negative
		// velocity; one and a half units a step moves 1 px, then 2.
		movedX = restX >> TrigTable.SHIFT;
		movedY = restY >> TrigTable.SHIFT;
		restX -= movedX << TrigTable.SHIFT;
		restY -= movedY << TrigTable.SHIFT;
		position.x += movedX;
		position.y += movedY;
		update();
	}

	/**
	 * Undoes the last move and stops the body, which met the landscape.
	 */
	final void stop() {
		// Only the last step's pixel move is undone; the fixed-point remainder is kept.
		position.x -= movedX;
		position.y -= movedY;
		movedX = movedY = 0;
		velocity = new Endpoint(0, 0);
		update();
	}
}
