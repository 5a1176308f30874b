/*
 * Drives the companion-app download from a web page, playing the system downloader through
 * Robolectric's DownloadManager shadow. The backend serves an APK that aapt packs at test time,
 * and it records the download's progress per URL and status. The test first cancels from the
 * notification and checks that the request is gone. It then asks again and completes the download
 * by hand with finishDownload, which leads the SDK to offer the APK to the installer registered in
 * installer(). Last, a package-added broadcast makes the SDK report the install, and the test
 * checks that the page's downloadSite and h5url reach the server.
 */
package com.game.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.widget.FrameLayout;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.util.MResource;
import com.google.gson.JsonObject;
import com.valroto.GameActivity;
import com.valroto.GameHost;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import backend.GameBackend;

/**
 * A web page asks for the companion app: the SDK fetches its download address, has the system download it with a
 * notification the player can cancel from, offers it to the installer and tells the server once it is installed.
 * ({@code DownloadManager} in this test is the system's download service, whose part the test plays.)
 */
@RunWith(RobolectricTestRunner.class)
public class CompanionAppDownloadTest {

    /**
     * notification() reads only the notification posted under this id, so the download
     * notification is expected under it.
     */
    private static final int NOTIFICATION_ID = 10000;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private final GameBackend backend = GameHost.backend();
    private GameActivity game;

    /**
     * Runs after each test; game stays null when the test fails before startGame returns, and only
     * then is the GameSDKApi clean-up skipped.
     */
    @After
    public void reset() {
        if (game != null) {
            GameSDKApi.getInstance(game).cleanInstance();
        }
        SDKAppService.clean();
    }

    @Test
    public void pageDownloadsTheCompanionAppWhichIsInstalledAndRecorded() throws Exception {
        // The file name includes nanoTime, so records(url, ...) matches only this run's records
        // and not ones left by earlier runs against the same backend.
        String url = backend.fileUrl("zero-" + System.nanoTime() + ".apk", companionApk());
        // This is the address the SDK is given for the app, and the download request's URI is
        // later checked against it.
        backend.appDownloadUrl = url;
        shadowOf(app).grantPermissions(GameSDKApi.permissions);
        // The installer is registered before the game starts, so the ACTION_VIEW intent that comes
        // after the download has an activity to resolve to.
        installer();
        game = GameHost.startGame().get();
        FloatWebActivity page = GameHost.openPage("/welfare", FloatWebActivity.Settings.create().orientation("s"));

        // the page asks for the app; the player cancels from the notification
        assertEquals(0, GameHost.callPage(page, "App.installApp",
                "{\"downloadSite\":\"7\",\"h5url\":\"http://127.0.0.1:28765/h5/welfare\"}").getInt("code"));
        Notification notice = GameHost.waitFor("the download notification", () -> notification());
        assertEquals(url, shadowOf(onlyRequest()).getUri().toString());
        clickCancel(notice);
        GameHost.waitUntil("the notification to go", () -> notification() == null);
        // Cancelling removes the download request itself, not just the notification, so the second
        // ask below starts a fresh single request.
        assertEquals(0, downloads().getRequestCount());

        // asked again, the download runs to the end and the installer is offered the APK
        assertEquals(0, GameHost.callPage(page, "App.installApp",
                "{\"downloadSite\":\"7\",\"h5url\":\"http://127.0.0.1:28765/h5/welfare\"}").getInt("code"));
        GameHost.waitFor("the download notification", () -> notification());
        File apk = finishDownload(onlyRequest());
        // The test treats a record with status 2 as the finished download and, further down,
        // status 3 as the install.
        GameHost.waitUntil("the downloaded record", () -> !records(url, 2).isEmpty());
        Intent install = GameHost.nextStarted(game, Intent.ACTION_VIEW);
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.valroto.sdkinsapk", install.getData().getAuthority());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(apk.exists());
        assertNull(notification());

        // the system installs it
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.dalsalor.zero")));
        GameHost.waitUntil("the installed record", () -> !records(url, 3).isEmpty());
        JsonObject installed = records(url, 3).get(0);
        // The page sent downloadSite as the string "7", and the server record holds it as the
        // number 7.
        assertEquals(7, installed.get("downloadSite").getAsInt());
        assertEquals("http://127.0.0.1:28765/h5/welfare", installed.get("h5url").getAsString());
    }

    /** The system's package installer, which takes ACTION_VIEW of an APK. */
    private void installer() {
        // Registers an installer activity for ACTION_VIEW with the default category, so the SDK's
        // install intent resolves to it.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.packageinstaller";
        info.activityInfo.name = "com.android.packageinstaller.InstallStart";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_DEFAULT), info);
    }

    private Notification notification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(NOTIFICATION_ID);
    }

    /** The player taps 取消 in the notification. */
    private void clickCancel(Notification notice) {
        // The notification's RemoteViews are inflated into a throwaway parent, so the tv_cancel
        // view exists as a real view that can be clicked.
        FrameLayout parent = new FrameLayout(app);
        parent.addView(notice.contentView.apply(app, parent));
        parent.findViewById(MResource.getID(app, "tv_cancel")).performClick();
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /**
     * Fails unless exactly one request is pending. It takes that request's id from the first row
     * of a system query and returns the matching shadow request; the try block closes the cursor.
     */
    private DownloadManager.Request onlyRequest() {
        assertEquals(1, downloads().getRequestCount());
        DownloadManager system = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        try (Cursor cursor = system.query(new DownloadManager.Query())) {
            assertTrue(cursor.moveToFirst());
            return downloads().getRequest(cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
        }
    }

    /** Does what the system downloader does: fetches the file to the request's destination and says it is done. */
    private File finishDownload(DownloadManager.Request request) throws Exception {
        ShadowDownloadManager.ShadowRequest shadow = shadowOf(request);
        // The destination is wherever the SDK's request put it, and the returned file is that same
        // path.
        File file = new File(shadow.getDestination().getPath());
        try (InputStream in = new URL(shadow.getUri().toString()).openStream()) {
            Files.copy(in, file.toPath());
        }
        // Total size, bytes so far and status are all set before the broadcast, so a query made on
        // receiving it sees a complete, successful download.
        shadow.setTotalSize(file.length());
        shadow.setBytesSoFar(file.length());
        shadow.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, shadow.getId()));
        return file;
    }

    /**
     * Keeps the records whose packageUrl equals url and whose status equals the given code; an
     * empty list means none has arrived yet.
     */
    private List<JsonObject> records(String url, int status) {
        return backend.downloadRecords().stream()
                .filter(r -> r.get("packageUrl").getAsString().equals(url) && r.get("status").getAsInt() == status)
                .collect(Collectors.toList());
    }

    /** The companion app's APK: a manifest of package com.dalsalor.zero, packed by aapt as the build packs the game. */
    private byte[] companionApk() throws Exception {
        // Only a manifest naming the package is packed, which is enough for the package name that
        // the broadcast above uses.
        File dir = tmp.newFolder("zero");
        Files.writeString(new File(dir, "AndroidManifest.xml").toPath(), "<manifest package=\"com.dalsalor.zero\"/>");
        File apk = new File(dir, "zero.apk");
        // The aapt tool has to be on the PATH; inheritIO sends its output to the test log, and a
        // non-zero exit fails the test.
        Process aapt = new ProcessBuilder("aapt", "package", "-M", dir + "/AndroidManifest.xml", "-F", apk.getPath())
                .inheritIO().start();
        assertEquals(0, aapt.waitFor());
        return Files.readAllBytes(apk.toPath());
    }
}
