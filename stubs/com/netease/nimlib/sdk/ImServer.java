// Stand-in only (no such class in the NetEase NIM client): the in-process IM server and this process's one client behind
// NIMClient's services. Its public static methods seed accounts, users and teams and act as the other members.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.lifecycle.SdkLifecycleObserver;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.DeleteTypeEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamAllMuteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.MuteMemberAttachment;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Requests are answered, and observers told, on the main looper. Only team sessions exist. The client is the logged-in
 * account: messages from it are not echoed to its receive observers; messages from others reach them when it is a
 * member (or a target of the notification).
 */
public final class ImServer implements AuthService, AuthServiceObserver, SdkLifecycleObserver, MsgService,
        MsgServiceObserve, TeamService, UserService, UserServiceObserve {

    private static final int OK = 200;
    private static final int PWD_ERROR = 302;
    private static final int NO_PERMISSION = 403;
    private static final int NOT_FOUND = 404;
    private static final int TEAM_NOT_FOUND = 803;
    private static final int NOT_IN_TEAM = 804;
    private static final int UNAVAILABLE = 1000; // not initialised or not logged in
    private static final int MUTED = 13004;

    static final ImServer IM = new ImServer();

    // server side
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, TeamRec> teams = new HashMap<>();
    private final Map<String, List<Msg>> history = new HashMap<>(); // team id -> messages, oldest first
    // client side: a local store for each account that logged in here
    private final Map<String, Local> locals = new HashMap<>();
    private final List<Observer<Boolean>> initObservers = new ArrayList<>();
    private final List<Observer<StatusCode>> onlineObservers = new ArrayList<>();
    private final List<Observer<List<IMMessage>>> receiveObservers = new ArrayList<>();
    private final List<Observer<RevokeMsgNotification>> revokeObservers = new ArrayList<>();
    private final List<Observer<List<NimUserInfo>>> userObservers = new ArrayList<>();
    private SDKOptions options;
    private boolean initialized;
    private volatile String me;
    volatile StatusCode status = StatusCode.UNLOGIN;
    private String chatting;
    private MsgAttachmentParser parser;
    private IMMessageFilter filter;

    private ImServer() {
    }

    // ---- seeding, and what the other members do ----

    /** Registers an account with the token it logs in with; its user info starts with this name. */
    public static void registerAccount(String account, String token, String name) {
        synchronized (IM) {
            IM.tokens.put(account, token);
            if (!IM.users.containsKey(account)) {
                IM.users.put(account, new User(account, name, null, null, null));
            }
        }
    }

    /** Sets a user's info; a client that has it cached gets the new info and its observers are told. */
    public static void setUserInfo(String account, String name, String avatar, GenderEnum gender, String extension) {
        synchronized (IM) {
            User user = new User(account, name, avatar, gender, extension);
            IM.users.put(account, user);
            Local local = IM.local();
            if (local != null && local.users.containsKey(account)) {
                local.users.put(account, user);
                IM.tell(IM.userObservers, Collections.<NimUserInfo>singletonList(user));
            }
        }
    }

    /** Creates (or replaces) a team with its owner and normal members, and an empty history; extServer is its JSON. */
    public static void createTeam(String teamId, String extServer, String owner, String... members) {
        synchronized (IM) {
            TeamRec team = new TeamRec(teamId, extServer);
            team.join(owner, TeamMemberType.Owner);
            for (String member : members) {
                team.join(member, TeamMemberType.Normal);
            }
            IM.teams.put(teamId, team);
            IM.history.put(teamId, new ArrayList<Msg>());
        }
    }

    /** The operator adds members to the team: an InviteMember notification. */
    public static void addMembers(String teamId, String operator, String... accounts) {
        synchronized (IM) {
            for (String account : accounts) {
                IM.teams.get(teamId).join(account, TeamMemberType.Normal);
            }
            IM.notice(teamId, operator,
                    new MemberChangeAttachment(NotificationType.InviteMember, new ArrayList<>(Arrays.asList(accounts))));
        }
    }

    /** The operator removes a member: a KickMember notification, which the removed member gets too. */
    public static void kick(String teamId, String operator, String account) {
        synchronized (IM) {
            IM.teams.get(teamId).members.get(account).inTeam = false;
            IM.notice(teamId, operator, new MemberChangeAttachment(NotificationType.KickMember, list(account)));
        }
    }

    /** The operator makes a member a manager or a normal member again: AddTeamManager / RemoveTeamManager. */
    public static void setManager(String teamId, String operator, String account, boolean manager) {
        synchronized (IM) {
            IM.teams.get(teamId).members.get(account).type = manager ? TeamMemberType.Manager : TeamMemberType.Normal;
            IM.notice(teamId, operator, new MemberChangeAttachment(
                    manager ? NotificationType.AddTeamManager : NotificationType.RemoveTeamManager, list(account)));
        }
    }

    /** The operator mutes or unmutes a member: a MuteTeamMember notification. */
    public static void muteMember(String teamId, String operator, String account, boolean mute) {
        synchronized (IM) {
            IM.teams.get(teamId).members.get(account).mute = mute;
            IM.notice(teamId, operator, new MuteMemberAttachment(list(account), mute));
        }
    }

    /** The operator mutes or unmutes all normal members: an UpdateTeam notification of AllMute. */
    public static void muteAll(String teamId, String operator, boolean mute) {
        synchronized (IM) {
            TeamAllMuteModeEnum mode = mute ? TeamAllMuteModeEnum.MuteNormal : TeamAllMuteModeEnum.Cancel;
            IM.teams.get(teamId).allMute = mode;
            Map<TeamFieldEnum, Object> fields = new HashMap<>();
            fields.put(TeamFieldEnum.AllMute, mode);
            IM.notice(teamId, operator, new UpdateTeamAttachment(fields));
        }
    }

    /** Another account sends a message (built with MessageBuilder) into its team; returns 200 or the failure code. */
    public static int send(String account, IMMessage message) {
        synchronized (IM) {
            Msg msg = (Msg) message;
            msg.from = account;
            try {
                IM.checkSend(msg);
            } catch (Failed failed) {
                msg.status = MsgStatusEnum.fail;
                return failed.code;
            }
            msg.status = MsgStatusEnum.success;
            IM.dispatch(msg, null);
            return OK;
        }
    }

    /** The operator revokes a message by its uuid; returns 200 or the failure code. */
    public static int revoke(String operator, String uuid) {
        synchronized (IM) {
            try {
                IM.revoke(operator, uuid, true);
                return OK;
            } catch (Failed failed) {
                return failed.code;
            }
        }
    }

    /** The account is logged in elsewhere: this client drops to KICKOUT. */
    public static void kickOut(String account) {
        synchronized (IM) {
            if (account.equals(IM.me)) {
                IM.me = null;
                IM.setStatus(StatusCode.KICKOUT);
            }
        }
    }

    /**
     * A new process: this client starts anew (not initialised, logged out, no observers, parser or filter) with a new
     * local store, as the app's storage is; the server side stays.
     */
    public static void restartClient() {
        synchronized (IM) {
            IM.locals.clear();
            IM.initObservers.clear();
            IM.onlineObservers.clear();
            IM.receiveObservers.clear();
            IM.revokeObservers.clear();
            IM.userObservers.clear();
            IM.options = null;
            IM.initialized = false;
            IM.me = null;
            IM.status = StatusCode.UNLOGIN;
            IM.chatting = null;
            IM.parser = null;
            IM.filter = null;
        }
    }

    /** MessageBuilder's work: a message from the logged-in account. */
    public static IMMessage newMessage(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType, String content,
                                       MsgAttachment attachment, long time) {
        Msg msg = new Msg();
        msg.sessionId = sessionId;
        msg.sessionType = sessionType;
        msg.msgType = msgType;
        msg.content = content;
        msg.attachment = attachment;
        msg.time = time;
        msg.uuid = UUID.randomUUID().toString();
        msg.from = IM.me;
        msg.status = MsgStatusEnum.sending;
        msg.direct = MsgDirectionEnum.Out;
        return msg;
    }

    // ---- NIMClient ----

    synchronized void configure(SDKOptions options) {
        this.options = options;
    }

    synchronized void init() {
        if (options != null && options.asyncInitSDK) {
            post(new Runnable() {
                @Override
                public void run() {
                    initDone();
                }
            });
        } else {
            initDone();
        }
    }

    private synchronized void initDone() {
        initialized = true;
        tell(initObservers, Boolean.TRUE);
    }

    @Override
    public synchronized void observeMainProcessInitCompleteResult(final Observer<Boolean> observer, boolean register) {
        observe(initObservers, observer, register);
        if (register && initialized) {
            post(new Runnable() {
                @Override
                public void run() {
                    observer.onEvent(Boolean.TRUE);
                }
            });
        }
    }

    // ---- AuthService ----

    @Override
    public AbortableFuture<LoginInfo> login(final LoginInfo info) {
        return new Call<>(new Work<LoginInfo>() {
            @Override
            public LoginInfo run() throws Failed {
                if (!initialized) {
                    throw new Failed(UNAVAILABLE);
                }
                if (info.getToken() == null || !info.getToken().equals(tokens.get(info.getAccount()))) {
                    me = null;
                    setStatus(StatusCode.PWD_ERROR);
                    throw new Failed(PWD_ERROR);
                }
                me = info.getAccount();
                Local local = locals.get(me);
                if (local == null) {
                    local = new Local();
                    locals.put(me, local);
                }
                local.users.put(me, users.get(me));
                syncOffline(local);
                // The real client reports intermediate states such as CONNECTING, LOGINING and
                // SYNC to online-status observers before LOGINED; here the status goes straight to
                // LOGINED, and online observers hear only that one change.
                setStatus(StatusCode.LOGINED);
                return info;
            }
        });
    }

    @Override
    public synchronized void logout() {
        if (me != null) {
            me = null;
            setStatus(StatusCode.UNLOGIN);
        }
    }

    @Override
    public synchronized void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        observe(onlineObservers, observer, register);
    }

    // ---- MsgService ----

    @Override
    public synchronized void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    @Override
    public synchronized void registerIMMessageFilter(IMMessageFilter filter) {
        this.filter = filter;
    }

    @Override
    public InvocationFuture<Void> sendMessage(final IMMessage message, boolean resend) {
        return new Call<>(new Work<Void>() {
            @Override
            public Void run() throws Failed {
                Msg msg = (Msg) message;
                if (me == null) {
                    msg.status = MsgStatusEnum.fail;
                    throw new Failed(UNAVAILABLE);
                }
                msg.from = me;
                try {
                    checkSend(msg);
                } catch (Failed failed) {
                    msg.status = MsgStatusEnum.fail;
                    local().add(msg, false);
                    throw failed;
                }
                if (msg.attachment instanceof ImageAttachment) {
                    msg.attachment = upload((ImageAttachment) msg.attachment, msg.uuid);
                }
                msg.status = MsgStatusEnum.success;
                dispatch(msg, msg);
                return null;
            }
        });
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListEx(final IMMessage anchor, QueryDirectionEnum direction,
                                                                 final int limit, final boolean asc) {
        return new Call<>(new Work<List<IMMessage>>() {
            @Override
            public List<IMMessage> run() throws Failed {
                // The direction argument is ignored, so this always returns messages older than
                // the anchor, whereas the real client also supports QUERY_NEW, which returns newer
                // ones.
                return before(loggedIn().of(anchor.getSessionId()), anchor, limit, asc);
            }
        });
    }

    @Override
    public InvocationFuture<List<IMMessage>> pullMessageHistoryEx(final IMMessage anchor, final long toTime,
                                                                   final int limit, QueryDirectionEnum direction,
                                                                   final boolean persist) {
        return new Call<>(new Work<List<IMMessage>>() {
            @Override
            public List<IMMessage> run() throws Failed {
                Local local = loggedIn();
                List<IMMessage> result = new ArrayList<>();
                // The direction argument is ignored here too: the pull always walks back from the
                // anchor, newest first, stops at limit, and drops messages at or before toTime.
                for (IMMessage stored : before(history(anchor.getSessionId()), anchor, limit, true)) {
                    Msg msg = stored.getTime() > toTime ? toClient((Msg) stored) : null;
                    if (msg != null) {
                        result.add(msg);
                        if (persist) {
                            local.add(msg, false);
                        }
                    }
                }
                return result;
            }
        });
    }

    @Override
    public synchronized IMMessage queryLastMessage(String sessionId, SessionTypeEnum sessionType) {
        Local local = local();
        // The session type is not used, and sessions are keyed by id alone, whereas the real
        // client tells sessions apart by id and type together.
        List<Msg> messages = local == null ? Collections.<Msg>emptyList() : local.of(sessionId);
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    @Override
    public InvocationFuture<Void> revokeMessage(final IMMessage message, String customApnsText,
                                                Map<String, Object> pushPayload, boolean shouldNotifyBeCount,
                                                String postscript, String attach) {
        return new Call<>(new Work<Void>() {
            @Override
            public Void run() throws Failed {
                loggedIn();
                // The push text, push payload, unread-count flag, postscript and attach are
                // ignored, so nothing is pushed. The revoking client's own revoke observers are
                // not told, because tellClient is false.
                revoke(me, message.getUuid(), false);
                return null;
            }
        });
    }

    @Override
    public synchronized void deleteChattingHistory(IMMessage message, boolean ignore) {
        Local local = local();
        if (local != null) {
            local.remove(message.getSessionId(), message.getUuid());
        }
    }

    @Override
    public synchronized void clearChattingHistory(String sessionId, SessionTypeEnum sessionType, boolean ignore) {
        Local local = local();
        if (local != null) {
            local.messages.remove(sessionId);
        }
    }

    @Override
    public synchronized RecentContact queryRecentContact(String sessionId, SessionTypeEnum sessionType) {
        Local local = local();
        return local == null ? null : local.contacts.get(sessionId);
    }

    @Override
    public InvocationFuture<Void> deleteRecentContact(final String sessionId, SessionTypeEnum sessionType,
                                                      DeleteTypeEnum deleteType, boolean sendAck) {
        return new Call<>(new Work<Void>() {
            @Override
            public Void run() throws Failed {
                loggedIn().contacts.remove(sessionId);
                return null;
            }
        });
    }

    @Override
    public synchronized void setChattingAccount(String sessionId, SessionTypeEnum sessionType) {
        chatting = sessionId;
        Local local = local();
        Contact contact = local == null || sessionId == null ? null : local.contacts.get(sessionId);
        if (contact != null) {
            contact.unread = 0;
        }
    }

    @Override
    public synchronized void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        observe(receiveObservers, observer, register);
    }

    @Override
    public synchronized void observeRevokeMessage(Observer<RevokeMsgNotification> observer, boolean register) {
        observe(revokeObservers, observer, register);
    }

    // ---- TeamService ----

    @Override
    public InvocationFuture<Team> queryTeam(final String teamId) {
        return new Call<>(new Work<Team>() {
            @Override
            public Team run() throws Failed {
                return team(teamId);
            }
        });
    }

    @Override
    public synchronized Team queryTeamBlock(String teamId) {
        TeamRec team = teams.get(teamId);
        return team != null && me != null && team.members.containsKey(me) ? team : null;
    }

    @Override
    public InvocationFuture<List<TeamMember>> queryMemberList(final String teamId) {
        return new Call<>(new Work<List<TeamMember>>() {
            @Override
            public List<TeamMember> run() throws Failed {
                return new ArrayList<TeamMember>(team(teamId).members.values());
            }
        });
    }

    @Override
    public synchronized TeamMember queryTeamMemberBlock(String teamId, String account) {
        TeamRec team = teams.get(teamId);
        return team == null ? null : team.members.get(account);
    }

    @Override
    public InvocationFuture<Void> muteTeam(final String teamId, final TeamMessageNotifyTypeEnum notifyType) {
        return new Call<>(new Work<Void>() {
            @Override
            public Void run() throws Failed {
                myMembership(teamId).notifyType = notifyType;
                return null;
            }
        });
    }

    @Override
    public InvocationFuture<Void> quitTeam(final String teamId) {
        return new Call<>(new Work<Void>() {
            @Override
            public Void run() throws Failed {
                myMembership(teamId).inTeam = false;
                notice(teamId, me, new NotificationAttachment(NotificationType.LeaveTeam));
                return null;
            }
        });
    }

    // ---- UserService ----

    @Override
    public synchronized NimUserInfo getUserInfo(String account) {
        Local local = local();
        return local == null ? null : local.users.get(account);
    }

    @Override
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(final List<String> accounts) {
        return new Call<>(new Work<List<NimUserInfo>>() {
            @Override
            public List<NimUserInfo> run() throws Failed {
                Local local = loggedIn();
                List<NimUserInfo> fetched = new ArrayList<>();
                for (String account : accounts) {
                    User user = users.get(account);
                    if (user != null) {
                        local.users.put(account, user);
                        fetched.add(user);
                    }
                }
                tell(userObservers, fetched);
                return fetched;
            }
        });
    }

    @Override
    public synchronized void observeUserInfoUpdate(Observer<List<NimUserInfo>> observer, boolean register) {
        observe(userObservers, observer, register);
    }

    // ---- the work (always under the lock on IM) ----

    private Local local() {
        return me == null ? null : locals.get(me);
    }

    private Local loggedIn() throws Failed {
        Local local = local();
        if (local == null) {
            throw new Failed(UNAVAILABLE);
        }
        return local;
    }

    private List<Msg> history(String teamId) {
        List<Msg> messages = history.get(teamId);
        if (messages == null) {
            messages = new ArrayList<>();
            history.put(teamId, messages);
        }
        return messages;
    }

    private TeamRec team(String teamId) throws Failed {
        TeamRec team = teams.get(teamId);
        if (team == null) {
            throw new Failed(TEAM_NOT_FOUND);
        }
        return team;
    }

    private Member myMembership(String teamId) throws Failed {
        loggedIn();
        return membership(teamId, me);
    }

    private Member membership(String teamId, String account) throws Failed {
        Member member = team(teamId).current(account);
        if (member == null) {
            throw new Failed(NOT_IN_TEAM);
        }
        return member;
    }

    private void setStatus(StatusCode status) {
        this.status = status;
        tell(onlineObservers, status);
    }

    private void checkSend(Msg msg) throws Failed {
        TeamRec team = team(msg.sessionId);
        Member member = membership(msg.sessionId, msg.from);
        if (member.mute || team.allMute != TeamAllMuteModeEnum.Cancel && member.type == TeamMemberType.Normal) {
            throw new Failed(MUTED);
        }
    }

    /** Stores the image in the SDK's storage folder, so the message keeps it after the picked file is gone. */
    private ImageAttachment upload(ImageAttachment image, String uuid) {
        String root = options != null && options.sdkStorageRootPath != null
                ? options.sdkStorageRootPath : System.getProperty("java.io.tmpdir");
        // Unlike the real client, which uploads the image to the NIM server, here nothing leaves
        // the device and the message points at a local copy.
        File source = new File(image.getUrl());
        File stored = new File(new File(root, "nim_upload"), uuid + "_" + source.getName());
        try {
            stored.getParentFile().mkdirs();
            Files.copy(source.toPath(), stored.toPath());
        } catch (IOException e) {
            throw new IllegalStateException("upload failed: " + source, e);
        }
        return new ImageAttachment(stored);
    }

    private void notice(String teamId, String operator, NotificationAttachment attachment) {
        Msg msg = (Msg) newMessage(teamId, SessionTypeEnum.Team, MsgTypeEnum.notification, null, attachment,
                System.currentTimeMillis());
        msg.from = operator;
        msg.status = MsgStatusEnum.success;
        dispatch(msg, null);
    }

    /**
     * The server keeps a copy of the message (a custom attachment as its JSON). The client stores its own sent message
     * as it is, and gets a copy of the others' messages when it is a recipient; only those reach its receive observers.
     */
    private void dispatch(Msg sent, Msg own) {
        User sender = users.get(sent.from);
        sent.fromNick = sender == null ? null : sender.name;
        Msg stored = sent.copy();
        if (sent.msgType == MsgTypeEnum.custom) {
            stored.attachJson = sent.attachment.toJson(false);
            stored.attachment = null;
        }
        history(sent.sessionId).add(stored);
        Local local = local();
        if (local == null || own == null && !isRecipient(stored)) {
            return;
        }
        Msg msg = own != null ? own : toClient(stored);
        boolean incoming = msg != null && msg.direct == MsgDirectionEnum.In;
        if (msg != null && local.add(msg, incoming && !msg.sessionId.equals(chatting)) && incoming) {
            tell(receiveObservers, Collections.<IMMessage>singletonList(msg));
        }
    }

    private boolean isRecipient(Msg msg) {
        return teams.get(msg.sessionId).current(me) != null || msg.attachment instanceof MemberChangeAttachment
                && ((MemberChangeAttachment) msg.attachment).getTargets().contains(me);
    }

    /** The client's copy of a stored message: custom attachments parsed by the registered parser, then the filter. */
    private Msg toClient(Msg stored) {
        Msg msg = stored.copy();
        msg.direct = stored.from.equals(me) ? MsgDirectionEnum.Out : MsgDirectionEnum.In;
        if (stored.msgType == MsgTypeEnum.custom) {
            msg.attachment = parser == null ? null : parser.parse(stored.attachJson);
        }
        return filter != null && filter.shouldIgnore(msg) ? null : msg;
    }

    /** At login the client gets the messages of its teams sent since it joined that it doesn't have yet. */
    private void syncOffline(Local local) {
        for (TeamRec team : teams.values()) {
            Member member = team.current(me);
            if (member == null) {
                continue;
            }
            for (Msg stored : history(team.id)) {
                Msg msg = stored.time >= member.joined ? toClient(stored) : null;
                if (msg != null) {
                    local.add(msg, msg.direct == MsgDirectionEnum.In && !team.id.equals(chatting));
                }
            }
        }
    }

    /** The sender, or an owner or manager, may revoke; others in the team who have the message are told. */
    private void revoke(String operator, String uuid, boolean tellClient) throws Failed {
        for (List<Msg> messages : history.values()) {
            for (Msg stored : messages) {
                if (!stored.uuid.equals(uuid)) {
                    continue;
                }
                Member member = teams.get(stored.sessionId).members.get(operator);
                if (!operator.equals(stored.from) && (member == null || member.type == TeamMemberType.Normal)) {
                    throw new Failed(NO_PERMISSION);
                }
                messages.remove(stored);
                Local local = local();
                Msg mine = local == null ? null : local.remove(stored.sessionId, uuid);
                if (mine != null && tellClient) {
                    tell(revokeObservers, new RevokeMsgNotification(mine));
                }
                return;
            }
        }
        throw new Failed(NOT_FOUND);
    }

    /** At most limit messages older than the anchor (the newest of them), in ascending order unless !asc. */
    private static List<IMMessage> before(List<Msg> messages, IMMessage anchor, int limit, boolean asc) {
        List<IMMessage> result = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0 && result.size() < limit; i--) {
            if (messages.get(i).time < anchor.getTime()) {
                result.add(messages.get(i));
            }
        }
        if (asc) {
            Collections.reverse(result);
        }
        return result;
    }

    private static <T> void observe(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        if (!register) {
            observers.remove(observer);
        } else if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /** Tells the observers registered when the main looper gets to it. */
    private <T> void tell(final List<Observer<T>> observers, final T event) {
        post(new Runnable() {
            @Override
            public void run() {
                List<Observer<T>> registered;
                synchronized (IM) {
                    registered = new ArrayList<>(observers);
                }
                for (Observer<T> observer : registered) {
                    observer.onEvent(event);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static ArrayList<String> list(String account) {
        return new ArrayList<>(Collections.singletonList(account));
    }

    // ---- records ----

    private interface Work<T> {
        T run() throws Failed;
    }

    private static final class Failed extends Exception {
        final int code;

        Failed(int code) {
            super("code " + code, null, false, false);
            this.code = code;
        }
    }

    /** A request: its work runs on the main looper, unless aborted first, and the answer goes to the callback. */
    private static final class Call<T> implements AbortableFuture<T>, Runnable {
        private final Work<T> work;
        private RequestCallback<T> callback;
        private boolean aborted;
        private boolean done;
        private T result;
        private int code;
        private Throwable error;

        Call(Work<T> work) {
            this.work = work;
            post(this);
        }

        @Override
        public void run() {
            synchronized (this) {
                if (aborted) {
                    return;
                }
            }
            T result = null;
            int code = OK;
            Throwable error = null;
            synchronized (IM) {
                try {
                    result = work.run();
                } catch (Failed failed) {
                    code = failed.code;
                } catch (RuntimeException e) {
                    error = e;
                }
            }
            RequestCallback<T> callback;
            synchronized (this) {
                this.result = result;
                this.code = code;
                this.error = error;
                done = true;
                callback = this.callback;
            }
            if (callback != null) {
                answer(callback);
            }
        }

        @Override
        public synchronized void setCallback(final RequestCallback<T> callback) {
            this.callback = callback;
            if (done) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        answer(callback);
                    }
                });
            }
        }

        @Override
        public synchronized boolean abort() {
            aborted = !done;
            return aborted;
        }

        private void answer(RequestCallback<T> callback) {
            if (error != null) {
                callback.onException(error);
            } else if (code != OK) {
                callback.onFailed(code);
            } else {
                callback.onSuccess(result);
            }
        }
    }

    private static final class Msg implements IMMessage {
        String sessionId;
        SessionTypeEnum sessionType;
        MsgTypeEnum msgType;
        String from;
        String fromNick;
        String content;
        long time;
        String uuid;
        MsgStatusEnum status;
        MsgDirectionEnum direct;
        MsgAttachment attachment;
        String attachJson; // the server's copy of a custom attachment
        Map<String, Object> remoteExtension;

        Msg copy() {
            Msg copy = new Msg();
            copy.sessionId = sessionId;
            copy.sessionType = sessionType;
            copy.msgType = msgType;
            copy.from = from;
            copy.fromNick = fromNick;
            copy.content = content;
            copy.time = time;
            copy.uuid = uuid;
            copy.status = status;
            copy.direct = direct;
            copy.attachment = attachment;
            copy.attachJson = attachJson;
            copy.remoteExtension = remoteExtension == null ? null : new HashMap<>(remoteExtension);
            return copy;
        }

        @Override
        public String getSessionId() {
            return sessionId;
        }

        @Override
        public SessionTypeEnum getSessionType() {
            return sessionType;
        }

        @Override
        public MsgTypeEnum getMsgType() {
            return msgType;
        }

        @Override
        public String getFromAccount() {
            return from;
        }

        @Override
        public String getFromNick() {
            return fromNick;
        }

        @Override
        public String getContent() {
            return content;
        }

        @Override
        public long getTime() {
            return time;
        }

        @Override
        public String getUuid() {
            return uuid;
        }

        @Override
        public MsgStatusEnum getStatus() {
            return status;
        }

        @Override
        public MsgDirectionEnum getDirect() {
            return direct;
        }

        @Override
        public MsgAttachment getAttachment() {
            return attachment;
        }

        @Override
        public Map<String, Object> getRemoteExtension() {
            return remoteExtension;
        }

        @Override
        public void setRemoteExtension(Map<String, Object> remoteExtension) {
            this.remoteExtension = remoteExtension;
        }

        @Override
        public boolean isTheSame(IMMessage message) {
            return message != null && uuid.equals(message.getUuid());
        }
    }

    /** One account's local store: messages by session (oldest first), recent contacts and cached user info. */
    private static final class Local {
        final Map<String, List<Msg>> messages = new HashMap<>();
        final Map<String, Contact> contacts = new HashMap<>();
        final Map<String, NimUserInfo> users = new HashMap<>();
        final Set<String> received = new HashSet<>(); // uuids, so a message deleted here doesn't come back

        List<Msg> of(String sessionId) {
            List<Msg> list = messages.get(sessionId);
            if (list == null) {
                list = new ArrayList<>();
                messages.put(sessionId, list);
            }
            return list;
        }

        /** Stores a message once, in time order, and updates its session's recent contact. */
        boolean add(Msg msg, boolean unread) {
            if (!received.add(msg.uuid)) {
                return false;
            }
            List<Msg> list = of(msg.sessionId);
            int i = list.size();
            while (i > 0 && list.get(i - 1).time > msg.time) {
                i--;
            }
            list.add(i, msg);
            Contact contact = contacts.get(msg.sessionId);
            if (contact == null) {
                contact = new Contact();
                contacts.put(msg.sessionId, contact);
            }
            contact.content = list.get(list.size() - 1).content;
            if (unread) {
                contact.unread++;
            }
            return true;
        }

        Msg remove(String sessionId, String uuid) {
            List<Msg> list = of(sessionId);
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).uuid.equals(uuid)) {
                    return list.remove(i);
                }
            }
            return null;
        }
    }

    private static final class Contact implements RecentContact {
        int unread;
        String content;

        @Override
        public int getUnreadCount() {
            return unread;
        }

        @Override
        public String getContent() {
            return content;
        }
    }

    private static final class User implements NimUserInfo {
        final String account;
        final String name;
        final String avatar;
        final GenderEnum gender;
        final String extension;

        User(String account, String name, String avatar, GenderEnum gender, String extension) {
            this.account = account;
            this.name = name;
            this.avatar = avatar;
            this.gender = gender;
            this.extension = extension;
        }

        @Override
        public String getAccount() {
            return account;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getAvatar() {
            return avatar;
        }

        @Override
        public GenderEnum getGenderEnum() {
            return gender;
        }

        @Override
        public String getExtension() {
            return extension;
        }
    }

    private static final class TeamRec implements Team {
        final String id;
        final String extServer;
        final Map<String, Member> members = new LinkedHashMap<>();
        TeamAllMuteModeEnum allMute = TeamAllMuteModeEnum.Cancel;

        TeamRec(String id, String extServer) {
            this.id = id;
            this.extServer = extServer;
        }

        void join(String account, TeamMemberType type) {
            Member member = members.get(account);
            if (member == null) {
                member = new Member(account);
                members.put(account, member);
            }
            if (!member.inTeam) {
                member.inTeam = true;
                member.mute = false;
                member.joined = System.currentTimeMillis();
            }
            member.type = type;
        }

        @Override
        public String getId() {
            return id;
        }

        /** The account's membership while it is in the team, else null. */
        Member current(String account) {
            Member member = members.get(account);
            return member != null && member.inTeam ? member : null;
        }

        @Override
        public boolean isMyTeam() {
            return current(IM.me) != null;
        }

        @Override
        public TeamMessageNotifyTypeEnum getMessageNotifyType() {
            Member member = members.get(IM.me);
            return member == null ? TeamMessageNotifyTypeEnum.All : member.notifyType;
        }

        @Override
        public String getExtServer() {
            return extServer;
        }
    }

    private static final class Member implements TeamMember {
        final String account;
        TeamMemberType type = TeamMemberType.Normal;
        boolean inTeam;
        boolean mute;
        long joined;
        TeamMessageNotifyTypeEnum notifyType = TeamMessageNotifyTypeEnum.All;

        Member(String account) {
            this.account = account;
        }

        @Override
        public String getAccount() {
            return account;
        }

        @Override
        public TeamMemberType getType() {
            return type;
        }

        @Override
        public boolean isInTeam() {
            return inTeam;
        }

        @Override
        public boolean isMute() {
            return mute;
        }
    }
}
