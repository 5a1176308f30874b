package com.game.sdk.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.game.sdk.manager.GameToolsConfigManager;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.ssy185.app.sdk.GMTBOX;
import com.valroto.GameHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.GameBackend;

/**
 * The GMT box: set up after login when the server opens its tools (access key and secret, accelerator limit from
 * the server), its panels opened by a page of the SDK (App.openGameTool).
 */
@RunWith(RobolectricTestRunner.class)
public class GmtBoxBridgeTest {

    private final GameBackend backend = GameHost.backend();
    @After
    public void logOut() {
        GameHost.endGame();
    }

    @Test
    public void boxStartsAfterLoginAndAPageOpensItsPanels() throws Exception {
        for (int type = 4; type <= 8; type++) {
            backend.gameTools.put(type, "GMT " + type);
        }
        backend.gmtSpeedLimit = 16;
        GameHost.registerAndLogIn();
        GameHost.waitUntil("the box's init", () -> GmtBoxBridge.getInitResult() == 1
                && GameToolsConfigManager.INSTANCE.getGmtAcceleratorMaxSpeed() == 16);
        GameHost.idleFor(1000); // the limit goes to the box 500 ms after its init
        GMTBOX.startGmAccelerator(); // the player starts the box's accelerator: it runs at the server's limit
        assertEquals(16f, GMTBOX.getAccelerationSpeed(), 0f);
        GMTBOX.stopGmAccelerator();

        FloatWebActivity page = GameHost.openPage("/tools", FloatWebActivity.Settings.create().isCenter("true"));
        int feedbacks = backend.toolFeedbacks().size();
        for (int type = 4; type <= 8; type++) {
            assertTrue(GameHost.callPage(page, "App.openGameTool", "{\"toolType\":" + type + "}").getBoolean("data"));
        }
        assertEquals(feedbacks, backend.toolFeedbacks().size()); // nothing to report: every panel opened
    }
}
