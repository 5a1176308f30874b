package com.game.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckSimulatorResult extends BaseBean {
    /**
     * Stays 0 unless the reply code is 0.
     */
    int status;

    public int getStatus() {
        return status;
    }

    public CheckSimulatorResult(int code, String message) {
        super(code, message);
    }

    /**
     * Returns null when the text is not JSON, because the exception is swallowed. A missing code
     * counts as 1, a failure. With code 0, a data object is required.
     */
    public static CheckSimulatorResult parse(String json) {
        CheckSimulatorResult result = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.optInt("code", 1);
            String message = jsonObject.optString("message");
            result = new CheckSimulatorResult(code, message);
            if (code == 0) {
                JSONObject object = jsonObject.optJSONObject("data");
                result.status = object.optInt("status");
            }
        } catch (JSONException e) {
        }
        return result;
    }
}
