package backend;

import static backend.GameBackend.array;
import static backend.GameBackend.invalidToken;
import static backend.GameBackend.obj;
import static backend.GameBackend.ok;
import static backend.GameBackend.reply;

import backend.GameBackend.Account;
import backend.GameBackend.ChatRoom;
import backend.GameBackend.Order;
import backend.GameBackend.Req;
import backend.GameBackend.Session;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.ImServer;

import java.util.List;
import java.util.Map;

/** The backend stand-in's chat-room family and the channel tools' spread family. */
final class ChatAndChannelEndpoints {

    private static final int NOTICE_PAGE_SIZE = 10;

    private final GameBackend b;

    ChatAndChannelEndpoints(GameBackend backend) {
        this.b = backend;
    }

    void register() {
        b.route("/sdkapi/chat/room/enter", this::enterRoom);
        b.route("/sdkapi/chat/room/detail", this::roomDetail);
        b.route("/sdkapi/chat/shortcut", this::shortcuts);
        b.route("/sdkapi/chat/subject/launch", this::launchSubject);
        b.route("/sdkapi/chat/notice", this::notices);
        b.route("/sdkapi/chat/report", this::report);
        b.route("/sdkapi/spread/game/event", this::gameEvent);
        b.route("/sdkapi/spread/game/user/awaitupload", this::pendingUsers);
        b.route("/sdkapi/spread/game/user/upload", this::markUserReported);
        b.route("/sdkapi/spread/order/query", this::pendingOrders);
        b.route("/sdkapi/spread/order/delete", this::markOrderReported);
        b.route("/sdkapi/spread/getSpreadChannelInfo", this::exchangeChannel);
    }

    /** {gameId} → dataList [{accid, token, tid, giftCode}]: the caller joins the game's room. */
    private Object enterRoom(Req r) {
        Session session = b.session(r);
        if (session == null) {
            return invalidToken();
        }
        Account account = session.account;
        ChatRoom room = b.chatRoom(r.s("gameId"));
        if (room.subjectStatus != 1) {
            return reply(1, "群聊已关闭");
        }
        if (!room.members.contains(account.accid) && room.members.size() >= room.teamMemberLimit) {
            return reply(1, "群聊人数已满");
        }
        ImServer.registerAccount(account.accid, account.imToken, account.username);
        if (room.members.add(account.accid)) {
            ImServer.addMembers(room.tid, room.ownerAccid, account.accid);
        }
        String giftCode = room.giftCodes.computeIfAbsent(account.accid, k -> "GIFT" + b.digits(8));
        JsonArray dataList = new JsonArray();
        dataList.add(obj("accid", account.accid, "token", account.imToken, "tid", room.tid, "giftCode", giftCode));
        JsonObject json = reply(0, "");
        json.add("dataList", dataList);
        return json;
    }

    /** GET gameid → data: the room, isEnter for the caller, roomNoticeVo the newest notice. */
    private Object roomDetail(Req r) {
        Session session = b.session(r);
        if (session == null) {
            return invalidToken();
        }
        ChatRoom room = b.chatRoom(r.s("gameid"));
        JsonObject data = obj("id", room.id, "tid", room.tid, "name", room.name, "owner", room.owner, "icon", room.icon,
                "roomDescription", room.roomDescription, "createTime", room.createTime,
                "currentMember", room.members.size(), "teamMemberLimit", room.teamMemberLimit,
                "subjectStatus", room.subjectStatus, "isEnter", room.members.contains(session.account.accid) ? 1 : 0);
        if (!room.notices.isEmpty()) {
            data.add("roomNoticeVo", GameBackend.GSON.toJsonTree(room.notices.get(0)));
        }
        return ok("", data);
    }

    /** GET tid → data [tool, ...] */
    private Object shortcuts(Req r) {
        ChatRoom room = roomOf(r.s("tid"));
        return room == null ? reply(1, "群聊不存在") : ok("", array(room.shortcuts));
    }

    /** {tid} */
    private Object launchSubject(Req r) {
        if (b.session(r) == null) {
            return invalidToken();
        }
        return roomOf(r.s("tid")) == null ? reply(1, "群聊不存在") : b.keep(b.launchedSubjects, r);
    }

