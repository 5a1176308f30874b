package com.game.sdk.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push popup reply. The data list is filled only when code is 0 and popStatus is 0; otherwise it
 * stays null.
 */
public class PushBean extends BaseBean {
    private int popStatus;
    public List<DataBean> data;

    public PushBean(int code, String message) {
        super(code, message);
    }

    public static PushBean parse(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        int code = jsonObject.optInt("code", 1);
        String message = jsonObject.optString("message");
        final PushBean bean = new PushBean(code, message);
        if (code == 0) {
            // popStatus comes from the top level of the reply. When absent it reads as 0, which
            // triggers parsing of data.
            bean.setPopStatus(jsonObject.optInt("popStatus"));
            if (bean.getPopStatus() == 0) {
                // data is taken as text and parsed again. With popStatus 0, a missing or non-array
                // data makes JSONArray throw JSONException out of parse.
                bean.data = parseArray(jsonObject.optString("data"));
            }
        }
        return bean;
    }

    /**
     * Each element is turned into text and parsed again. One non-object element throws
     * JSONException and fails the whole list. An empty array gives an empty list.
     */
    private static List<DataBean> parseArray(String jsonData) throws JSONException {
        List<DataBean> list = new ArrayList<>();
        JSONArray array = new JSONArray(jsonData);
        for (int i = 0; i < array.length(); i++) {
            list.add(DataBean.parse(array.optString(i)));
        }
        return list;
    }

    public int getPopStatus() {
        return popStatus;
    }

    public void setPopStatus(int popStatus) {
        this.popStatus = popStatus;
    }

    public static class DataBean {
        private int closeable;
        private int id;
        private String linkUrl; // App跳转URL
        private String popContent;
        private String popImg;
        private String popTitle;
        private int popType;  // 1首页 2登录时 3游戏时
        private int pushFrequency;  // 推送频率 0为关闭 1为打开
        private int linkType; // 跳转类型 1 跳转APP 2跳转浏览器

        /**
         * Absent string fields default to a single space, not an empty string, so an emptiness
         * check on them sees a value. Absent numbers default to 0.
         */
        public static DataBean parse(String json) throws JSONException {
            JSONObject jsonObject = new JSONObject(json);
            DataBean bean = new DataBean();
            bean.setCloseable(jsonObject.optInt("closeable", 0));
            bean.setId(jsonObject.optInt("id", 0));
            bean.setLinkUrl(jsonObject.optString("linkUrl", " "));
            bean.setPopImg(jsonObject.optString("popImg", " "));
            bean.setPopTitle(jsonObject.optString("popTitle", " "));
            bean.setPopType(jsonObject.optInt("popType", 0));
            bean.setPopContent(jsonObject.optString("popContent", " "));
            bean.setPushFrequency(jsonObject.optInt("pushFrequency", 0));
            bean.setLinkType(jsonObject.optInt("linkType", 0));
            return bean;
        }

        public int getLinkType() {
            return linkType;
        }

        public void setLinkType(int linkType) {
            this.linkType = linkType;
        }

        public int getCloseable() {
            return closeable;
        }

        public void setCloseable(int closeable) {
            this.closeable = closeable;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public String getPopContent() {
            return popContent;
        }

        public void setPopContent(String popContent) {
            this.popContent = popContent;
        }

        public String getPopImg() {
            return popImg;
        }

        public void setPopImg(String popImg) {
            this.popImg = popImg;
        }

        public String getPopTitle() {
            return popTitle;
        }

        public void setPopTitle(String popTitle) {
            this.popTitle = popTitle;
        }

        public int getPopType() {
            return popType;
        }

        public void setPopType(int popType) {
            this.popType = popType;
        }

        public int getPushFrequency() {
            return pushFrequency;
        }

        public void setPushFrequency(int pushFrequency) {
            this.pushFrequency = pushFrequency;
        }

        @Override
        public String toString() {
            // linkType is not included in this output.
            return "DataBean{" +
                    "closeable=" + closeable +
                    ", id=" + id +
                    ", linkUrl='" + linkUrl + '\'' +
                    ", popContent='" + popContent + '\'' +
                    ", popImg='" + popImg + '\'' +
                    ", popTitle='" + popTitle + '\'' +
                    ", popType=" + popType +
                    ", pushFrequency=" + pushFrequency +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Unlike DataBean, this includes the inherited code and message.
        return "PushBean{" +
                "code=" + this.code +
                ", data=" + this.data +
                ", message='" + this.message + '\'' +
                ", popStatus=" + this.popStatus +
                '}';
    }
}
