/*
 * Checks that the flavour string in the test manifest selects VerConfig's version and its feature
 * flags. It also checks that a second flavour, applied through GameHost, starts, reaches Home and
 * sends BACK there to the payment SDK's exit, seen as a log entry. VerConfig's fields are static,
 * so the second test restores the default flavour in a finally block to keep later tests on the
 * manifest's flavour.
 */
package com.prileren.jewels.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.lib.util.config.ConfigReader;
import com.prileren.jewels.GameHost;
import com.prileren.jewels.screen.HomeScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The flavour comes from the manifest's FROZEN_VERSION meta-data, read when PayApplication starts. */
@RunWith(RobolectricTestRunner.class)
public class VerConfigTest {

    @Test
    public void manifestNamesTheZhiyifuFlavour() {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("frozen_mellario_zhiyifu", ConfigReader.getString(app, "FROZEN_VERSION"));
        assertEquals("", ConfigReader.getString(app, "UMENG_CHANNEL"));
        assertEquals(VerConfig.FROZEN_VERSION.VER_MELLARIO_ZHIYIFU, VerConfig.version);
        assertTrue(VerConfig.chargeEnabled);
        assertFalse(VerConfig.payEnabled);
        assertFalse(VerConfig.daijiMode);
        assertTrue(VerConfig.exitGiftEnabled);
    }

    /**
     * frozen_cmgc: PayApplication's start loads the carrier SDK's native library (its stand-in is built
     * from stubs/native), Home shows, and BACK on Home goes to the SDK's exit.
     */
    @Test
    public void carrierSdkFlavourStartsAndBackGoesToTheSdk() throws Exception {
        try {
            // onCreate runs the application start-up for this flavour, which sets
            // VerConfig.version before any screen loads.
            GameHost.flavour("frozen_cmgc").onCreate();
            assertEquals(VerConfig.FROZEN_VERSION.VER_CMGC, VerConfig.version);
            GameHost host = new GameHost();
            host.load();
            assertTrue(host.describe(), host.screen() instanceof HomeScreen);
            host.back();
            // Exactly one entry under the PaymentSdk log tag shows that BACK reached the SDK's
            // exit.
            assertEquals(1, ShadowLog.getLogsForTag("PaymentSdk").size());
        } finally {
            GameHost.defaultFlavour();
        }
    }
}
