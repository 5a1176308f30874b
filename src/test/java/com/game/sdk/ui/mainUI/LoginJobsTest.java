package com.game.sdk.ui.mainUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.game.sdk.SDKAppService;
import com.valroto.GameActivity;
import com.valroto.GameHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.GameBackend;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @After
    public void endGame() {
        GameHost.endGame();
    }

    @Test
    public void logsInWithAccountAndPasswordThroughTheSubAccountToTheGame() {
        GameBackend backend = GameHost.backend();
        String username = "pw" + System.nanoTime() % 1_000_000;
        backend.addAccount(username, "secret1", null);

        GameActivity game = GameHost.logIn(username, "secret1");

        assertTrue(SDKAppService.isLogin);
        assertEquals(username, SDKAppService.yxfUserInfo.username);
        assertTrue(GameHost.shown(game), GameHost.shown(game).matches("登录成功: userId=\\S+ cpToken=\\S+"));
    }
}
