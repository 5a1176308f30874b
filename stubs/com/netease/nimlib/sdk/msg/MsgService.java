// Stands in for the NetEase NIM client's MsgService: sending, the local message store, history and recent contacts.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.DeleteTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;

import java.util.List;
import java.util.Map;

public interface MsgService {
    /** For setChattingAccount: no session is open. */
    String MSG_CHATTING_ACCOUNT_NONE = null;

    void registerCustomAttachmentParser(MsgAttachmentParser parser);

    void registerIMMessageFilter(IMMessageFilter filter);

    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc);

    InvocationFuture<List<IMMessage>> pullMessageHistoryEx(IMMessage anchor, long toTime, int limit,
                                                            QueryDirectionEnum direction, boolean persist);

    IMMessage queryLastMessage(String sessionId, SessionTypeEnum sessionType);

    InvocationFuture<Void> revokeMessage(IMMessage message, String customApnsText, Map<String, Object> pushPayload,
                                         boolean shouldNotifyBeCount, String postscript, String attach);

    void deleteChattingHistory(IMMessage message, boolean ignore);

    void clearChattingHistory(String sessionId, SessionTypeEnum sessionType, boolean ignore);

    RecentContact queryRecentContact(String sessionId, SessionTypeEnum sessionType);

    InvocationFuture<Void> deleteRecentContact(String sessionId, SessionTypeEnum sessionType, DeleteTypeEnum deleteType,
                                               boolean sendAck);

    /** The session the user is looking at: its unread count is reset and stays 0 while it is open. */
    void setChattingAccount(String sessionId, SessionTypeEnum sessionType);
}
