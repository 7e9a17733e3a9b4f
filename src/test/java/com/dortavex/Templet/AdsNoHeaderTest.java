/*
 * Launches the game with an ads server that leaves out the ads header, then checks that the fetch
 * yields null, that CheckADD stays empty, that both canvases are made and that no AdManager
 * exists. The last test leaves through the menu's Exit, so it is named to run last.
 */
package com.dortavex.Templet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** IOF "Yes", the server leaving the header out: the path of its "No", plus the null branch. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdsNoHeaderTest extends AdsLaunchTest {

    @BeforeClass
    public static void start() throws Exception {
        // The cast makes the varargs an array holding one null, so launch starts the server with
        // null; a bare null would be taken as the array itself.
        launch("target/test-classes/game.jad", (String) null);
    }

    @Test
    public void a_withoutTheHeaderTheCanvasesAreMadeAndNoAdsStart() throws Exception {
        assertNull(AdsFetcher.getInstance().fetchAdsEnabled());
        assertEquals("", RecordStorage.readValue("CheckADD"));
        assertTrue(canvasesMade());
        assertFalse(adsStarted());
    }

    @Test
    public void b_theSplashLeadsToTheMenuWhoseExitWithoutTheFlagDestroysTheMidlet() {
        exitFromMenu();
    }
}
