/*
 * Drives the SDK's group chat end to end under Robolectric, with each test following the same
 * path. GameHost logs a player into the game, which brings up the IM login. The test then opens
 * the member centre dialog and works its chat views by resource name, while other room members act
 * directly through ImServer. The fields hold the state the helpers share: the activity, the
 * player's IM account, the centre dialog now open and the display names of the other members.
 * Calls must come in order: logIn sets game and me, which id() and clipboard() need, and
 * openCentre sets centre, which find(), rows() and the row lookups search. Results are checked
 * both on screen and on the server side, through serverHistory() and the requests the backend
 * records.
 */
package com.game.sdk.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.game.sdk.bean.im.ATAttachment;
import com.game.sdk.bean.im.RedPacketAttachment;
import com.game.sdk.bean.im.ReplayBean;
import com.game.sdk.im.manager.AtManager;
import com.game.sdk.im.ui.dialog.TeamGiftDialog;
import com.game.sdk.im.ui.dialog.TeamImageDialog;
import com.game.sdk.im.ui.dialog.TeamMemberDialog;
import com.game.sdk.im.ui.dialog.TeamNoticeDialog;
import com.game.sdk.im.ui.dialog.TeamReportDialog;
import com.game.sdk.im.utils.GsonUtils;
import com.game.sdk.ui.dialog.CommonDialog;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.game.sdk.im.enums.IMStatus;
import com.game.sdk.im.manager.IMManager;
import com.game.sdk.util.MResource;
import com.netease.nimlib.sdk.ImServer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.valroto.GameActivity;
import com.valroto.GameHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import backend.GameBackend;

