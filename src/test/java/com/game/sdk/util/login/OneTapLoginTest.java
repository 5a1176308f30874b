/*
 * Runs one-tap phone login from the example game's start using the test PhoneNumberAuthHelper,
 * whose token and answer delay each test sets. The tests cover choosing a sub-account after
 * one-tap succeeds and storing the server's auth key. They also check that the one-tap dialog is
 * shown only when a token is set, and that the account login opens when no token arrives in time.
 * Setup and teardown reset the SDK and clear the token and the delay.
 */
package com.game.sdk.util.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.ListView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.ui.dialog.PhoneAuthDialog;
import com.game.sdk.ui.dialog.ShowLoginAnimDialog;
import com.game.sdk.ui.mainUI.LoginActivity;
import com.game.sdk.ui.mainUI.SubAccountActivity;
import com.game.sdk.util.MResource;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.valroto.GameActivity;
import com.valroto.GameHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.GameBackend;

/** One-tap phone login (Aliyun number auth stand-in), from the example game's start. */
@RunWith(RobolectricTestRunner.class)
public class OneTapLoginTest {

    @Before
    @After
    public void freshProcessAndNoCarrier() {
        GameHost.resetSdk();
        PhoneNumberAuthHelper.setTestToken(null);
        PhoneNumberAuthHelper.setTestAnswerDelay(0);
    }

    @Test
    public void oneTapLogsTheGameInWithTheChosenSubAccount() {
        GameBackend backend = GameHost.backend();
        // The account's phone number is the one the token maps to, so the token logs this account
        // in.
        backend.addAccount("onetap13a", "pw123456", "13913130001");
        backend.putPhoneAuthToken("onetap-token-13a", "13913130001");
        PhoneNumberAuthHelper.setTestToken("onetap-token-13a");

        GameActivity game = GameHost.startGame().get();
        // With the token answered at once, the game's first screen is the sub-account list rather
        // than the login screen.
        Activity sub = GameHost.next(game);
        assertTrue("expected the sub-account screen, got " + sub, sub instanceof SubAccountActivity);
        ListView list = sub.findViewById(MResource.getIdentifier(sub, "id", "list"));
        shadowOf(list).performItemClick(0);

        GameHost.waitUntil("the welcome dialog", () -> ShadowDialog.getLatestDialog() instanceof ShowLoginAnimDialog);
        // Lets the welcome dialog run for about 2.5 s, until the game's login callback writes its
        // result line.
        GameHost.idleFor(2500);
        // The result line must carry the first sub-account's game user id, followed by a cpToken.
        String userId = backend.account("onetap13a").subAccounts.get(0).realGameUserId;
        assertTrue(GameHost.texts(game.getWindow().getDecorView()).stream()
                .anyMatch(t -> t.startsWith("登录成功: userId=" + userId + " cpToken=")));
    }

    @Test
    public void theServersKeyIsKeptForOneTap() {
        GameActivity game = GameHost.startGame().get();
        // ALI_KEY is empty after resetSdk, so a non-empty value can only have come from the
        // server.
        GameHost.waitUntil("the key", () -> !SDKAppService.ALI_KEY.isEmpty());

        String key = GameHost.backend().phoneAuthKey(game.getPackageName());
        assertNotNull(key);
        assertEquals(key, SDKAppService.ALI_KEY);
        // The key may be written to preferences later than it appears in memory, so the test waits
        // for it separately.
        GameHost.waitUntil("the key stored", () -> key.equals(game.getSharedPreferences("zero_config",
                Context.MODE_PRIVATE).getString("phone_auth_key", "")));
    }

    @Test
    public void oneTapIsOfferedOnlyWithAUsableCarrierNetwork() {
        GameActivity game = GameHost.startGame().get();
        // Without a token, the game goes to the account login screen and no one-tap dialog is
        // shown.
        assertTrue(GameHost.next(game) instanceof LoginActivity);
        assertFalse(ShadowDialog.getLatestDialog() instanceof PhoneAuthDialog);

        PhoneNumberAuthHelper.setTestToken("onetap-token-13c");
        // The long delay keeps the token pending, so the dialog stays up while the test checks it.
        PhoneNumberAuthHelper.setTestAnswerDelay(60_000);
        GameSDKApi.getInstance(game).showUiLogin();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PhoneAuthDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // No screen is started while the dialog waits for the token.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void withoutATokenIn8SecondsTheAccountLoginOpens() {
        PhoneNumberAuthHelper.setTestToken("onetap-token-13d");
        // The token's answer takes 20 s, longer than the 8 s the SDK waits for it.
        PhoneNumberAuthHelper.setTestAnswerDelay(20_000);
        GameActivity game = GameHost.startGame().get();
        GameHost.waitUntil("the one-tap dialog", () -> ShadowDialog.getLatestDialog() instanceof PhoneAuthDialog);
        PhoneAuthDialog dialog = (PhoneAuthDialog) ShadowDialog.getLatestDialog();

        // Moves the main looper's clock on 7 s without any real waiting. At that point the dialog
        // is still up and no screen has been asked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(game).peekNextStartedActivity());
        // Two more seconds make 9 s in all, past the 8 s limit, so the dialog closes and the
        // account login screen is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(dialog.isShowing());
        assertTrue(GameHost.next(game) instanceof LoginActivity);
    }
}
