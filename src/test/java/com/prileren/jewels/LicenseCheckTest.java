/*
 * Time here is the device's uptime clock, which only frames advance, so the 30 s point is reached
 * by running frames, not by waiting. The carrier test switches flavour with VerConfig.init and
 * restores the default in finally, because VerConfig's flags are static and would carry into later
 * tests.
 */
package com.prileren.jewels;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.prileren.jewels.data.VerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** JewelsActivity's licence check: 30 s after the start a release build of a charging flavour exits. */
@RunWith(RobolectricTestRunner.class)
public class LicenseCheckTest {

    private static void runUntil(GameHost host, long start, long millis) {
        while (SystemClock.uptimeMillis() - start < millis && !host.exited()) host.frame();
    }

    @Test
    public void chargingBuildExitsThirtySecondsAfterTheStart() throws Exception {
        // start is taken before GameHost, so setup and loading count toward the 30 s.
        long start = SystemClock.uptimeMillis();
        GameHost host = new GameHost();
        host.load();
        // The 29.5 s and 31 s stops bracket the exit, with slack for the 16 ms frame step.
        runUntil(host, start, 29_500);
        assertFalse(host.describe(), host.exited());
        runUntil(host, start, 31_000);
        assertTrue(host.describe(), host.exited());
    }

    /** A carrier-billing flavour read from the meta-data charges through the carrier: no licence exit. */
    @Test
    public void carrierFlavourFromTheMetaDataKeepsRunning() throws Exception {
        try {
            VerConfig.init(GameHost.flavour("frozen_mmbilling"));
            assertTrue(VerConfig.version == VerConfig.FROZEN_VERSION.VER_MMBILLING);
            assertTrue(!VerConfig.chargeEnabled && VerConfig.payEnabled && VerConfig.daijiMode);
            long start = SystemClock.uptimeMillis();
            GameHost host = new GameHost();
            host.load();
            // Runs past the point where the charging build exits.
            runUntil(host, start, 31_000);
            assertFalse(host.describe(), host.exited());
        } finally {
            GameHost.defaultFlavour();
        }
    }
}
