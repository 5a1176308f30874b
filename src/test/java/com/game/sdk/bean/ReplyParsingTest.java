package com.game.sdk.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the beans read the server's replies: code 0 reads the payload under "data", anything else is a failure. */
@RunWith(RobolectricTestRunner.class)
public class ReplyParsingTest {

    @Test
    public void successReadsThePayloadUnderData() throws JSONException {
        LoginSubAccountBean sub = LoginSubAccountBean.parse("{\"code\":0,\"message\":\"ok\",\"data\":{\"username\":\"u1\","
                + "\"token\":\"t1\",\"userid\":\"9\",\"cpToken\":\"cp\",\"gmUserId\":\"g7\"}}");
        assertEquals(0, sub.code);
        assertEquals(Arrays.asList("u1", "t1", "9", "cp", "g7"),
                Arrays.asList(sub.getUsername(), sub.getToken(), sub.getUserid(), sub.getCpToken(), sub.getGmUserId()));
        assertEquals("gid", GuestIdBean.parse("{\"code\":0,\"data\":{\"guestid\":\"gid\"}}").getGuestid());
        assertEquals(300, InitBean.parse("{\"code\":0,\"data\":{\"onlineTime\":300}}").getOnlineTime());
        assertEquals("abc123", GetUserNameBean.parse("{\"code\":0,\"data\":{\"username\":\"abc123\"}}").getUsername());
        assertEquals("cp2", ChangeAntiAddictionBean.parse("{\"code\":0,\"data\":{\"cpToken\":\"cp2\"}}").getCpToken());
        assertEquals(Arrays.asList("a.b", "c.d"),
                PackageBean.parse("{\"code\":0,\"data\":{\"packages\":[\"a.b\",\"c.d\"]}}").getPackages());
    }

    @Test
    public void otherCodesAreFailuresWithTheServerMessage() throws JSONException {
        LoginSubAccountBean sub = LoginSubAccountBean.parse(
                "{\"code\":1001,\"message\":\"token expired\",\"data\":{\"token\":\"t1\",\"popupStatus\":1}}");
        assertEquals(1001, sub.code);
        assertEquals("token expired", sub.message);
        assertNull(sub.getToken());
        assertEquals(0, sub.getPopupStatus());
        CodeBean code = CodeBean.parse("{\"code\":2,\"message\":\"too often\"}");
        assertEquals(2, code.code);
        assertEquals("too often", code.message);
        assertEquals(0, CodeBean.parse("{\"code\":0,\"message\":\"sent\"}").code);
        // No code at all is a failure.
        assertEquals(1, AddSubAccountBean.parse("{\"message\":\"?\"}").code);
        assertTrue(PackageBean.parse("{\"code\":5,\"data\":{\"packages\":[\"a.b\"]}}").getPackages().isEmpty());
    }

    @Test
    public void subAccountLoginReadsRealNamePopupAndCloseStatus() throws JSONException {
        LoginSubAccountBean mustVerify = LoginSubAccountBean.parse(
                "{\"code\":0,\"data\":{\"popupStatus\":1,\"closeStatus\":0}}");
        assertEquals(1, mustVerify.getPopupStatus());
        assertEquals(0, mustVerify.getCloseStatus());
        LoginSubAccountBean closable = LoginSubAccountBean.parse(
                "{\"code\":0,\"data\":{\"popupStatus\":1,\"closeStatus\":1}}");
        assertEquals(1, closable.getCloseStatus());
        LoginSubAccountBean none = LoginSubAccountBean.parse("{\"code\":0,\"data\":{}}");
        assertEquals(0, none.getPopupStatus());
        assertEquals(0, none.getCloseStatus());
    }

    @Test
    public void emptyOrBrokenRepliesThrowSoTheTaskReportsANetworkError() {
        String[] replies = {"", "<html>502</html>", "{\"code\":0}", "{\"code\":0,\"data\":\"x\"}"};
        for (String reply : replies) {
            try {
                LoginSubAccountBean.parse(reply);
                fail("parsed: " + reply);
            } catch (JSONException expected) {
            }
            try {
                GuestIdBean.parse(reply);
                fail("parsed: " + reply);
            } catch (JSONException expected) {
            }
        }
    }
}
