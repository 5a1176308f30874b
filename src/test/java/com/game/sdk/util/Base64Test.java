package com.game.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Request fields carry Base64 text on one line, however long the data. */
@RunWith(RobolectricTestRunner.class)
public class Base64Test {

    @Test
    public void encodesOnOneLine() {
        assertEquals("eyJhZ2VudCI6IjEifQ==", Base64.encode("{\"agent\":\"1\"}".getBytes()));
        assertFalse(Base64.encode(new byte[200]).contains("\n"));
    }
}
