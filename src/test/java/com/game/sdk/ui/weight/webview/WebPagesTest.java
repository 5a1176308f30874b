package com.game.sdk.ui.weight.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;

import com.game.sdk.SDKAppService;
import com.game.sdk.ui.dialog.FloatWebDialog;
import com.game.sdk.ui.dialog.SafeDialog;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.ui.weight.IX;
import com.game.sdk.util.MResource;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valroto.GameActivity;
import com.valroto.GameHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.GameBackend;

/** SDK web pages and the security guide: what a page's bridge calls (App.*, ix.*) do for the player. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private final GameBackend backend = GameHost.backend();

    private GameActivity logIn() {
        String username = "wp" + System.nanoTime() % 1_000_000;
        backend.addAccount(username, "secret1", null);
        return GameHost.logIn(username, "secret1");
    }

    /** The pay page the game's 支付 button opens. */
    private FloatWebActivity openPage(GameActivity game) {
        GameHost.click(game, "支付");
        return (FloatWebActivity) GameHost.launchStarted(game);
    }

    @Test
    public void pageReadsThePlayerAndActsForIt() throws Exception {
        GameActivity game = logIn();
        FloatWebActivity page = openPage(game);

        JSONObject config = GameHost.callPage(page, "App.getConfig", "{}").getJSONObject("data");
        assertEquals(SDKAppService.yxfUserInfo.getToken(), config.getString("token"));
        assertEquals(SDKAppService.yxfUserInfo.username, config.getString("username"));
        assertEquals(SDKAppService.logincallBack.userId, config.getString("gameUserid"));
        JSONObject base = new JSONObject(GameHost.callPage(page, "ix.getBaseData", "null").getString("data"));
        assertEquals(SDKAppService.yxfUserInfo.username, base.getString("username"));

        // the player turns auto-login off on the page
        GameHost.callPage(page, "App.setAutoLogin", "{\"status\":\"no\"}");
        assertEquals("no", GameHost.callPage(page, "App.getConfig", "{}").getJSONObject("data").getString("isAutoLogin"));
        GameHost.callPage(page, "ix.onClipboard", "\"GIFT-2024\"");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-2024", clipboard.getText().toString());

        // pages open pages: a full-screen page, and (window.ix) a page over the game
        GameHost.callPage(page, "App.openWebview", "{\"url\":\"" + backend.url() + "/h5/gift\"}");
        assertEquals(backend.url() + "/h5/gift", shadowOf(page).getNextStartedActivity().getStringExtra("url"));
        IX ix = (IX) shadowOf(webView(page)).getJavascriptInterface("ix");
        ix.jumpNewFullWebView(backend.url() + "/h5/news", "d");
        GameHost.idleFor(100);
        Dialog over = ShadowDialog.getLatestDialog();
        assertTrue(over instanceof FloatWebDialog && over.isShowing());
        assertEquals(backend.url() + "/h5/news", shadowOf(webView(over.getWindow().getDecorView())).getLastLoadedUrl());

        GameHost.callPage(page, "App.closeWebview", "{}");
        assertTrue(page.isFinishing());
    }

    @Test
    public void securityGuideFromTheServerLeadsThePlayerToItsPage() {
        GameActivity game = logIn();
        JsonObject guide = JsonParser.parseString("{\"code\":3,\"message\":\"账号存在风险\",\"popupWindowType\":1,"
                + "\"popupWindow\":{\"title\":\"安全提醒\",\"description\":\"请尽快绑定手机\","
                + "\"button1\":{\"text\":\"稍后\",\"action\":\"\",\"actionType\":\"0\"},"
                + "\"button2\":{\"text\":\"去绑定\",\"action\":\"" + backend.url() + "/h5/bind\",\"actionType\":\"4\"}}}")
                .getAsJsonObject();
        backend.replyOnce("/sdkapi/role/report", guide);

        GameHost.click(game, "上报角色");
        GameHost.waitUntil("the security guide", () -> ShadowDialog.getLatestDialog() instanceof SafeDialog);
        Dialog safe = ShadowDialog.getLatestDialog();
        assertTrue(GameHost.texts(safe.getWindow().getDecorView()).containsAll(List.of("安全提醒", "请尽快绑定手机", "稍后", "去绑定")));
        assertEquals("角色上报失败: 账号存在风险", GameHost.shown(game));

        safe.findViewById(MResource.getID(game, "yes")).performClick();
        assertTrue(!safe.isShowing());
        assertEquals(backend.url() + "/h5/bind", shadowOf(game).getNextStartedActivity().getStringExtra("url"));
    }

    private static WebView webView(FloatWebActivity page) {
        return webView(page.getWindow().getDecorView());
    }

    private static WebView webView(android.view.View root) {
        return (WebView) GameHost.find(root, v -> v instanceof BaseWebView);
    }
}
