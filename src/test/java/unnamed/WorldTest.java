/*
 * Unit tests for the physics world. Each test builds a Screen, either by hand or from a level
 * resource through SpriteRegistry, then steps it with update and checks positions, velocities,
 * collisions and registry contents. The SpriteRegistry tests depend on its static state, so
 * loadStage must run before a Screen is built from levelData.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import org.junit.Test;

public class WorldTest {

	/**
	 * Puts a Bullet at (x, y) with shape s and the given velocity, adds it to w and returns it, so
	 * the test can inspect it after later steps.
	 */
	private static Bullet add(Screen w, GameSprite s, int x, int y, boolean dynamic, int vx, int vy) {
		final Bullet b = new Bullet(x, y, s, dynamic);
		b.setVelocity(new Endpoint(vx, vy));
		w.add(b);
		return b;
	}

	/**
	 * Pairs consecutive ints into vertices, so shape(-5, -5, 5, -5, 5, 5, -5, 5) gives a 10x10
	 * square; an odd trailing value is dropped by the integer division.
	 */
	private static GameSprite shape(int... xy) {
		final Endpoint[] v = new Endpoint[xy.length / 2];
		for (int i = 0; i < v.length; i++) {
			v[i] = new Endpoint(xy[2 * i], xy[2 * i + 1]);
		}
		return new GameSprite(v);
	}

	@Test
	public void aStepMovesFallsKeepsStaticAndDisabledBodiesAndStopsOnTheLandscape() throws Exception {
		final Screen w = new Screen(null);
		// a slope, y = 50 + (x + 60) / 2, and a 10x10 square, kind 0
		w.landscape = SegmentSet.read(new Reader(new ByteArrayInputStream("1\n-60 50 60 110 0\n0 1\n4 -5 -5 5 -5 5 5 -5 5 0\n".getBytes())));
		final GameSprite sq = (GameSprite) w.landscape.getOwner().getType().getEntries().elementAt(0);
		final Bullet mover = add(w, sq, 0, 0, true, 96, -32);
		mover.setFlag(false);
		// listed before the faller, right of the segment's end: the step must take bodies by minX
		final Bullet fixed = add(w, sq, 80, 50, false, 640, 640);
		final Bullet faller = add(w, sq, 40, 0, true, 0, 0);
		faller.setFlag(true);
		final Bullet off = add(w, sq, 120, 50, true, 640, 640);
		off.setEnabled(false);
		w.update();
		w.update();
		// 1.5 and -0.5 px a step, the fractions kept
		assertEquals(3, mover.getPosition().x);
		assertEquals(-1, mover.getPosition().y);
		// The mover's vy stays at -32 while the faller's grows by GRAVITY each step, so a false
		// flag leaves a body out of gravity.
		assertEquals(-32, mover.velocity.y);
		assertEquals(2 * Screen.GRAVITY, faller.velocity.y);
		assertEquals(80, fixed.getPosition().x);
		assertEquals(50, fixed.getPosition().y);
		assertEquals(120, off.getPosition().x);
		assertEquals(50, off.getPosition().y);
		assertEquals(640, off.velocity.y);
		// The loop stops after 200 steps, so a landing that never happens fails the assert instead
		// of hanging the test.
		for (int i = 0; i < 200 && w.collisionCount == 0; i++) {
			w.update();
		}
		assertEquals(1, w.collisionCount);
		assertSame(faller, w.collisions[0].first);
		// Landing zeroes both components of the faller's velocity.
		assertEquals(0, faller.velocity.x);
		assertEquals(0, faller.velocity.y);
		for (int i = 0; i < 50; i++) {
			w.update();
		}
		// on the slope, which is at y 97.5 under its left side
		assertTrue(faller.maxY > 90 && faller.maxY < 98);
	}

	@Test
	public void bodiesCollideOnlyWhenTheirShapesOverlap() {
		final GameSprite sq = shape(-5, -5, 5, -5, 5, 5, -5, 5);
		final Bullet a = new Bullet(0, 0, sq, false);
		final Bullet b = new Bullet(8, 3, sq, false);
		final Collision c = CollisionCheck.check(a, b);
		assertSame(a, c.first);
		assertSame(b, c.second);
		assertNull(CollisionCheck.check(a, new Bullet(20, 0, sq, false)));
		// the boxes overlap, the hypotenuse x + y = 12 keeps the triangle off the square
		final Bullet t = new Bullet(0, 0, shape(12, 0, 12, 12, 0, 12), false);
		assertNull(CollisionCheck.check(a, t));
		assertNull(CollisionCheck.check(t, a));
	}

	@Test
	public void segmentsStaySortedByStartAndReversedOnesFlipTheirOneWayFlag() {
		final SegmentSet s = new SegmentSet();
		s.add(new Endpoint(50, 0), new Endpoint(60, 0), (short) 1);
		s.add(new Endpoint(40, 5), new Endpoint(10, 5), (short) 1);
		s.add(new Endpoint(30, 0), new Endpoint(20, 0), (short) 2);
		s.add(new Endpoint(70, 0), new Endpoint(0, 0), (short) 0);
		// Segments are ordered by start x. (40,5)-(10,5) is stored as 10..40 and its flag goes
		// from 1 to 2, and (30,0)-(20,0) goes from 2 to 1. A flag of 0 stays 0 when its segment is
		// reversed.
		final int[] starts = { 0, 10, 20, 50 }, ends = { 70, 40, 30, 60 }, flags = { 0, 2, 1, 1 };
		for (int i = 0; i < 4; i++) {
			assertEquals(starts[i], s.getStart(i).x);
			assertEquals(ends[i], s.getEnd(i).x);
			assertEquals(flags[i], s.flags[i]);
		}
	}

	@Test
	public void aMenuFileGivesTheShownWorldItsItemsAndCentre() {
		SpriteRegistry.loadStage("/Level/menunew2.phy");
		final Screen w = new Screen(SpriteRegistry.levelData);
		assertSame(w, SpriteRegistry.registry);
		assertSame(w.landscape, SpriteRegistry.landscape);
		assertEquals(7, SpriteRegistry.count);
		for (int i = 0; i < 7; i++) {
			assertSame(w.getSprite(i), SpriteRegistry.sprites[i]);
			assertEquals(i, SpriteRegistry.sprites[i].getType().getId());
		}
		// The world holds its own sprite objects, not the ones in levelData.
		assertNotSame(SpriteRegistry.levelData.getSprite(0), w.getSprite(0));
		assertEquals(120, w.getSprite(6).getPosition().x);
		assertEquals(160, w.getSprite(6).getPosition().y);
		// 30 squared plus 20 squared is 1300.
		assertEquals(30 * 30 + 20 * 20, w.getSprite(0).getType().getDistanceSq());
		// remove alone leaves the count at 7; only flush compacts the array, after which it holds
		// 6 and starts at id 1.
		w.remove(SpriteRegistry.sprites[0]);
		SpriteRegistry.flush();
		assertEquals(6, SpriteRegistry.count);
		assertEquals(1, SpriteRegistry.sprites[0].getType().getId());
	}

	@Test
	public void troopersShotsAndDropsCrossA240x320ScreenInAFewSeconds() {
		SpriteRegistry.loadStage("/Level/level240-400.phy");
		final Screen w = new Screen(SpriteRegistry.levelData);
		final Vector kinds = w.getRoot().getEntries();
		final Bullet trooper = add(w, (GameSprite) kinds.elementAt(5), 270, 224, true, 0, 0);
		trooper.setFlag(false);
		trooper.setMotion(new Endpoint(-256, 0), w.nextId());
		final Bullet drop = add(w, (GameSprite) kinds.elementAt(8), 120, 0, true, 0, 0);
		// shots as EnemySpawner fires them from the tank, for each tilt Player allows
		final Endpoint tank = w.getSprite(1).getPoints()[2];
		final Bullet[] shots = new Bullet[7];
		for (int tilt = -4; tilt <= 2; tilt++) {
			// The horizontal speed is max(3, |tilt|) * 20 and the vertical speed is tilt * 20.
			// Tilt -4 gives (80, -80), and tilt 0 gives (60, 0).
			shots[tilt + 4] = add(w, (GameSprite) kinds.elementAt(2), tank.x + 12, tank.y + 12, true,
					TrigTable.toFixed(Math.max(3, Math.abs(tilt)) * 20), TrigTable.toFixed(tilt * 20));
		}
		int walk = 0, fall = 0;
		// 5 s at 20 steps a second
		for (int i = 0; i < 100; i++) {
			w.update();
			walk += trooper.getPosition().x >= 30 ? 1 : 0;
			fall += drop.maxY < 320 ? 1 : 0;
			for (int j = 0; j < 7; j++) {
				// On every step, each shot must either still be within x 240 or have dropped below
				// y 285.
				assertTrue(shots[j].getPosition().y > 285 || shots[j].getPosition().x <= 240);
			}
		}
		// walk counts the steps with the trooper at x 30 or more, and fall counts the steps with
		// the drop still above y 320. Bounds of 20 and 100 mean each crossing takes more than 1 s
		// and under 5 s.
		assertTrue(walk > 20 && walk < 100);
		assertTrue(fall > 20 && fall < 100);
		for (int j = 0; j < 7; j++) {
			assertTrue(shots[j].getPosition().y > 285);
		}
	}
}
