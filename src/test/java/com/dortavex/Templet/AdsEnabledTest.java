/*
 * Launches the game from the test descriptor with the server answering "Yes", then checks the
 * printed output, the stored CheckADD value and that the ads started.
 */
package com.dortavex.Templet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Launch with IOF "Yes", the server answering "Yes". */
public class AdsEnabledTest extends AdsLaunchTest {

    @Test
    public void theServersYesStoresTheFlagAndStartsTheAds() throws Exception {
        launch("target/test-classes/game.jad", "Yes");
        assertTrue(printed.toString().contains("1001"));
        assertEquals("Yes", RecordStorage.readValue("CheckADD"));
        assertTrue(adsStarted());
    }
}
