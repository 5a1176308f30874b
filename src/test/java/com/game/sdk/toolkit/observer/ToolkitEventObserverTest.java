/*
 * Logs a player in and calls each Toolkits facade method against the live SDK. The checks cover
 * the game activity, the game, user and guest ids, the toast and log output, and a stored
 * preference. The last step is a GET to the backend's spread-channel endpoint, whose answer comes
 * back asynchronously through a callback.
 */
package com.game.sdk.toolkit.observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalsalor.repository.Toolkits;
import com.game.sdk.SDKAppService;
import com.game.sdk.util.BffKit;
import com.game.sdk.util.Constants;
import com.valroto.GameActivity;
import com.valroto.GameHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import backend.GameBackend;

/**
 * What the SDK gives the toolkits (the Toolkits facade), answered by the observer and the network delegate that
 * SdkActionBridge registers: the game's activity, the ids, toasts, logs, preferences and requests to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolkitEventObserverTest {

    private final GameBackend backend = GameHost.backend();
    @After
    public void logOut() {
        GameHost.endGame();
    }

    @Test
    public void toolkitsReachTheGameThePlayerAndTheServerThroughTheSdk() {
        GameActivity game = GameHost.registerAndLogIn();
        assertSame(game, Toolkits.getActivity());
        assertEquals("1001", Toolkits.getGameId());
        // The expected user id is looked up in the backend by the username of the account that
        // just logged in.
        assertEquals(backend.account(SDKAppService.yxfUserInfo.username).userid, Toolkits.getUserId());
        // The guest id is checked non-empty first, so the next equality cannot pass on two empty
        // strings.
        assertFalse(BffKit.getGuestId().isEmpty());
        assertEquals(BffKit.getGuestId(), Toolkits.getGuestId());

        Toolkits.showToast("渠道工具已就绪");
        // The toast text arrives wrapped in "-[  " and "  ]-".
        assertEquals("-[  渠道工具已就绪  ]-", GameHost.lastToast());
        Toolkits.logE("report failed");
        assertTrue(ShadowLog.getLogsForTag("Toolkit").stream().anyMatch(log -> log.msg.equals("report failed")));
        Toolkits.setPreference("reported", 3);
        assertEquals(3, Toolkits.getPreference("reported"));

        // The backend maps spread channel svc to biz-svc, and the request below reads that value
        // back as data.
        backend.spreadChannels.put("svc", "biz-svc");
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        // A true result means the request was accepted; the answer comes later through the
        // callback, hence the wait.
        assertTrue(Toolkits.networkRequestByGet(Constants.requestNetPutMain + "/sdkapi/spread/getSpreadChannelInfo",
                Map.of("spreadChannel", "svc"), answer::set, false, false));
        GameHost.waitUntil("the server's answer", () -> answer.get() != null);
        assertEquals("biz-svc", answer.get().optString("data"));
    }
}
