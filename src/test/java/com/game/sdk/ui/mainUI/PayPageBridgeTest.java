/*
 * Robolectric tests that open FloatWebActivity on a pay URL and call its JS bridge the way a page
 * would, through GameHost.callPage, checking the JSON replies. Setup registers a listener that
 * adds every PayResult to a list and stores the pay parameters in SDKAppService before building
 * the activity, so both are in place when the page asks for them. Teardown clears both because
 * they are static. The tests then drive the activity's lifecycle through its ActivityController,
 * to see what the listener gets when the page closes and what script runs when the player comes
 * back from WeChat.
 */
package com.game.sdk.ui.mainUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.domain.PayResult;
import com.game.sdk.ui.weight.webview.BaseWebView;
import com.game.sdk.util.MResource;
import com.valroto.GameHost;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The pay page in FloatWebActivity talks to the SDK through the JS bridge, as a page would: it reads the pay
 * parameters, registers the callback for its return from the pay app, hands off to WeChat and reports the order
 * status, which reaches the game's pay listener.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPageBridgeTest {

    /**
     * The pay listener fills this in order, so the tests index it by call order.
     */
    private final List<PayResult> results = new ArrayList<>();
    private ActivityController<FloatWebActivity> controller;
    private FloatWebActivity activity;
    private BaseWebView webView;

    @Before
    public void openPayPage() {
        GameSDKApi.setOnPayStatusChanged(results::add);
        // The page reads this string back unchanged through App.getRechargeParams.
        SDKAppService.payParams = "{\"serverid\":\"s1\",\"roleid\":\"r1\",\"money\":\"6\"}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FloatWebActivity.class);
        intent.putExtra("url", "http://127.0.0.1:28765/pay/order");
        intent.putExtra("settings", FloatWebActivity.Settings.create().orientation("s").isCenter("true").isPay(true));
        controller = Robolectric.buildActivity(FloatWebActivity.class, intent).setup();
        activity = controller.get();
        webView = activity.findViewById(MResource.getID(activity, "wx"));
        // Runs the tasks queued during setup, so the web view is ready before a test calls into
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void reset() {
        // The listener and params are static, and leaving them set would carry over into later
        // tests.
        GameSDKApi.setOnPayStatusChanged(null);
        SDKAppService.payParams = null;
    }

    @Test
    public void pageReadsTheOrderAndReportsItsStatus() throws Exception {
        JSONObject params = GameHost.callPage(webView, "App.getRechargeParams", "{}");
        assertEquals(0, params.getInt("code"));
        assertEquals(SDKAppService.payParams, params.getJSONObject("data").getString("data"));

        // Code 0 in the reply means the call was accepted; page status 0 reaches the listener as
        // result code 1, and status 1 as code 2.
        assertEquals(0, GameHost.callPage(webView, "App.onPayStatusChange", "{\"orderId\":\"o-1\",\"status\":\"0\"}").getInt("code"));
        assertEquals(1, results.size());
        assertEquals(1, results.get(0).getResultCode());

        GameHost.callPage(webView, "App.onPayStatusChange", "{\"orderId\":\"o-1\",\"status\":\"1\"}");
        assertEquals(2, results.get(1).getResultCode());

        // the player leaves the pay page: the game hears that the page closed
        controller.pause().stop().destroy();
        assertEquals(0, results.get(2).getResultCode());
    }

    @Test
    public void pageIsCalledBackWhenThePlayerComesBackFromWeChat() throws Exception {
        installWeChat();
        assertEquals("true", GameHost.callPage(webView, "ix.isAppAvailable", "\"com.tencent.mm\"").getString("data"));

        // the page's bridge is ready and registers its callback
        assertEquals(0, GameHost.callPage(webView, "_dsb.dsinit", "null").getInt("code"));
        assertTrue(GameHost.callPage(webView, "App.registerPage", "{\"callHandler\":\"onPayBack\"}").getJSONObject("data").getBoolean("status"));

        // the page sends the player to WeChat
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=p1"));
        Intent toWeChat = shadowOf(activity).getNextStartedActivity();
        assertEquals("weixin://wap/pay?prepayid=p1", toWeChat.getDataString());
        controller.pause().stop();
        // While the activity is stopped, no callback script has run yet.
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());

        // back in the game: the page's callback runs
        controller.restart().resume().windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertNotNull(script);
        assertTrue(script, script.startsWith("window._handleMessageFromNative({"));
        assertTrue(script, script.contains("\"method\":\"onPayBack\""));
    }

    @Test
    public void pageClosesItself() throws Exception {
        // An unknown method gets code -1; App.closeWebview gets 0 and finishes the activity.
        assertEquals(-1, GameHost.callPage(webView, "App.noSuchCall", "{}").getInt("code"));
        assertEquals(0, GameHost.callPage(webView, "App.closeWebview", "{}").getInt("code"));
        assertTrue(activity.isFinishing());
    }

    private void installWeChat() {
        // Registers a launcher activity for com.tencent.mm with the shadow package manager, so a
        // query for that package's main launcher intent resolves.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.tencent.mm");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.tencent.mm";
        info.activityInfo.name = "com.tencent.mm.ui.LauncherUI";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(launcher, info);
    }
}