    /** GET tid, pageNo (from 1) → data {firstResult, pageNo, pageSize, totalCount, totalPages, result}. */
    private Object notices(Req r) {
        ChatRoom room = roomOf(r.s("tid"));
        if (room == null) {
            return reply(1, "群聊不存在");
        }
        int pageNo = Math.max(1, r.i("pageNo", 1));
        List<Map<String, Object>> all = room.notices;
        int first = Math.min((pageNo - 1) * NOTICE_PAGE_SIZE, all.size());
        int last = Math.min(first + NOTICE_PAGE_SIZE, all.size());
        JsonObject data = obj("firstResult", first, "pageNo", pageNo, "pageSize", NOTICE_PAGE_SIZE,
                "totalCount", all.size(), "totalPages", (all.size() + NOTICE_PAGE_SIZE - 1) / NOTICE_PAGE_SIZE);
        data.add("result", array(all.subList(first, last)));
        return ok("", data);
    }

    /** {tid, accid, msgid, content, type, reason} */
    private Object report(Req r) {
        if (b.session(r) == null) {
            return invalidToken();
        }
        return roomOf(r.s("tid")) == null ? reply(1, "群聊不存在") : b.keep(b.teamReports, r);
    }

    /** {eventType 1 downloaded | 2 launched, guestid, spreadChannel} */
    private Object gameEvent(Req r) {
        return r.s("eventType").isEmpty() ? reply(1, "缺少eventType") : b.keep(b.spreadEvents, r);
    }

    /** {userId, gameId, spreadChannel} → data [{userId, gameId, spreadChannel}] while the user is not yet reported. */
    private Object pendingUsers(Req r) {
        String userId = r.s("userId");
        if (b.accountByUserid(userId) == null) {
            return reply(1, "用户不存在");
        }
        JsonArray data = new JsonArray();
        if (!b.reportedUsers.contains(userId + "@" + r.s("gameId"))) {
            data.add(obj("userId", userId, "gameId", r.s("gameId"), "spreadChannel", r.s("spreadChannel")));
        }
        return ok("", data);
    }

    /** {userId, gameId, spreadChannel} */
    private Object markUserReported(Req r) {
        String userId = r.s("userId");
        if (b.accountByUserid(userId) == null) {
            return reply(1, "用户不存在");
        }
        b.reportedUsers.add(userId + "@" + r.s("gameId"));
        return ok("", null);
    }

    /** GET userId, gameId → data.list: the user's paid orders not yet reported. */
    private Object pendingOrders(Req r) {
        String userId = r.s("userId");
        String gameId = r.s("gameId");
        JsonArray list = new JsonArray();
        for (Order order : b.orders.values()) {
            if (order.paid && !order.reported && order.account.userid.equals(userId)
                    && (gameId.isEmpty() || gameId.equals(order.gameid))) {
                String product = order.params.has("productname") ? order.params.get("productname").getAsString() : "";
                String money = order.params.has("money") ? order.params.get("money").getAsString() : "";
                list.add(obj("orderId", order.orderId, "goodsType", "充值", "goodsName", product, "goodsId", product,
                        "goodsNums", "1", "payChannel", order.payChannel, "currencyType", "CNY", "currencyAmount", money));
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return ok("", data);
    }

    /** GET orderId */
    private Object markOrderReported(Req r) {
        Order order = b.orders.get(r.s("orderId"));
        if (order == null || !order.paid) {
            return reply(1, "订单不存在");
        }
        order.reported = true;
        return ok("", null);
    }

    /** GET spreadChannel → data: the business channel string. */
    private Object exchangeChannel(Req r) {
        String channel = b.spreadChannels.get(r.s("spreadChannel"));
        if (channel == null) {
            return reply(1, "未知推广渠道");
        }
        return ok("", GameBackend.GSON.toJsonTree(channel));
    }

    private ChatRoom roomOf(String tid) {
        return b.chatRooms.values().stream().filter(room -> room.tid.equals(tid)).findFirst().orElse(null);
    }
}
