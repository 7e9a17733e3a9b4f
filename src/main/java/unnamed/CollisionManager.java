/*
 * Runs the contact checks over the sprites in SpriteRegistry and turns each contact into effects:
 * sprites are disabled or removed, the score and the GameScreen time bar change, and short
 * Explosion and Blast animations start. Each check scans SpriteRegistry.sprites up to
 * SpriteRegistry.count and tests pairs with CollisionCheck.check. After removing sprites from
 * SpriteRegistry.registry, a check calls SpriteRegistry.flush. Explosions and blasts live in fixed
 * arrays of 10 and 25 slots: adding fills the first free slot, and painting clears a slot once its
 * animation reports state 3.
 */
package unnamed;

import com.dortavex.Templet.GameMidlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;

/**
 * Handles collisions between actors, the explosions and blasts they cause, and the effect sound.
 */
public final class CollisionManager {
    //monitoring the number of explosions
    private int                 maxExplosions    = 10;

    //monitoring the number of blasts
    private int                 maxBlasts        = 25;
    /**
     * Counts kind 0 contacts across calls of bombEnemies and resets to 0 when it reaches 25, so
     * the time bar loses 10 on every 25th contact.
     */
    private int             	bombCounter;
    /**
     * Goes up by one for each contact handled in destroyEnemies and is not reset here.
     */
    public  int                 hits;

    //storing the explosion
    private Explosion[]         explosions       = new Explosion[maxExplosions];

    //storing the blasts
    private Blast[]             blasts           = new Blast[maxBlasts];

    //collected powerup
    public static int           collectedPowerUp;
    
    // J2ME Audio
    //special effect sound
    private SoundPlayer         soundPlayer      = new SoundPlayer(GameMidlet.midlet);

    /**
     * Creates a new CollisionManager instance.
     */
    public CollisionManager() {
        // load the effect sound
        try {
            // The sound is set up once from the bundled WAV resource and limited to one play. It
            // is then realized and prefetched, in the order the MIDP media lifecycle requires, so
            // later plays start without a load delay. Any failure is only printed, and
            // construction goes on.
            soundPlayer.player = Manager.createPlayer(
                soundPlayer.getClass().getResourceAsStream("/sound/bomb.wav"), "audio/x-wav");
            soundPlayer.player.setLoopCount(1);
            soundPlayer.player.realize();
            soundPlayer.player.prefetch();
        }
        catch (final Exception ex) {
            ex.printStackTrace();
            System.out.println("MediaException in my sound ==>" + ex);
        }

        // Both constructors read SpriteRegistry.registry, so the registry must exist before a
        // CollisionManager is created.
        new StateHolder();
        new ItemSnapshot();
    }



    /**
     * Checks collision between kind 0 actors and enemies.
     */
    public final void bombEnemies() {
        // Every ordered pair of registered sprites is tried, including a sprite paired with
        // itself. The kind tests below rule out that self pair because the two required kinds
        // differ.
        for (int i = 0; i < SpriteRegistry.count; i++) {
            for (int j = 0; j < SpriteRegistry.count; j++) {
            	final int kind = SpriteRegistry.sprites[i].getType().getId();
	                if ((kind == 0)) {
	                	final int otherActorKind = SpriteRegistry.sprites[j].getType().getId();
	                    if ((otherActorKind == 1) ||
	                    		(otherActorKind == 5) ||
	                    		(otherActorKind == 6) ||
	                    		(otherActorKind == 7)) {
	                        final Collision contact = CollisionCheck.check(SpriteRegistry.sprites[i], SpriteRegistry.sprites[j]);

	                        if (contact != null) {
	                            // The hit sprite is disabled, not removed from the registry. Its
	                            // kind is stored so that EnemySprites.paintType1 draws its second
	                            // sheet for sprites of that kind.
	                            SpriteRegistry.sprites[j].setEnabled(false);
	                            EnemySprites.rememberType(SpriteRegistry.sprites[j]);
	
	                            bombCounter++;
	
	                            if (bombCounter == 25) {
	                                bombCounter = 0;
	
	                                GameScreen.instance.timeBarWidth -= 10;
	                            }
	
	                            // Stops looking for partners of this kind 0 sprite after its first
	                            // contact, and the outer loop moves on to the next sprite.
	                            break;
	                        }
	                    }
                }
            }
        }
    }




    /**
     * Checks collision between enemies and shots.
     */
    public final void destroyEnemies() {
        for (int i = 0; i < SpriteRegistry.count; i++) {
            for (int j = 0; j < SpriteRegistry.count; j++) {
            	final int kind = SpriteRegistry.sprites[i].getType().getId();
                if ((kind == 1) ||
                		(kind == 5) ||
                		(kind == 6) ||
                		(kind == 7) ||
                		(kind == 12)) {
                	final int otherActorKind = SpriteRegistry.sprites[j].getType().getId();
                    if (otherActorKind == 2) {
                        final Collision contact = CollisionCheck.check(SpriteRegistry.sprites[i], SpriteRegistry.sprites[j]);

                        if (contact != null) {
                            // The explosion is placed at sprite i's position, which is read before
                            // that sprite is removed.
                            int x = SpriteRegistry.sprites[i].getPosition().getX();
                            int y = SpriteRegistry.sprites[i].getPosition().getY();

                            // Takes the first empty slot of the 10. When all slots are busy no
                            // explosion is shown, but the score change, removal and sound below
                            // still happen.
                            for (int blastIndex = 0; blastIndex < maxExplosions; blastIndex++) {
                                if (explosions[blastIndex] == null) {
                                    explosions[blastIndex] = new Explosion(x, y);

                                    break;
                                }
                            }

                            // Score by kind: 1 and 5 add 100, 6 adds 200, 7 adds 500, and 12
                            // subtracts 500. For example, a score of 300 becomes -200 after a kind
                            // 12 contact.
                            if (SpriteRegistry.sprites[i].getType().getId() == 1) {
                            	ScoreDisplay.score += 100;
                            }
                            else if (SpriteRegistry.sprites[i].getType().getId() == 5) {
                            	ScoreDisplay.score += 100;
                            }
                            else if (SpriteRegistry.sprites[i].getType().getId() == 6) {
                            	ScoreDisplay.score += 200;
                            }
                            else if (SpriteRegistry.sprites[i].getType().getId() == 7) {
                            	ScoreDisplay.score += 500;
                            }
                            else if (SpriteRegistry.sprites[i].getType().getId() == 12) {
                            	ScoreDisplay.score -= 500;
                            }
                           
                            // Both sprites of the pair leave the registry, and flush is called
                            // before the next pair is tried.
                            SpriteRegistry.registry.remove(SpriteRegistry.sprites[i]);
                            SpriteRegistry.registry.remove(SpriteRegistry.sprites[j]);

                            SpriteRegistry.flush();

                            hits++;

                            soundPlayer.play(1);

                            break;
                        }
                    }
                }
            }
        }
    }



