package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valroto.GameHost;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class GameBackendTest {

    private final GameBackend backend = GameHost.backend();

    @Test
    public void registeredAccountLogsInWithItsPasswordOnly() throws Exception {
        JsonObject registered = post("/sdkapi/user/register", "{\"username\":\"player01\",\"password\":\"secret01\"}");
        assertEquals(0, registered.get("code").getAsInt());

        JsonObject login = post("/sdkapi/login/username", "{\"username\":\"player01\",\"password\":\"secret01\"}");
        assertEquals(0, login.get("code").getAsInt());
        JsonObject data = login.getAsJsonObject("data");
        assertEquals("player01", data.get("username").getAsString());
        assertFalse(data.get("token").getAsString().isEmpty());
        assertEquals(1, data.getAsJsonArray("gameUserData").size());

        JsonObject refused = post("/sdkapi/login/username", "{\"username\":\"player01\",\"password\":\"wrong01\"}");
        assertNotEquals(0, refused.get("code").getAsInt());
        assertFalse(refused.has("data"));
    }

    private JsonObject post(String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.url() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
        String text = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
