package com.game.sdk.ui.mainUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.game.sdk.SDKAppService;
import com.valroto.GameActivity;
import com.valroto.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.GameBackend;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private final GameBackend backend = GameHost.backend();

    @Test
    public void logsInWithAccountAndPasswordThroughTheSubAccountToTheGame() {
        String username = "pw" + System.nanoTime() % 1_000_000;
        backend.addAccount(username, "secret1", null);

        GameActivity game = GameHost.logIn(username, "secret1");

        assertTrue(SDKAppService.isLogin);
        assertEquals(username, SDKAppService.yxfUserInfo.username);
        assertTrue(GameHost.shown(game), GameHost.shown(game).matches("登录成功: userId=\\S+ cpToken=\\S+"));
    }

    @Test
    public void logsInWithPhoneAndSmsCode() {
        String phone = newPhone();
        GameActivity game = GameHost.startGame().get();
        FragmentActivity login = GameHost.openLogin(game);
        View page = GameHost.page(login, LoginPhoneFragment.class);
        GameHost.type(page, "et_phone", phone);
        GameHost.tap(page, "ll_protocol");
        GameHost.tap(page, "bt_vetify");
        GameHost.waitUntil("the SMS code", () -> backend.codeFor(phone) != null);
        GameHost.type(page, "et_vetify", backend.codeFor(phone));
        GameHost.tap(page, "btn_login");
        GameHost.enter(GameHost.subAccountScreen(login), game, 0);

        assertEquals(phone, backend.account(SDKAppService.yxfUserInfo.username).mobile);
        assertEnteredAs(game, SDKAppService.yxfUserInfo.username, 0);
    }

    private static String newPhone() {
        return "139" + String.format("%08d", System.nanoTime() % 100_000_000);
    }

    /** The game got the login callback for the sub-account of this row of the account. */
    private void assertEnteredAs(GameActivity game, String username, int row) {
        String userId = backend.account(username).subAccounts.get(row).realGameUserId;
        assertTrue(GameHost.shown(game), GameHost.shown(game).startsWith("登录成功: userId=" + userId + " cpToken="));
    }
}
