/*
 * Asks the server whether login is allowed in an emulator environment. It builds a JSON object
 * with the agent and game ids and Base64-encodes it. It then prefixes a random string of 0 to 9
 * characters and signs the unprefixed data together with a timestamp. The salt length leads the
 * sign, so the receiver can know how long the prefix is.
 */
package com.game.sdk.task;

import com.game.sdk.SDKAppService;
import com.game.sdk.bean.CheckSimulatorResult;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Base64;
import com.game.sdk.util.Constants;
import com.game.sdk.util.KeFuUtil;
import com.game.sdk.util.RandomUtils;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckSimulatorEnvTask extends BaseNetTask<Object, Object, CheckSimulatorResult> {
    public CheckSimulatorEnvTask(IBaseCallBack<CheckSimulatorResult> callBack) {
        super(callBack);
    }

    @Override
    public String getParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            // nextInt(10) gives 0 to 9, always one digit; for example, length 4 and hash "ab12..."
            // give the sign "4ab12...".
            int saltLength = new Random().nextInt(10);
            String randomString = RandomUtils.generateRandomString(saltLength);
            String data = base64Data(getBaseData().toString());
            // 签名基于未加随机前缀的数据
            String payload = randomString + data;
            // The same timestamp value is both signed and sent, so the two always match.
            long currentTime = System.currentTimeMillis();
            String sign = createSign(saltLength, data, currentTime);
            jsonObject.put("timestamp", currentTime);
            jsonObject.put("data", payload);
            jsonObject.put("sign", sign);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private String createSign(int saltLength, String data, long currentTime) {
        String key = "YOUR_SIGN_KEY";
        String serverSalt = "YOUR_SERVER_SALT";
        // The hashed input is the data, then the time in milliseconds, then the two constants,
        // joined in that order.
        String originSign = data + currentTime + key + serverSalt;
        String sign = KeFuUtil.stringToMD5(originSign);
        sign = saltLength + sign;
        return sign;
    }

    private JSONObject getBaseData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("agent", SDKAppService.agentid);
            jsonObject.put("gameId", SDKAppService.gameid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String getUrl() {
        return Constants.CHECK_ENABLE_LOGIN_BY_SIMULATOR();
    }

    @Override
    public CheckSimulatorResult parse(String result) throws JSONException {
        return CheckSimulatorResult.parse(result);
    }

    public static String base64Data(String data) {
        byte[] bytes = data.getBytes();
        try {
            return Base64.encode(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If encoding throws, the raw JSON text is returned without encoding.
        return data;
    }
}
