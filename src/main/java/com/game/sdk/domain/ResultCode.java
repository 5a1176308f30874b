/*
 * Mutable result holder filled by parser methods from server JSON responses. Each instance parser
 * reads "code" and "message" into the public fields, using 1 (error, per the field doc) and ""
 * when a key is missing or JSON null, and also reads the fields specific to its call. Fields a
 * parser does not touch keep their earlier values, so an instance reused across calls can mix data
 * from several responses. The static parsers instead return fresh beans: ForGetJson builds a
 * ForgetPasswdBean, and the two parseBuried methods turn a raw string into a BaseBean or return
 * null when the string is not valid JSON.
 */
package com.game.sdk.domain;

import com.game.sdk.bean.BaseBean;
import com.game.sdk.bean.ForgetPasswdBean;
import com.game.sdk.util.gio.GIOTrackerStore;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK结果集
 *
 */
public class ResultCode implements Serializable {
    public String data;
    /**
     * 错误码：1-错误， 0-正确
     */
    public int code;

    /**
     * 错误信息
     */
    public String message;

    /**
     * 事件请求id
     */
    public String id;
    public String method;
    public String url;
    /***格式化token实体类**/
    public YxfUserInfo yxfUserInfo;
    private static final String TAG = "-----ResultCode-----";
    /***获取账号密码**/
    public String username;
    public String status;

