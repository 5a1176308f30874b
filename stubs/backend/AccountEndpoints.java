package backend;

import static backend.GameBackend.invalidToken;
import static backend.GameBackend.obj;
import static backend.GameBackend.ok;
import static backend.GameBackend.reply;

import backend.GameBackend.Account;
import backend.GameBackend.Req;
import backend.GameBackend.Session;
import backend.GameBackend.SubAccount;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.ImServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.UUID;

import javax.imageio.ImageIO;

/** The backend stand-in's account family: codes, logins, registration, sub-accounts, member info, password reset. */
final class AccountEndpoints {

    private final GameBackend b;

    AccountEndpoints(GameBackend backend) {
        this.b = backend;
    }

    void register() {
        b.route("/sdkapi/code/send", this::sendCode);
        b.route("/sdkapi/code/voice", this::sendVoiceCode);
        b.route("/sdkapi/phone/trade/check", this::checkTradeRecord);
        b.route("/sdkapi/login/phone", this::loginPhoneCode);
        b.route("/sdkapi/login/token", this::loginToken);
        b.route("/sdkapi/login/phone/auth", this::loginPhoneAuth);
        b.route("/sdkapi/login/username", this::loginUserName);
        b.route("/sdkapi/user/name", this::userName);
        b.route("/sdkapi/user/register", this::registerUser);
        b.route("/sdkapi/login/sub", this::loginSubAccount);
        b.route("/sdkapi/sub/add", this::addSubAccount);
        b.route("/sdkapi/member/info", this::memberInfo);
        b.route("/sdkapi/pwd/captcha", this::captcha);
        b.route("/sdkapi/pwd/check", this::checkAccount);
        b.route("/sdkapi/pwd/reset", this::resetPassword);
    }

    /** {type: 1 login | 8 reset password, mobile} */
    private Object sendCode(Req r) {
        String mobile = r.s("mobile");
        if (mobile.isEmpty()) {
            return reply(1, "请输入手机号");
        }
        if (r.i("type", 1) == 8 && b.accountByMobile(mobile) == null) {
            return reply(1, "该手机号未绑定账号");
        }
        b.codes.put(mobile, b.digits(4));
        return ok("验证码已发送", null);
    }

    /** {mobile} */
    private Object sendVoiceCode(Req r) {
        String mobile = r.s("mobile");
        if (mobile.isEmpty()) {
            return reply(1, "请输入手机号");
        }
        b.codes.put(mobile, b.digits(4));
        return ok("语音验证码已发送，请注意接听", null);
    }

    /** {phone} → data.status: 1002 when the phone's account has a paid order, else 1001. */
    private Object checkTradeRecord(Req r) {
        String phone = r.s("phone");
        boolean traded = b.orders.values().stream().anyMatch(o -> o.paid && phone.equals(o.account.mobile));
        return ok("", obj("status", traded ? 1002 : 1001));
    }

    /** {mobile, code}: a phone without an account gets one. */
    private Object loginPhoneCode(Req r) {
        String mobile = r.s("mobile");
        if (mobile.isEmpty() || !takeCode(mobile, r.s("code"))) {
            return reply(1, "验证码错误");
        }
        return login(accountOfPhone(mobile), r, "登录成功");
    }

    /** {username, mobile, token, loginType 1 | 2, yyToken}: the saved token (or the companion app's yyToken) logs in again. */
    private Object loginToken(Req r) {
        Session session = b.tokens.get(r.i("loginType", 1) == 2 ? r.s("yyToken") : r.s("token"));
        if (session == null) {
            return invalidToken();
        }
        String username = r.s("username");
        String mobile = r.s("mobile");
        if ((!username.isEmpty() && !username.equals(session.account.username))
                || (!mobile.isEmpty() && !mobile.equals(session.account.mobile))) {
            return invalidToken();
        }
        return login(session.account, r, "登录成功");
    }

