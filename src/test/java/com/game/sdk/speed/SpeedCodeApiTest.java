package com.game.sdk.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.sdk.toolkit.PlayerSteps;
import com.game.sdk.ui.weight.webview.BaseWebView;
import com.valroto.GameActivity;
import com.valroto.GameHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Game speed-up: a page of the SDK drives the accelerator toolkit that the host registered, through SpeedCodeApi. */
@RunWith(RobolectricTestRunner.class)
public class SpeedCodeApiTest {

    private GameActivity game;

    @After
    public void logOut() {
        PlayerSteps.leave(game);
    }

    @Test
    public void pageSpeedsTheGameUpAndStopsIt() throws Exception {
        game = GameHost.startGame().get();
        PlayerSteps.loginScreen(game);
        BaseWebView page = PlayerSteps.openPage(game, "/speed");
        assertTrue(GameHost.callPage(page, "App.isSpeedUpSDK", "{}").getBoolean("data"));

        GameHost.callPage(page, "App.setGameSpeed", "{\"startSpeed\":true,\"speed\":4}");
        assertEquals(4, GameHost.callPage(page, "App.getGameSpeed", "{}").getInt("data"));
        assertTrue(GameHost.callPage(page, "App.getGameSpeedStatus", "{}").getBoolean("data"));

        GameHost.callPage(page, "App.setGameSpeed", "{\"startSpeed\":false,\"speed\":4}");
        assertFalse(GameHost.callPage(page, "App.getGameSpeedStatus", "{}").getBoolean("data"));
    }
}
