package com.game.sdk.ui.floatView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.game.sdk.util.MResource;
import com.valroto.GameActivity;
import com.valroto.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.GameBackend;

/** The float ball the SDK puts over the game after login: shown, hidden, its notice, dragged away. */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {

    private final GameBackend backend = GameHost.backend();

    private GameActivity logIn() {
        String username = "fb" + System.nanoTime() % 1_000_000;
        backend.addAccount(username, "secret1", null);
        return GameHost.logIn(username, "secret1");
    }

    @Test
    public void gameShowsAndHidesTheBallWhichCarriesTheNotice() {
        backend.redPoint.put("status", 1);
        backend.redPoint.put("longContent", "限时活动开启");
        try {
            GameActivity game = logIn();
            GameHost.waitUntil("the notice on the ball", () -> ball() != null
                    && ((TextView) ball().findViewById(MResource.getID(game, "tv_long_notice"))).getText().length() > 0);
            TextView notice = ball().findViewById(MResource.getID(game, "tv_long_notice"));
            assertEquals(View.VISIBLE, notice.getVisibility());
            assertEquals("限时活动开启", notice.getText().toString());

            GameHost.click(game, "隐藏悬浮球");
            assertNull(ball());
            GameHost.click(game, "显示悬浮球");
            assertNotNull(ball());
        } finally {
            backend.redPoint.put("status", 0);
            backend.redPoint.put("longContent", "");
        }
    }

    @Test
    public void ballDroppedOnTheZoneIsHidden() {
        GameActivity game = logIn();
        GameHost.waitUntil("the ball", () -> ball() != null);
        View handle = ball().findViewById(MResource.getID(game, "ll_fuck"));
        WindowManager windowManager = game.getWindowManager();
        int zoneX = windowManager.getDefaultDisplay().getWidth() / 2;
        int zoneY = windowManager.getDefaultDisplay().getHeight() - 10;

        touch(handle, MotionEvent.ACTION_DOWN, 5, 5);
        touch(handle, MotionEvent.ACTION_MOVE, zoneX + 5, zoneY + 5);
        View zone = windowView(RocketLauncher.class);
        assertNotNull(zone);
        assertEquals("松手隐藏浮标", GameHost.texts(zone).get(0));
        touch(handle, MotionEvent.ACTION_UP, zoneX + 5, zoneY + 5);

        assertNull(ball());
        assertNull(windowView(RocketLauncher.class));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertNotNull(tip.findViewById(MResource.getID(game, "tv_tip_none")));
    }

    /** The ball on screen, or null. */
    private static View ball() {
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view.findViewById(MResource.getID(view.getContext(), "iv_float")) != null) {
                return view;
            }
        }
        return null;
    }

    private static View windowView(Class<? extends View> type) {
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (type.isInstance(view)) {
                return view;
            }
        }
        return null;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        GameHost.idleFor(100);
    }
}
