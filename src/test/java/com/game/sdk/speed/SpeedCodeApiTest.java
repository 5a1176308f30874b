package com.game.sdk.speed;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dalsalor.repository.bridge.initializer.SdkInitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Game speed-up: the SDK's speed API drives the accelerator toolkit that the host registered. */
@RunWith(RobolectricTestRunner.class)
public class SpeedCodeApiTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void setsAndReadsTheSpeedThroughTheAcceleratorToolkit() {
        Robolectric.setupContentProvider(SdkInitializationProvider.class); // process start
        SpeedCodeApi api = SpeedCodeApi.getInstance();
        api.initSpeed(context);

        // a page sets the speed
        api.setDefaultSpeed(false);
        api.setSpeed(4f);
        assertEquals(4, api.getSpeed());

        // in the default mode, resuming runs the game at the default multiplier
        api.setDefaultSpeed(true);
        api.onResume();
        api.setDefaultSpeed(false);
        assertEquals(10, api.getSpeed());
    }
}
