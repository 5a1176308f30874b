/*
 * Robolectric tests that play the player's login paths end to end against the GameBackend held by
 * GameHost. Each test starts the example game and follows each newly launched activity with
 * GameHost.next. It types into fields and taps views by resource name, and ends by checking
 * through assertEnteredAs that the game's login callback names the expected sub-account's game
 * user id. newAccount and newPhone give each test its own account and number, so tests do not
 * collide on the shared backend. The helpers need screens in a set order: phonePage fills the
 * number and ticks the agreement before requestCode asks for an SMS, and
 * deleteSavedAccountAtTheNextLogin needs an earlier login that saved the account.
 */
package com.game.sdk.ui.mainUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.game.sdk.SDKAppService;
import com.game.sdk.ui.dialog.ProtocolTipDialog;
import com.game.sdk.ui.dialog.ShowVertifyVoiceDialog;
import com.game.sdk.util.BffKit;
import com.game.sdk.util.Constants;
import com.game.sdk.util.MResource;
import com.game.sdk.util.TokenKit;
import com.valroto.GameActivity;
import com.valroto.GameHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import backend.GameBackend;

/** The player's ways into the game through the SDK's login screens, from the example game's start. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @After
    public void endGame() {
        GameHost.endGame();
    }

    private final GameBackend backend = GameHost.backend();

    @Test
    public void startingTheGameStartsTheSdkWhichShowsItsLoginScreen() {
        GameActivity game = GameHost.startGame().get();
        FragmentActivity login = GameHost.next(game);

        // Starting the SDK sets the example game's id 1001 and a guest id, and opens LoginActivity
        // with its phone tab selected.
        assertEquals("1001", SDKAppService.gameid);
        assertTrue(BffKit.hasGuestId());
        assertTrue(login instanceof LoginActivity);
        assertTrue(login.findViewById(MResource.getID(login, "tv_tab_phone")).isSelected());
    }

    @Test
    public void logsInWithAccountAndPasswordThroughTheSubAccountToTheGame() {
        // Adds an account with this password and no phone under a name unique to this call.
        String username = newAccount("secret1", null);

        GameActivity game = GameHost.logIn(username, "secret1");

        assertTrue(SDKAppService.isLogin);
        assertEquals(username, SDKAppService.yxfUserInfo.username);
        // Row 0 is the account's first sub-account, the one entered here without a choice being
        // made.
        assertEnteredAs(game, username, 0);
    }

    @Test
    public void logsInWithPhoneAndSmsCode() {
        String phone = newPhone();
        GameActivity game = GameHost.startGame().get();
        FragmentActivity login = GameHost.next(game);
        View page = phonePage(login, phone);
        // The code comes from the backend once the send button counts down, as a player would read
        // it from the SMS.
        GameHost.type(page, "et_vetify", requestCode(page, phone));
        GameHost.tap(page, "btn_login");
        GameHost.enter(GameHost.next(login), game, 0);

        assertEquals(phone, backend.account(SDKAppService.yxfUserInfo.username).mobile);
        assertEnteredAs(game, SDKAppService.yxfUserInfo.username, 0);
        // A phone login saves the account in the phone page's list; deleting it there must leave
        // no saved phone entries.
        deleteSavedAccountAtTheNextLogin(game, LoginPhoneFragment.class);
        assertEquals(0, TokenKit.getShowInfo(game, TokenKit.TYPE_PHONE).length());
    }

    @Test
    public void aWrongCodeIsRefusedWithTheServersMessage() {
        String phone = newPhone();
        GameActivity game = GameHost.startGame().get();
        FragmentActivity login = GameHost.next(game);
        View page = phonePage(login, phone);
        String code = requestCode(page, phone);
        // Types a code that is surely wrong but still four digits long: the real code plus one,
        // wrapped at 10000 and zero-padded, so 0042 becomes 0043 and 9999 becomes 0000.
        GameHost.type(page, "et_vetify", String.format("%04d", (Integer.parseInt(code) + 1) % 10_000));
        GameHost.tap(page, "btn_login");

        GameHost.waitUntil("the refusal", () -> dialogTexts().contains("验证码错误"));
        // The extra idle gives a late activity start time to happen before the check that none
        // came.
        GameHost.idleFor(300);
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertFalse(SDKAppService.isLogin);
    }

    @Test
    public void logsInWithAVoiceCodeOfferedWhileTheSmsIsAwaited() {
        String phone = newPhone();
        GameActivity game = GameHost.startGame().get();
        FragmentActivity login = GameHost.next(game);
        View page = phonePage(login, phone);
        requestCode(page, phone);
        View voice = page.findViewById(MResource.getID(login, "ll_voice_code"));
        // Right after the SMS request, the voice code offer is hidden.
        assertEquals(View.GONE, voice.getVisibility());

        // Advances the main looper's clock by 41 seconds without waiting in real time, after which
        // the offer must be visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        assertEquals(View.VISIBLE, voice.getVisibility());
        // On this page, tv_protocol opens the voice code dialog, and btn_yes there asks for the
        // voice code.
        GameHost.tap(page, "tv_protocol");
        GameHost.waitUntil("the voice code dialog", () -> ShadowDialog.getLatestDialog() instanceof ShowVertifyVoiceDialog);
        GameHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "btn_yes");
        TextView send = page.findViewById(MResource.getID(login, "bt_vetify"));
        // The countdown starting again from 5 shows that the voice request went out; the code
        // typed next is the one the backend holds for the number.
        GameHost.waitUntil("the countdown restarted by the voice code", () -> send.getText().toString().startsWith("5"));
        GameHost.type(page, "et_vetify", backend.codeFor(phone));
        GameHost.tap(page, "btn_login");
        GameHost.enter(GameHost.next(login), game, 0);

        assertEquals(phone, backend.account(SDKAppService.yxfUserInfo.username).mobile);
    }

    @Test
    public void withoutConsentTheAgreementIsAskedInsteadOfARequestAndAcceptingLogsIn() {
        String username = newAccount("secret1", null);
        GameActivity game = GameHost.startGame().get();
        FragmentActivity login = GameHost.next(game);
        GameHost.tap(login.getWindow().getDecorView(), "tv_tab_pwd");
        View page = GameHost.page(login, LoginPwdFragment.class);
        GameHost.type(page, "et_account", username);
        GameHost.type(page, "et_pwd", "secret1");
        // The agreement was never ticked, so this tap shows ProtocolTipDialog instead of logging
        // in, and the idle proves that no activity started meanwhile.
        GameHost.tap(page, "btn_login");

        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof ProtocolTipDialog && consent.isShowing());
        GameHost.idleFor(300);
        assertNull(shadowOf(login).peekNextStartedActivity());
        // Accepting carries on with the login already asked for, with no second tap on btn_login.
        GameHost.tap(consent.getWindow().getDecorView(), "a_sdk_btn_yes");
        GameHost.enter(GameHost.next(login), game, 0);

        assertEnteredAs(game, username, 0);
    }

    @Test
    public void registersWithTheServersNameAndEntersTheGame() {
        GameActivity game = GameHost.startGame().get();
        FragmentActivity login = GameHost.next(game);
        GameHost.tap(login.getWindow().getDecorView(), "tv_tab_register");
        View page = GameHost.page(login, LoginRegisterFragment.class);
        EditText name = page.findViewById(MResource.getID(login, "et_account"));
        // The register page asks the server for a free name; the wait ends once the field is
        // filled.
        GameHost.waitUntil("a free name from the server", () -> name.length() > 0);
        GameHost.type(page, "et_pwd", "newpass1");
        GameHost.tap(page, "ll_protocol");
        // The free name is kept so it can be typed back after the refused attempt.
        String username = name.getText().toString();
        // a taken name first: the server refuses it and the loading dialog closes
        GameHost.type(page, "et_account", newAccount("secret1", null));
        GameHost.tap(page, "btn_login");
        GameHost.waitUntil("the server's refusal", () -> String.valueOf(GameHost.lastToast()).contains("该账号已被注册"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        GameHost.type(page, "et_account", username);
        // No account has this name yet, so the account found after entering was made by this
        // registration.
        assertNull(backend.account(username));
        GameHost.tap(page, "btn_login");
        GameHost.enter(GameHost.next(login), game, 0);

        assertEquals("newpass1", backend.account(username).password);
        assertEnteredAs(game, username, 0);
    }

    @Test
    public void logsInThroughTheCompanionApp() {
        String username = newAccount("secret1", null);
        // The companion app first logs in on the platform itself, so the token it hands over is
        // one the backend issued.
        String appToken = companionAppLogin(username, "secret1");
        PackageInfo app = new PackageInfo();
        app.packageName = Constants.YI_YUAN_PACKAGE_NAME;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        // With this package installed, the screen after the game is the one whose login button
        // hands off to the companion app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);

        GameActivity game = GameHost.startGame().get();
        Activity quick = GameHost.next(game);
        GameHost.tap(quick.getWindow().getDecorView(), "login");
        Intent request = shadowOf(quick).getNextStartedActivity();
        // The hand-off must name the companion app's SdkLoginActivity as an explicit component.
        assertEquals(new ComponentName(app.packageName, "com.dalsalor.zero.sdklogin.SdkLoginActivity"),
                request.getComponent());
        // The companion app answers as it does once its player confirms: its user and its token.
        Intent answer = new Intent().putExtra("code", 0)
                .putExtra("data", "{\"username\":\"" + username + "\"}").putExtra("yytoken", appToken);
        // receiveResult delivers the answer with RESULT_OK as the result of that exact request.
        shadowOf(quick).receiveResult(request, Activity.RESULT_OK, answer);
        GameHost.enter(GameHost.next(quick), game, 0);

        assertEnteredAs(game, username, 0);
    }

    @Test
    public void aDefaultSubAccountIsEnteredAtTheNextLoginWithoutAsking() {
        String username = newAccount("secret1", null);
        GameActivity game = GameHost.startGame().get();
        FragmentActivity login = GameHost.next(game);
        GameHost.passwordLogin(login, username, "secret1");
        Activity subAccounts = GameHost.next(login);
        View row = ((ListView) subAccounts.findViewById(MResource.getID(subAccounts, "list"))).getChildAt(0);
        // Ticking check_area makes this sub-account the default, and its checkbox shows it before
        // entering.
        GameHost.tap(row, "check_area");
        assertTrue(((CheckBox) row.findViewById(MResource.getID(subAccounts, "checkbox"))).isChecked());
        GameHost.enter(subAccounts, game, 0);

        // The player starts the game again: no screen waits for a choice.
        GameActivity next = GameHost.startGame().get();
        // Waits on the new game instance until its shown text starts with 登录成功, without any tap in
        // between.
        GameHost.waitLaunching("the game's login callback", next, () -> GameHost.shown(next).startsWith("登录成功"));

        assertEnteredAs(next, username, 0);
    }

    @Test
    public void addsASubAccountThatIsListedAndCanBeEntered() {
        String username = newAccount("secret1", null);
        GameActivity game = GameHost.startGame().get();
        FragmentActivity login = GameHost.next(game);
        GameHost.passwordLogin(login, username, "secret1");
        Activity subAccounts = GameHost.next(login);
        // tv_add opens the add screen; after btn_add, the next screen lists the sub-accounts again
        // with the new nickname.
        GameHost.tap(subAccounts.getWindow().getDecorView(), "tv_add");
        Activity add = GameHost.next(subAccounts);
        GameHost.type(add.getWindow().getDecorView(), "et_nick_name", "二号");
        GameHost.tap(add.getWindow().getDecorView(), "btn_add");
        Activity listed = GameHost.next(add);

        assertTrue(GameHost.texts(listed.getWindow().getDecorView()).contains("二号"));
        // the default moved from the first row to the second keeps automatic login on
        ListView list = listed.findViewById(MResource.getID(listed, "list"));
        // Tapping row 0 and then row 1 moves the single default, so only row 1 stays checked.
        GameHost.tap(list.getChildAt(0), "check_area");
        GameHost.tap(list.getChildAt(1), "check_area");
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(MResource.getID(listed, "checkbox"))).isChecked());
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(MResource.getID(listed, "checkbox"))).isChecked());
        assertTrue("automatic login stays on", SDKAppService.isAutomatic);
        // Entering row 1 enters the new sub-account, which the backend holds second, under its
        // nickname.
        GameHost.enter(listed, game, 1);
        assertEquals("二号", backend.account(username).subAccounts.get(1).nickName);
        assertEnteredAs(game, username, 1);
    }

    @Test
    public void switchesAccountFromTheSubAccountScreen() {
        String first = newAccount("secret1", null);
        String second = newAccount("secret2", null);
        GameActivity game = GameHost.startGame().get();
        FragmentActivity login = GameHost.next(game);
        GameHost.passwordLogin(login, first, "secret1");
        Activity subAccounts = GameHost.next(login);
        // The new login screen is started from the game rather than from the sub-account screen,
        // hence next(game).
        GameHost.tap(subAccounts.getWindow().getDecorView(), "tv_switch_account");
        FragmentActivity again = GameHost.next(game);
        GameHost.passwordLogin(again, second, "secret2");
        GameHost.enter(GameHost.next(again), game, 0);

        assertEquals(second, SDKAppService.yxfUserInfo.username);
        assertEnteredAs(game, second, 0);
    }

    @Test
    public void anAccountDeletedFromTheSavedListIsNotOfferedAgain() {
        // Logging in saves the account name, and the helper then deletes it from the password
        // page's list.
        GameActivity game = GameHost.logIn(newAccount("secret1", null), "secret1");
        deleteSavedAccountAtTheNextLogin(game, LoginPwdFragment.class);

        assertEquals(0, TokenKit.getShowInfo(game, TokenKit.TYPE_USERNAME).length());
    }

    @Test
    public void resetsAForgottenPasswordByPhoneAndLogsInWithTheNewOne() {
        String phone = newPhone();
        String username = newAccount("oldpass1", phone);
        GameActivity game = GameHost.startGame().get();
        FragmentActivity login = GameHost.next(game);
        GameHost.tap(login.getWindow().getDecorView(), "tv_tab_pwd");
        GameHost.tap(GameHost.page(login, LoginPwdFragment.class), "bt_forget");
        Activity choose = GameHost.next(login);
        GameHost.tap(choose.getWindow().getDecorView(), "rl_forget_pwd");
        Activity forget = GameHost.next(choose);
        View form = forget.getWindow().getDecorView();
        GameHost.type(form, "username", username);
        ImageView captcha = form.findViewById(MResource.getID(forget, "iv_code"));
        GameHost.waitUntil("the captcha image", () -> captcha.getDrawable() != null);
        // The player reads the code off the image, loaded for this key.
        String commitKey = String.valueOf((long) ReflectionHelpers.getField(forget, "commitKey"));
        GameHost.type(form, "et_code", backend.captchaFor(commitKey));
        GameHost.tap(form, "submit");
        Activity byPhone = GameHost.next(forget);
        View reset = byPhone.getWindow().getDecorView();
        // The phone reset page has the same bt_vetify button and countdown, so requestCode works
        // on it too.
        GameHost.type(reset, "et_vetify", requestCode(reset, phone));
        GameHost.type(reset, "et_pwd", "newpass1");
        GameHost.tap(reset, "btn_login");
        // The reset leads back to a login screen, where the new password must now work.
        FragmentActivity again = GameHost.next(byPhone);
        GameHost.passwordLogin(again, username, "newpass1");
        GameHost.enter(GameHost.next(again), game, 0);

        assertEnteredAs(game, username, 0);
    }

    /**
     * The player logs out and in again (the saved account logs in by itself, up to its sub-accounts), switches account,
     * and on this page of the login screen deletes the first account of the saved list.
     */
    private static void deleteSavedAccountAtTheNextLogin(GameActivity game, Class<? extends Fragment> type) {
        GameHost.click(game, "注销");
        GameHost.click(game, "登录");
        // waitFor polls until the lambda returns non-null: any launched activity that is not
        // SubAccountActivity gives null and the polling goes on.
        Activity subAccounts = GameHost.waitFor("the saved account's sub-accounts", () -> {
            Activity shown = GameHost.launchStarted(game);
            return shown instanceof SubAccountActivity ? shown : null;
        });
        GameHost.tap(subAccounts.getWindow().getDecorView(), "tv_switch_account");
        FragmentActivity login = GameHost.next(game);
        // Any page type other than LoginPwdFragment selects the phone tab.
        GameHost.tap(login.getWindow().getDecorView(), type == LoginPwdFragment.class ? "tv_tab_pwd" : "tv_tab_phone");
        // Finds the page among the fragment manager's fragments by type; get() throws if that page
        // is not there.
        Fragment page = login.getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).findFirst().get();
        GameHost.tap(page.getView(), "iv_userselect");
        // pw_select_user is the page's private popup of saved accounts, opened by the
        // iv_userselect tap and read by reflection.
        PopupWindow saved = ReflectionHelpers.getField(page, "pw_select_user");
        ListView rows = saved.getContentView().findViewById(MResource.getID(login, "lv_pw"));
        // Builds row 0's view from the list's adapter and taps its ib_delete, which removes the
        // first saved account.
        GameHost.tap(rows.getAdapter().getView(0, null, rows), "ib_delete");
    }

    private String newAccount(String password, String mobile) {
        String username = GameHost.uniqueName();
        backend.addAccount(username, password, mobile);
        return username;
    }

    private static String newPhone() {
        // A 139 prefix plus the last eight digits of the nanosecond clock, zero-padded: a clock
        // value ending in 00012345 gives 13900012345.
        return "139" + String.format("%08d", System.nanoTime() % 100_000_000);
    }

    /** The login screen's phone page with this number typed in and the agreement ticked. */
    private static View phonePage(FragmentActivity login, String phone) {
        View page = GameHost.page(login, LoginPhoneFragment.class);
        GameHost.type(page, "et_phone", phone);
        GameHost.tap(page, "ll_protocol");
        return page;
    }

    /** The player asks for an SMS code on this page and reads it once the send button counts down. */
    private String requestCode(View page, String phone) {
        TextView send = page.findViewById(MResource.getID(page.getContext(), "bt_vetify"));
        GameHost.tap(page, "bt_vetify");
        // Both parts are needed: the button text matching digits then s, such as 59s, shows the
        // request was accepted, and the backend must have stored a code for the number.
        GameHost.waitUntil("the SMS code", () -> send.getText().toString().matches("\\d+s") && backend.codeFor(phone) != null);
        return backend.codeFor(phone);
    }

    private static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives an empty list when no dialog was shown or the latest one is closed, so a wait can
        // poll it before any dialog exists.
        return dialog == null || !dialog.isShowing() ? List.of() : GameHost.texts(dialog.getWindow().getDecorView());
    }

    /** The game got the login callback for the sub-account of this row of the account. */
    private void assertEnteredAs(GameActivity game, String username, int row) {
        // row picks the sub-account; its realGameUserId must appear in the callback text, which
        // begins 登录成功: userId=<id> cpToken=, and the text is the assert message, so a failure
        // prints it.
        String userId = backend.account(username).subAccounts.get(row).realGameUserId;
        assertTrue(GameHost.shown(game), GameHost.shown(game).startsWith("登录成功: userId=" + userId + " cpToken="));
    }

    /** The companion app's own login on the platform, which gives it the token it hands to games. */
    private static String companionAppLogin(String username, String password) {
        String body = "{\"username\":\"" + username + "\",\"password\":\"" + password + "\"}";
        // Posts the name and password as JSON to the platform's username login and returns
        // data.token from the reply.
        return GameHost.post("/sdkapi/login/username", body, null).getAsJsonObject("data").get("token").getAsString();
    }
}
