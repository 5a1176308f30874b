package com.valroto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalsalor.repository.bridge.initializer.SdkInitializationProvider;
import com.game.sdk.manager.GameToolsInitManager;
import com.game.sdk.provider.GameFileProvider;
import com.game.sdk.ui.weight.webview.javascript.ProxyJSInterface;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import backend.GameBackend;

/**
 * What Android and a player do around the example game under Robolectric: the process start (the SDK's providers),
 * the backend stand-in, activities started by the SDK, waiting for its background work.
 */
public final class GameHost {

    private GameHost() {
    }

    public static GameBackend backend() {
        return GameBackend.start(GameBackend.DEFAULT_PORT);
    }

    /** Android creates the manifest's providers when the process starts; Robolectric leaves that to the test. */
    public static void startProcess() {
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

    public static ActivityController<GameActivity> startGame() {
        backend();
        startProcess();
        return Robolectric.buildActivity(GameActivity.class).setup();
    }

    /** Idles the main looper until the condition holds, letting the SDK's background tasks run; fails after 10 s. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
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

    /** Lets the SDK work for a while as time passes: its background tasks, its delayed steps on the main looper. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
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

    /** Starts, as Android would, every activity that the given ones asked for, and returns the last one. */
    public static Activity launchStarted(Activity... from) {
        Activity last = null;
        for (Activity activity : from) {
            Intent intent;
            while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
                try {
                    Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                            .asSubclass(Activity.class);
                    last = Robolectric.buildActivity(type, intent).setup().get();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return last;
    }

    /**
     * A page's call through the SDK's JS bridge on this WebView, as the page's bridge script makes it: on the
     * WebView's own thread, {@code {"data": argument}}, while the main looper runs. Returns the bridge's answer.
     */
    public static JSONObject callPage(WebView webView, String method, String argument) {
        ProxyJSInterface bridge = (ProxyJSInterface) shadowOf(webView).getJavascriptInterface("_dsbridge");
        FutureTask<String> call = new FutureTask<>(() -> bridge.call(method, "{\"data\":" + argument + "}"));
        new Thread(call, "JavaBridge").start();
        waitUntil(method, call::isDone);
        try {
            return new JSONObject(call.get());
        } catch (Exception e) {
            throw new AssertionError(method, e);
        }
    }

    /** The SDK sets the game tools up once per process (at the first login); lets the next login do it again. */
    public static void resetGameToolsInit() {
        try {
            Field isInit = GameToolsInitManager.class.getDeclaredField("_isInit");
            isInit.setAccessible(true);
            isInit.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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
}