    /** {accessToken} of one-tap login. */
    private Object loginPhoneAuth(Req r) {
        String mobile = b.phoneAuthTokens.remove(r.s("accessToken"));
        if (mobile == null) {
            return reply(1, "一键登录失败，请使用其他方式登录");
        }
        return login(accountOfPhone(mobile), r, "登录成功");
    }

    /** {username, password} */
    private Object loginUserName(Req r) {
        Account account = b.accounts.get(r.s("username"));
        if (account == null || account.password == null || !account.password.equals(r.s("password"))) {
            return reply(1, "账号或密码错误");
        }
        return login(account, r, "登录成功");
    }

    /** A free user name for the registration form → data.username. */
    private Object userName(Req r) {
        return ok("", obj("username", freeUserName()));
    }

    /** {username, password} */
    private Object registerUser(Req r) {
        String username = r.s("username");
        String password = r.s("password");
        if (username.isEmpty() || password.isEmpty()) {
            return reply(1, "请输入账号和密码");
        }
        if (b.accounts.containsKey(username)) {
            return reply(1, "该账号已被注册");
        }
        return login(b.addAccount(username, password, null), r, "注册成功");
    }

    /** {gameUserId, username, mobile, token, loginType}: enters the game as one of the caller's sub-accounts. */
    private Object loginSubAccount(Req r) {
        Session session = b.tokens.get(r.tokenField());
        if (session == null) {
            return invalidToken();
        }
        int gameUserId = r.i("gameUserId", -1);
        SubAccount sub = session.account.subAccounts.stream()
                .filter(s -> s.gameUserId == gameUserId).findFirst().orElse(null);
        if (sub == null) {
            return reply(1, "小号不存在");
        }
        Account account = session.account;
        JsonObject data = obj(
                "username", account.username,
                "token", b.issueToken(account, sub, session.gameid),
                "userid", account.userid,
                "popupStatus", b.realNameRequired && !account.realNameVerified ? 1 : 0,
                "closeStatus", b.realNameClosable ? 1 : 0,
                "cpToken", UUID.randomUUID().toString().replace("-", ""),
                "gmUserId", sub.realGameUserId);
        return ok("登录成功", data);
    }

    /** {nickName} with the account's token header. */
    private Object addSubAccount(Req r) {
        Session session = b.session(r);
        if (session == null) {
            return invalidToken();
        }
        String nickName = r.s("nickName");
        if (nickName.isEmpty()) {
            return reply(1, "请输入小号昵称");
        }
        SubAccount sub = b.addSubAccount(session.account, nickName);
        return ok("添加成功", json(sub));
    }

    /** Member info, its fields at the top level. */
    private Object memberInfo(Req r) {
        Session session = b.session(r);
        if (session == null) {
            return invalidToken();
        }
        Account account = session.account;
        ImServer.registerAccount(account.accid, account.imToken, account.username);
        JsonObject json = reply(0, "");
        json.addProperty("accid", account.accid);
        json.addProperty("imToken", account.imToken);
        json.addProperty("mobile", account.mobile == null ? "" : account.mobile);
        json.addProperty("gameUserid", session.sub == null ? "" : session.sub.realGameUserId);
        json.addProperty("nickname", session.sub == null ? account.username : session.sub.nickName);
        json.addProperty("username", account.username);
        json.addProperty("vipIcon", account.vipIcon);
        json.addProperty("vipHeadIcon", account.vipHeadIcon);
        json.addProperty("headFrameImg", account.headFrameImg);
        json.addProperty("ttbAmount", account.ttbAmount);
        return json;
    }

    /** GET ?commitKey= → a PNG showing the 4 digits held for that key. */
    private Object captcha(Req r) throws IOException {
        String commitKey = r.s("commitKey");
        if (commitKey.isEmpty()) {
            return reply(1, "缺少commitKey");
        }
        String code = b.digits(4);
        b.captchas.put(commitKey, code);
        return png(code);
    }

