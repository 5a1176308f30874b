/*
 * Exercises the SDK's public calls from a logged-in example game and checks what the game is told,
 * read back through GameHost.shown or the test's own callbacks. Pay and the anti-addiction change
 * run through a FloatWebActivity page, and the test plays that page's part by sending bridge calls
 * with GameHost.callPage. Exit runs through a dialog with an ad and yes/no buttons. Feature checks
 * answer through callbacks. Each test logs in a new account first, and the @After hook ends the
 * game.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.MResource;

import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.valroto.GameActivity;
import com.valroto.GameHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.GameBackend;

/** What the example game gets from the SDK's calls: pay, exit, the float ball, anti-addiction change, features. */
@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {

    /**
     * The fake backend: it serves files, places and pays orders, and records pop-up clicks.
     */
    private final GameBackend backend = GameHost.backend();

    @After
    public void endGame() {
        GameHost.endGame();
    }

    @Test
    public void payOpensThePayPageWhoseStatusReachesTheGame() throws Exception {
        GameActivity game = GameHost.logInNewAccount();
        FloatWebActivity page = GameHost.openPayPage(game);

        // the page reads the order, places it and the player pays
        JSONObject order = new JSONObject(GameHost.callPage(page, "App.getRechargeParams", "{}")
                .getJSONObject("data").getString("data"));
        // getRechargeParams nests the order as a JSON string under data.data, hence the second
        // parse; money 6 and role r1 are what the test expects from the example game's pay call.
        assertEquals("6", order.getString("money"));
        assertEquals("r1", order.getString("roleid"));
        // The test acts for the page: it places the order with the logged-in user's token and
        // marks it paid before reporting status 0.
        String orderId = backend.placeOrder(SDKAppService.yxfUserInfo.getToken(), order.toString());
        backend.setPaid(orderId, "wechat");
        GameHost.callPage(page, "App.onPayStatusChange", "{\"orderId\":\"" + orderId + "\",\"status\":\"0\"}");
        // Page status 0 reaches the game as pay result 1 with the order id.
        assertEquals("支付结果: 1 订单: " + orderId, GameHost.shown(game));

        // a second order the player leaves unpaid: the game hears that the page closed
        FloatWebActivity second = GameHost.openPayPage(game);
        GameHost.callPage(second, "App.closeWebview", "{}");
        GameHost.endFinished(second);
        // Closing the page without paying reaches the game as result 0 with a null order.
        assertEquals("支付结果: 0 订单: null", GameHost.shown(game));
    }

    @Test
    public void exitAsksThePlayerWithTheExitAdAndAnswersTheGame() {
        // Serves a PNG from the backend so the logout pop-up has an image to load.
        String ad = backend.fileUrl("exit-ad.png", GameHost.png());
        backend.logoutPopups.add(GameBackend.item("id", 71, "popImg", ad, "linkType", 6,
                "linkUrl", backend.url() + "/h5/exit-ad", "popType", 2, "closeable", 1));
        GameActivity game = GameHost.logInNewAccount();
        // Waits for the static GameSDKApi.sBitmap, filled after login, before asking to exit.
        GameHost.waitUntil("the exit ad loaded after login", () -> GameSDKApi.sBitmap != null);
        GameHost.click(game, "退出游戏");
        Dialog exit = ShadowDialog.getLatestDialog();
        ImageView image = exit.findViewById(MResource.getID(game, "img"));
        // The image and its click listener can arrive after the dialog shows, so both are awaited.
        GameHost.waitUntil("the exit ad", () -> image.getDrawable() != null && image.hasOnClickListeners());
        assertEquals(View.VISIBLE, exit.findViewById(MResource.getID(game, "yxf_show_ad")).getVisibility());

        // the ad opens its page, the click is recorded
        image.performClick();
        // Clicking the ad closes the exit dialog and starts the page at its linkUrl.
        assertFalse(exit.isShowing());
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(backend.url() + "/h5/exit-ad", page.getStringExtra("url"));
        GameHost.waitUntil("the click record",
                () -> backend.popupClicks().stream().anyMatch(click -> click.get("id").getAsInt() == 71));

        // Exit is asked twice more: "no" must report false to the game, and "yes" must report
        // true.
        GameHost.click(game, "退出游戏");
        ShadowDialog.getLatestDialog().findViewById(MResource.getID(game, "no")).performClick();
        assertEquals("退出: false", GameHost.shown(game));
        GameHost.click(game, "退出游戏");
        ShadowDialog.getLatestDialog().findViewById(MResource.getID(game, "yes")).performClick();
        assertEquals("退出: true", GameHost.shown(game));
    }

    @Test
    public void antiAddictionChangeHandsTheNewCpTokenToTheGame() {
        GameActivity game = GameHost.logInNewAccount();
        List<String> results = new ArrayList<>();
        // The callback keeps every answer in order, so one list shows both the failure and the
        // success.
        GameSDKApi.getInstance(game).changeAntiAddiction(game, new IBaseCallBack<String>() {
            @Override
            public void onSuccess(String cpToken) {
                results.add("ok " + cpToken);
            }

            @Override
            public void onFail(String msg) {
                results.add("fail " + msg);
            }
        });
        // changeAntiAddiction starts a FloatWebActivity whose url ends in the anti-addiction
        // change path.
        FloatWebActivity page = (FloatWebActivity) GameHost.launchStarted(game);
        assertTrue(page.getIntent().getStringExtra("url").endsWith("/anti/addiction/change"));

        // A nonzero code goes to onFail with its message, and code 0 hands data.cpToken to
        // onSuccess. Both answers arrive through the same page, so the callback must stay in place
        // after the first one.
        GameHost.callPage(page, "ix.changeAntiAddiction", "{\"code\":1,\"message\":\"身份信息不符\"}");
        GameHost.callPage(page, "ix.changeAntiAddiction", "{\"code\":0,\"data\":{\"cpToken\":\"cp-new\"}}");
        assertEquals(List.of("fail 身份信息不符", "ok cp-new"), results);
    }

    @Test
    public void gameChecksAndLaunchesAFeature() {
        // Only "welfare" is mapped, so it counts as supported and "lottery" does not.
        backend.jumpMappings.put("welfare", backend.url() + "/h5/welfare-center");
        // Returned by invokeRedPoint as the release time, shown as 1700000000 in the expected
        // answers.
        backend.lastReleaseTime = 1_700_000_000L;
        GameActivity game = GameHost.logInNewAccount();
        GameSDKApi sdk = GameSDKApi.getInstance(game);
        List<String> results = new ArrayList<>();
        sdk.checkSupportFunc(game, "welfare", (code, msg, support) -> results.add("welfare " + code + " " + support));
        sdk.checkSupportFunc(game, "lottery", (code, msg, support) -> results.add("lottery " + code + " " + support));
        sdk.invokeRedPoint(game, "welfare", (code, msg, time) -> results.add("released " + code + " " + time));
        // These calls answer asynchronously in no fixed order, hence waiting for three answers and
        // using containsAll.
        GameHost.waitUntil("the answers", () -> results.size() == 3);
        assertTrue(results.toString(), results.containsAll(
                List.of("welfare 0 true", "lottery 0 false", "released 0 1700000000")));

        results.clear();
        // invokeSupportFunc answers at once: code 1 for the unmapped feature, and for the mapped
        // one code 0 plus a started page at its URL.
        sdk.invokeSupportFunc(game, "lottery", (code, msg, support) -> results.add("lottery " + code + " " + support));
        sdk.invokeSupportFunc(game, "welfare", (code, msg, support) -> results.add("welfare " + code + " " + support));
        assertEquals(List.of("lottery 1 false", "welfare 0 true"), results);
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(backend.url() + "/h5/welfare-center", page.getStringExtra("url"));
    }
}
