package com.game.sdk;

import static org.junit.Assert.assertEquals;

import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.valroto.GameActivity;
import com.valroto.GameHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
