/*
 * Runs the SDK's web pages in a logged-in example game against the test backend from GameHost. The
 * first test calls bridge methods through GameHost.callPage and checks their effects on the
 * config, the clipboard, new pages and closing. The second makes the backend answer a role report
 * with a security guide and follows the guide's button. The third feeds the page's file chooser
 * from the gallery and the camera, then saves a long-pressed image. Each test logs in a new
 * account, and endGame runs after each test so that nothing of the session carries into the next
 * one.
 */
package com.game.sdk.ui.weight.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.game.sdk.GameSDKApi;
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
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import backend.GameBackend;

/**
 * SDK web pages and the security guide: what a page's bridge calls (App.*, ix.*) do for the player, files and photos
 * for a page, images kept from it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /**
     * GameHost.backend() starts a new server whenever the Robolectric application has changed, so
     * each test instance gets its own backend.
     */
    private final GameBackend backend = GameHost.backend();

    @After
    public void endGame() {
        // Logs the session out, or lets the SDK go, and finishes the game activity, so that work
        // such as the heartbeat does not run on into the next test.
        GameHost.endGame();
    }

    @Test
    public void pageReadsThePlayerAndActsForIt() throws Exception {
        GameActivity game = GameHost.logInNewAccount();
        FloatWebActivity page = GameHost.openPayPage(game);

        // App.getConfig answers with an object under "data". Its token, username and game user id
        // must match what the SDK holds after login.
        JSONObject config = GameHost.callPage(page, "App.getConfig", "{}").getJSONObject("data");
        assertEquals(SDKAppService.yxfUserInfo.getToken(), config.getString("token"));
        assertEquals(SDKAppService.yxfUserInfo.username, config.getString("username"));
        assertEquals(SDKAppService.logincallBack.userId, config.getString("gameUserid"));
        // ix.getBaseData, called with a null argument, returns its data as a JSON string, so the
        // string is parsed again rather than read as an object.
        JSONObject base = new JSONObject(GameHost.callPage(page, "ix.getBaseData", "null").getString("data"));
        assertEquals(SDKAppService.yxfUserInfo.username, base.getString("username"));

        // the player turns auto-login off on the page
        GameHost.callPage(page, "App.setAutoLogin", "{\"status\":\"no\"}");
        // Reading the config again shows that the SDK itself took the setting, rather than the
        // call just echoing it.
        assertEquals("no", GameHost.callPage(page, "App.getConfig", "{}").getJSONObject("data").getString("isAutoLogin"));
        // The argument is a JSON string literal, so it carries its own quotes inside the {"data":
        // ...} wrapper that callPage builds.
        GameHost.callPage(page, "ix.onClipboard", "\"GIFT-2024\"");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-2024", clipboard.getText().toString());

        // pages open pages: a full-screen page, and (window.ix) a page over the game
        GameHost.callPage(page, "App.openWebview", "{\"url\":\"" + backend.url() + "/h5/gift\"}");
        // App.openWebview starts a new activity and passes the URL in its "url" extra.
        assertEquals(backend.url() + "/h5/gift", shadowOf(page).getNextStartedActivity().getStringExtra("url"));
        // Takes the "ix" interface from the page's web view and calls jumpNewFullWebView directly,
        // as window.ix would; the second argument is passed as it stands.
        IX ix = (IX) shadowOf(GameHost.webView(page.getWindow().getDecorView())).getJavascriptInterface("ix");
        ix.jumpNewFullWebView(backend.url() + "/h5/news", "d");
        // The dialog appears through work posted to the main looper, so the test lets about 100 ms
        // run before looking for it.
        GameHost.idleFor(100);
        Dialog over = ShadowDialog.getLatestDialog();
        assertTrue(over instanceof FloatWebDialog && over.isShowing());
        assertEquals(backend.url() + "/h5/news", shadowOf(GameHost.webView(over.getWindow().getDecorView())).getLastLoadedUrl());

        // App.closeWebview finishes the page's activity.
        GameHost.callPage(page, "App.closeWebview", "{}");
        assertTrue(page.isFinishing());
    }

    @Test
    public void securityGuideFromTheServerLeadsThePlayerToItsPage() {
        GameActivity game = GameHost.logInNewAccount();
        // The guide has code 3 and a message, plus a popup with a title and a description. Its
        // first button has an empty action and actionType "0"; its second button has the bind URL
        // and actionType "4".
        JsonObject guide = JsonParser.parseString("{\"code\":3,\"message\":\"账号存在风险\",\"popupWindowType\":1,"
                + "\"popupWindow\":{\"title\":\"安全提醒\",\"description\":\"请尽快绑定手机\","
                + "\"button1\":{\"text\":\"稍后\",\"action\":\"\",\"actionType\":\"0\"},"
                + "\"button2\":{\"text\":\"去绑定\",\"action\":\"" + backend.url() + "/h5/bind\",\"actionType\":\"4\"}}}")
                .getAsJsonObject();
        // Only the next role report gets this answer.
        backend.replyOnce("/sdkapi/role/report", guide);

        // Tapping the game's role report button sends /sdkapi/role/report. The guide dialog comes
        // from the answer, after background work, which is why waitUntil is used.
        GameHost.click(game, "上报角色");
        GameHost.waitUntil("the security guide", () -> ShadowDialog.getLatestDialog() instanceof SafeDialog);
        Dialog safe = ShadowDialog.getLatestDialog();
        assertTrue(GameHost.texts(safe.getWindow().getDecorView()).containsAll(List.of("安全提醒", "请尽快绑定手机", "稍后", "去绑定")));
        // The game's result line also reports the failure, using the server's message.
        assertEquals("角色上报失败: 账号存在风险", GameHost.shown(game));

        // The "yes" view is the second button. Clicking it closes the dialog and opens the
        // button's action URL as a page.
        safe.findViewById(MResource.getID(game, "yes")).performClick();
        assertTrue(!safe.isShowing());
        assertEquals(backend.url() + "/h5/bind", shadowOf(game).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void pageGetsAChosenFileOrAPhotoAndSavesAnImage() throws Exception {
        GameActivity game = GameHost.logInNewAccount();
        // Granting the file chooser permissions up front means the chooser opens without a
        // permission flow in between.
        shadowOf(game.getApplication()).grantPermissions(GameSDKApi.choseFilePermissions);
        FloatWebActivity page = GameHost.openPayPage(game);
        WebView webView = GameHost.webView(page.getWindow().getDecorView());
        List<Uri[]> chosen = new ArrayList<>();

        // the page's file input: the player picks an image from the gallery
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, chosen::add, imageChooser()));
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // A gallery result carries the picked uri as the intent's data, and the page receives it
        // as a one-element array.
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, chosen.get(0));

        // again, and the player takes a photo: the page gets the camera's file
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, chosen::add, imageChooser());
        chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        // The chooser's first initial intent is the camera capture. Its EXTRA_OUTPUT uri is the
        // file the photo is written to.
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A null result intent still counts as a photo, so the page gets the camera's output file.
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{photo}, chosen.get(1));
        // a camera app that answers with an empty intent: the page still gets the camera's file
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, chosen::add, imageChooser());
        chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        photo = ((Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // An intent without data is handled like no intent: the page still gets the output file.
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent());
        assertArrayEquals(new Uri[]{photo}, chosen.get(2));

        // the page lets the player keep its images: a long press on one saves it to the album
        String poster = backend.fileUrl("poster.png", GameHost.png());
        // The page must call ix.enableSaveImage before a long press offers to save anything.
        GameHost.callPage(page, "ix.enableSaveImage", "null");
        // This hit test result makes the web view report an image at the poster URL under the
        // press.
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, poster));
        // the browser engine hands the press on to the web view's long-press listener
        assertTrue(shadowOf(webView).getOnLongClickListener().onLongClick(webView));
        // Picks the first entry of the menu dialog that the long press opened, which starts the
        // save.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        GameHost.waitUntil("the saved toast", () -> ShadowToast.getLatestToast() != null
                && GameHost.texts(ShadowToast.getLatestToast().getView()).contains("保存成功"));
        // The image is saved in a public directory named after the package. There must be exactly
        // one non-empty file there, and it has a .jpg name even though the served file is a PNG.
        File[] album = Environment.getExternalStoragePublicDirectory(game.getPackageName()).listFiles();
        assertEquals(1, album.length);
        assertTrue(album[0].getName().endsWith(".jpg") && album[0].length() > 0);
    }

    /**
     * File chooser parameters that ask for one image file with capture off. createIntent returns
     * null, and the chooser checks above show that the SDK builds its own ACTION_CHOOSER intent.
     */
    private static WebChromeClient.FileChooserParams imageChooser() {
        return new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[]{"image/*"};
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return null;
            }
        };
    }

}
