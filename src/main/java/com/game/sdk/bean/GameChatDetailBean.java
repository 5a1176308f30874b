package com.game.sdk.bean;

import com.game.sdk.bean.im.NoticeBean;
import com.game.sdk.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Room detail read from a code/message/data reply. On a nonzero code, every field keeps its
 * default of 0 or null.
 */
public class GameChatDetailBean extends BaseBean {
    private long createTime; // 创建时间
    private int currentMember; // 当前人数
    private String icon;
    private int id;
    private int isEnter;
    private String name;
    private String owner;
    private String roomDescription; // 房间描述
    private String roomRule; // 房间规则
    private String tid;
    private int subjectStatus; // 房间状态 1：开启 2：关闭
    private int teamMemberLimit; // 房间上限
    private NoticeBean roomNoticeVo; // 公告

    public GameChatDetailBean(int code, String message) {
        super(code, message);
    }

    /**
     * A missing code counts as 1, so the bean is a failure. With code 0, the data object must be
     * present. Text that is not JSON throws JSONException to the caller.
     */
    public static GameChatDetailBean parse(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        int code = jsonObject.optInt("code", 1);
        String message = jsonObject.optString("message");
        GameChatDetailBean bean = new GameChatDetailBean(code, message);
        if (code == 0) {
            JSONObject object = jsonObject.optJSONObject("data");
            // The opt getters return 0 or an empty string for absent keys. A missing field
            // therefore cannot be told apart from a real 0 or empty value.
            bean.createTime = object.optLong("createTime");
            bean.currentMember = object.optInt("currentMember");
            bean.id = object.optInt("id");
            bean.subjectStatus = object.optInt("subjectStatus");
            bean.teamMemberLimit = object.optInt("teamMemberLimit");
            bean.isEnter = object.optInt("isEnter");
            bean.icon = object.optString("icon");
            bean.name = object.optString("name");
            bean.owner = object.optString("owner");
            bean.roomDescription = object.optString("roomDescription");
            // roomRule is not read from the reply. It stays null unless setRoomRule is called.
            bean.tid = object.optString("tid");

            // The notice is taken as text and parsed again. Only a non-empty value is handed to
            // NoticeBean.parse, otherwise roomNoticeVo stays null.
            String resString = object.optString("roomNoticeVo");
            if (StringUtil.isNotEmpty(resString)) {
                bean.roomNoticeVo = NoticeBean.parse(resString);
            }
        }
        return bean;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getCurrentMember() {
        return currentMember;
    }

    public void setCurrentMember(int currentMember) {
        this.currentMember = currentMember;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsEnter() {
        return isEnter;
    }

    public void setIsEnter(int isEnter) {
        this.isEnter = isEnter;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getRoomDescription() {
        return roomDescription;
    }

    public void setRoomDescription(String roomDescription) {
        this.roomDescription = roomDescription;
    }

    public String getRoomRule() {
        return roomRule;
    }

    public void setRoomRule(String roomRule) {
        this.roomRule = roomRule;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public int getSubjectStatus() {
        return subjectStatus;
    }

    public void setSubjectStatus(int subjectStatus) {
        this.subjectStatus = subjectStatus;
    }

    public int getTeamMemberLimit() {
        return teamMemberLimit;
    }

    public void setTeamMemberLimit(int teamMemberLimit) {
        this.teamMemberLimit = teamMemberLimit;
    }

    public NoticeBean getRoomNoticeVo() {
        return roomNoticeVo;
    }

    public void setRoomNoticeVo(NoticeBean roomNoticeVo) {
        this.roomNoticeVo = roomNoticeVo;
    }

    @Override
    public String toString() {
        // Lists only this class's fields. Code and message from BaseBean are not included.
        return "GameChatDetailBean{" +
                "createTime=" + createTime +
                ", currentMember=" + currentMember +
                ", icon='" + icon + '\'' +
                ", id=" + id +
                ", isEnter=" + isEnter +
                ", name='" + name + '\'' +
                ", owner='" + owner + '\'' +
                ", roomDescription='" + roomDescription + '\'' +
                ", roomRule='" + roomRule + '\'' +
                ", tid='" + tid + '\'' +
                ", subjectStatus=" + subjectStatus +
                ", teamMemberLimit=" + teamMemberLimit +
                ", roomNoticeVo=" + roomNoticeVo +
                '}';
    }
}
