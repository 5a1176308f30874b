package com.game.sdk.ui.asyTask;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.valroto.GameHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import backend.GameBackend;

/** The update APK is fetched from the file host with progress on the main thread, then its path or an error. */
@RunWith(RobolectricTestRunner.class)
public class HttpDownloadAsyncTaskTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final GameBackend backend = GameHost.backend();

    @Test
    public void downloadsWithProgressThenReportsThePath() throws Exception {
        byte[] apk = new byte[300 * 1024];
        new Random(7).nextBytes(apk);
        String url = backend.fileUrl("game-2.0.apk", apk);
        File target = new File(tmp.getRoot(), "update/com.valroto.apk");

        Recorder recorder = download(url, target);

        assertNull(recorder.error);
        assertEquals(target.getAbsolutePath(), recorder.path);
        assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
        assertTrue(recorder.progress.size() > 1);
        for (int i = 1; i < recorder.progress.size(); i++) {
            assertTrue(recorder.progress.get(i) > recorder.progress.get(i - 1));
        }
        assertEquals(100, (int) recorder.progress.get(recorder.progress.size() - 1));
        assertTrue(recorder.onMainThread);
    }

    @Test
    public void reportsAnErrorWhenTheHostHasNoSuchFile() throws Exception {
        Recorder recorder = download(backend.url() + "/files/missing.apk", new File(tmp.getRoot(), "u.apk"));

        assertNull(recorder.path);
        assertNotNull(recorder.error);
        assertFalse(recorder.error.isEmpty());
        assertTrue(recorder.progress.isEmpty());
    }

    private Recorder download(String url, File target) throws InterruptedException {
        Recorder recorder = new Recorder();
        HttpDownloadAsyncTask.download(recorder, url, context, target.getAbsolutePath());
        long deadline = System.currentTimeMillis() + 10000;
        while (!recorder.done && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("download did not finish", recorder.done);
        return recorder;
    }

    private static class Recorder implements HttpDownloadAsyncTask.CallBack {
        final List<Integer> progress = new ArrayList<>();
        String path;
        String error;
        boolean done;
        boolean onMainThread = true;

        @Override
        public void updateProgress(int value) {
            onMainThread &= Looper.myLooper() == Looper.getMainLooper();
            progress.add(value);
        }

        @Override
        public void onSuccess(String arg0) {
            path = arg0;
            done = true;
        }

        @Override
        public void onError(String arg0) {
            error = arg0;
            done = true;
        }
    }
}