/**
 * The group chat as a player meets it: the member centre's chat entry (float ball → member centre → 群聊), the room
 * preview, then the chat panel against the backend stand-in and the IM stand-in, where other members act through
 * ImServer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp") // a tall phone: the chat's rows all fit on screen
public class ChatJobsTest {

    /**
     * Java runs field initialisers in textual order, so backend must stay above room, whose
     * initialiser calls backend.chatRoom.
     */
    private final GameBackend backend = GameHost.backend();
    /** The example game's room (its YXF_GAMEID), made with this test's backend. */
    private final GameBackend.ChatRoom room = backend.chatRoom("1001");
    /**
     * Stays null until logIn runs, so id(), clipboard() and shadowOf(game) only work after a
     * login.
     */
    private GameActivity game;
    /** The player's IM account. */
    private String me;
    /**
     * The member centre dialog that find() and the row helpers search; openCentre sets it, and a
     * test may replace it by reopening the centre.
     */
    private Dialog centre;
    /**
     * Filled only by mate(), so name() returns null (HashMap.get) for any account not created
     * there, including the player's own.
     */
    private final Map<String, String> names = new HashMap<>();

    /**
     * JUnit runs this after every test, failed ones too, so no game session carries over into the
     * next test.
     */
    @After
    public void endGame() {
        GameHost.endGame();
    }

    /**
     * Checks the same login three ways: the SDK's own IM status, the IM client's status and the
     * account the SDK reports, which must be the backend's accid for this player.
     */
    @Test
    public void gameLoginLogsTheSdkInToTheIm() {
        GameBackend.Account player = newPlayer();
        logIn(player);

        assertEquals(IMStatus.LOGIN_COMPLETE, IMManager.getInstance().getImStatus());
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus());
        assertEquals(player.accid, IMManager.getInstance().getCurrentAccount());
    }

    @Test
    public void imLogsInAgainAfterBeingLoggedInElsewhere() {
        GameBackend.Account player = newPlayer();
        logIn(player);
        // Logs the player's IM session out from the server side, as a login on another device
        // would.
        ImServer.kickOut(player.accid);

        // The re-login is asynchronous, so the test polls. Both conditions are required, so the
        // client's status alone cannot satisfy the wait.
        GameHost.waitUntil("the IM login again", () -> NIMClient.getStatus() == StatusCode.LOGINED
                && IMManager.getInstance().getImStatus() == IMStatus.LOGIN_COMPLETE);
        assertEquals(player.accid, IMManager.getInstance().getCurrentAccount());
    }

    @Test
    public void previewShowsTheRoomAndJoiningOpensTheChatWithTheGiftCode() {
        logIn(newPlayer());
        openCentre();
        tapMenu("群聊");
        // The join button only exists in the preview, so its presence marks that the preview has
        // loaded.
        GameHost.waitUntil("the room preview", () -> find("tv_join") != null);
        assertTrue(GameHost.texts(find("fly_chat")).containsAll(List.of(room.name, room.roomDescription)));

        find("tv_join").performClick();
        // The welcome row is the first sign that the chat panel replaced the preview.
        GameHost.waitUntil("the chat", () -> rows().contains("欢迎你进群"));
        // The backend's member list and the IM team are separate, so joining is checked on both.
        assertTrue(room.members.contains(me));
        assertTrue(NIMClient.getService(TeamService.class).queryTeamBlock(room.tid).isMyTeam());

        // The room's gift for a new member, and its copy button
        Dialog gift = waitForDialog(TeamGiftDialog.class);
        // The gift dialog is the latest dialog once the chat opens; its code is read from the
        // screen to compare with the clipboard.
        String code = ((TextView) gift.findViewById(id("tv_gift_code"))).getText().toString();
        // The code passes as the assertion message, so a mismatch shows the actual text.
        assertTrue(code, code.matches("GIFT\\d{8}"));
        gift.findViewById(id("tv_copy_gift_code")).performClick();
        assertEquals(code, clipboard());
        // Toasts from the SDK are wrapped in this bracket decoration, so the full decorated string
        // is compared.
        assertEquals("-[  复制成功  ]-", GameHost.lastToast());
    }

    @Test
    public void sentTextWithEmojiReachesTheRoom() {
        joinChat();
        EditText input = (EditText) find("et_content");
        // The bracketed token is an emoji code that the chat renders as an image.
        input.setText("你好[微笑]");
        find("tv_send").performClick();

        waitForRow("你好[微笑]");
        View row = rowView("你好[微笑]");
        TextView shown = row.findViewById(id("tv_content"));
        // Exactly one ImageSpan shows the token became a single image, not left as plain text or
        // split.
        assertEquals(1, ((Spanned) shown.getText()).getSpans(0, shown.length(), ImageSpan.class).length);
        // The avatar's parent is the box laid out beside the bubble's column, so its position is
        // taken from there.
        View avatar = (View) row.findViewById(id("iv_avatar")).getParent();
        // An avatar starting past half the row's width sits on the right, as own messages should.
        assertTrue("the own message's avatar on the right", avatar.getLeft() > row.getWidth() / 2);
        View bubble = row.findViewById(id("lly_content"));
        View column = (View) bubble.getParent();
        // bubble.getRight() is relative to the column, so the column's left is subtracted from the
        // avatar's left to compare in one frame. For example, avatar left 300, column left 40 and
        // bubble right 250 give a gap of 10 px, which passes if the column's start margin is at
        // least 10.
        int gap = avatar.getLeft() - column.getLeft() - bubble.getRight();
        int margin = ((ViewGroup.MarginLayoutParams) column.getLayoutParams()).getMarginStart();
        assertTrue("the own message's bubble beside its avatar, " + gap + " px off", gap >= 0 && gap <= margin);
        // A successful send clears the input.
        assertEquals("", input.getText().toString());
        IMMessage sent = last(serverHistory());
        assertEquals(me, sent.getFromAccount());
        assertEquals("你好[微笑]", sent.getContent());
        // The SDK stamps every sent message with an "os" remote extension; this build sends "2".
        assertEquals("2", sent.getRemoteExtension().get("os"));
    }


    @Test
    public void historyShowsTimeHeadersAndFoldsARunOfNotifications() {
        // Membership comes before the messages below, so they fall inside the player's history.
        GameBackend.Account player = memberWithHistory();
        String mate = mate("历史");
        say(mate, "早上好", System.currentTimeMillis());
        // Five toggles alternate, with i = 0, 2 and 4 making the mate a manager and i = 1 and 3
        // removing that role. This gives three add notifications and two removals in a row.
        for (int i = 0; i < 5; i++) {
            ImServer.setManager(room.tid, room.ownerAccid, mate, i % 2 == 0);
        }
        // Six minutes after the first message, far enough apart that the chat puts a second time
        // header before it.
        say(mate, "晚上好", System.currentTimeMillis() + 6 * 60_000);
        openChat(player);

        waitForRow("晚上好");
        // The regex matches rows made only of date characters ending in HH:mm, so it counts time
        // headers: one before each text.
        assertEquals(2, rows().stream().filter(row -> row.matches("[-\\d ]*\\d\\d:\\d\\d")).count());
        // Folding leaves only the run's first notification visible: one add, none of the removals.
        assertEquals(1, count("为群管理员"));
        assertEquals(0, count("的管理员身份"));
        // After expanding, all five show: two removals and three adds, and the expand row itself
        // goes away.
        rowView("展开更多消息").findViewById(id("tv_expand")).performClick();
        GameHost.waitUntil("the folded notifications", () -> count("的管理员身份") == 2);
        assertEquals(3, count("为群管理员"));
        assertEquals(0, count("展开更多消息"));
    }

    @Test
    public void aRunOfNotificationsThatEndsTheHistoryIsFoldedToo() {
        GameBackend.Account player = memberWithHistory();
        String mate = mate("末尾");
        say(mate, "早上好", System.currentTimeMillis());
        for (int i = 0; i < 5; i++) {
            ImServer.setManager(room.tid, room.ownerAccid, mate, i % 2 == 0);
        }
        // No text follows the notifications here, so the run is the last thing in the history.
        openChat(player);

        waitForRow("展开更多消息");
        assertEquals(1, count("为群管理员"));
        assertEquals(0, count("的管理员身份"));
    }

    @Test
    public void aTopMenuPageChosenOverTheChatIsNotCoveredByItWhenTheCentreReopens() {
        joinChat();
        // Picks another top menu page in the centre while the chat is showing.
        GameHost.tapText(centre.getWindow().getDecorView(), "账号");
        centre.dismiss();
        // Reopening replaces centre, so find() below searches the new dialog.
        centre = GameHost.openMemberCentre(game);
        // Waits a fixed time instead of a condition, because the check is that the chat never
        // appears.
        GameHost.idleFor(500);

        assertFalse(find("fly_chat").isShown());
    }

    @Test
    public void liveMessagesShowManagersAndRevokedMessagesGo() {
        String mate = mate("直播");
        joinChat();
        IMMessage hello = say(mate, "有人吗", System.currentTimeMillis());
        waitForRow("有人吗");

        ImServer.setManager(room.tid, room.ownerAccid, mate, true);
        // The notification text joins the owner's name, the mate's display name and fixed wording,
        // so it is built from the same values.
        waitForRow(room.owner + "添加" + name(mate) + "为群管理员");
        // The manager label appears on the mate's earlier message row, not only on the
        // notification.
        GameHost.waitUntil("the manager label", () -> rowsWith("有人吗").get(0).contains("管理员"));

        // Revocation is addressed by the message's uuid, which say() returned.
        ImServer.revoke(mate, hello.getUuid());
        GameHost.waitUntil("the revoked row to go", () -> count("有人吗") == 0);
    }

    @Test
    public void mutedPlayerCannotSend() {
        joinChat();
        // The owner mutes only this player; the chat shows a notification row for it.
        ImServer.muteMember(room.tid, room.ownerAccid, me, true);
        waitForRow("你被管理员禁言");
        // The send is refused locally, with a toast.
        send("在吗");
        GameHost.waitUntil("the refusal", () -> "-[  发送失败，您已被禁言  ]-".equals(GameHost.lastToast()));

        // Everyone muted: the server refuses
        ImServer.muteMember(room.tid, room.ownerAccid, me, false);
        waitForRow("你被管理员解除禁言");
        ImServer.muteAll(room.tid, room.ownerAccid, true);
        waitForRow("群全员禁言");
        // Without this reset, lastToast() would still return the first refusal and the wait below
        // would pass whatever happens.
        ShadowToast.reset();
        send("还在吗");
        GameHost.waitUntil("the refusal", () -> "-[  发送失败，您已被禁言  ]-".equals(GameHost.lastToast()));
        // Neither refused text may have reached the server's history.
        assertTrue(serverHistory().stream().noneMatch(m -> "在吗".equals(m.getContent()) || "还在吗".equals(m.getContent())));
    }

    @Test
    public void kickedPlayerIsToldAndSentBackToThePreview() {
        joinChat();
        // ImServer.kick removes only the IM membership, so the backend's list is updated by hand
        // to match.
        room.members.remove(me); // the backend drops the member it removes
        ImServer.kick(room.tid, room.ownerAccid, me);

        // The kick is announced with a CommonDialog that becomes the latest dialog.
        GameHost.waitUntil("the notice", () -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(GameHost.texts(notice.getWindow().getDecorView()).contains("你已不在该群聊中"));
        // Confirming the notice takes the player back to the room preview, where joining is
        // offered again.
        notice.findViewById(id("tv_positive")).performClick();
        GameHost.waitUntil("the room preview", () -> find("tv_join") != null && find("tv_join").isShown());
    }

    @Test
    public void emojiPanelTypesAndDeletesEmoji() {
        joinChat();
        find("iv_emoji").performClick();
        // The emoji panel is a pager of pages; a child appearing means the first page is laid out.
        GameHost.waitUntil("the emoji panel", () -> ((RecyclerView) find("rv_emoji")).getChildCount() > 0);
        // Each page holds its own grid of keys under rv_content.
        RecyclerView page = ((RecyclerView) find("rv_emoji")).getChildAt(0).findViewById(id("rv_content"));
        EditText input = (EditText) find("et_content");

        // The first key inserts its code as one image span.
        page.getChildAt(0).performClick();
        assertEquals("[微笑]", input.getText().toString());
        assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);
        // One delete clears the whole four-character token, because emoji are removed as a unit
        // rather than one character at a time.
        page.getChildAt(27).performClick(); // the page's last key deletes
        assertEquals("", input.getText().toString());
    }

    @Test
    public void mentionPicksAMemberAndTheMessageNamesThem() {
        GameBackend.Account player = memberWithHistory();
        String mate = mate("阿福");
        openChat(player);
        say(mate, "在吗", System.currentTimeMillis()); // live: the mate is known from this message alone
        // The gender icon shows that the sender's user info has loaded, which the member picker
        // needs for the mate's name.
        waitForSender("在吗");
        EditText input = (EditText) find("et_content");
        // Typing "@" into the input opens the member picker.
        input.getText().append("@");
        Dialog members = waitForDialog(TeamMemberDialog.class);
        // Picking inserts the mention as "@" plus the name plus a trailing space.
        tap(waitForItem(members, "rv_member", name(mate)), name(mate));
        assertEquals("@" + name(mate) + " ", input.getText().toString());

        input.getText().append("来一局");
        find("tv_send").performClick();
        waitForRow("@" + name(mate) + " 来一局");
        IMMessage sent = last(serverHistory());
        // A message with a mention is sent as an ATAttachment instead of plain text.
        ATAttachment at = (ATAttachment) sent.getAttachment();
        assertEquals("@" + name(mate) + " 来一局", at.getMsg());
        // The mention list parsed from the attachment names the mate by IM account, not display
        // name.
        assertEquals(mate, AtManager.INSTANCE.getAtList(at).get(0).getAccount());
    }

    @Test
    public void membersListAndSearch() {
        GameBackend.Account player = memberWithHistory();
        String fu = mate("阿福");
        String xue = mate("白雪");
        say(fu, "一", System.currentTimeMillis());
        say(xue, "二", System.currentTimeMillis());
        openChat(player);
        waitForRow("二");
        ((EditText) find("et_content")).getText().append("@");
        Dialog members = waitForDialog(TeamMemberDialog.class);
        // Both mates are listed before searching; the second one's row is awaited first because it
        // arrives last.
        waitForItem(members, "rv_member", name(xue));
        assertNotNull(item(members, "rv_member", name(fu)));

        EditText search = members.findViewById(id("et_member_search"));
        // Searching one name filters the other out of the list.
        search.setText(name(fu));
        GameHost.waitUntil("the search result", () -> item(members, "rv_member", name(xue)) == null);
        assertNotNull(item(members, "rv_member", name(fu)));
        search.setText("baixue"); // the pinyin of the other's name
        // A pinyin search must find the second mate and drop the first.
        GameHost.waitUntil("the pinyin result", () -> item(members, "rv_member", name(xue)) != null
                && item(members, "rv_member", name(fu)) == null);
    }

    @Test
    public void replyQuotesTheMessage() {
        GameBackend.Account player = memberWithHistory();
        String mate = mate("小周");
        say(mate, "谁来开黑", System.currentTimeMillis());
        openChat(player);
        // Long-pressing a row's bubble opens that message's action menu.
        longPress("谁来开黑");
        tapAction("回复");

        // Choosing reply shows a quote bar above the input.
        assertTrue(find("rl_reply").isShown());
        // The quote reads as the sender's name, a full-width colon, then the text.
        assertEquals(name(mate) + "：谁来开黑", ((TextView) find("tv_reply_content")).getText().toString());
        EditText input = (EditText) find("et_content");
        // Replying also pre-fills a mention of the quoted sender.
        assertEquals("@" + name(mate) + " ", input.getText().toString());
        input.getText().append("我来");
        find("tv_send").performClick();

        String row = waitForRow("我来");
        // The sent row carries the quote along with the new text.
        assertTrue(row, row.contains(name(mate) + "：谁来开黑"));
        // The quote travels as JSON under the remote extension "replay_message", parsed here into
        // a ReplayBean.
        ReplayBean quote = GsonUtils.Companion.fromJson(
                (String) last(serverHistory()).getRemoteExtension().get("replay_message"), ReplayBean.class);
        assertEquals("谁来开黑", quote.getTxtContent());
        // The quote's id is the quoted sender's IM account.
        assertEquals(mate, quote.getId());
    }

    @Test
    public void imageIsSentFromTheGalleryAndOpensFullScreen() throws Exception {
        joinChat();
        // A real 40×30 PNG in the cache dir, so the sent image's size can be checked.
        File picture = new File(game.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        find("iv_input_more").performClick();
        // The more panel opens inside the centre dialog, so it is searched there.
        tap(waitForItem(centre, "rv_input_more", "照片"), "照片");
        // The gallery opens; the player picks the picture
        Intent gallery = shadowOf(game).getNextStartedActivity();
        assertEquals(PictureSelectorActivity.class.getName(), gallery.getComponent().getClassName());
        LocalMedia media = new LocalMedia();
        media.setRealPath(picture.getAbsolutePath());
        // Calls the selector's static result listener directly, as the picker would after the
        // player chose this file.
        PictureSelectionConfig.listener.onResult(new ArrayList<>(List.of(media)));

        // The upload is asynchronous, so the test polls the server history until the newest
        // message is an image.
        GameHost.waitUntil("the image on the server", () -> last(serverHistory()).getAttachment() instanceof ImageAttachment);
        ImageAttachment image = (ImageAttachment) last(serverHistory()).getAttachment();
        // The server must keep the picture's size: 40 wide and 30 high.
        assertEquals(40, image.getWidth());
        assertEquals(30, image.getHeight());
        GameHost.waitUntil("the image row", () -> imageRow() != null);
        // Tapping the image bubble opens the full-screen viewer dialog.
        imageRow().findViewById(id("lly_content")).performClick();
        Dialog viewer = waitForDialog(TeamImageDialog.class);
        assertTrue(viewer.findViewById(id("iv_photo")).isShown());
    }

    @Test
    public void menuCopiesAndDeletesAMembersMessage() {
        GameBackend.Account player = memberWithHistory();
        String mate = mate("口令");
        openChat(player);
        say(mate, "口令123", System.currentTimeMillis()); // live, as in the mention's test
        waitForSender("口令123");
        longPress("口令123");
        // For another member's message the menu offers exactly these four actions, in this order.
        assertEquals(List.of("复制", "回复", "举报", "删除"), actions());
        tapAction("复制");
        assertEquals("口令123", clipboard());

        longPress("口令123");
        // Delete only removes the row from this player's view; the server is not checked.
        tapAction("删除");
        GameHost.waitUntil("the deleted row to go", () -> count("口令123") == 0);
    }

    @Test
    public void ownMessageIsRecalled() {
        joinChat();
        send("发错了");
        waitForRow("发错了");
        longPress("发错了");
        // Recall, unlike delete, must also remove the message from the server's history, as
        // checked below.
        tapAction("撤回");
        GameHost.waitUntil("the recalled row to go", () -> count("发错了") == 0);
        assertTrue(serverHistory().stream().noneMatch(m -> "发错了".equals(m.getContent())));
    }

    @Test
    public void reportSendsTheMessageTypeAndReasonToTheBackend() {
        GameBackend.Account player = memberWithHistory();
        String mate = mate("广告");
        IMMessage spam = say(mate, "加群领钻石", System.currentTimeMillis());
        openChat(player);
        longPress("加群领钻石");
        tapAction("举报");
        Dialog report = waitForDialog(TeamReportDialog.class);
        // Picks the report type by its shown text.
        tap(waitForItem(report, "rv_report_type", "有害信息"), "有害信息");
        ((EditText) report.findViewById(id("et_report"))).setText("骗人的");
        report.findViewById(id("tv_submit")).performClick();

        // The success panel appears only after the backend accepted the report.
        GameHost.waitUntil("the report sent", () -> report.findViewById(id("ll_report_success")).isShown());
        // The newest report the backend recorded must carry the room, the sender, the message uuid
        // and its text.
        JsonObject sent = last(backend.teamReports());
        assertEquals(room.tid, sent.get("tid").getAsString());
        assertEquals(mate, sent.get("accid").getAsString());
        assertEquals(spam.getUuid(), sent.get("msgid").getAsString());
        assertEquals("加群领钻石", sent.get("content").getAsString());
        // The type code sent for the chosen item is 3.
        assertEquals(3, sent.get("type").getAsInt());
        assertEquals("骗人的", sent.get("reason").getAsString());
    }

    @Test
    public void noticeBannerOpensTheTeamNotices() {
        joinChat();
        // The banner loads with the room's notices, so its title is awaited.
        GameHost.waitUntil("the notice banner", () -> find("tv_notice_title") != null);
        assertEquals("群公告", ((TextView) find("tv_notice_title")).getText().toString());
        ((View) find("tv_notice_title").getParent()).performClick();

        Dialog notices = waitForDialog(TeamNoticeDialog.class);
        waitForItem(notices, "rv_notice", "欢迎加入游戏交流群，文明聊天。");
        // Opening the notices removes the banner from the chat.
        assertNull(find("tv_notice_title"));
    }

    @Test
    public void redPacketFromAMemberShowsAsARow() {
        String mate = mate("红包");
        joinChat();
        // A custom message whose RedPacketAttachment carries JSON data and a summary text, sent as
        // the mate.
        ImServer.send(mate, MessageBuilder.createCustomMessage(room.tid, SessionTypeEnum.Team, "",
                new RedPacketAttachment("{\"hbId\":\"9\",\"account\":\"" + mate + "\",\"msg\":\"恭喜发财\"}", "恭喜发财")));
        // Red packets are not opened in the chat; the row shows a fixed prompt instead.
        String row = waitForRow("[您收到一个红包，请 打开APP 领取]");
        assertTrue(row, row.contains(name(mate)));
    }

    @Test
    public void shortcutToolsOpenTheNoticesAndPages() {
        // A shortcut with linkType 0 is expected to open the notices dialog.
        room.shortcuts.add(GameBackend.item("id", 1, "linkType", 0, "subjectType", 0, "images", "", "jumpurl", "",
                "title", "公告", "sdkJumpStatus", 0));
        // A shortcut with linkType 3 is expected to open its jumpurl in FloatWebActivity.
        room.shortcuts.add(GameBackend.item("id", 2, "linkType", 3, "subjectType", 0, "images", "",
                "jumpurl", backend.url() + "/h5/event", "title", "活动", "sdkJumpStatus", 0));
        joinChat();
        // The tools row is filled from the room's shortcuts, so it is awaited before tapping.
        waitForItem(centre, "rv_tools", "活动");

        tap(find("rv_tools"), "公告");
        waitForDialog(TeamNoticeDialog.class);
        tap(find("rv_tools"), "活动");
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(FloatWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(backend.url() + "/h5/event", page.getStringExtra("url"));
    }

    @Test
    public void quizIsStartedFromTheMorePanel() {
        joinChat();
        // The count before the tap, so the wait below needs a new launch, not an old one.
        int before = backend.launchedSubjects().size();
        find("iv_input_more").performClick();
        tap(waitForItem(centre, "rv_input_more", "趣味答题"), "趣味答题");

        GameHost.waitUntil("the quiz started", () -> backend.launchedSubjects().size() > before);
        assertEquals(room.tid, last(backend.launchedSubjects()).get("tid").getAsString());
        // After the launch the SDK shows a success toast.
        GameHost.waitUntil("the answer", () -> "-[  操作成功  ]-".equals(GameHost.lastToast()));
    }

    @Test
    public void messageNotificationsTurnOffAndOn() {
        joinChat();
        find("iv_input_more").performClick();
        tap(waitForItem(centre, "rv_input_more", "消息提示"), "消息提示");
        // The first tap mutes the team's notifications, and the IM's team record then says Mute.
        GameHost.waitUntil("turned off", () -> "群聊消息提醒已关闭".equals(GameHost.lastToast()));
        assertEquals(TeamMessageNotifyTypeEnum.Mute, team().getMessageNotifyType());

        // The same item, tapped again, switches back to All.
        tap(find("rv_input_more"), "消息提示");
        GameHost.waitUntil("turned on", () -> "群聊消息提醒已开启".equals(GameHost.lastToast()));
        assertEquals(TeamMessageNotifyTypeEnum.All, team().getMessageNotifyType());
    }

    @Test
    public void unreadMessagesPutARedPointOnTheChatEntry() {
        GameBackend.Account player = memberWithHistory();
        String mate = mate("未读");
        // Said before the player logs in, so the message is unread when the centre opens.
        say(mate, "快上线", System.currentTimeMillis());
        logIn(player);
        openCentre();
        // The red point is the chat entry's view_status view becoming visible.
        GameHost.waitUntil("the chat entry's red point", () -> menuItem("群聊").findViewById(id("view_status")).isShown());

        tapMenu("群聊");
        waitForRow("快上线");
        // Opening the chat reads the message, and the point goes.
        GameHost.waitUntil("the red point cleared", () -> !menuItem("群聊").findViewById(id("view_status")).isShown());
    }

    // ---- helpers ----

    private GameBackend.Account newPlayer() {
        // Each call makes a new backend account with a unique username and the shared password.
        return backend.addAccount(GameHost.uniqueName(), GameHost.PASSWORD, null);
    }

    /** The player logs in to the game; the SDK then logs in to the IM with the member info's account. */
    private void logIn(GameBackend.Account player) {
        // Sets game and me for all later helpers.
        game = GameHost.logIn(player.username, GameHost.PASSWORD);
        me = player.accid;
        // The game login starts the IM login asynchronously, so the helper waits until the SDK
        // reports it complete.
        GameHost.waitUntil("the IM login", () -> IMManager.getInstance().getImStatus() == IMStatus.LOGIN_COMPLETE);
    }

    /**
     * A player who joined the room before this session (as entering the room does at the backend): what the room's
     * members say from now on is in the chat's history when the player opens it.
     */
    private GameBackend.Account memberWithHistory() {
        // openChat never taps join, so this player must already be a member both at the backend
        // and in the IM team.
        GameBackend.Account player = newPlayer();
        ImServer.registerAccount(player.accid, player.imToken, player.username);
        room.members.add(player.accid);
        ImServer.addMembers(room.tid, room.ownerAccid, player.accid);
        return player;
    }

    /** The member logs in to the game and opens the chat from the member centre: the room's history loads. */
    private void openChat(GameBackend.Account player) {
        // Unlike joinChat, this does not wait for the chat; callers wait for their own rows.
        logIn(player);
        openCentre();
        tapMenu("群聊");
    }

    /** Another member of the room, with a name of its own. */
    private String mate(String name) {
        // nanoTime keeps each mate's account unique within the run.
        String account = "mate" + System.nanoTime();
        // The display name is the given name plus the account's last four digits, so
        // "mate123456789" named "阿福" shows as "阿福6789". Mates with the same base name stay
        // distinct.
        names.put(account, name + account.substring(account.length() - 4));
        ImServer.registerAccount(account, "t", names.get(account));
        // A gender is set so the row's gender icon shows, which waitForSender waits for.
        ImServer.setUserInfo(account, names.get(account), null, GenderEnum.MALE, null);
        // Added to the IM team only; the backend's member list is left unchanged.
        ImServer.addMembers(room.tid, room.ownerAccid, account);
        return account;
    }

    private String name(String account) {
        return names.get(account);
    }

    /** Another member sends a text at the given time. */
    private IMMessage say(String account, String text, long time) {
        // The message gets the given time, which lets a test space messages apart for time
        // headers.
        IMMessage message = ImServer.newMessage(room.tid, SessionTypeEnum.Team, MsgTypeEnum.text, text, null, time);
        // 200 is the server's success code; any other code fails the test here.
        assertEquals(200, ImServer.send(account, message));
        return message;
    }

    /** The player types a text and taps send. */
    private void send(String text) {
        ((EditText) find("et_content")).setText(text);
        find("tv_send").performClick();
    }

    private Team team() {
        // The IM's local record of the room's team.
        return NIMClient.getService(TeamService.class).queryTeamBlock(room.tid);
    }

    /** A new player logs in, opens the chat from the member centre and joins the room. */
    private void joinChat() {
        // The same path a new player takes in the preview test, ending once the welcome row shows.
        logIn(newPlayer());
        openCentre();
        tapMenu("群聊");
        GameHost.waitUntil("the room preview", () -> find("tv_join") != null);
        find("tv_join").performClick();
        GameHost.waitUntil("the chat", () -> rows().contains("欢迎你进群"));
    }

    /** The player taps the float ball: the member centre opens. */
    private void openCentre() {
        // Replaces centre with the dialog the float ball opens.
        centre = GameHost.openMemberCentre(game);
        // The menu is filled asynchronously; the chat entry appearing marks it ready.
        GameHost.waitUntil("the member centre's menu", () -> menuItem("群聊") != null);
    }

    private void tapMenu(String title) {
        // menuItem returns null for a missing title, so this throws a NullPointerException when
        // the entry is absent.
        menuItem(title).performClick();
    }

    private View menuItem(String title) {
        // Searches the latest dialog rather than centre, so it finds the menu of whichever centre
        // is on top.
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(id("rv_content"));
        // Only the RecyclerView's attached children are seen, and none if the list is absent.
        for (int i = 0; menu != null && i < menu.getChildCount(); i++) {
            if (GameHost.texts(menu.getChildAt(i)).contains(title)) {
                return menu.getChildAt(i);
            }
        }
        return null;
    }

    /** A view of the member centre's chat area by its name. */
    private View find(String name) {
        return centre.findViewById(id(name));
    }

    /** The chat's rows as the player sees them, each row's texts joined by a space. */
    private List<String> rows() {
        // Only rows laid out on screen are seen, which is why the test uses a tall screen. The
        // result is empty while rv_message is absent.
        List<String> rows = new ArrayList<>();
        RecyclerView list = (RecyclerView) find("rv_message");
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            rows.add(String.join(" ", GameHost.texts(list.getChildAt(i))));
        }
        return rows;
    }

    /** Waits until a row of the chat shows the text; the rows are in the failure. */
    private String waitForRow(String text) {
        // The lambda cannot assign a local, so the matching row is kept in an AtomicReference.
        AtomicReference<String> row = new AtomicReference<>();
        try {
            GameHost.waitUntil("a row with " + text, () -> {
                rows().stream().filter(r -> r.contains(text)).findFirst().ifPresent(row::set);
                return row.get() != null;
            });
        } catch (AssertionError e) {
            // The timeout message gains the rows on screen, so a failure shows what was there.
            throw new AssertionError(e.getMessage() + " in " + rows());
        }
        return row.get();
    }

    private List<String> rowsWith(String text) {
        return rows().stream().filter(row -> row.contains(text)).collect(Collectors.toList());
    }

    /**
     * Counts rows that contain the text, not how many times it occurs.
     */
    private long count(String text) {
        return rowsWith(text).size();
    }

    /** The row that shows the text. */
    private View rowView(String text) {
        // Fails at once, listing the rows, instead of returning null.
        View row = item(centre, "rv_message", text);
        if (row == null) {
            throw new AssertionError("no row with " + text + " in " + rows());
        }
        return row;
    }

    private View imageRow() {
        RecyclerView list = (RecyclerView) find("rv_message");
        // Scans from the bottom, so the newest visible image row wins.
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            View image = list.getChildAt(i).findViewById(id("iv_image"));
            if (image != null && image.isShown()) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Waits until the row of the message shows its sender's user info (their gender icon). */
    private void waitForSender(String text) {
        waitForRow(text);
        // The whole row is looked up again on each poll, since rows may be rebound while loading.
        GameHost.waitUntil("the sender of " + text, () -> rowView(text).findViewById(id("iv_gender")).isShown());
    }

    /** The player long-presses the message that shows the text: its menu pops up. */
    private void longPress(String text) {
        waitForRow(text);
        // The menu opens from the bubble, not from the whole row.
        rowView(text).findViewById(id("lly_content")).performLongClick();
        GameHost.waitUntil("the message menu", () -> menu() != null);
    }

    private RecyclerView menu() {
        // The action menu is a popup in its own window, so every window root is searched, not just
        // the centre.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            View actions = window.findViewById(id("rv_action"));
            if (actions != null && actions.isShown()) {
                return (RecyclerView) actions;
            }
        }
        return null;
    }

    private List<String> actions() {
        return GameHost.texts(menu());
    }

    private void tapAction(String action) {
        // Waits for the menu to close, so a later lookup cannot find the old menu.
        tap(menu(), action);
        GameHost.waitUntil("the menu to close", () -> menu() == null);
    }

    /** The item of a list in the dialog that shows the text, or null. */
    private View item(Dialog dialog, String list, String text) {
        RecyclerView items = dialog.findViewById(id(list));
        // Joins each item's texts, so a text that spans several views of one item still matches.
        for (int i = 0; items != null && i < items.getChildCount(); i++) {
            if (String.join(" ", GameHost.texts(items.getChildAt(i))).contains(text)) {
                return items.getChildAt(i);
            }
        }
        return null;
    }

    private View waitForItem(Dialog dialog, String list, String text) {
        try {
            GameHost.waitUntil(text + " in " + list, () -> item(dialog, list, text) != null);
        } catch (AssertionError e) {
            // The timeout message gains all the dialog's texts.
            throw new AssertionError(e.getMessage() + ": " + GameHost.texts(dialog.getWindow().getDecorView()));
        }
        // Looked up again after the wait, since the waiting lambda cannot hand its result back.
        return item(dialog, list, text);
    }

    /** The player taps the text shown in the view tree: the nearest view that takes the tap gets it. */
    private static void tap(View root, String text) {
        // Finds the first visible TextView containing the text, then climbs to the nearest
        // ancestor with a click listener.
        View target = textView(root, text);
        if (target == null) {
            throw new AssertionError(text + " not in " + GameHost.texts(root));
        }
        while (!target.hasOnClickListeners()) {
            target = (View) target.getParent();
        }
        target.performClick();
    }

    private static View textView(View view, String text) {
        // A hidden view's whole subtree is skipped, so only texts the player can see match.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        // Depth-first in child order, so the first match in layout order is returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = textView(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private Dialog waitForDialog(Class<? extends Dialog> type) {
        // Requires both the right type and that it is showing, so a dismissed earlier dialog of
        // the same type does not count.
        GameHost.waitUntil(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The room's messages on the IM server, oldest first. */
    private List<IMMessage> serverHistory() {
        AtomicReference<List<IMMessage>> answer = new AtomicReference<>();
        // The anchor is one day (86,400,000 ms) in the future, so a query toward older messages
        // from it covers everything sent up to now.
        IMMessage anchor = MessageBuilder.createEmptyMessage(room.tid, SessionTypeEnum.Team,
                System.currentTimeMillis() + 86_400_000L);
        // Fetches up to 100 of the room's messages from the server.
        NIMClient.getService(MsgService.class).pullMessageHistoryEx(anchor, 0, 100, QueryDirectionEnum.QUERY_OLD, false)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> messages) {
                        answer.set(messages);
                    }

                    @Override
                    public void onFailed(int code) {
                        // An exception thrown in the callback fails the test instead of the wait
                        // timing out.
                        throw new AssertionError("history: " + code);
                    }

                    @Override
                    public void onException(Throwable e) {
                        throw new AssertionError(e);
                    }
                });
        // The callback arrives asynchronously, so the helper polls for the answer.
        GameHost.waitUntil("the server's history", () -> answer.get() != null);
        return answer.get();
    }

    private static <T> T last(List<T> list) {
        // An empty list throws, since get(-1) is out of range.
        return list.get(list.size() - 1);
    }

    private String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the text of the clip's first item; the copy actions set it.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private int id(String name) {
        // Resource ids are looked up by name through the game's context.
        return MResource.getID(game, name);
    }
}
