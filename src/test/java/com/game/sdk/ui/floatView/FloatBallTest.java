/*
 * Robolectric tests that drive the SDK's float ball from a logged-in example game. Each test first
 * fills the shared GameBackend with what its screen reads: red points, VIP privileges, a chat
 * room's shortcuts or an account's balance. It then logs in through GameHost and acts on views it
 * finds by resource name through MResource. The ball, menus and pages come up only after
 * background work, so each check is preceded by a GameHost.waitUntil on a condition rather than
 * made at once. The endGame hook runs after every test so that each one starts a new game.
 */
package com.game.sdk.ui.floatView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.view.WindowManager;
import android.widget.TextView;

import com.game.sdk.SDKAppService;
import com.game.sdk.ui.dialog.CommonDialog;
import com.game.sdk.ui.dialog.MainDialog;
import com.game.sdk.ui.dialog.VipPrivilegePopupDialog;
import com.game.sdk.util.Constants;
import com.game.sdk.util.MResource;
import com.valroto.GameActivity;
import com.valroto.GameHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.GameBackend;

/**
 * The float ball the SDK puts over the game after login: shown, hidden, its notice, dragged away; tapped, the
 * member centre, its account actions and its group chat's customer service.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {

    /**
     * Each test fills this before it logs in, so the data is there when the screens first load.
     */
    private final GameBackend backend = GameHost.backend();

    @After
    public void endGame() {
        GameHost.endGame();
    }

    @Test
    public void gameShowsAndHidesTheBallWhichCarriesTheNotice() {
        // Status 1 with a long content gives the ball a notice; the same string is read back from
        // tv_long_notice below.
        backend.redPoint.put("status", 1);
        backend.redPoint.put("longContent", "限时活动开启");
        GameActivity game = GameHost.logInNewAccount();
        // The condition checks both that the ball exists and that its notice text is non-empty,
        // because the notice fills in only after login work finishes.
        GameHost.waitUntil("the notice on the ball", () -> GameHost.ball() != null
                && ((TextView) GameHost.ball().findViewById(MResource.getID(game, "tv_long_notice"))).getText().length() > 0);
        TextView notice = GameHost.ball().findViewById(MResource.getID(game, "tv_long_notice"));
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals("限时活动开启", notice.getText().toString());

        // Clicks a game button by its text; hiding removes the ball window altogether, so ball()
        // turns null, and showing brings one back.
        GameHost.click(game, "隐藏悬浮球");
        assertNull(GameHost.ball());
        GameHost.click(game, "显示悬浮球");
        assertNotNull(GameHost.ball());
    }

    @Test
    public void ballDroppedOnTheZoneIsHidden() {
        GameActivity game = GameHost.logInNewAccount();
        GameHost.waitUntil("the ball", () -> GameHost.ball() != null);
        View handle = GameHost.ball().findViewById(MResource.getID(game, "ll_fuck"));
        WindowManager windowManager = game.getWindowManager();
        // The drop point is half the display width, 10 pixels above its bottom edge; a display 480
        // wide and 800 high gives (240, 790).
        int zoneX = windowManager.getDefaultDisplay().getWidth() / 2;
        int zoneY = windowManager.getDefaultDisplay().getHeight() - 10;

        // The down and the move share the same 5-pixel offset, so the move point is the zone point
        // shifted by as much as the down point was.
        GameHost.touch(handle, MotionEvent.ACTION_DOWN, 5, 5);
        GameHost.touch(handle, MotionEvent.ACTION_MOVE, zoneX + 5, zoneY + 5);
        // The zone window exists only during the drag: it is found among the window views by type
        // after the move and must be gone after the release.
        View zone = windowView(RocketLauncher.class);
        assertNotNull(zone);
        assertEquals("松手隐藏浮标", GameHost.texts(zone).get(0));
        // Releasing over the zone hides the ball, removes the zone and shows a tip dialog, which
        // is recognised by its tv_tip_none view.
        GameHost.touch(handle, MotionEvent.ACTION_UP, zoneX + 5, zoneY + 5);

        assertNull(GameHost.ball());
        assertNull(windowView(RocketLauncher.class));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertNotNull(tip.findViewById(MResource.getID(game, "tv_tip_none")));
    }

    @Test
    public void tapOnTheBallOpensTheMemberCentre() {
        // Menu type 2 with status 1 is the entry expected to carry the red dot, the second child
        // of lly_icon.
        backend.menuRedPoints.add(GameBackend.item("type", 2, "status", 1));
        backend.vipPrivileges.add(GameBackend.item("prizeName", "专属礼包", "prizeIcon", ""));
        String username = GameHost.uniqueName();
        // The 30 set here appears in the centre as 平台币：30.0.
        backend.addAccount(username, GameHost.PASSWORD, null).ttbAmount = 30;
        GameActivity game = GameHost.logIn(username, GameHost.PASSWORD);
        MainDialog centre = GameHost.openMemberCentre(game);
        ViewGroup top = centre.findViewById(MResource.getID(game, "lly_icon"));
        int dot = MResource.getID(game, "view_status");
        // The menus load in the background, so a single wait covers the two top entries, the dot
        // on the second and the 群聊 item before any of them is asserted.
        GameHost.waitUntil("the menus and their red dots", () -> top.getChildCount() == 2
                && top.getChildAt(1).findViewById(dot).getVisibility() == View.VISIBLE
                && GameHost.texts(centre.getWindow().getDecorView()).contains("群聊"));
        List<String> texts = GameHost.texts(centre.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("账号", "客服", "福利", "群聊", username, "平台币：30.0")));
        // While the member centre is open, the ball is off the screen.
        assertNull(GameHost.ball());

        // the red dot only on 客服, the first left item's page on show, the VIP pop-up over it
        View service = top.getChildAt(1);
        assertEquals(View.GONE, top.getChildAt(0).findViewById(dot).getVisibility());
        WebView page = centre.findViewById(MResource.getID(game, "web_view"));
        // Robolectric's shadow records the last URL the web view loaded; on opening, that is the
        // welfare page.
        assertEquals(backend.url() + "/h5/welfare", shadowOf(page).getLastLoadedUrl());
        GameHost.waitUntil("the VIP pop-up", () -> GameHost.shownDialog(VipPrivilegePopupDialog.class) != null);
        assertTrue(GameHost.texts(GameHost.shownDialog(VipPrivilegePopupDialog.class).getWindow().getDecorView()).contains("专属礼包"));

        // Clicking the service entry loads /h5/customer and clears its red dot; the short idle
        // lets the work posted by the click run first.
        service.performClick();
        GameHost.idleFor(100);
        assertEquals(backend.url() + "/h5/customer", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, service.findViewById(dot).getVisibility());
    }

    @Test
    public void memberCentreCopiesTheAccountAndSwitchesIt() {
        GameActivity game = GameHost.logInNewAccount();
        // The name is taken from the logged-in user, since this account was created with a
        // generated name.
        String username = SDKAppService.yxfUserInfo.username;
        MainDialog centre = GameHost.openMemberCentre(game);

        // iv_copy puts the user name on the system clipboard, where it is read as the first item
        // of the primary clip.
        centre.findViewById(MResource.getID(game, "iv_copy")).performClick();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(username, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Switching accounts first asks in a CommonDialog; only its positive button closes the
        // centre, logs out and makes the game show 已注销.
        centre.findViewById(MResource.getID(game, "a_sdk_switch_account")).performClick();
        GameHost.idleFor(100);
        CommonDialog ask = GameHost.shownDialog(CommonDialog.class);
        ask.findViewById(MResource.getID(game, "tv_positive")).performClick();
        GameHost.idleFor(100);
        assertFalse(centre.isShowing());
        assertFalse(SDKAppService.isLogin);
        assertEquals("已注销", GameHost.shown(game));
    }

    @Test
    public void groupChatToolBarOpensCustomerService() {
        GameBackend.ChatRoom room = backend.chatRoom("1001"); // the example game's room (YXF_GAMEID)
        // Tapping 联系客服 in the chat tool bar follows this shortcut, with link type 14, to the
        // work-order page.
        room.shortcuts.add(GameBackend.item("id", 1, "linkType", 14, "subjectType", 0, "images", "", "jumpurl", "",
                "title", "联系客服", "sdkJumpStatus", 0));
        GameActivity game = GameHost.logInNewAccount();
        MainDialog centre = GameHost.openMemberCentre(game);
        View root = centre.getWindow().getDecorView();
        GameHost.waitUntil("the menus", () -> GameHost.texts(root).contains("群聊"));
        GameHost.tapText(root, "群聊");
        GameHost.waitUntil("the room's page", () -> centre.findViewById(MResource.getID(game, "tv_join")) != null);
        // The room's page shows tv_join before the chat; clicking it brings up the tool bar with
        // the shortcut.
        centre.findViewById(MResource.getID(game, "tv_join")).performClick();
        GameHost.waitUntil("the chat's tool bar", () -> GameHost.texts(root).contains("联系客服"));
        GameHost.tapText(root, "联系客服");

        // The work-order page opens as a new activity; its url extra must start with Constants.GD
        // followed by platformId=4 and a token, and must carry the user name as a quoted JSON
        // value.
        GameHost.waitUntil("the work-order page", () -> shadowOf(game).peekNextStartedActivity() != null);
        String url = shadowOf(game).getNextStartedActivity().getStringExtra("url");
        assertTrue(url, url.startsWith(Constants.GD + "platformId=4&token="));
        assertTrue(url, url.contains("\"value\":\"" + SDKAppService.yxfUserInfo.username + "\""));
    }

    /**
     * Returns the first window view of the given type, or null when none is shown; the tests use
     * the null to prove that a window was removed.
     */
    private static View windowView(Class<? extends View> type) {
        for (View view : GameHost.windowViews()) {
            if (type.isInstance(view)) {
                return view;
            }
        }
        return null;
    }
}
