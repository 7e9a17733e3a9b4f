/*
 * Writes a copy of the test descriptor with IOF set to "No" and launches the game from it once for
 * the whole class; the tests then check the stored flag, the ads and the exit against that single
 * launch.
 */
package com.dortavex.Templet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Launch with IOF "No": the stored-flag path, which a later launch with CheckADD=Yes takes too. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdsIofNoTest extends AdsLaunchTest {

    @BeforeClass
    public static void start() throws Exception {
        Path jad = Paths.get("target/iof-no.jad");
        String yes = new String(Files.readAllBytes(Paths.get("target/test-classes/game.jad")));
        // The replace matches only the exact text "IOF: Yes"; if the source lacks it, the copy
        // keeps its IOF value unchanged.
        Files.write(jad, yes.replace("IOF: Yes", "IOF: No").getBytes());
        launch(jad.toString(), "Yes");
    }

    @Test
    public void a_storesTheFlagAndStartsTheAdsWithoutAskingTheServer() throws Exception {
        assertEquals("Yes", RecordStorage.readValue("CheckADD"));
        assertTrue(canvasesMade());
        assertTrue(adsStarted());
        assertFalse(printed.toString().contains("1001"));
    }

    /**
     * Named with "b_" so the name ordering runs this after the a_ checks, which need the launch
     * state before the exit.
     */
    @Test
    public void b_exitWithTheFlagGoesThroughTheAdsStopAndDestroysTheMidlet() {
        exitFromMenu();
    }
}
