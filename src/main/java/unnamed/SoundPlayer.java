package unnamed;

import com.dortavex.Templet.MenuCanvas;
import javax.microedition.midlet.MIDlet;
import javax.microedition.media.Player;

/**
 * Plays the effect sound, unless the menu's sound switch is off.
 */
public final class SoundPlayer {
    /**
     * The effect, created and prefetched by CollisionManager; null if that failed.
     */
    public Player player;

    public SoundPlayer(final MIDlet midlet) {
    }

    /**
     * Plays the effect from its start, times times over.
     */
    public final void play(final int times) {
        // Any failure, such as times of 0, is swallowed, so a sound can never stop the game.
        try {
            if (player != null && MenuCanvas.current.isSoundOn()) {
                // A started player rejects setLoopCount, so it is stopped first; rewinding
                // restarts the sound even mid-play.
                player.stop();
                player.setMediaTime(0);
                player.setLoopCount(times);
                player.start();
            }
        } catch (final Exception ex) {
        }
    }
}