    /**
     * Checks whether the powerup hit by the player.
     */
    public final void collectPowerUps() {
        for (int i = 0; i < SpriteRegistry.count; i++) {
            for (int j = 0; j < SpriteRegistry.count; j++) {
            	final int kind = SpriteRegistry.sprites[i].getType().getId();
                if ((kind == 8) ||
                		(kind == 9) ||
                		(kind == 10)) {
                	final int otherActorKind = SpriteRegistry.sprites[j].getType().getId();
                    if (otherActorKind == 2) {
                        final Collision contact = CollisionCheck.check(SpriteRegistry.sprites[i], SpriteRegistry.sprites[j]);

                        if (contact != null) {
                            // GET OUR POWER-UP TYPE
                        	final int actorKind = SpriteRegistry.sprites[i].getType().getId();
                            if (actorKind == 8) {
                                // INCREASE THE TIME BAR
                                if (GameScreen.instance.timeBarWidth <= 150) {
                                    // Adds 50 only when the bar is at most 150, so a pickup can
                                    // raise it to 200 at most: 150 becomes 200, while 160 stays
                                    // 160.
                                    GameScreen.instance.timeBarWidth += 50;
                                }

                                // The static field records the last pickup as 0, 1 or 2, for kinds
                                // 8, 9 and 10, and keeps that value until the next pickup.
                                CollisionManager.collectedPowerUp = 0;
                            }
                            else if (actorKind == 9) {
                                CollisionManager.collectedPowerUp = 1;
                            }
                            else if (actorKind == 10) {
                                CollisionManager.collectedPowerUp = 2;
                            }

                            // Only the pickup sprite i is removed; the kind 2 sprite it touched
                            // stays registered.
                            SpriteRegistry.registry.remove(SpriteRegistry.sprites[i]);
                            SpriteRegistry.flush();
                            soundPlayer.play(1);

                            break;
                        }
                    }
                }
            }
        }
    }



    /**
     * Removes a kind 2 actor that leaves the play area and adds a blast in its place.
     */
    public final void checkEscape() {
        for (int i = 0; i < SpriteRegistry.count; i++) {
            final int kind = SpriteRegistry.sprites[i].getType().getId();
            if (kind == 2) {
            	// The bottom cutoff is drawn again on each check by ImageUtil.randomBetween from
            	// screenHeight - 35 and screenHeight - 20, so sprites leave at varying heights.
            	// Passing either side edge also counts as leaving.
            	if (SpriteRegistry.sprites[i].getPosition().getY() > ImageUtil.randomBetween(GameScreen.instance.screenHeight - 35, GameScreen.instance.screenHeight - 20) ||
            			SpriteRegistry.sprites[i].getPosition().getX() > GameScreen.instance.screenWidth || SpriteRegistry.sprites[i].getPosition().getX() < 0) {
            		// The blast appears at the sprite's last position, before the sprite is
            		// removed.
            		addBlast(SpriteRegistry.sprites[i].getPosition().getX(),
            				SpriteRegistry.sprites[i].getPosition().getY());
            		
            		SpriteRegistry.registry.remove(SpriteRegistry.sprites[i]);
            		SpriteRegistry.flush();
                     soundPlayer.play(1);
 					// At most one sprite is removed per call.
 					break;
            	}
            }
        }
    }



    //-----------------Paint all paintabled stuff-------------------

    /**
     * Paints all the blasts on the screen.
     */
    public final void paintBlasts(final Graphics g) {
        for (int i = 0; i < maxBlasts; i++) {
            if (blasts[i] != null) {
                blasts[i].paint(g);

                // A finished animation is still painted once in the call that clears its slot.
                // After that, the slot is free for addBlast.
                if (blasts[i].getState() == 3) {
                    blasts[i] = null;
                }
            }
        }
    }



    /**
     * Adds the blasts on the screen.
     *
     * @param x the x position of the blast
     * @param y the y position of the blast
     */
    public final void addBlast(final int x, final int y) {
        // Uses the first free slot of the 25. When every slot is taken, the blast is dropped
        // without notice.
        for (int i = 0; i < maxBlasts; i++) {
            if (blasts[i] == null) {
                blasts[i] = new Blast(x, y);

                break;
            }
        }
    }



    /**
     * Paints all the explosions on the screen.
     */
    public final void paintExplosions(final Graphics g) {
        for (int i = 0; i < maxExplosions; i++) {
            if (explosions[i] != null) {
                explosions[i].paint(g);

                if (explosions[i].getState() == 3) {
                    explosions[i] = null;
                }
            }
        }
    }
}
