/*
 * Starts the example game from a fresh SDK state with a test OAID set. It checks that the SDK
 * sends the OAID in its init and device set-up requests and stores it in two preference files.
 * Setup and teardown both reset the SDK and clear the test OAID, so no other test sees it.
 */
package com.game.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.google.gson.JsonObject;
import com.valroto.GameActivity;
import com.valroto.GameHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.GameBackend;

/** The device's OAID (MSA stand-in), read when the SDK sets the device up at the game's start. */
@RunWith(RobolectricTestRunner.class)
public class OaidTest {

    @Before
    @After
    public void freshProcessAndNoOaidService() {
        GameHost.resetSdk();
        MdidSdkHelper.setTestOaid(null);
    }

    @Test
    public void theOaidIsStoredAndSentToTheServer() {
        // The nanoTime suffix makes the value unique to this run, so a match cannot come from an
        // earlier request.
        String oaid = "oaid-13-" + System.nanoTime();
        MdidSdkHelper.setTestOaid(oaid);
        GameBackend backend = GameHost.backend();
        GameActivity game = GameHost.startGame().get();
        // Waits for the init request that carries the OAID; the device set-up request is expected
        // to have been received by then.
        GameHost.waitUntil("the SDK's init request", () -> sent(backend.received("/sdkapi/init"), oaid));

        assertTrue("device set-up request", sent(backend.received("/sdkapi/app/device/init"), oaid));
        assertEquals(oaid, game.getSharedPreferences("zero_config", Context.MODE_PRIVATE).getString("oaid", ""));
        assertEquals(oaid, game.getSharedPreferences("CHANNEL_INFO", Context.MODE_PRIVATE).getString("oaid", ""));
    }

    /**
     * Returns true when any received request has an "oaid" field equal to the value; requests
     * without that field are skipped.
     */
    private static boolean sent(List<JsonObject> requests, String oaid) {
        return requests.stream().anyMatch(r -> r.has("oaid") && oaid.equals(r.get("oaid").getAsString()));
    }
}
