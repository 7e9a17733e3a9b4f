/*
 * Launches with the packaged jad and checks, on the splash, the name and id read from it and the
 * 240-pixel width.
 */
package com.dortavex.Templet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

    @Test
    public void theGameStartsOnItsSplashWithThePackagedProperties() {
        Emu.start();
        Emu.waitFor(() -> Emu.current() instanceof SplashCanvas);
        assertEquals("Tank Defence", AppInfo.appName);
        assertEquals(1001, AppInfo.appId);
        assertEquals(240, Emu.current().getWidth());
    }
}
