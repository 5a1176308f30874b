package com.valroto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalsalor.repository.bridge.initializer.SdkInitializationProvider;
import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.provider.GameFileProvider;
import com.game.sdk.ui.mainUI.LoginPwdFragment;
import com.game.sdk.util.Constants;
import com.game.sdk.ui.weight.webview.BaseWebView;
import com.game.sdk.ui.weight.webview.javascript.ProxyJSInterface;
import com.game.sdk.util.MResource;

import org.json.JSONException;
import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.GameBackend;

/**
 * What Android and a player do around the example game under Robolectric: the process start (the SDK's providers),
 * the backend stand-in, activities started by the SDK, waiting for its background work.
 */
public final class GameHost {

    private GameHost() {
    }

    /** The backend stand-in of the tests, on a free port of 127.0.0.1. */
    public static GameBackend backend() {
        return GameBackend.start(0);
    }

    /** The process start, and the SDK pointed at the tests' backend stand-in. */
    public static void startProcess() {
        createProviders();
        Constants.setServer(backend().url());
    }

    /** Android creates the manifest's providers when the process starts; Robolectric leaves that to the test. */
    public static void createProviders() {
        createProvider(SdkInitializationProvider.class);
        createProvider(GameFileProvider.class);
    }

    private static void createProvider(Class<? extends ContentProvider> type) {
        Context context = RuntimeEnvironment.getApplication();
        try {
            ProviderInfo info = context.getPackageManager()
                    .getProviderInfo(new ComponentName(context, type), PackageManager.GET_META_DATA);
            Robolectric.buildContentProvider(type).create(info);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(type + " is not in the manifest", e);
        }
    }

    /** The game started by the last test; its SDK session ends, as a game's does, before the next one starts. */
    private static GameActivity lastGame;

    /**
     * The game's SDK session ends as a game's does (log-out, or the SDK let go) and its activity with it, so that
     * nothing of it (the heartbeat, the IM login) runs on into the next test.
     */
    public static void endGame() {
        if (lastGame == null) {
            return;
        }
        GameSDKApi sdk = GameSDKApi.getInstance(lastGame);
        if (SDKAppService.isLogin) {
            sdk.logOut(false);
        } else {
            sdk.cleanInstance();
        }
        // the game's activity ends too, so the SDK's windows are made anew over the next one
        lastGame.finish();
        lastGame = null;
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static ActivityController<GameActivity> startGame() {
        endGame();
        startProcess();
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        lastGame = game.get();
        // Android reports the game's task as the one in front (the SDK's heartbeat runs only then)
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = lastGame.getComponentName();
        shadowOf((ActivityManager) lastGame.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        return game;
    }

    /**
     * Runs the main looper, its clock moving on with real time, until the condition holds, letting the SDK's
     * background tasks run; fails after 10 s.
     */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * A player's account + password login from the example game's start: the SDK's login screen (account tab),
     * agreement, login, the first sub-account, the welcome dialog; returns the game once its login callback ran.
     */
    public static GameActivity logIn(String username, String password) {
        GameActivity game = startGame().get();
        waitUntil("the login screen", () -> shadowOf(game).peekNextStartedActivity() != null);
        FragmentActivity login = (FragmentActivity) launchStarted(game);
        login.findViewById(MResource.getID(login, "tv_tab_pwd")).performClick();
        idleFor(100);
        View page = null;
        for (Fragment fragment : login.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LoginPwdFragment) {
                page = fragment.getView();
            }
        }
        ((EditText) page.findViewById(MResource.getID(login, "et_account"))).setText(username);
        ((EditText) page.findViewById(MResource.getID(login, "et_pwd"))).setText(password);
        page.findViewById(MResource.getID(login, "ll_protocol")).performClick();
        page.findViewById(MResource.getID(login, "btn_login")).performClick();
        waitUntil("the sub-account screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        Activity subAccounts = launchStarted(login);
        ListView list = subAccounts.findViewById(MResource.getID(subAccounts, "list"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitUntil("the game's login callback", () -> shown(game).startsWith("登录成功"));
        return game;
    }

    /** What the example game shows in its result line. */
    public static String shown(GameActivity game) {
        return texts(game.getWindow().getDecorView()).get(0);
    }

    /** Lets the SDK work for a while as time passes: its background tasks, its delayed steps on the main looper. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the activity that {@code from} asked for, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !new ComponentName(from, type).equals(intent.getComponent())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Activities started through {@link #launchStarted}, so that Android's part at their end can be played. */
    private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    /** Ends, as Android would, the activity that finished itself: pause, stop, destroy. */
    public static void endFinished(Activity activity) {
        for (ActivityController<? extends Activity> controller : started) {
            if (controller.get() == activity && activity.isFinishing()) {
                controller.pause().stop().destroy();
                started.remove(controller);
                return;
            }
        }
        throw new AssertionError(activity + " is not a finished started activity");
    }

    /** Starts, as Android would, every activity that the given ones asked for, and returns the last one. */
    public static Activity launchStarted(Activity... from) {
        Activity last = null;
        for (Activity activity : from) {
            Intent intent;
            while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
                try {
                    Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                            .asSubclass(Activity.class);
                    ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
                    started.add(controller);
                    last = controller.get();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return last;
    }

    /** The texts a player sees in a view tree. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The player taps the button with this text. */
    public static void click(Activity activity, String text) {
        View button = find(activity.getWindow().getDecorView(), v -> v instanceof TextView
                && text.contentEquals(((TextView) v).getText()));
        if (button == null) {
            throw new AssertionError("no button " + text);
        }
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The player taps the text in a view tree: the click goes to the text's nearest clickable view. */
    public static void tap(View root, String text) {
        View view = find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("nothing to tap at " + text);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view in the tree (depth first) that matches. */
    public static View find(View root, java.util.function.Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A page's bridge call in the SDK's web view under root, as the page's bridge script makes it (method
     * "namespace.name", argument a JSON value); returns the answer {code, data}.
     */
    public static JSONObject callPage(View root, String method, String argument) {
        WebView webView = (WebView) find(root, v -> v instanceof BaseWebView);
        if (webView == null) {
            throw new AssertionError("no SDK web view on screen");
        }
        ProxyJSInterface bridge = (ProxyJSInterface) shadowOf(webView).getJavascriptInterface("_dsbridge");
        try {
            JSONObject answer = new JSONObject(bridge.call(method, "{\"data\":" + argument + "}"));
            shadowOf(Looper.getMainLooper()).idle();
            return answer;
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    public static JSONObject callPage(Activity page, String method, String argument) {
        return callPage(page.getWindow().getDecorView(), method, argument);
    }

    /** The windows on screen, the SDK's own (float ball, pop-ups, dialogs) included, oldest first. */
    public static List<View> windowViews() {
        return new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
    }

    /** One touch event of the player's finger on the view, at (x, y) in the view and on screen. */
    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idleFor(100);
    }
}
