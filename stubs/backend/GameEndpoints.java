/*
 * Binds each SDK path to a handler through the shared GameBackend's route method. The handlers
 * read and update that backend's maps, lists and counters and answer through its reply and ok
 * helpers. Several of them first look up a session from the request and answer invalidToken when
 * there is none.
 */
package backend;

import static backend.GameBackend.array;
import static backend.GameBackend.invalidToken;
import static backend.GameBackend.obj;
import static backend.GameBackend.ok;
import static backend.GameBackend.reply;

import backend.GameBackend.Account;
import backend.GameBackend.Req;
import backend.GameBackend.Session;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The backend stand-in's start-up, after-login, tool and telemetry families, and the web pages.
 */
final class GameEndpoints {

    /** The values CheckSimulatorEnvTask signs with. */
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";
    private static final String SERVER_SALT = "YOUR_SERVER_SALT";

    private final GameBackend b;

    GameEndpoints(GameBackend backend) {
        this.b = backend;
    }

    void register() {
        // start-up
        b.route("/sdkapi/app/packages", r -> ok("", obj("packages", b.packages)));
        b.route("/sdkapi/app/device/init", this::deviceInit);
        b.route("/sdkapi/phone/auth/key", this::phoneAuthKey);
        b.route("/sdkapi/init", r -> ok("", obj("onlineTime", b.heartbeatSeconds)));
        b.route("/sdkapi/version/latest", this::latestVersion);
        b.route("/sdkapi/risk/software/list", r -> ok("", obj("list", b.riskSoftware, "noList", b.noRiskSoftware)));
        b.route("/sdkapi/simulator/check", this::simulatorCheck);
        // after login
        b.route("/sdkapi/online", this::online);
        b.route("/sdkapi/redpoint", this::redPoint);
        b.route("/sdkapi/popup/login", this::loginPopup);
        b.route("/sdkapi/popup/click", this::popupClick);
        b.route("/sdkapi/popup/logout", this::logoutPopup);
        b.route("/sdkapi/vip/privilege", this::vipPrivilege);
        b.route("/sdkapi/menu/top", r -> dataList(b.topMenu));
        b.route("/sdkapi/menu/left", r -> dataList(b.leftMenu));
        b.route("/sdkapi/menu/redpoint", r -> dataList(b.menuRedPoints));
        b.route("/sdkapi/role/report", this::roleReport);
        b.route("/sdkapi/jump/mapping", this::jumpMapping);
        b.route("/sdkapi/release/last", r -> ok("", obj("lastReleaseTime", b.lastReleaseTime)));
        b.route("/sdkapi/app/download/url", this::appDownloadUrl);
        b.route("/sdkapi/app/download/record", this::downloadRecord);
        b.route("/sdkapi/read/record", this::readRecord);
        // tools and customer service
        b.route("/sdkapi/clicker/plan/save", this::saveClickerPlan);
        b.route("/sdkapi/kefu/token", this::kefuToken);
        b.route("/sdkapi/kefu/user", this::kefuUser);
        b.route("/sdkapi/tool/list", this::gameTools);
        b.route("/sdkapi/tool/gmt/init", r -> ok("", obj("speedLimit", b.gmtSpeedLimit, "gaimiSpeedLimit",
                b.gmtSpeedLimit, "gaimiAccessKey", b.gmtAccessKey, "gaimiAccessSecret", b.gmtAccessSecret)));
        b.route("/sdkapi/tool/feedback", r -> {
            b.toolFeedbacks.add(r.body);
            return reply(0, "");
        });
        // telemetry
        b.route("/sdkapi/collect/point", this::collectPoint);
        b.route("/sdkapi/collect/gio", this::collectGio);
        b.route("/sdkapi/collect/exception", this::collectException);
        // web pages: their content is outside this project; every /h5/ path gets this one page
        b.route("/h5/", r -> "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>page</title></head><body>"
                + "<p>backend stand-in page</p></body></html>");
    }

    /** {oaid, androidId, imei, model, ...} → data.guestid, the same for the same device. */
    private Object deviceInit(Req r) {
        String device = r.s("oaid") + "|" + r.s("androidId") + "|" + r.s("imei");
        String guestId = "||".equals(device) ? newGuestId()
                : b.guestIds.computeIfAbsent(device, k -> newGuestId());
        return ok("", obj("guestid", guestId));
    }

    private String newGuestId() {
        return "G" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }

    /** GET gamePackageName → data.key, one per package. */
    private Object phoneAuthKey(Req r) {
        String packageName = r.s("gamePackageName");
        if (packageName.isEmpty()) {
            return reply(1, "缺少包名");
        }
        return ok("", obj("key", b.phoneAuthKeys.computeIfAbsent(packageName, k -> b.digits(16))));
    }

