package com.game.sdk.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.game.sdk.im.enums.IMStatus;
import com.game.sdk.im.manager.IMManager;
import com.game.sdk.ui.dialog.MainDialog;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
public class ChatJobsTest {

    private final GameBackend backend = GameHost.backend();
    /** The example game's room (its YXF_GAMEID). */
    private final GameBackend.ChatRoom room = backend.chatRoom("1001");
    private GameActivity game;
    /** The player's IM account. */
    private String me;
    private Dialog centre;

    @Test
    public void gameLoginLogsTheSdkInToTheIm() {
        GameBackend.Account player = newPlayer();
        logIn(player);

        assertEquals(StatusCode.LOGINED, NIMClient.getStatus());
        assertEquals(player.accid, IMManager.getInstance().getCurrentAccount());
    }

    @Test
    public void previewShowsTheRoomAndJoiningOpensTheChatWithTheGiftCode() {
        logIn(newPlayer());
        openCentre();
        tapMenu("群聊");
        GameHost.waitUntil("the room preview", () -> find("tv_join") != null);
        assertTrue(GameHost.texts(find("fly_chat")).containsAll(List.of(room.name, room.roomDescription)));

        find("tv_join").performClick();
        GameHost.waitUntil("the chat", () -> rows().contains("欢迎你进群"));
        assertTrue(room.members.contains(me));
        assertTrue(NIMClient.getService(TeamService.class).queryTeamBlock(room.tid).isMyTeam());

        // The room's gift for a new member, and its copy button
        Dialog gift = ShadowDialog.getLatestDialog();
        String code = GameHost.texts(gift.getWindow().getDecorView()).get(1);
        assertTrue(code, code.matches("GIFT\\d{8}"));
        gift.findViewById(id("tv_copy_gift_code")).performClick();
        assertEquals(code, clipboard());
        assertEquals("-[  复制成功  ]-", toast());
    }

    @Test
    public void sentTextWithEmojiReachesTheRoom() {
        joinChat();
        EditText input = (EditText) find("et_content");
        input.setText("你好[微笑]");
        find("tv_send").performClick();

        waitForRow("你好[微笑]");
        assertEquals("", input.getText().toString());
        IMMessage sent = last(serverHistory());
        assertEquals(me, sent.getFromAccount());
        assertEquals("你好[微笑]", sent.getContent());
        assertEquals("2", sent.getRemoteExtension().get("os"));
    }

    // ---- helpers ----

    private GameBackend.Account newPlayer() {
        String username = "chat" + System.nanoTime() % 1_000_000_000L;
        return backend.addAccount(username, "secret1", null);
    }

    /** The player logs in to the game; the SDK then logs in to the IM with the member info's account. */
    private void logIn(GameBackend.Account player) {
        game = GameHost.logIn(player.username, "secret1");
        me = player.accid;
        GameHost.waitUntil("the IM login", () -> IMManager.getInstance().getImStatus() == IMStatus.LOGIN_COMPLETE);
    }

    /** A new player logs in, opens the chat from the member centre and joins the room. */
    private void joinChat() {
        logIn(newPlayer());
        openCentre();
        tapMenu("群聊");
        GameHost.waitUntil("the room preview", () -> find("tv_join") != null);
        find("tv_join").performClick();
        GameHost.waitUntil("the chat", () -> rows().contains("欢迎你进群"));
    }

    /** The player taps the float ball: the member centre opens. */
    private void openCentre() {
        View ball = null;
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            View found = window.findViewById(id("ll_fuck"));
            ball = found != null && found.isShown() ? found : ball;
        }
        assertNotNull("the float ball", ball);
        ball.performClick();
        GameHost.waitUntil("the member centre's menu", () -> ShadowDialog.getLatestDialog() instanceof MainDialog
                && menuItem("群聊") != null);
        centre = ShadowDialog.getLatestDialog();
    }

    private void tapMenu(String title) {
        menuItem(title).performClick();
    }

    private View menuItem(String title) {
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(id("rv_content"));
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
        List<String> rows = new ArrayList<>();
        RecyclerView list = (RecyclerView) find("rv_message");
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            rows.add(String.join(" ", GameHost.texts(list.getChildAt(i))));
        }
        return rows;
    }

    /** Waits until a row of the chat shows the text; the rows are in the failure. */
    private String waitForRow(String text) {
        AtomicReference<String> row = new AtomicReference<>();
        try {
            GameHost.waitUntil("a row with " + text, () -> {
                rows().stream().filter(r -> r.contains(text)).findFirst().ifPresent(row::set);
                return row.get() != null;
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " in " + rows());
        }
        return row.get();
    }

    /** The room's messages on the IM server, oldest first. */
    private List<IMMessage> serverHistory() {
        AtomicReference<List<IMMessage>> answer = new AtomicReference<>();
        IMMessage anchor = MessageBuilder.createEmptyMessage(room.tid, SessionTypeEnum.Team,
                System.currentTimeMillis() + 86_400_000L);
        NIMClient.getService(MsgService.class).pullMessageHistoryEx(anchor, 0, 100, QueryDirectionEnum.QUERY_OLD, false)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> messages) {
                        answer.set(messages);
                    }

                    @Override
                    public void onFailed(int code) {
                        throw new AssertionError("history: " + code);
                    }

                    @Override
                    public void onException(Throwable e) {
                        throw new AssertionError(e);
                    }
                });
        GameHost.waitUntil("the server's history", () -> answer.get() != null);
        return answer.get();
    }

    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    private String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The text of the SDK's last toast (its own toast view). */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : String.join(" ", GameHost.texts(toast.getView()));
    }

    private int id(String name) {
        return MResource.getID(game, name);
    }
}
