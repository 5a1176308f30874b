/*
 * A FileProvider subclass that serves files under the authority packageName + ".sdkinsapk" and
 * hands its context to GameSDKApi when the provider is created. check asks PackageManager whether
 * the manifest entry for this provider uses that exact authority. If it does not, and GameSDKApi
 * allows it, check shows an error toast on the UI thread. getUriForFile wraps FileProvider's
 * lookup with the same authority, so the manifest must declare that authority for URIs to resolve.
 */
package com.game.sdk.provider;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.game.sdk.GameSDKApi;
import com.game.sdk.util.ToastCenter;

import java.io.File;

public class GameFileProvider extends FileProvider {

    private static final String TAG = "GameFileProvider";

    @SuppressLint("StaticFieldLeak")
    static Context sContext;

    public static String getAuthorityFullName(Context context) {
        return context.getPackageName() + ".sdkinsapk";
    }

    public static Uri getUriForFile(Context context, File file) {
        return getUriForFile(context, getAuthorityFullName(context), file);
    }

    public static void check(Activity activity) {
        boolean ok = checkFileProvider(activity);
        if (GameSDKApi.isShowFileProviderErrorToast() && !ok) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The Handler is created inside run on the UI thread, so it posts the 10 ms
                    // delayed toast to the main looper.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ToastCenter.showToast("-GameFileProvider的authorities未按照规定配置-");
                        }
                    }, 10);
                }
            });
        }
    }

    public static boolean checkFileProvider(Context context) {
        // Below Android N (API 24) the check is skipped and the configuration is treated as valid.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ComponentName component = new ComponentName(context, GameFileProvider.class);
            try {
                ProviderInfo providerInfo = context.getPackageManager().getProviderInfo(component, PackageManager.GET_META_DATA);
                if (providerInfo == null) {
                    return false;
                }
                // An exact match is required; for example, package com.example.game needs the
                // authority com.example.game.sdkinsapk.
                if (TextUtils.equals(providerInfo.authority, getAuthorityFullName(context))) {
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean onCreate() {
        Log.e(TAG, "onCreate() called");
        sContext = getContext();
        // The SDK receives the provider's context here, during provider creation.
        GameSDKApi.onProviderCreate(sContext);
        return super.onCreate();
    }
}
