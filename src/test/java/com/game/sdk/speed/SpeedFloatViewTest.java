/*
 * Checks the speed-up quick switch end to end. The page registers onSpeedSwitch as its handler and
 * asks for the quick dialog. Tapping the dialog's show option puts a float on screen. The test
 * finds that float among the window roots and taps it twice, checking after each tap the
 * SpeedCodeApi status, the toolkit multiplier, the float's label and the JavaScript call sent back
 * to the page. Last, the page hides the float again.
 */
package com.game.sdk.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;

import com.game.sdk.toolkit.AcceleratorBridge;
import com.game.sdk.ui.dialog.GameSpeedTipsDialog;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.util.MResource;
import com.valroto.GameActivity;
import com.valroto.GameHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The speed-up quick switch: a page of the SDK shows it (through GameSpeedTipsDialog), a tap on it starts or
 * pauses the speed-up in the accelerator toolkit, and the page hears of each switch.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedFloatViewTest {

    @After
    public void logOut() {
        GameHost.endGame();
    }

    @Test
    public void quickSwitchShowsAndSwitchesTheSpeedUp() throws Exception {
        GameActivity game = GameHost.startGame().get();
        GameHost.next(game);
        FloatWebActivity page = GameHost.openPage("/speed", FloatWebActivity.Settings.create().isCenter("true"));
        GameHost.callPage(page, "_dsb.dsinit", "null");
        // onSpeedSwitch is the handler name that lastPageCall later expects in the page's last
        // evaluated call.
        GameHost.callPage(page, "App.setGameSpeedStatus", "{\"callHandler\":\"onSpeedSwitch\"}");
        GameHost.callPage(page, "App.showSpeedGameQuickDialog", "{\"show\":true}");
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof GameSpeedTipsDialog && tips.isShowing());
        // Choosing to show the float closes the tips dialog and turns the float status on.
        tips.findViewById(MResource.getIdentifier(game, "id", "tv_show_speed")).performClick();
        assertFalse(tips.isShowing());
        assertTrue(GameHost.callPage(page, "App.getGameSpeedFloatStatus", "{}").getBoolean("data"));

        View speedSwitch = floatView("a_sdk_ll_game_speed_initial");
        tap(speedSwitch);
        assertTrue(SpeedCodeApi.getInstance().speedStatus());
        assertEquals(10, AcceleratorBridge.getSpeed()); // the default multiplier, in the accelerator toolkit
        assertTrue(GameHost.texts(speedSwitch).contains("10倍加速中"));
        assertEquals("[true]", lastPageCall(page, "onSpeedSwitch"));

        // A second tap pauses the speed-up, so the switch goes back and forth with each tap.
        tap(speedSwitch);
        assertFalse(SpeedCodeApi.getInstance().speedStatus());
        assertTrue(GameHost.texts(speedSwitch).contains("开启加速"));
        assertEquals("[false]", lastPageCall(page, "onSpeedSwitch"));

        GameHost.callPage(page, "App.showSpeedGameQuickDialog", "{\"show\":false}");
        assertFalse(GameHost.callPage(page, "App.getGameSpeedFloatStatus", "{}").getBoolean("data"));
    }

    /**
     * Skips roots that are detached from a parent and returns the first attached root that holds
     * the id; it throws when no float is on screen.
     */
    private static View floatView(String id) {
        for (View root : GameHost.windowViews()) {
            View view = root.findViewById(MResource.getIdentifier(root.getContext(), "id", id));
            if (view != null && root.getParent() != null) {
                return view;
            }
        }
        throw new AssertionError("no speed float on screen");
    }

    private static void tap(View view) {
        // Down and up land on the same point 50 ms apart, so the touch is a tap with no movement.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Idles 100 ms so the work posted from the touch runs before the asserts.
        GameHost.idleFor(100);
    }

    /** The arguments of the native call the page got last, which must be of this handler. */
    private static String lastPageCall(FloatWebActivity page, String handler) throws Exception {
        String script = shadowOf(GameHost.webView(page.getWindow().getDecorView())).getLastEvaluatedJavascript();
        // Parses the JSON between the first '(' and the last ')' of the script. For example, a
        // script shaped like f({"method":"onSpeedSwitch","data":"[true]"}) yields [true].
        JSONObject call = new JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')));
        assertEquals(handler, call.getString("method"));
        return call.getString("data");
    }
}
