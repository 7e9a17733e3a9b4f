package com.dortavex.Templet;

import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

/** Launch with no IOF in the descriptor, and no ads server: it goes on as with "Yes". */
public class AdsNoIofTest extends AdsLaunchTest {

    @Test
    public void withoutIofTheSplashShowsAndTheCanvasesAreMade() throws Exception {
        Path jad = Paths.get("target/no-iof.jad");
        String all = new String(Files.readAllBytes(Paths.get("target/test-classes/game.jad")));
        // Drops the IOF line from the copy.
        Files.write(jad, all.replace("IOF: Yes", "").getBytes());
        launch(jad.toString());
        assertTrue(canvasesMade());
    }
}