    /** {username, code, commitKey}: the fields of the answer are at the top level. */
    private Object checkAccount(Req r) {
        String expected = b.captchas.remove(r.s("commitKey"));
        if (expected == null || !expected.equalsIgnoreCase(r.s("code"))) {
            return reply(1, "图形验证码错误");
        }
        Account account = b.accounts.get(r.s("username"));
        if (account == null) {
            return reply(1, "账号不存在");
        }
        JsonObject json = reply(0, "");
        json.addProperty("email", "");
        json.addProperty("userid", account.userid);
        json.addProperty("mobile", account.mobile == null ? "" : account.mobile);
        json.addProperty("username", account.username);
        json.addProperty("popupWindow", "");
        json.addProperty("popupWindowType", 0);
        return json;
    }

    /** {mobile, username, code, password} */
    private Object resetPassword(Req r) {
        Account account = b.accounts.get(r.s("username"));
        String mobile = r.s("mobile");
        if (account == null || account.mobile == null || !account.mobile.equals(mobile)) {
            return reply(1, "账号与手机号不匹配");
        }
        if (!takeCode(mobile, r.s("code"))) {
            return reply(1, "验证码错误");
        }
        if (r.s("password").isEmpty()) {
            return reply(1, "请输入新密码");
        }
        account.password = r.s("password");
        return ok("密码修改成功", null);
    }

    /** A code is good once. */
    private boolean takeCode(String mobile, String code) {
        return !code.isEmpty() && b.codes.remove(mobile, code);
    }

    private Account accountOfPhone(String mobile) {
        Account account = b.accountByMobile(mobile);
        if (account == null) {
            account = b.addAccount(freeUserName(), null, mobile);
        }
        return account;
    }

    /** A user name no account has yet. */
    private String freeUserName() {
        String name;
        do {
            name = "yx" + b.digits(6);
        } while (b.accounts.containsKey(name));
        return name;
    }

    /** data {token, username, userid, gameUserData}; an account gets its first sub-account at its first login. */
    private Object login(Account account, Req r, String message) {
        if (account.subAccounts.isEmpty()) {
            b.addSubAccount(account, "小号1");
        }
        JsonArray gameUserData = new JsonArray();
        for (SubAccount sub : account.subAccounts) {
            gameUserData.add(json(sub));
        }
        JsonObject data = new JsonObject();
        data.addProperty("token", b.issueToken(account, null, r.s("gameid")));
        data.addProperty("username", account.username);
        data.addProperty("userid", account.userid);
        data.add("gameUserData", gameUserData);
        return ok(message, data);
    }

    /** A sub-account as the answers list it. */
    private static JsonObject json(SubAccount sub) {
        return obj("gameUserId", sub.gameUserId, "nickName", sub.nickName, "realGameUserId", sub.realGameUserId);
    }

    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    /** Digits drawn as seven-segment figures (no fonts needed). */
    static byte[] png(String digits) throws IOException {
        BufferedImage img = new BufferedImage(16 * digits.length() + 8, 30, BufferedImage.TYPE_INT_RGB);
        fill(img, 0, 0, img.getWidth(), img.getHeight(), 0xFFFFFF);
        for (int i = 0; i < digits.length(); i++) {
            int mask = SEGMENTS[digits.charAt(i) - '0'];
            int x = 6 + i * 16;
            int y = 4;
            int ink = 0x2050A0;
            if ((mask & 1) != 0) fill(img, x, y, 10, 2, ink);
            if ((mask & 2) != 0) fill(img, x + 8, y, 2, 11, ink);
            if ((mask & 4) != 0) fill(img, x + 8, y + 11, 2, 11, ink);
            if ((mask & 8) != 0) fill(img, x, y + 20, 10, 2, ink);
            if ((mask & 16) != 0) fill(img, x, y + 11, 2, 11, ink);
            if ((mask & 32) != 0) fill(img, x, y, 2, 11, ink);
            if ((mask & 64) != 0) fill(img, x, y + 10, 10, 2, ink);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void fill(BufferedImage img, int x, int y, int w, int h, int rgb) {
        for (int i = x; i < x + w; i++) {
            for (int j = y; j < y + h; j++) {
                img.setRGB(i, j, rgb);
            }
        }
    }
}
