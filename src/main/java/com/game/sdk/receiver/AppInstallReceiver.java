/*
 * Listens for package-added broadcasts and tells DownloadManager to refresh its install status
 * when the added package equals Constants.YI_YUAN_PACKAGE_NAME. registerReceiver keeps the context
 * in a weak reference and registers with a filter on the package scheme. unregisterReceiver works
 * through that reference, so it must be called on the same instance and has effect only while the
 * context is still reachable.
 */
package com.game.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.game.sdk.manager.DownloadManager;
import com.game.sdk.util.Constants;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class AppInstallReceiver extends BroadcastReceiver {

    private WeakReference<Context> weakReference;

    public AppInstallReceiver() {

    }

    public IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        // PACKAGE_ADDED broadcasts carry a package: URI, and a filter without this data scheme
        // does not match them.
        intentFilter.addDataScheme("package");
        return intentFilter;
    }

    public void registerReceiver(Context context)  {
        weakReference = new WeakReference<>(context);
        context.registerReceiver(this, getIntentFilter());
    }

    public void unregisterReceiver() {
        if (weakReference != null && weakReference.get() != null) {
            weakReference.get().unregisterReceiver(this);
            weakReference = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
                // For example, the scheme-specific part of package:com.example.app is
                // com.example.app.
                String packageName = intent.getData().getSchemeSpecificPart();
                if (Objects.equals(packageName, Constants.YI_YUAN_PACKAGE_NAME)) {
                    DownloadManager.getInstance().updateInstallStatus();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