    /**
     * Reads code, username and message in that order; a JSONException on any key stops the method
     * there, leaving the later fields unchanged and only printing the stack trace.
     */
    public void getQuickAccountPwd(JSONObject jsonObject) {
        try {
            // isNull is true both for an absent key and for an explicit JSON null, so either case
            // yields error code 1; getInt throws only when the value cannot be read as an int.
            code = jsonObject.isNull("code") ? 1 : jsonObject.getInt("code");
            username = jsonObject.isNull("username") ? "" : jsonObject.getString("username");
            message = jsonObject.isNull("message") ? "" : jsonObject.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getUserGameInfo(JSONObject jsonObject) {
        try {
            code = jsonObject.isNull("code") ? 1 : jsonObject.getInt("code");
            message = jsonObject.isNull("message") ? "" : jsonObject.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String mobile;


    /**忘记密码解析**/
    public static ForgetPasswdBean ForGetJson(JSONObject jobj) {
        ForgetPasswdBean forgetPasswdBean = new ForgetPasswdBean();
        // Uses the opt methods, so nothing throws: a missing code falls back to 1, missing strings
        // become "", and a missing popupWindowType becomes 0.
        forgetPasswdBean.setCode(jobj.optInt("code", 1));
        forgetPasswdBean.setEmail(jobj.optString("email"));
        forgetPasswdBean.setUserid(jobj.optString("userid"));
        forgetPasswdBean.setMobile(jobj.optString("mobile"));
        forgetPasswdBean.setUsername(jobj.optString("username"));
        forgetPasswdBean.setMessage(jobj.optString("message"));
        forgetPasswdBean.setPopupWindow(jobj.optString("popupWindow"));
        forgetPasswdBean.setPopupWindowType(jobj.optInt("popupWindowType"));
        return forgetPasswdBean;
    }

    /**
     * 手机验证码
     **/
    public void getMobileSms(JSONObject jsonObject) {
        try {
            // Same defaults as the other parsers; mobile is filled only by this method and by
            // getPwdSms.
            code = jsonObject.isNull("code") ? 1 : jsonObject.getInt("code");
            message = jsonObject.isNull("message") ? "" : jsonObject.getString("message");
            mobile = jsonObject.isNull("mobile") ? "" : jsonObject.getString("mobile");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void getPwdSms(JSONObject jsonObject) {
        try {
            code = jsonObject.isNull("code") ? 1 : jsonObject.getInt("code");
            message = jsonObject.isNull("message") ? "" : jsonObject.getString("message");
            mobile = jsonObject.isNull("mobile") ? "" : jsonObject.getString("mobile");
            username = jsonObject.isNull("username") ? "" : jsonObject.getString("username");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 手机验证码修改密码
     **/
    public void getPwdByPhone(JSONObject jsonObject) {
        try {
            code = jsonObject.isNull("code") ? 1 : jsonObject.getInt("code");
            message = jsonObject.isNull("message") ? "" : jsonObject.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 邮箱验证码
     **/
    public void getPwdByEmail(JSONObject jsonObject)
    {
        try {
            code = jsonObject.isNull("code") ? 1 : jsonObject.getInt("code");
            message = jsonObject.isNull("message") ? "" : jsonObject.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交实名认证
     **/
    public void submitIdentity(JSONObject jsonObject) {
        try {
            code = jsonObject.isNull("code") ? 1 : jsonObject.getInt("code");
            message = jsonObject.isNull("message") ? "" : jsonObject.getString("message");
            if (!jsonObject.isNull("cardNo")) {
                jsonObject.getString("cardNo");
            }
            if (!jsonObject.isNull("realName")) {
                jsonObject.getString("realName");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**获取个人中心的消息**/
    public void getRedPoint(JSONObject jsonObject) {
        try {
            code = jsonObject.isNull("code") ? 1 : jsonObject.getInt("code");
            message = jsonObject.isNull("message") ? "" : jsonObject.getString("message");
            // status is kept as the raw string from the response; an absent or null status becomes
            // "".
            status = jsonObject.isNull("status") ? "" : jsonObject.getString("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传点击入口数据
     **/
    public void uploadClickData(JSONObject jsonObject) {
        try {
            code = jsonObject.isNull("code") ? 1 : jsonObject.getInt("code");
            message = jsonObject.isNull("message") ? "" : jsonObject.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


/** 获取最新版本**/
    public String latestVersion;




    /** 获取最新版本**/
    public void getLatestVersion(JSONObject jsonObject) {
        try {
            code = jsonObject.isNull("code") ? 1 : jsonObject.getInt("code");
            // latestVersion, method and url are read in the same try block, so a bad "code" value
            // leaves all three from any earlier parse.
            latestVersion = jsonObject.isNull("latestVersion") ? "" : jsonObject.getString("latestVersion");
            message = jsonObject.isNull("message") ? "" : jsonObject.getString("message");
            method = jsonObject.isNull("method") ? "" : jsonObject.getString("method");
            url = jsonObject.isNull("url") ? "" : jsonObject.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /****获取语音验证码**/

    public void sendVoiceVerifyCode(JSONObject jsonObject) {
        try {
            code = jsonObject.isNull("code") ? 1 : jsonObject.getInt("code");
            message = jsonObject.isNull("message") ? "" : jsonObject.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /****添加阅读记录**/
    public void addReadRecord(JSONObject jsonObject) {
        try {
            code = jsonObject.isNull("code") ? 1 : jsonObject.getInt("code");
            message = jsonObject.isNull("message") ? "" : jsonObject.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void clickPopup(JSONObject jsonObject) {
        // Unlike the isNull/getInt parsers, the opt methods return the fallback instead of
        // throwing, so a non-numeric code also becomes 1.
        code = jsonObject.optInt("code", 1);
        message = jsonObject.optString("message", "");
    }


    public String imageUrl;
    public String title;
    public String linkUrl;
    public String content;

    /**
     * Only code and message are read; a malformed string returns null rather than a bean, so
     * callers must check for null.
     */
    public static BaseBean parseBuriedPoint(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.optInt("code", 1);
            String message = jsonObject.optString("message");
            return new BaseBean(code, message);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static BaseBean parseBuriedGIONoToken(String json, String skdApiKey) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.optInt("code", 1);
            String message = jsonObject.optString("message");
            // Any non-zero code, including the default 1 when "code" is absent, passes the key to
            // GIOTrackerStore before the bean is returned.
            if (code != 0) {
                GIOTrackerStore.getInstance().storeGIOTracker(skdApiKey);
            }
            return new BaseBean(code, message);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
