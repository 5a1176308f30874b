package com.game.sdk.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Guest ids, request signs and file names use the MD5 of a text as 32 lower-case hex digits. */
public class RsaTest {

    @Test
    public void md5IsLowerCaseHexOfUtf8Bytes() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Rsa.getMD5("abc"));
        // leading zero bytes keep their two digits
        assertEquals("0cc175b9c0f1b6a831c399e269772661", Rsa.getMD5("a"));
        assertEquals("7eca689f0d3389d9dea66ae112e5cfd7", Rsa.getMD5("你好"));
    }
}
