/*
 * Opens a work-order web page in FloatWebActivity after two chained requests through QiYuNet. The
 * first request fetches a token. Inside its callback, the second fetches user info as a JSON array
 * string. The URL is built from Constants.GD and the token, plus the user's id, nickname, mobile
 * and the extended array when a user is logged in. buildJsonObj makes the key/value/label objects
 * that the array holds.
 */
package com.game.sdk.util.qiyu;

import android.app.Activity;
import android.net.Uri;

import com.game.sdk.bean.UserBean;
import com.game.sdk.manager.UserManager;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.util.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QiYuKit {
    //构建Json对象
    public static JSONObject buildJsonObj(String key, String value, String lable) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("key", key);
            jsonObj.put("value", value);
            jsonObj.put("label", lable);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObj;
    }

    /**
     * 获取工单令牌和用户信息后打开工单网页
     */
    public static void JumoGD(Activity activity) {
        // The user request starts only after the token arrives, so the inner callback can use
        // info1 as the token. If either request fails, QiYuNet never calls back and no page opens.
        QiYuNet.getGDToken(new QiYuNet.GetQiYuUser() {
            @Override
            public void getString(String info1) {
                QiYuNet.getQiYuUser(new QiYuNet.GetQiYuUser() {
                    @Override
                    public void getString(String info) {
                        JSONArray array = null;

                        try {
                            // info must parse as a JSON array; otherwise the JSONException handler
                            // below skips opening the page.
                            array = new JSONArray(info);
                            // Adds one entry naming the page source before the array is serialized
                            // into the URL.
                            array.put(QiYuKit.buildJsonObj("from", "SDK群聊", "页面来源"));
                            String token = info1;
                            String url;
                            UserBean user = UserManager.getInstance().getUser();
                            String data = "";
                            // With no logged-in user, only platformId and token are sent; nickname
                            // and mobile are URI-encoded.
                            if (user != null)
                                data = "&uid=" + user.getId() + "&name=" + Uri.encode(String.valueOf(user.getNickname())) + "&phone=" + Uri.encode(String.valueOf(user.getMobile())) + "&data=" + array.toString();
                            // For example, with token abc and user id 7 the part after
                            // Constants.GD is
                            // platformId=4&token=abc&uid=7&name=…&phone=…&data=[…].
                            url = Constants.GD + "platformId=4&token=" + token + data;
                            FloatWebActivity.jump(activity, url, FloatWebActivity.Settings.create().orientation("s").isCenter("false"), false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });

            }
        });


    }
}
