/*
 * Opens the SDK's speed page on a running game and uses the page's bridge calls to check that a
 * speed-up toolkit exists, to start it at multiplier 4 and read that value back, and then to stop
 * it.
 */
package com.game.sdk.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.valroto.GameActivity;
import com.valroto.GameHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Game speed-up: a page of the SDK drives the accelerator toolkit that the host registered, through SpeedCodeApi. */
@RunWith(RobolectricTestRunner.class)
public class SpeedCodeApiTest {

    @After
    public void logOut() {
        GameHost.endGame();
    }

    @Test
    public void pageSpeedsTheGameUpAndStopsIt() throws Exception {
        GameActivity game = GameHost.startGame().get();
        GameHost.next(game);
        FloatWebActivity page = GameHost.openPage("/speed", FloatWebActivity.Settings.create().isCenter("true"));
        // isSpeedUpSDK returns true only when an accelerator toolkit is registered with the host.
        assertTrue(GameHost.callPage(page, "App.isSpeedUpSDK", "{}").getBoolean("data"));

        GameHost.callPage(page, "App.setGameSpeed", "{\"startSpeed\":true,\"speed\":4}");
        // The multiplier passed with startSpeed true is the one getGameSpeed reports.
        assertEquals(4, GameHost.callPage(page, "App.getGameSpeed", "{}").getInt("data"));
        assertTrue(GameHost.callPage(page, "App.getGameSpeedStatus", "{}").getBoolean("data"));

        // Setting startSpeed to false stops the speed-up even though a speed of 4 is still passed.
        GameHost.callPage(page, "App.setGameSpeed", "{\"startSpeed\":false,\"speed\":4}");
        assertFalse(GameHost.callPage(page, "App.getGameSpeedStatus", "{}").getBoolean("data"));
    }
}
