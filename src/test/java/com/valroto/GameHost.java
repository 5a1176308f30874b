package com.valroto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalsalor.repository.bridge.initializer.SdkInitializationProvider;
import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.im.manager.GameManager;
import com.game.sdk.im.manager.IMManager;
import com.game.sdk.im.utils.IMLoginHelper;
import com.netease.nimlib.sdk.ImServer;
import com.game.sdk.manager.UserManager;
import com.game.sdk.provider.GameFileProvider;
import com.game.sdk.ui.dialog.MainDialog;
import com.game.sdk.ui.floatView.FloatManager;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.ui.mainUI.LoginPwdFragment;
import com.game.sdk.ui.mainUI.LoginRegisterFragment;
import com.game.sdk.util.Constants;
import com.game.sdk.util.JSUtils;
import com.game.sdk.ui.weight.webview.BaseWebView;
import com.game.sdk.ui.weight.webview.javascript.ProxyJSInterface;
import com.game.sdk.util.MResource;
import com.game.sdk.manager.GlobalDataManager;
import com.game.sdk.util.BffKit;
import com.game.sdk.download.DownloadM;
import com.game.sdk.manager.DownloadManager;
import com.game.sdk.ui.asyTask.HttpDownloadAsyncTask;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.manager.GameToolsInitManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import kotlinx.coroutines.Job;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.lang.reflect.Field;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.concurrent.CancellationException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import backend.GameBackend;

/**
 * What Android and a player do around the example game under Robolectric: the process start (the SDK's providers),
 * the backend stand-in, activities started by the SDK, waiting for its background work.
 */
public final class GameHost {

    private GameHost() {
    }

    private static GameBackend backend;
    private static Context backendOf;

