package unnamed;

/**
 * Fixed-point conversions of the world.
 */
final class TrigTable {

	/**
	 * fractional bits of a velocity: 64 units are one pixel per step
	 */
	static final int SHIFT = 6;

	/**
	 * Whole units, pixels per second, to the fixed-point unit at one step per 50 ms.
	 */
	static int toFixed(int units) {
		// A 50 ms step is a twentieth of a second: 100 pixels per second gives 6400 / 20 = 320,
		// five pixels per step.
		return (units << SHIFT) / 20;
	}
}
