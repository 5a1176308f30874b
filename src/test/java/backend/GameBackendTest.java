package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.google.gson.JsonObject;
import com.valroto.GameHost;

import org.junit.Test;

public class GameBackendTest {

    @Test
    public void registeredAccountLogsInWithItsPasswordOnly() {
        JsonObject registered = GameHost.post("/sdkapi/user/register",
                "{\"username\":\"player01\",\"password\":\"secret01\"}", null);
        assertEquals(0, registered.get("code").getAsInt());

        JsonObject login = GameHost.post("/sdkapi/login/username",
                "{\"username\":\"player01\",\"password\":\"secret01\"}", null);
        assertEquals(0, login.get("code").getAsInt());
        JsonObject data = login.getAsJsonObject("data");
        assertEquals("player01", data.get("username").getAsString());
        assertFalse(data.get("token").getAsString().isEmpty());
        assertEquals(1, data.getAsJsonArray("gameUserData").size());

        JsonObject refused = GameHost.post("/sdkapi/login/username",
                "{\"username\":\"player01\",\"password\":\"wrong01\"}", null);
        assertNotEquals(0, refused.get("code").getAsInt());
        assertFalse(refused.has("data"));
    }
}
