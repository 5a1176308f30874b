package com.game.sdk.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConstantsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void takesTheServerAddressFromTheManifestSetting() {
        Constants.init(context);
        assertEquals("http://127.0.0.1:28765/sdkapi/init", Constants.INIT());
        assertEquals("http://127.0.0.1:28765/h5/anti/addiction", Constants.getAuthentication());
        assertEquals("http://127.0.0.1:28765", Constants.requestNetPutMain);
    }
}
