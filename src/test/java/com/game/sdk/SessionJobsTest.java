/*
 * Checks the session work the SDK does for a logged-in example game: the role report, log-out, the
 * heartbeat and red-point loops, an expired session and the guard against reopening login. Each
 * test logs in a freshly added backend account. The loop tests then advance the main looper by
 * minutes of fake time and count the requests the backend received.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.game.sdk.ui.mainUI.LoginActivity;
import com.game.sdk.ui.mainUI.SubAccountActivity;
import com.google.gson.JsonObject;
import com.valroto.GameActivity;
import com.valroto.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import backend.GameBackend;

/** What the example game gets from the SDK once its player is logged in: role report, log-out, the session's end. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {

    private final GameBackend backend = GameHost.backend();
    /**
     * Set by logIn so tests can look up the account's backend record.
     */
    private String username;

    private GameActivity logIn() {
        // A unique name keeps this test's account from clashing with others in the shared backend.
        username = GameHost.uniqueName();
        backend.addAccount(username, GameHost.PASSWORD, null);
        return GameHost.logIn(username, GameHost.PASSWORD);
    }

    @Test
    public void reportsTheRoleToTheServerAndTellsTheGame() {
        GameActivity game = logIn();
        GameHost.click(game, "上报角色");
        GameHost.waitUntil("the role report's answer", () -> GameHost.shown(game).equals("角色上报成功"));

        // The last report received is the one this click sent.
        JsonObject report = backend.roleReports().get(backend.roleReports().size() - 1);
        // Compared with the backend's own record of the account, so the report must name the
        // logged-in user.
        assertEquals(backend.account(username).userid, report.get("userid").getAsString());
        assertEquals("r1", report.get("roleid").getAsString());
        assertEquals("勇士", report.get("rolename").getAsString());
        assertEquals("s1", report.get("serverid").getAsString());
    }

    @Test
    public void logOutTellsTheGameAndEndsTheSession() {
        GameActivity game = logIn();
        GameHost.click(game, "注销");

        // Log-out also clears the static login flag and user info.
        assertEquals("已注销", GameHost.shown(game));
        assertFalse(SDKAppService.isLogin);
        assertNull(SDKAppService.yxfUserInfo);
    }

    /**
     * Plays on until the session's heartbeat and red-point loops wait on the SDK's handler: their first runs go through
     * the thread pool, and a log-out cancels only what waits on the handler.
     */
    private void playUntilTheLoopsWait(GameActivity game) throws ReflectiveOperationException {
        GameSDKApi api = GameSDKApi.getInstance(game);
        // redPointRunnable is private, so reflection reads it; heartbeatRunnable and xhandler are
        // reached directly.
        Field redPoint = GameSDKApi.class.getDeclaredField("redPointRunnable");
        redPoint.setAccessible(true);
        Runnable polls = (Runnable) redPoint.get(api);
        // hasCallbacks is true only while a runnable is posted and waiting, so both being true
        // means neither loop is still on the thread pool.
        GameHost.waitUntil("the heartbeat and red-point loops on the handler",
                () -> api.xhandler.hasCallbacks(api.heartbeatRunnable) && api.xhandler.hasCallbacks(polls));
    }

    @Test
    public void aSecondLogOutStopsTheSecondLoginsHeartbeatAndRedPointPolls() throws ReflectiveOperationException {
        GameActivity game = logIn();
        playUntilTheLoopsWait(game);
        GameHost.click(game, "注销");
        // Logging in again after the first log-out starts a second session, whose loops this test
        // must see stopped.
        GameHost.click(game, "登录");
        // the login screen logs the remembered account in by itself: its sub-accounts come up
        Activity subAccounts = GameHost.waitFor("the sub-accounts", () -> {
            Activity started = GameHost.launchStarted(game);
            return started instanceof SubAccountActivity ? started : null;
        });
        // Picks the first sub-account, index 0, to finish the second login.
        GameHost.enter(subAccounts, game, 0);
        playUntilTheLoopsWait(game);
        GameHost.click(game, "注销");
        GameHost.idleFor(1000); // the requests sent before it land
        // These counts, taken after in-flight requests land, are the baseline; any later heartbeat
        // or poll would raise them.
        int heartbeats = backend.received("/sdkapi/online").size();
        int polls = backend.received("/sdkapi/redpoint").size();

        // Play goes on for 20 minutes: four heartbeat periods, two red-point periods.
        for (int minute = 0; minute < 20; minute++) {
            // Advances fake time one minute; GameHost.idleFor then lets background work run so
            // that any request sent gets counted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            GameHost.idleFor(100);
        }
        assertEquals(heartbeats, backend.received("/sdkapi/online").size());
        assertEquals(polls, backend.received("/sdkapi/redpoint").size());
        // The expired-session dialog must not appear either, since no poll ran to find the session
        // gone.
        assertFalse(GameHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("登录失效"));
    }

    @Test
    public void anExpiredSessionEndsTheGameAtTheNextRedPointPoll() {
        GameActivity game = logIn();
        // Every token the backend issued becomes invalid, so the next authenticated request fails.
        backend.expireTokens();

        // Play goes on, a minute at a time, until the SDK's next poll (every 10 minutes) finds the session gone.
        GameHost.waitUntil("the forced exit", () -> {
            // Each pass advances one fake minute; waitUntil keeps calling it until the dialog
            // appears.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            return ShadowDialog.getLatestDialog() != null
                    && GameHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("登录失效");
        });

        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // The dialog holds exactly these three texts, in this order.
        assertEquals(List.of("登录失效", "请退出游戏重新登录", "我知道了"), GameHost.texts(exit.getWindow().getDecorView()));
    }

    @Test
    public void loginIsNotReopenedWithinFiveSecondsOfTheLastOne() {
        GameActivity game = logIn();
        GameHost.click(game, "登录");
        GameHost.idleFor(500);
        // A login click soon after the last login starts nothing.
        assertNull(shadowOf(game).peekNextStartedActivity());

        // Five more fake seconds pass, and the next click opens LoginActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        GameHost.click(game, "登录");
        GameHost.waitUntil("the login screen", () -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(game).peekNextStartedActivity().getComponent().getClassName());
    }
}