    /** The backend stand-in of the test (each test gets a new one, as its own server), on a free port of 127.0.0.1. */
    public static GameBackend backend() {
        Context app = RuntimeEnvironment.getApplication();
        if (backend == null || backendOf != app) {
            if (backend != null) {
                backend.stop();
            }
            backend = GameBackend.start(0);
            backendOf = app;
        }
        return backend;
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

    /** The game started by the last test; its session ends as a game's does before the next game starts. */
    private static GameActivity lastGame;

    /**
     * The game's SDK session ends as a game's does (log-out, or the SDK let go) and its activity with it, so that
     * nothing of it (the heartbeat, the IM login) runs on into the next test.
     */
    public static void endGame() {
        if (lastGame == null) {
            return;
        }
        if (lastGame.getApplication() != RuntimeEnvironment.getApplication()) {
            // the last test's windows went with its Android environment: its float ball can't be taken off them
            setStatic(FloatManager.class, "instance", null);
        }
        // the SDK's requests under way answer first, while the screens that sent them are still there
        finishRequests();
        shadowOf(Looper.getMainLooper()).idle();
        GameSDKApi sdk = GameSDKApi.getInstance(lastGame);
        if (SDKAppService.isLogin) {
            sdk.logOut(false);
        } else {
            sdk.cleanInstance();
        }
        // the game's activity ends too, so the SDK's windows are made anew over the next one
        lastGame.finish();
        lastGame = null;
    }

    public static ActivityController<GameActivity> startGame() {
        endGame();
        resetSdk();
        startProcess();
        resetDownloads();
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        // Android reports the game's task as the one in front (the SDK's heartbeat runs only then)
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        lastGame = game.get();
        task.topActivity = lastGame.getComponentName();
        shadowOf((ActivityManager) game.get().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        return game;
    }

    /**
     * Puts the SDK's static state back as a new process has it (Robolectric gives each test new preferences and a
     * new application, but keeps Java statics): no instance, logged out, no key, OAID or guest id in memory, the
     * pre-login steps not yet run. First lets the SDK's queued requests finish, so that none answers into the next
     * test (their answers wait on the main looper, which Robolectric empties after a test).
     */
    public static void resetSdk() {
        finishRequests();
        SDKAppService.clean();
        SDKAppService.isOpenDialog = false;
        SDKAppService.ALI_KEY = "";
        SDKAppService.oaid = "";
        setStatic(GameSDKApi.class, "instance", null);
        setStatic(GameSDKApi.class, "requestPackages", 0);
        setStatic(GameSDKApi.class, "requestGuestIdStatus", 0);
        setStatic(GameSDKApi.class, "checkPhoneAuthKey", false);
        setStatic(BffKit.class, "guestId", null);
        setStatic(GlobalDataManager.class, "INSTANCE", null);
        setStatic(GameToolsInitManager.class, "_isInit", false);
        setStatic(FloatManager.class, "instance", null);
        setStatic(JSUtils.class, "isExit", false);
        UserManager.getInstance().logout();
        GameManager.getInstance().logout();
        // the IM: a new process's IMManager and IM client; a login still under way goes with the old process
        Object login = getStatic(IMLoginHelper.class, "loginJob");
        if (login != null) {
            ((Job) login).cancel((CancellationException) null);
        }
        renew(IMManager.getInstance());
        ImServer.restartClient();
    }

    /**
     * Gives a singleton the state a new instance of it has (as in a new process); its own inner objects (listeners
     * that call back into it) stay, as the new instance's would call back into that one.
     */
    private static void renew(Object instance) {
        try {
            Constructor<?> constructor = instance.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            Object fresh = constructor.newInstance();
            for (Field field : instance.getClass().getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(fresh);
                if (value == null || !value.getClass().getName().startsWith(instance.getClass().getName() + "$")) {
                    field.set(instance, value);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Object getStatic(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits until the SDK's queued requests (its AsyncTasks, run one at a time) have run; their answers then wait on
     * the main looper.
     */
    private static void finishRequests() {
        CountDownLatch queued = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(queued::countDown);
        try {
            if (!queued.await(10, TimeUnit.SECONDS)) {
                throw new AssertionError("the SDK's requests did not finish");
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * One JVM runs every test, so the SDK's download singletons would keep the context, directories and callbacks
     * of an earlier test's process. Drops them, as a new process starts without them.
     */
    private static void resetDownloads() {
        setStatic(DownloadM.class, "sDownloadM", null);
        setStatic(DownloadM.class, "mOnDownloadChanges", new ArrayList<>());
        setStatic(GetDataImpl.class, "getdataImpl", null);
        HttpDownloadAsyncTask.downloading = false;
        renew(DownloadManager.getInstance());
    }

    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper, its clock moving on with real time, until the condition holds, letting the SDK's
     * background tasks run; fails after 30 s (a loaded machine runs a test several times slower).
     */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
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

    /** Waits as {@link #waitUntil} does until {@code found} gives something, and returns it. */
    @SuppressWarnings("unchecked")
    public static <T> T waitFor(String what, Supplier<T> found) {
        Object[] box = new Object[1];
        waitUntil(what, () -> (box[0] = found.get()) != null);
        return (T) box[0];
    }

    /** The password of the accounts the tests make. */
    public static final String PASSWORD = "Abc123456";
    private static final AtomicInteger names = new AtomicInteger();

    /** An account name no account of the test has yet. */
    public static String uniqueName() {
        return "pl" + (System.currentTimeMillis() % 1_000_000) + names.incrementAndGet();
    }

    /** A new account on the backend stand-in, logged in as {@link #logIn} does; returns the game. */
    public static GameActivity logInNewAccount() {
        String username = uniqueName();
        backend().addAccount(username, PASSWORD, null);
        return logIn(username, PASSWORD);
    }

    /**
     * A player's account + password login from the example game's start: the SDK's login screen (account tab),
     * agreement, login, the first sub-account, the welcome dialog; returns the game once its login callback ran.
     */
    public static GameActivity logIn(String username, String password) {
        GameActivity game = startGame().get();
        FragmentActivity login = next(game);
        passwordLogin(login, username, password);
        enter(next(login), game, 0);
        return game;
    }

    /**
     * A player's registration from the example game's start: the login screen's register tab, a new name in place
     * of the suggested one, the password, agreement, register, then as {@link #logIn}; returns the game.
     */
    public static GameActivity registerAndLogIn() {
        GameActivity game = startGame().get();
        FragmentActivity login = next(game);
        tap(login.getWindow().getDecorView(), "tv_tab_register");
        View page = page(login, LoginRegisterFragment.class);
        EditText account = page.findViewById(MResource.getID(login, "et_account"));
        waitUntil("a suggested name", () -> account.getText().length() > 0);
        type(page, "et_account", uniqueName());
        type(page, "et_pwd", PASSWORD);
        tap(page, "ll_protocol");
        tap(page, "btn_login");
        enter(next(login), game, 0);
        return game;
    }

    /** The screen that {@code from} asks for next (e.g. the SDK's login screen the game's login brings up), started. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        waitUntil("the screen after " + from.getClass().getSimpleName(),
                () -> shadowOf(from).peekNextStartedActivity() != null);
        return (T) launchStarted(from);
    }

    /** On the login screen's account tab: the account, the password, the agreement ticked, login pressed. */
    public static void passwordLogin(FragmentActivity login, String username, String password) {
        tap(login.getWindow().getDecorView(), "tv_tab_pwd");
        View page = page(login, LoginPwdFragment.class);
        type(page, "et_account", username);
        type(page, "et_pwd", password);
        tap(page, "ll_protocol");
        tap(page, "btn_login");
    }

    /** Picks the sub-account of this row; returns once the game's login callback ran (after the welcome dialog). */
    public static void enter(Activity subAccounts, GameActivity game, int row) {
        ListView list = subAccounts.findViewById(MResource.getID(subAccounts, "list"));
        list.performItemClick(list.getChildAt(row), row, row);
        waitUntil("the game's login callback", () -> shown(game).startsWith("登录成功"));
    }

    /** The view of the login screen's page of this type. */
    public static View page(FragmentActivity login, Class<? extends Fragment> type) {
        for (Fragment fragment : login.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** The player taps the view of this id name in the tree. */
    public static void tap(View root, String id) {
        root.findViewById(MResource.getID(root.getContext(), id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The player types this text into the field of this id name in the tree. */
    public static void type(View root, String id, String text) {
        ((EditText) root.findViewById(MResource.getID(root.getContext(), id))).setText(text);
    }

    /** What the example game shows in its result line. */
    public static String shown(GameActivity game) {
        return texts(game.getWindow().getDecorView()).get(0);
    }

    /** Waits as {@link #waitUntil} does, starting meanwhile, as Android would, the activities asked for (flows with no taps). */
    public static void waitLaunching(String what, Activity from, BooleanSupplier condition) {
        waitUntil(what, () -> {
            launchStarted(from);
            return condition.getAsBoolean();
        });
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

    /** The next activity that {@code from} asked for with this action (those asked for before it are passed over), or null. */
    public static Intent nextStarted(Activity from, String action) {
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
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
    public static void tapText(View root, String text) {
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
     * An SDK page at this path of the backend stand-in's web pages (e.g. "/speed"), opened as the SDK opens its pages
     * in FloatWebActivity with these settings.
     */
    public static FloatWebActivity openPage(String path, FloatWebActivity.Settings settings) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FloatWebActivity.class);
        intent.putExtra("url", Constants.WEBVIEWURL + path);
        intent.putExtra("settings", settings);
        return Robolectric.buildActivity(FloatWebActivity.class, intent).setup().get();
    }

    /** The pay page that the game's 支付 button opens. */
    public static FloatWebActivity openPayPage(GameActivity game) {
        click(game, "支付");
        return (FloatWebActivity) launchStarted(game);
    }

    /** The SDK's web view under root. */
    public static WebView webView(View root) {
        WebView webView = (WebView) find(root, v -> v instanceof BaseWebView);
        if (webView == null) {
            throw new AssertionError("no SDK web view on screen");
        }
        return webView;
    }

    /**
     * A page's call through the SDK's JS bridge on this WebView, as the page's bridge script makes it: on the
     * WebView's own thread, {@code {"data": argument}}, while the main looper runs. Returns the bridge's answer once
     * the main looper has run what the call left it.
     */
    public static JSONObject callPage(WebView webView, String method, String argument) {
        ProxyJSInterface bridge = (ProxyJSInterface) shadowOf(webView).getJavascriptInterface("_dsbridge");
        FutureTask<String> call = new FutureTask<>(() -> bridge.call(method, "{\"data\":" + argument + "}"));
        new Thread(call, "JavaBridge").start();
        waitUntil(method, call::isDone);
        shadowOf(Looper.getMainLooper()).idle();
        try {
            return new JSONObject(call.get());
        } catch (Exception e) {
            throw new AssertionError(method, e);
        }
    }

    /** A page's bridge call in the SDK's web view of this page, as {@link #callPage(WebView, String, String)} makes it. */
    public static JSONObject callPage(Activity page, String method, String argument) {
        return callPage(webView(page.getWindow().getDecorView()), method, argument);
    }

    /** A JSON request to the backend stand-in as the SDK sends it (with the player's token, if any); its JSON answer. */
    public static JsonObject post(String path, String body, String token) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(backend().url() + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            if (token != null) {
                connection.setRequestProperty("token", token);
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            assertEquals(200, connection.getResponseCode());
            try (InputStream in = connection.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new AssertionError(path, e);
        }
    }

    /** An 8 x 8 PNG image's bytes, as an image file of the backend stand-in. */
    public static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The text of the last toast (the SDK's toasts have their own view). */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : String.join("", texts(toast.getView()));
    }

    /** The windows on screen, the SDK's own (float ball, pop-ups, dialogs) included, oldest first. */
    public static List<View> windowViews() {
        return new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
    }

    /** The player waits for the ball and the account's details, then taps the ball: the member centre. */
    public static MainDialog openMemberCentre(GameActivity game) {
        waitUntil("the ball and the member's details", () -> ball() != null && UserManager.getInstance().getUser() != null);
        View handle = ball().findViewById(MResource.getID(game, "ll_fuck"));
        touch(handle, MotionEvent.ACTION_DOWN, 5, 5);
        touch(handle, MotionEvent.ACTION_UP, 5, 5);
        MainDialog centre = shownDialog(MainDialog.class);
        if (centre == null) {
            throw new AssertionError("no member centre");
        }
        return centre;
    }

    /** The newest dialog of this type on show, or null. */
    public static <T extends Dialog> T shownDialog(Class<T> type) {
        T found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                found = type.cast(dialog);
            }
        }
        return found;
    }

    /** The float ball on screen, or null. */
    public static View ball() {
        for (View view : windowViews()) {
            if (view.findViewById(MResource.getID(view.getContext(), "iv_float")) != null) {
                return view;
            }
        }
        return null;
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
