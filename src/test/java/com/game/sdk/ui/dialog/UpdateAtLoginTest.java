/*
 * Walks through the update offer at game start. Each test saves the app's sourceDir and restores
 * it afterwards, because the first test points it at a built APK whose v2 signing block carries
 * the channel. The backend offers a version one above the current one, and the player accepts in
 * the ShowDownApkDialog. The first test checks that the saved update is passed to the installer,
 * that its signing block carries the installed game's channel and spread channel, and that it
 * keeps the served file's own fileInfo. The second test serves a missing file and expects the
 * browser to open at that address.
 */
package com.game.sdk.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.util.Util;
import com.game.sdk.util.v2.SignV2Utils;
import com.valroto.GameActivity;
import com.valroto.GameHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import backend.GameBackend;

/**
 * The server offers a newer version when the game starts: the player takes it, the SDK downloads the APK with
 * progress, stamps the game's channel into it and hands it to the installer; a failed download opens the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateAtLoginTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final GameBackend backend = GameHost.backend();
    /**
     * The original path is kept here because the tests replace sourceDir, and reset puts it back.
     */
    private final String sourceDir = RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir;
    private GameActivity game;

    @After
    public void reset() {
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = sourceDir;
        if (game != null) {
            GameSDKApi.getInstance(game).cleanInstance();
        }
        SDKAppService.clean();
    }

    @Test
    public void updateIsDownloadedStampedWithTheChannelAndInstalled() throws Exception {
        // the installed game carries its channel in its signing block, the update carries only its file info
        File installed = tmp.newFile("installed.apk");
        Files.write(installed.toPath(), v2Apk());
        // The installed game's block carries the channel, the spread channel and author a-1; the
        // served update carries only author a-2.
        SignV2Utils.getInstance().putInfoInSignArea(installed,
                "{\"channel\":\"c-77\",\"spreadChannel\":\"s-5\",\"fileInfo\":{\"author\":\"a-1\"}}");
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = installed.getPath();
        File served = tmp.newFile("update.apk");
        Files.write(served.toPath(), v2Apk());
        SignV2Utils.getInstance().putInfoInSignArea(served, "{\"fileInfo\":{\"author\":\"a-2\"}}");
        // The nanoTime in the file name keeps each run's update URL distinct.
        offerUpdate(backend.fileUrl("game-2.0-" + System.nanoTime() + ".apk", Files.readAllBytes(served.toPath())));

        Dialog offer = startGameUntilUpdateOffered();
        GameHost.tap(offer.getWindow().getDecorView(), "tv_update_now");

        Intent install = GameHost.waitFor("the installer", () -> GameHost.nextStarted(game, Intent.ACTION_VIEW));
        Uri uri = install.getData();
        assertEquals("content", uri.getScheme());
        assertEquals("com.valroto.sdkinsapk", uri.getAuthority());
        // The update is saved as com.valroto.apk, which is the file read back below.
        assertEquals("com.valroto.apk", uri.getLastPathSegment());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File saved = new File(Util.getStorePath(), "com.valroto.apk");
        // c-77 and s-5 come from the installed game, since the served file had neither.
        JSONObject stamped = new JSONObject(SignV2Utils.getInstance().getInfoInSignArea(saved));
        assertEquals("c-77", stamped.getString("channel"));
        assertEquals("s-5", stamped.getString("spreadChannel"));
        // the updated game's agent is the served file's author
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = saved.getPath();
        // Re-reading the config from the saved APK gives agent a-2, so the served file's fileInfo
        // survived the stamping.
        Util.getConfig(game);
        assertEquals("a-2", SDKAppService.agentid);
        // The progress dialog was shown at some point during the download.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ShowDowningDialog));
    }

    @Test
    public void failedDownloadOpensTheBrowser() throws Exception {
        // This URL is never served, so the download fails and its address is handed to the
        // browser.
        String missing = backend.url() + "/files/missing-" + System.nanoTime() + ".apk";
        offerUpdate(missing);

        Dialog offer = startGameUntilUpdateOffered();
        GameHost.tap(offer.getWindow().getDecorView(), "tv_update_now");

        Intent browser = GameHost.waitFor("the browser", () -> GameHost.nextStarted(game, Intent.ACTION_VIEW));
        assertEquals(missing, browser.getDataString());
    }

    private void offerUpdate(String url) {
        backend.updateUrl = url;
        backend.updateMethod = "1";
        // One above the installed version code, so the server always has a newer version to offer.
        backend.latestVersionCode = Integer.parseInt(Util.getVersionCode(RuntimeEnvironment.getApplication())) + 1;
    }

    private Dialog startGameUntilUpdateOffered() {
        game = GameHost.startGame().get();
        // Waits until the latest dialog is a showing ShowDownApkDialog; any other dialog counts as
        // not yet.
        return GameHost.waitFor("the update dialog", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof ShowDownApkDialog && dialog.isShowing() ? dialog : null;
        });
    }

    /** An APK with a v2 signing block (as a signer leaves it) before its central directory. */
    private static byte[] v2Apk() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("classes.dex"));
            // 64 KiB of zeros gives the entry real content in front of the central directory.
            out.write(new byte[64 * 1024]);
            out.closeEntry();
        }
        byte[] bytes = zip.toByteArray();
        ByteBuffer le = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        // The end-of-central-directory record is the last 22 bytes, since ZipOutputStream writes
        // no archive comment; its central-directory offset sits at byte 16 of that record.
        int eocd = bytes.length - 22;
        int cdOffset = le.getInt(eocd + 16);
        byte[] signature = new byte[40];
        // The size field counts everything after itself: one pair of 8 + 4 + 40 = 52 bytes, the
        // repeated size of 8 and the 16-byte magic, which makes 76. The block's capacity of 84
        // also includes the leading size field.
        long size = 12 + signature.length + 24;
        ByteBuffer block = ByteBuffer.allocate((int) size + 8).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(size).putLong(4 + signature.length).putInt(0x7109871a).put(signature);
        block.putLong(size).put("APK Sig Block 42".getBytes());
        // The central directory moves back by the block's 84 bytes, so its recorded offset grows
        // by the same amount.
        le.putInt(eocd + 16, cdOffset + block.capacity());
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        apk.write(bytes, 0, cdOffset);
        apk.write(block.array());
        apk.write(Arrays.copyOfRange(bytes, cdOffset, bytes.length));
        return apk.toByteArray();
    }
}
