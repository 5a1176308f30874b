package com.game.sdk.toolkit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.game.sdk.SDKAppService;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.ui.mainUI.LoginActivity;
import com.game.sdk.ui.mainUI.LoginPwdFragment;
import com.game.sdk.ui.mainUI.LoginRegisterFragment;
import com.game.sdk.ui.mainUI.SubAccountActivity;
import com.game.sdk.ui.weight.webview.BaseWebView;
import com.game.sdk.util.Constants;
import com.game.sdk.util.MResource;
import com.valroto.GameActivity;
import com.valroto.GameHost;

import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * What a player does in the example game for the toolkit tests: gets to the SDK's login screen, registers or logs
 * in there and picks the sub-account, opens an SDK page, logs out (which leaves the SDK ready for the next test).
 */
public final class PlayerSteps {

    public static final String PASSWORD = "Abc123456";
    private static final AtomicInteger names = new AtomicInteger();

    private PlayerSteps() {
    }

    /** The SDK's login screen that the game's login opens, once it shows. */
    public static LoginActivity loginScreen(GameActivity game) {
        GameHost.waitUntil("the login screen", () -> shadowOf(game).peekNextStartedActivity() != null);
        return (LoginActivity) GameHost.launchStarted(game);
    }

    /** A new account from the register tab, logged in on its first sub-account. */
    public static GameActivity registerAndLogIn() {
        GameActivity game = GameHost.startGame().get();
        LoginActivity login = loginScreen(game);
        View page = tab(login, "tv_tab_register", LoginRegisterFragment.class);
        EditText account = find(page, "et_account");
        GameHost.waitUntil("a suggested name", () -> account.getText().length() > 0);
        account.setText(uniqueName());
        ((EditText) find(page, "et_pwd")).setText(PASSWORD);
        submit(login, page);
        return game;
    }

    /** An existing account from the password tab, logged in on its first sub-account. */
    public static GameActivity logIn(String username, String password) {
        GameActivity game = GameHost.startGame().get();
        LoginActivity login = loginScreen(game);
        View page = tab(login, "tv_tab_pwd", LoginPwdFragment.class);
        ((EditText) find(page, "et_account")).setText(username);
        ((EditText) find(page, "et_pwd")).setText(password);
        submit(login, page);
        return game;
    }

    public static String uniqueName() {
        return "tk" + (System.currentTimeMillis() % 1_000_000) + names.incrementAndGet();
    }

    /** Opens an SDK web page over the game, as the SDK opens its pages; returns its WebView. */
    public static BaseWebView openPage(Activity game, String path) {
        FloatWebActivity.jump(game, Constants.WEBVIEWURL + path, FloatWebActivity.Settings.create().isCenter("true"), true);
        return startedPage(game);
    }

    /** The WebView of the SDK page that the game just opened. */
    public static BaseWebView startedPage(Activity game) {
        Activity page = GameHost.launchStarted(game);
        return page.findViewById(MResource.getID(page, "wx"));
    }

    /** The text of the last toast (the SDK's toasts have their own view). */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : String.join("", GameHost.texts(toast.getView()));
    }

    /**
     * Logs out from the game's button and closes the game, as a player leaving it: the SDK's next start (the next
     * test's) builds its float ball and dialogs for the new game activity.
     */
    public static void leave(GameActivity game) {
        if (game == null) {
            return;
        }
        tap(game, "注销");
        game.finish();
        GameHost.idleFor(100);
    }

    /** The game's own button with this text. */
    public static void tap(GameActivity game, String text) {
        View root = game.findViewById(android.R.id.content);
        for (View view : root.getTouchables()) {
            if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
                view.performClick();
                GameHost.idleFor(100);
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static View tab(LoginActivity login, String tab, Class<? extends Fragment> type) {
        login.findViewById(MResource.getIdentifier(login, "id", tab)).performClick();
        GameHost.idleFor(100);
        for (Fragment fragment : login.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** Accepts the agreements, submits the page, then logs in on the first sub-account and waits for the login. */
    private static void submit(LoginActivity login, View page) {
        find(page, "ll_protocol").performClick();
        find(page, "btn_login").performClick();
        GameHost.waitUntil("the sub-account list", () -> shadowOf(login).peekNextStartedActivity() != null);
        SubAccountActivity subAccounts = (SubAccountActivity) GameHost.launchStarted(login);
        ListView list = subAccounts.findViewById(MResource.getIdentifier(subAccounts, "id", "list"));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        GameHost.waitUntil("the sub-account login", subAccounts::isFinishing);
        GameHost.idleFor(2500); // the welcome dialog
        GameHost.waitUntil("the login", () -> SDKAppService.isLogin);
    }

    private static <T extends View> T find(View page, String id) {
        return page.findViewById(MResource.getIdentifier(page.getContext(), "id", id));
    }
}
