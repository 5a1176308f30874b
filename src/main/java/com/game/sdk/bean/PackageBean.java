package com.game.sdk.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 盒子 App 的包名列表：{code, message, data:{packages:[包名...]}}
 */
public class PackageBean extends BaseBean {
    private List<String> packages = new ArrayList<>();

    public PackageBean(int code, String message) {
        super(code, message);
    }

    /**
     * Code 0 requires a data object; a missing packages array leaves the list empty.
     */
    public static PackageBean parse(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        int code = jsonObject.optInt("code", 1);
        String message = jsonObject.optString("message");
        PackageBean bean = new PackageBean(code, message);
        if (code == 0) {
            JSONArray array = jsonObject.getJSONObject("data").optJSONArray("packages");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    bean.packages.add(array.optString(i));
                }
            }
        }
        return bean;
    }

    public List<String> getPackages() {
        return packages;
    }
}
