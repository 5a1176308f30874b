package com.game.sdk.im.utils;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

/** Team notices show their creation time (seconds from the server) as a local date. */
@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {

    private TimeZone saved;

    @Before
    public void setUp() {
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void noticeTimeIsTheLocalDate() {
        // 2024-05-20 16:30:00 UTC is already 2024-05-21 in Shanghai
        long createTime = 1716222600L;
        assertEquals("2024-05-21", TimeUtils.INSTANCE.millis2String(createTime * 1000, TimeUtils.DEFAULT_FORMAT10));
        assertEquals("2024-05-21 00:30", TimeUtils.INSTANCE.millis2String(createTime * 1000, "yyyy-MM-dd HH:mm"));
    }
}
