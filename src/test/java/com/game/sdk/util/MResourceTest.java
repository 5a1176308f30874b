package com.game.sdk.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.game.aj.action.simulationlibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MResourceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void resourcesAreFoundByNameInTheAppPackage() {
        assertEquals(R.id.tv_title, MResource.getID(context, "tv_title"));
        assertEquals(0x99FFFFFF, MResource.getColorInt(context, "a_sdk_white_99ffffff"));
        assertEquals(0, MResource.getLayoutID(context, "no_such_layout"));
    }
}
