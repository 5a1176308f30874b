package com.game.sdk.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Layout sizes are given in dp and turned into pixels by the screen density (3 on xxhdpi). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
public class DimensionUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void convertsDpAndPxByDensityAndGivesScreenPixels() {
        assertEquals(30, DimensionUtil.dip2px(context, 10));
        assertEquals(30, DimensionUtil.dp2px(10, context));
        assertEquals(10, DimensionUtil.px2dip(context, 30));
        assertEquals(1080, DimensionUtil.getWidth(context));
        assertEquals(1920, DimensionUtil.getHeight(context));
    }
}
