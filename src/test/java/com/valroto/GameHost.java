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
import android.widget.TextView;

import com.dalsalor.repository.bridge.initializer.SdkInitializationProvider;
import com.game.sdk.download.DownloadM;
import com.game.sdk.manager.DownloadManager;
import com.game.sdk.provider.GameFileProvider;
import com.game.sdk.ui.asyTask.HttpDownloadAsyncTask;
import com.game.sdk.util.GetDataImpl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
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

    /**
     * One JVM runs every test, so the SDK's download singletons would keep the context, directories and callbacks
     * of an earlier test's process. Drops them, as a new process starts without them (call after startGame()).
     */
    public static void resetDownloads() {
        try {
            setStatic(DownloadM.class, "sDownloadM", null);
            setStatic(DownloadM.class, "mOnDownloadChanges", new ArrayList<>());
            setStatic(GetDataImpl.class, "getdataImpl", null);
            HttpDownloadAsyncTask.downloading = false;
            DownloadManager manager = DownloadManager.getInstance();
            Constructor<DownloadManager> constructor = DownloadManager.class.getDeclaredConstructor();
            constructor.setAccessible(true);
            DownloadManager fresh = constructor.newInstance();
            for (Field field : DownloadManager.class.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(manager, field.get(fresh));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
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
