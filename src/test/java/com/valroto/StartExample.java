package com.valroto;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.view.WindowManagerGlobal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import backend.GameBackend;

/**
 * The README's start command (not part of `mvn test`): the backend stand-in on localhost, then the example game,
 * left showing what the SDK shows. Prints the texts of each window and saves a PNG of each under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        GameBackend.start(GameBackend.DEFAULT_PORT);
        GameHost.createProviders();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        GameHost.idleFor(3000);
        GameHost.launchStarted(game);
        GameHost.idleFor(1000);
        File dir = new File("target/start");
        dir.mkdirs();
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = 0; i < windows.size(); i++) {
            View root = windows.get(i);
            System.out.println("window " + i + ": " + GameHost.texts(root));
            if (root.getWidth() == 0 || root.getHeight() == 0) {
                continue;
            }
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new android.graphics.Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(dir, "window-" + i + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
