/*
 * Launches a new projectile near the player when fewer than three sprites of type id 2 exist. The
 * third entry of the world root's entry list is used as the projectile's shape, and its velocity
 * comes from the player's tilt.
 */
package unnamed;

import java.util.Vector;

/**
 * fires the tank's shots
 */
public final class EnemySpawner {

 

  /**
   * entries of the world root
   */
  private Vector entries = SpriteRegistry.registry.getRoot().getEntries();

  

  /**
   * fire a shot
   */
  final void fireShot() {
    GameSprite s = null;

	if (entries != null) {
			if (entries != null) {
				// The element at index 2 becomes the shape passed to the new Bullet.
				s = (GameSprite)(entries.elementAt(2));
			}
			byte count = 0;
			int maxSprites = SpriteRegistry.count;

			for (int i = 0; i < maxSprites; ++i) {
				// Counts every registered sprite whose type id is 2, the projectile type.
				if (SpriteRegistry.sprites[i].getType().getId() == 2) {
				  
					count++;
				}
			}

			// This caps live projectiles at three; a fourth call does nothing until one is gone.
			if (count < 3) {
			 
				// create a new sprite near the player and launch it
			  Bullet  bullet = new Bullet(Player.positionX+ImageUtil.percentOf(GameScreen.instance.screenWidth, 5), Player.positionY+ImageUtil.percentOf(GameScreen.instance.screenHeight, 4), s, true);
			  bullet.setEnabled(true);
			  SpriteRegistry.registry.add(bullet);
			 SpriteRegistry.flush();
			
			 
			
			 int xOffset, yOffset;
			
			 // The horizontal speed is always positive and at least toFixed(60). A tilt of -1
			 // clamps to -3 and gives toFixed(60), a tilt of 0 gives toFixed(60), and a tilt of 5
			 // gives toFixed(100).
			 if (Player.tilt < 0) {
			        int factor = Player.tilt;
			        if (factor > -3) factor = -3;
			        xOffset = TrigTable.toFixed(-factor * 20);
			    } else {
			        int factor = Player.tilt;
			        if (factor < 3) factor = 3;
			        xOffset = TrigTable.toFixed(factor * 20);
			    }
			    // The vertical speed keeps the tilt's sign unclamped, so a tilt of 0 gives zero.
			    yOffset = TrigTable.toFixed(Player.tilt * 20);
			   
			    Endpoint velocity = new Endpoint(xOffset, yOffset);
			    bullet.setVelocity(velocity);

			    
			   
				
			}
		

		

			
		}

}
}
