/*
 * Parses a login response into user profile fields and supports comparing users by value. parse
 * passes the code and message to BaseBean and, only when code is 0, copies the profile fields from
 * the top level of the JSON object. equals, hashCode and toString all work over the same nine
 * fields, which leave out vipHeadIcon and vipIcon.
 */
package com.game.sdk.bean;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class UserBean extends BaseBean {

    /**
     * cc im特有
     */
    private String accid;

    /**
     * 网易云信 相关的
     */
    private String imToken;

    /**
     * 用户UID
     */
    private String id;

    /**
     * 用户昵称
     */
    private String nickname;

    /**
     * 用户手机号
     */
    private String mobile;

    /**
     * 用户头像
     */
    private String headImg;

    /**
     * 用户名称， 用于我的信息界面, 是gameUserId，并不是英文名称
     */
    private String username;

    /**
     * 用户头像框
     */
    private String headFrameImg;

    /**
     * 用户头像Vip等级对应icon
     */
    private String vipHeadIcon;

    /**
     * 用户Vip等级对应icon
     */
    private String vipIcon;

    /**
     * 用户惠玩宝总额
     */
    private Double ttbAmount;

    public UserBean(int code, String msg) {
        super(code, msg);
    }

    public static UserBean parse(String jsonStr) throws JSONException {

        JSONObject jsonObj = new JSONObject(jsonStr);
        // A missing code yields 1, so a response without a code counts as failure and every
        // profile field stays null.
        int code = jsonObj.optInt("code", 1);
        String msg = jsonObj.optString("message");
        UserBean resultBean = new UserBean(code, msg);

        if (code == 0) {
            resultBean.accid = jsonObj.optString("accid");
            resultBean.imToken = jsonObj.optString("imToken");
            resultBean.mobile = jsonObj.optString("mobile");
            // The id field is read from the key gameUserid, not from id.
            resultBean.id = jsonObj.optString("gameUserid");
            resultBean.nickname = jsonObj.optString("nickname");
            resultBean.vipHeadIcon = jsonObj.optString("vipHeadIcon");
            resultBean.vipIcon = jsonObj.optString("vipIcon");
            resultBean.username = jsonObj.optString("username");
            resultBean.headFrameImg = jsonObj.optString("headFrameImg");
            // ttbAmount becomes 0.0 when absent or non-numeric. headImg is not set here and stays
            // null until setHeadImg is called.
            resultBean.ttbAmount = jsonObj.optDouble("ttbAmount", 0);
        }

        return resultBean;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getImToken() {
        return imToken;
    }

    public void setImToken(String imToken) {
        this.imToken = imToken;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getHeadImg() {
        return headImg;
    }

    /**
     * These setters return this for chaining, unlike the void setters above.
     */
    public UserBean setHeadImg(String headImg) {
        this.headImg = headImg;
        return this;
    }

    public Double getTtbAmount() {
        return ttbAmount;
    }

    public UserBean setTtbAmount(Double ttbAmount) {
        this.ttbAmount = ttbAmount;
        return this;
    }

    public String getUsername() {
        return username;
    }

    public UserBean setUsername(String username) {
        this.username = username;
        return this;
    }

    public String getHeadFrameImg() {
        return headFrameImg;
    }

    public UserBean setHeadFrameImg(String headFrameImg) {
        this.headFrameImg = headFrameImg;
        return this;
    }

    public void setVipHeadIcon(String vipHeadIcon){
        this.vipHeadIcon = vipHeadIcon;
    }

    public String getVipHeadIcon(){
        return vipHeadIcon;
    }

    public void setVipIcon(String vipIcon){
        this.vipIcon = vipIcon;
    }

    public String getVipIcon(){
        return vipIcon;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UserBean userBean = (UserBean) o;
        // The check covers nine fields and leaves out vipHeadIcon and vipIcon, so two beans that
        // differ only in those fields are equal.
        if (!Objects.equals(ttbAmount, userBean.ttbAmount)) {
            return false;
        }
        if (!Objects.equals(accid, userBean.accid)) {
            return false;
        }
        if (!Objects.equals(imToken, userBean.imToken)) {
            return false;
        }
        if (!Objects.equals(id, userBean.id)) {
            return false;
        }
        if (!Objects.equals(nickname, userBean.nickname)) {
            return false;
        }
        if (!Objects.equals(mobile, userBean.mobile)) {
            return false;
        }
        if (!Objects.equals(headImg, userBean.headImg)) {
            return false;
        }
        if (!Objects.equals(username, userBean.username)) {
            return false;
        }
        return Objects.equals(headFrameImg, userBean.headFrameImg);
    }

    @Override
    public int hashCode() {
        // Combines the same nine fields as equals, using 31 as the multiplier and 0 for a null
        // field, so equal beans get the same hash.
        int result = accid != null ? accid.hashCode() : 0;
        result = 31 * result + (imToken != null ? imToken.hashCode() : 0);
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (nickname != null ? nickname.hashCode() : 0);
        result = 31 * result + (mobile != null ? mobile.hashCode() : 0);
        result = 31 * result + (headImg != null ? headImg.hashCode() : 0);
        result = 31 * result + (username != null ? username.hashCode() : 0);
        result = 31 * result + (headFrameImg != null ? headFrameImg.hashCode() : 0);
        // Folds the 64-bit pattern of the Double into an int by XOR of its high and low halves,
        // the same way Double.hashCode does; a null amount adds 0, and 0.0 also has all-zero bits.
        long temp = ttbAmount != null ? Double.doubleToLongBits(ttbAmount) : 0L;
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        // Prints the same nine fields that equals compares; the two vip icon fields are not shown.
        return "UserBean{" +
            "accid='" + accid + '\'' +
            ", imToken='" + imToken + '\'' +
            ", id='" + id + '\'' +
            ", nickname='" + nickname + '\'' +
            ", mobile='" + mobile + '\'' +
            ", headImg='" + headImg + '\'' +
            ", username='" + username + '\'' +
            ", headFrameImg='" + headFrameImg + '\'' +
            ", ttbAmount=" + ttbAmount +
            '}';
    }
}
