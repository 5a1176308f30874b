/*
 * Drives a LoadingView inside a bare Robolectric activity through its two states. It first waits
 * until the animated GIF reaches the image view. It then switches to the error state and checks
 * that the retry link calls the registered callback exactly once, and finally switches back to
 * loading. The retry count is a one-element array so that the lambda can change it.
 */
package com.game.sdk.ui.weight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.game.sdk.util.MResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The loading view of the member centre and the web dialog: the loading animation, then an error with a retry. */
@RunWith(RobolectricTestRunner.class)
public class LoadingViewTest {

    @Test
    public void playsTheLoadingAnimationThenOffersARetry() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingView loadingView = new LoadingView(activity);
        final int[] retries = {0};
        loadingView.setCallback(() -> retries[0]++);
        activity.setContentView(loadingView);
        // Runs whatever the view posted to the main looper when it was attached, so the image load
        // has begun before the polling starts.
        ShadowLooper.idleMainLooper();

        // the raw GIF is decoded by Glide on its own threads and shown on the main thread
        ImageView animation = loadingView.findViewById(MResource.getID(activity, "iv"));
        Drawable drawable = null;
        // Polls up to 100 times, 50 ms apart, which is about 5 seconds in all. Each pass idles the
        // main looper so that Glide's result posted there gets applied, and the loop stops as soon
        // as a GifDrawable appears.
        for (int i = 0; i < 100 && !(drawable instanceof GifDrawable); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            drawable = animation.getDrawable();
        }
        // The message shows the drawable that was found, or "null" if none arrived in time.
        assertTrue(String.valueOf(drawable), drawable instanceof GifDrawable);
        // More than one frame shows the image really is animated and not just a still first frame.
        assertTrue(((GifDrawable) drawable).getFrameCount() > 1);

        loadingView.showError();
        assertEquals(View.GONE, animation.getVisibility());
        assertEquals(View.VISIBLE, loadingView.findViewById(MResource.getID(activity, "lly_error")).getVisibility());
        TextView hint = loadingView.findViewById(MResource.getID(activity, "tv_hint"));
        assertNotNull(hint.getText());
        // One click must give exactly one retry callback.
        loadingView.findViewById(MResource.getID(activity, "tv_retry")).performClick();
        assertEquals(1, retries[0]);

        loadingView.showLoading();
        assertEquals(View.VISIBLE, animation.getVisibility());
        assertEquals(View.GONE, loadingView.findViewById(MResource.getID(activity, "lly_error")).getVisibility());
    }
}
