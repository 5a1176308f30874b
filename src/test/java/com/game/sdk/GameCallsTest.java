package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.game.sdk.util.MResource;

import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.valroto.GameActivity;
import com.valroto.GameHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;

import backend.GameBackend;

/** What the example game gets from the SDK's calls: pay, exit, the float ball, anti-addiction change, features. */
@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {

    private final GameBackend backend = GameHost.backend();

    private GameActivity logIn() {
        String username = "gc" + System.nanoTime() % 1_000_000;
        backend.addAccount(username, "secret1", null);
        return GameHost.logIn(username, "secret1");
    }

    @Test
    public void payOpensThePayPageWhoseStatusReachesTheGame() throws Exception {
        GameActivity game = logIn();
        GameHost.click(game, "支付");
        FloatWebActivity page = (FloatWebActivity) GameHost.launchStarted(game);

        // the page reads the order, places it and the player pays
        JSONObject order = new JSONObject(GameHost.callPage(page, "App.getRechargeParams", "{}")
                .getJSONObject("data").getString("data"));
        assertEquals("6", order.getString("money"));
        assertEquals("r1", order.getString("roleid"));
        String orderId = backend.placeOrder(SDKAppService.yxfUserInfo.getToken(), order.toString());
        backend.setPaid(orderId, "wechat");
        GameHost.callPage(page, "App.onPayStatusChange", "{\"orderId\":\"" + orderId + "\",\"status\":\"0\"}");
        assertEquals("支付结果: 1 订单: " + orderId, GameHost.shown(game));

        // a second order the player leaves unpaid: the game hears that the page closed
        GameHost.click(game, "支付");
        FloatWebActivity second = (FloatWebActivity) GameHost.launchStarted(game);
        GameHost.callPage(second, "App.closeWebview", "{}");
        GameHost.endFinished(second);
        assertEquals("支付结果: 0 订单: null", GameHost.shown(game));
    }

    @Test
    public void exitAsksThePlayerWithTheExitAdAndAnswersTheGame() {
        String ad = backend.fileUrl("exit-ad.png", png());
        backend.logoutPopups.add(GameBackend.item("id", 71, "popImg", ad, "linkType", 6,
                "linkUrl", backend.url() + "/h5/exit-ad", "popType", 2, "closeable", 1));
        try {
            GameActivity game = logIn();
            GameHost.waitUntil("the exit ad loaded after login", () -> GameSDKApi.sBitmap != null);
            GameHost.click(game, "退出游戏");
            Dialog exit = ShadowDialog.getLatestDialog();
            ImageView image = exit.findViewById(MResource.getID(game, "img"));
            GameHost.waitUntil("the exit ad", () -> image.getDrawable() != null && image.hasOnClickListeners());
            assertEquals(View.VISIBLE, exit.findViewById(MResource.getID(game, "yxf_show_ad")).getVisibility());

            // the ad opens its page, the click is recorded
            image.performClick();
            assertFalse(exit.isShowing());
            Intent page = shadowOf(game).getNextStartedActivity();
            assertEquals(backend.url() + "/h5/exit-ad", page.getStringExtra("url"));
            GameHost.waitUntil("the click record", () -> !backend.popupClicks().isEmpty());
            assertEquals(71, backend.popupClicks().get(0).get("id").getAsInt());

            GameHost.click(game, "退出游戏");
            ShadowDialog.getLatestDialog().findViewById(MResource.getID(game, "no")).performClick();
            assertEquals("退出: false", GameHost.shown(game));
            GameHost.click(game, "退出游戏");
            ShadowDialog.getLatestDialog().findViewById(MResource.getID(game, "yes")).performClick();
            assertEquals("退出: true", GameHost.shown(game));
        } finally {
            backend.logoutPopups.clear();
        }
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
