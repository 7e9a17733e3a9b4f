/*
 * Launches with no ads server, then checks that the canvases are still made and CheckADD stays
 * empty. runGame blocks, so it runs on its own thread in a FutureTask, and the test waits on its
 * result with a timeout. With no server, runGame must return null. Once the server is started, the
 * ad's frames must cycle on the game canvas until OK returns the result and brings back the
 * splash. The last tests call the ad store and the GIF decoder directly.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.dortavex.Templet.AdsLaunchTest;
import com.dortavex.Templet.Emu;
import com.dortavex.Templet.GameMidlet;
import com.dortavex.Templet.RecordStorage;
import com.dortavex.Templet.SplashCanvas;

/** The interstitial ad (runGame) and the ad SDK's store, in a game launched with no ads server. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdEngineTest extends AdsLaunchTest {

    @BeforeClass
    public static void start() throws Exception {
        launch("target/test-classes/game.jad");
    }

    @Test
    public void a_withNoAdsServerTheLaunchStillMakesTheCanvases() throws Exception {
        assertTrue(canvasesMade());
        assertEquals("", RecordStorage.readValue("CheckADD"));
    }

    @Test
    public void b_whenTheFetchFailsTheCallerOfRunGameWakesWithNull() throws Exception {
        // No server answers, so runGame must return null within ten seconds.
        assertNull(runGame().get(10, TimeUnit.SECONDS));
    }

    @Test
    public void c_theGifsFramesPlayUntilFireHidesTheAdAndWakesTheCaller() throws Exception {
        // The server is started only now, on the port launch picked, which is why the earlier
        // fetch failed.
        serve(null);
        FutureTask<Vector> results = runGame();
        Emu.waitFor(() -> Emu.current() instanceof GameCanvas);
        Set<Integer> colours = new HashSet<>(Arrays.asList(0xE02020, 0x20A020, 0x2040E0));
        Set<Integer> seen = new HashSet<>();
        // add returns false for a colour already seen, so equals is checked only when a new colour
        // arrives; the wait ends once all three colours have been shown.
        Emu.waitFor(() -> seen.add(frameColour()) && seen.equals(colours));
        Emu.key(-5);
        // OK closes the ad, and the waiting caller gets the vector: 0 and the click address.
        Vector closed = results.get(10, TimeUnit.SECONDS);
        assertEquals(Arrays.asList(0, "http://ads.example/click"), closed);
        Emu.waitFor(() -> Emu.current() instanceof SplashCanvas);
    }

    @Test
    public void d_theAdStoreGivesBackWhatWasSetAndEmptyForAKeyNeverSet() {
        RecordStoreHelper.setValue("shown", "3");
        assertEquals("3", RecordStoreHelper.getValue("shown"));
        // A key never set reads as an empty string, not null.
        assertEquals("", RecordStoreHelper.getValue("never"));
    }

    @Test
    public void e_eachAdIsDecodedAfreshAndATruncatedOneIsAFormatError() {
        // One decoder reads both images, so the second read must not keep the first one's pixel.
        GifDecoder decoder = new GifDecoder();
        // a red pixel, left in place (disposal 1); then a transparent one, over a new canvas
        assertEquals(0, decoder.read(in(gif(0x04))));
        assertEquals(0, decoder.read(in(gif(0x01))));
        int[] rgb = new int[1];
        decoder.getFirstImage().getRGB(rgb, 0, 1, 0, 0, 1, 1);
        assertEquals(0xFFFFFF, rgb[0] & 0xFFFFFF);
        // Only the first 16 bytes of a full image; read must return 1, where each full read
        // returned 0.
        byte[] cut = Arrays.copyOf(gif(0), 16);
        assertEquals(1, decoder.read(in(cut)));
    }

    /** A 1x1 GIF with a red and a blue colour, a control extension with these flags (0 for the
     * transparent index), and its one pixel of colour 0. */
    private static byte[] gif(int controlFlags) {
        int[] b = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, 0x80, 0, 0, 0xFF, 0, 0, 0, 0, 0xFF,
            0x21, 0xF9, 4, controlFlags, 0, 0, 0, 0,
            0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 0x01, 0, 0x3B};
        // Each int is cast to a byte, so values above 127 fit in the array.
        byte[] bytes = new byte[b.length];
        for (int i = 0; i < b.length; i++) {
            bytes[i] = (byte) b[i];
        }
        return bytes;
    }

    private static DataInputStream in(byte[] bytes) {
        return new DataInputStream(new ByteArrayInputStream(bytes));
    }

    /** runGame blocks, so on its own thread, once the screen to come back to is current. */
    private static FutureTask<Vector> runGame() {
        FutureTask<Vector> results = new FutureTask<>(() -> GameCanvas.runGame(GameMidlet.midlet));
        new Thread(results).start();
        return results;
    }

    private static int frameColour() {
        try {
            Field engine = GameCanvas.class.getDeclaredField("engine");
            engine.setAccessible(true);
            // The engine field is private; the frame's top-left pixel is read with its alpha
            // masked off.
            Image frame = ((GameEngine) engine.get(GameCanvas.getInstance())).getFrame();
            int[] rgb = new int[1];
            frame.getRGB(rgb, 0, 1, 0, 0, 1, 1);
            return rgb[0] & 0xFFFFFF;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
