/*
 * Drives the SDK through a simulated login against a GameBackend fake and watches what it does on
 * its own afterwards. Each test first seeds the backend with login pop-ups, an online limit or a
 * floating window, then logs in a new account. It then waits with GameHost.waitUntil for the
 * dialog, window or started activity that results. It also checks that clicks and events reached
 * the backend, which records everything the SDK sends it.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.game.sdk.ui.dialog.FullActDialog;
import com.game.sdk.ui.dialog.PushDialog;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.MResource;
import com.google.gson.JsonObject;
import com.valroto.GameActivity;
import com.valroto.GameHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import backend.GameBackend;

/** What the SDK does on its own once the player is in: pop-ups, banners, the heartbeat, telemetry. */
@RunWith(RobolectricTestRunner.class)
public class AfterLoginTest {

    /**
     * The fake backend: tests add to its lists before login and read back what the SDK sent.
     */
    private final GameBackend backend = GameHost.backend();

    @After
    public void endGame() {
        // Ends the session after each test so nothing from this login carries into the next test.
        GameHost.endGame();
    }

    @Test
    public void loginPopUpLeadsToItsPage() {
        // A pop-up of popType 2 with linkType 6; the test expects it as a PushDialog whose click
        // opens linkUrl as the url extra of a started activity.
        backend.loginPopups.add(GameBackend.item("id", 81, "popType", 2, "popTitle", "周年庆", "popContent", "登录领礼包",
                "popImg", "", "linkType", 6, "linkUrl", backend.url() + "/h5/anniversary", "closeable", 1, "pushFrequency", 3));
        GameActivity game = GameHost.logInNewAccount();
        GameHost.waitUntil("the pop-up", () -> ShadowDialog.getLatestDialog() instanceof PushDialog);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(GameHost.texts(popup.getWindow().getDecorView()).containsAll(List.of("周年庆", "登录领礼包")));
        // One click on the content area both dismisses the dialog and starts the linked page,
        // which the next two asserts check.
        popup.findViewById(MResource.getID(game, "ll_scroll_content")).performClick();
        assertFalse(popup.isShowing());
        assertEquals(backend.url() + "/h5/anniversary", shadowOf(game).getNextStartedActivity().getStringExtra("url"));
        // The click report reaches the backend asynchronously, so it is awaited rather than
        // asserted at once.
        GameHost.waitUntil("the click record", () -> clicked(81));
    }

    @Test
    public void loginBannerLeadsToItsPage() {
        // popType 1 with empty content: this one is expected as a plain window found by its title
        // text, not as a dialog.
        backend.loginPopups.add(GameBackend.item("id", 82, "popType", 1, "popTitle", "新服开启", "popContent", "",
                "popImg", "", "linkType", 6, "linkUrl", backend.url() + "/h5/new-server", "closeable", 1, "pushFrequency", 3));
        GameActivity game = GameHost.logInNewAccount();
        GameHost.waitUntil("the banner", () -> window("新服开启") != null);
        ((ViewGroup) window("新服开启")).getChildAt(0).performClick();
        assertEquals(backend.url() + "/h5/new-server", shadowOf(game).getNextStartedActivity().getStringExtra("url"));
        GameHost.waitUntil("the click record", () -> clicked(82));
    }

    @Test
    public void heartbeatWarnsThenEndsPlayAndShowsTheActivity() {
        // A 60-second daily limit makes the first heartbeat report time nearly up and a later one
        // report it used up.
        backend.onlineLimitSeconds = 60;
        // With this floating-window entry the test expects a FullActDialog whose WebView, found by
        // id wv, loads jumpUrl.
        backend.floatingWindow.putAll(GameBackend.item("status", 1, "jumpType", 0, "webViewType", 0, "screenType", 0,
                "jumpUrl", backend.url() + "/h5/activity"));
        GameActivity game = GameHost.logInNewAccount();
        // the first heartbeat: the time is nearly up, and the activity overlay
        GameHost.waitUntil("the warning", () -> window("您今日的游戏时间即将用完") != null);
        GameHost.waitUntil("the activity", () -> ShadowDialog.getLatestDialog() instanceof FullActDialog);
        WebView overlay = ShadowDialog.getLatestDialog().findViewById(MResource.getID(game, "wv"));
        assertEquals(backend.url() + "/h5/activity", shadowOf(overlay).getLastLoadedUrl());

        // one heartbeat period later the day's time is used up: the time-out page, which the player can't leave
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        // The time-out page starts only after the main looper has been advanced, so it is awaited
        // as a pending intent.
        GameHost.waitUntil("the time-out page", () -> shadowOf(game).peekNextStartedActivity() != null);
        // launchStarted turns that pending intent into a running FloatWebActivity so its intent
        // extras can be read.
        FloatWebActivity page = (FloatWebActivity) GameHost.launchStarted(game);
        assertEquals(Constants.getTimeout(), page.getIntent().getStringExtra("url"));
        assertFalse(((FloatWebActivity.Settings) page.getIntent().getSerializableExtra("settings")).isCanCancel());
    }

    @Test
    public void playerEventsReachTheBackend() {
        GameActivity game = GameHost.logInNewAccount();
        // Read just after login, so it names the account the page's event must carry.
        String username = SDKAppService.yxfUserInfo.username;
        // the start-up events of the login
        GameHost.waitUntil("the guest id event", () -> backend.gioEvents().stream().anyMatch(
                e -> e.get("eventKey").getAsString().equals("sdk_startUp_getGuestid_result")));

        // a page's own event, then the player leaves the page
        FloatWebActivity page = GameHost.openPayPage(game);
        // The data field is itself a JSON string, hence the doubly escaped quotes; module 1010 and
        // event 2 are what event() matches below.
        GameHost.callPage(page, "App.collectUserEventWithJson",
                "{\"data\":\"{\\\"module\\\":1010,\\\"event\\\":2,\\\"tag\\\":\\\"view\\\",\\\"sendTime\\\":1}\"}");
        // Gives the page's call time to be handled before the page is closed.
        GameHost.idleFor(200);
        GameHost.callPage(page, "App.closeWebview", "{}");
        GameHost.endFinished(page);

        GameHost.waitUntil("the page's event", () -> event(1010, 2) != null);
        JsonObject event = event(1010, 2);
        assertEquals(username, event.get("username").getAsString());
        assertEquals(SDKAppService.gameid, event.get("gameId").getAsString());
        assertEquals("view", event.get("tag").getAsString());
    }

    /**
     * True once the backend holds a pop-up click with this id; waitUntil calls it again and again
     * until then.
     */
    private boolean clicked(int id) {
        return backend.popupClicks().stream().anyMatch(c -> c.get("id").getAsInt() == id);
    }

    /**
     * The first buried-point record whose module and event both match, or null, so that waitUntil
     * can poll until one appears.
     */
    private JsonObject event(int module, int event) {
        return backend.buriedPoints().stream().filter(e -> e.get("module").getAsInt() == module
                && e.get("event").getAsInt() == event).findFirst().orElse(null);
    }

    /** The window on screen that shows this text, or null. */
    private static View window(String text) {
        // Scans every window GameHost reports and returns the first whose texts include the given
        // one.
        for (View view : GameHost.windowViews()) {
            if (GameHost.texts(view).contains(text)) {
                return view;
            }
        }
        return null;
    }
}