    /** {currentVersion} → top-level latestVersion, url and method; url stays "" unless a newer version is set. */
    private Object latestVersion(Req r) {
        boolean newer = r.i("currentVersion", 0) < b.latestVersionCode;
        JsonObject json = reply(0, "");
        json.addProperty("latestVersion", String.valueOf(Math.max(b.latestVersionCode, r.i("currentVersion", 0))));
        json.addProperty("url", newer ? b.updateUrl : "");
        json.addProperty("method", newer ? b.updateMethod : "");
        return json;
    }

    /** {timestamp, data, sign}: sign = n + MD5(base64 + timestamp + key + salt), data = n random chars + base64. */
    private Object simulatorCheck(Req r) throws Exception {
        String sign = r.s("sign");
        String data = r.s("data");
        if (sign.isEmpty() || !Character.isDigit(sign.charAt(0)) || data.length() < sign.charAt(0) - '0') {
            return reply(1, "签名错误");
        }
        String base64 = data.substring(sign.charAt(0) - '0');
        String expected = md5(base64 + r.s("timestamp") + SIGN_KEY + SERVER_SALT);
        if (!expected.equalsIgnoreCase(sign.substring(1))) {
            return reply(1, "签名错误");
        }
        return ok("", obj("status", b.simulatorLoginLimited ? 1 : 0));
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    /**
     * {onlineTime, heartbeatFlag}: later heartbeats add onlineTime to the account's time. data {status 1 ok,
     * 2 limit reached, 3 close to it; warnText}, floatingWindowData at the top level.
     */
    private Object online(Req r) {
        Session session = b.session(r);
        if (session == null) {
            return invalidToken();
        }
        Account account = session.account;
        if (r.i("heartbeatFlag", 0) == 0) {
            account.onlineSeconds += r.i("onlineTime", 0);
        }
        int limit = b.onlineLimitSeconds;
        int status = 1;
        String warnText = "";
        if (limit > 0 && account.onlineSeconds >= limit) {
            status = 2;
        } else if (limit > 0 && account.onlineSeconds + b.heartbeatSeconds >= limit) {
            status = 3;
            warnText = "您今日的游戏时间即将用完";
        }
        JsonObject json = ok("", obj("status", status, "warnText", warnText));
        json.add("floatingWindowData", GameBackend.GSON.toJsonTree(new HashMap<>(b.floatingWindow)));
        return json;
    }

    /** Top-level status, data {longContent, shortContent}. */
    private Object redPoint(Req r) {
        if (b.session(r) == null) {
            return invalidToken();
        }
        JsonObject json = ok("", obj("longContent", b.redPoint.get("longContent"), "shortContent", b.redPoint.get("shortContent")));
        json.add("status", GameBackend.GSON.toJsonTree(b.redPoint.get("status")));
        return json;
    }

    private Object loginPopup(Req r) {
        return b.session(r) == null ? invalidToken() : popups(b.loginPopups);
    }

    /** {token} in the body. */
    private Object logoutPopup(Req r) {
        return b.tokens.containsKey(r.tokenField()) ? popups(b.logoutPopups) : invalidToken();
    }

    /** popStatus 0 and data [...] when there are pop-ups, else popStatus 1. */
    private static JsonObject popups(List<Map<String, Object>> list) {
        JsonObject json = ok("", array(list));
        json.addProperty("popStatus", list.isEmpty() ? 1 : 0);
        return json;
    }

    /** {id} of a served pop-up. */
    private Object popupClick(Req r) {
        int id = r.i("id", -1);
        boolean known = b.loginPopups.stream().anyMatch(p -> String.valueOf(p.get("id")).equals(String.valueOf(id)))
                || b.logoutPopups.stream().anyMatch(p -> String.valueOf(p.get("id")).equals(String.valueOf(id)));
        if (!known) {
            return reply(1, "弹窗不存在");
        }
        return b.keep(b.popupClicks, r);
    }

    private Object vipPrivilege(Req r) {
        return b.session(r) == null ? invalidToken() : dataList(b.vipPrivileges);
    }

    /** supportGameTool (a URL-encoded JSON array of {toolType, version}) → the opened tools the client supports. */
    private Object gameTools(Req r) {
        String support = r.s("supportGameTool");
        if (!support.startsWith("[")) {
            support = URLDecoder.decode(support, StandardCharsets.UTF_8);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement tool : JsonParser.parseString(support.isEmpty() ? "[]" : support).getAsJsonArray()) {
            int type = tool.getAsJsonObject().get("toolType").getAsInt();
            if (b.gameTools.containsKey(type)) {
                list.add(GameBackend.item("toolboxId", type, "toolboxName", b.gameTools.get(type)));
            }
        }
        return dataList(list);
    }

    private static JsonObject dataList(List<Map<String, Object>> list) {
        JsonObject json = reply(0, "");
        json.add("dataList", array(list));
        return json;
    }

    /** {gameid, roleid, rolename, serverid, servername, level, vipLevel, ...} */
    private Object roleReport(Req r) {
        if (b.session(r) == null) {
            return invalidToken();
        }
        return b.keep(b.roleReports, r);
    }

    /** GET jumpKey → data {status 1 and jumpValue when mapped, else status 0}. */
    private Object jumpMapping(Req r) {
        String url = b.jumpMappings.get(r.s("jumpKey"));
        return ok("", url == null ? obj("status", 0, "jumpValue", "") : obj("status", 1, "jumpValue", url));
    }

    private Object appDownloadUrl(Req r) {
        if (b.appDownloadUrl.isEmpty()) {
            return reply(1, "暂无下载地址");
        }
        return ok("", obj("downloadUrl", b.appDownloadUrl));
    }

    /** {downloadSite, packageUrl, status 1 start | 2 downloaded | 3 installed, h5url} */
    private Object downloadRecord(Req r) {
        int status = r.i("status", 0);
        if (status < 1 || status > 3) {
            return reply(1, "状态错误");
        }
        return b.keep(b.downloadRecords, r);
    }

    /** {prid} */
    private Object readRecord(Req r) {
        return r.s("prid").isEmpty() ? reply(1, "缺少prid") : ok("", null);
    }

    /** {id?, planName, ..., contentList} → data.id: a new plan gets a new id, a known id is replaced. */
    private Object saveClickerPlan(Req r) {
        int id = r.i("id", 0);
        if (id > 0 && !b.clickerPlans.containsKey(id)) {
            return reply(1, "方案不存在");
        }
        if (id <= 0) {
            id = b.nextPlanId++;
        }
        JsonObject plan = r.body.deepCopy();
        plan.addProperty("id", id);
        b.clickerPlans.put(id, plan);
        return ok("保存成功", obj("id", id));
    }

    /** data: the user's customer-service token string. */
    private Object kefuToken(Req r) {
        Session session = b.session(r);
        if (session == null) {
            return invalidToken();
        }
        String token = b.kefuTokens.computeIfAbsent(session.account.userid, k -> UUID.randomUUID().toString());
        return ok("", GameBackend.GSON.toJsonTree(token));
    }

    /** data: [{key, value, label}] of the user. */
    private Object kefuUser(Req r) {
        Session session = b.session(r);
        if (session == null) {
            return invalidToken();
        }
        Account account = session.account;
        JsonArray data = new JsonArray();
        data.add(obj("key", "userid", "value", account.userid, "label", "用户ID"));
        data.add(obj("key", "username", "value", account.username, "label", "账号"));
        data.add(obj("key", "mobile", "value", account.mobile == null ? "" : account.mobile, "label", "手机号"));
        if (session.sub != null) {
            data.add(obj("key", "gameUserId", "value", session.sub.realGameUserId, "label", "小号ID"));
        }
        return ok("", data);
    }

    /** {dataList: [event, ...]} */
    private Object collectPoint(Req r) {
        JsonElement list = r.body.get("dataList");
        if (list == null || !list.isJsonArray()) {
            return reply(1, "dataList为空");
        }
        for (JsonElement event : list.getAsJsonArray()) {
            if (event.isJsonObject()) {
                b.buriedPoints.add(event.getAsJsonObject());
            }
        }
        return ok("", null);
    }

    /** {eventKey, eventVariableMap, gameid} */
    private Object collectGio(Req r) {
        return r.s("eventKey").isEmpty() ? reply(1, "缺少eventKey") : b.keep(b.gioEvents, r);
    }

    /** multipart: multipartFile (the log), gameId, sdkVersion; refused without the log. */
    private Object collectException(Req r) {
        int at = r.contentType.indexOf("boundary=");
        if (at < 0) {
            return reply(1, "不是multipart请求");
        }
        String boundary = "--" + r.contentType.substring(at + "boundary=".length()).trim();
        String body = new String(r.raw, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headerEnd >= 0 && nameAt >= 0 && nameAt < headerEnd
                    && part.startsWith("multipartFile\"", nameAt + 6)) {
                return ok("", null);
            }
        }
        return reply(1, "缺少日志文件");
    }
}
