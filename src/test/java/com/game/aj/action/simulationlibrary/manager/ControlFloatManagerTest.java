/*
 * Robolectric tests of the auto-clicker float over the example game, on a 360×640 dp xhdpi screen.
 * setUp resets the static plan state in ControlFloatManager and GlobalParams, logs a new account
 * in, opens the member centre page and records every touch the game's content layout receives.
 * Plans start through that page's bridge calls (App.createPlan, App.showClickFloat) and are then
 * driven by synthetic touches sent to the float's views. Time runs on the paused main looper:
 * idle() runs what is due and idleFor() moves the clock forward, while long presses use real
 * sleeps because they are measured on the wall clock. Clicks are checked through the ACTION_DOWN
 * points the game received, and saves through the plans the backend holds.
 */
package com.game.aj.action.simulationlibrary.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.game.aj.action.simulationlibrary.bean.PlanDetailBean;
import com.game.aj.action.simulationlibrary.bean.TouchSpotBean;
import com.game.aj.action.simulationlibrary.custom.DeleteSpotConfirmDialog;
import com.game.aj.action.simulationlibrary.custom.ExitClickerConfirmDialog;
import com.game.aj.action.simulationlibrary.custom.SavePlanDialog;
import com.game.aj.action.simulationlibrary.custom.SpotSettingDialog;
import com.game.aj.action.simulationlibrary.custom.TouchSpotView;
import com.game.aj.action.simulationlibrary.utils.GlobalParams;
import com.game.aj.action.simulationlibrary.utils.ResourceUtils;
import com.game.sdk.ui.dialog.FloatWebDialog;
import com.game.sdk.util.Constants;
import com.google.gson.JsonObject;
import com.valroto.GameActivity;
import com.valroto.GameHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The clicker's jobs over the example game, started as the SDK's pages start them: a player logs in, opens the
 * member centre, and its page calls the bridge (App.createPlan, App.showClickFloat, App.getPlanJson); then the
 * float's own buttons. The game's free area (below its buttons) notes the touches it gets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone: the float starts clear of the screen's edges
public class ControlFloatManagerTest {

    private GameActivity game;
    private WebView page;
    /**
     * Holds copies made with MotionEvent.obtain, because touch() recycles each event right after
     * dispatching it.
     */
    private final List<MotionEvent> gameTouches = new ArrayList<>();

    @Before
    public void setUp() {
        // This static state outlives a test in the same JVM, so it is reset here to keep a change
        // flag or plan left by an earlier test from carrying over.
        ControlFloatManager.mIsModify = false;
        GlobalParams.planDetailBean = null;
        game = GameHost.logInNewAccount();
        // The member centre's WebView, whose bridge the helpers call to create and show plans.
        page = GameHost.openMemberCentre(game).findViewById(id("web_view"));
        ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0)
                .setOnTouchListener((v, event) -> gameTouches.add(MotionEvent.obtain(event)));
    }

    @After
    public void tearDown() {
        // Closing the float and running the looper removes the clicker's windows before the game
        // ends, whatever the test left open.
        ControlFloatManager.closeClickFloat();
        idle();
        GameHost.endGame();
    }

    @Test
    public void clickPlan_addMoveEditAndDeleteSpots() {
        createPlan(0);
        // A new plan has no spots yet, so the start button is disabled.
        assertFalse("nothing to run yet", floatView("start_click").isEnabled());

        tap(floatView("add_touch_spot"));
        tap(floatView("add_touch_spot"));
        List<TouchSpotBean> spots = ContinuousClickManager.spotList;
        // Each tap adds one spot. The first sits at DEFAULT_SPOT_X, and the second sits one spot
        // width (spotViewPixelSize) to its right.
        assertEquals(2, spots.size());
        assertEquals(GlobalParams.DEFAULT_SPOT_X, spots.get(0).pointX, 0.1);
        assertEquals(GlobalParams.DEFAULT_SPOT_X + GlobalParams.spotViewPixelSize, spots.get(1).pointX, 0.1);
        assertEquals("触点1创建成功", ((TextView) windowView("clicker_toast_msg")).getText().toString());
        assertTrue(floatView("start_click").isEnabled());
        // Spot labels count from 1.
        assertEquals("2", label(spotViews().get(1)));

        // drag spot 2
        TouchSpotView second = spotViews().get(1);
        float x = spots.get(1).pointX, y = spots.get(1).pointY;
        // DOWN at (10,10) and MOVE to (50,40) move the finger 40 px right and 30 px down, and the
        // stored point moves by the same amounts.
        touch(second, MotionEvent.ACTION_DOWN, 10, 10);
        touch(second, MotionEvent.ACTION_MOVE, 50, 40);
        touch(second, MotionEvent.ACTION_UP, 50, 40);
        assertEquals(x + 40, spots.get(1).pointX, 0.1);
        assertEquals(y + 30, spots.get(1).pointY, 0.1);

        // long press spot 1: its settings, in a dialog as wide as its layout
        longPress(spotViews().get(0));
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings instanceof SpotSettingDialog);
        // dp(300) is 600 px at xhdpi's density of 2.
        assertTrue(settings.getWindow().getDecorView().getWidth() >= dp(300));
        EditText frequency = settings.findViewById(id("dialog_press_frequency_et"));
        // A new spot is clicked once.
        assertEquals("1", frequency.getText().toString());
        frequency.setText("3");
        ((EditText) settings.findViewById(id("dialog_press_duration_et"))).setText("50");
        ((EditText) settings.findViewById(id("dialog_press_interval_et"))).setText("200");
        // Confirming writes the three fields into spot 1's bean and closes the dialog.
        settings.findViewById(id("dialog_confirm_btn")).performClick();
        idle();
        assertFalse(settings.isShowing());
        assertEquals(3, spots.get(0).touchSpotFrequency);
        assertEquals(50, spots.get(0).touchSpotDuration);
        assertEquals(200, spots.get(0).touchSpotInterval);

        // long press spot 1 again and delete it: spot 2 becomes spot 1
        longPress(spotViews().get(0));
        // The delete button in the settings dialog opens a confirmation instead of deleting
        // straight away.
        ShadowDialog.getLatestDialog().findViewById(id("delete_spot_btn")).performClick();
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof DeleteSpotConfirmDialog);
        assertEquals("是否确认删除 触点1 ？", ((TextView) confirm.findViewById(id("a_sdk_tv_content"))).getText().toString());
        confirm.findViewById(id("dialog_confirm_btn")).performClick();
        idle();
        assertEquals(1, spots.size());
        // The remaining spot is renumbered to index 1 but keeps the point it was dragged to.
        assertEquals(1, spots.get(0).touchSpotIndex);
        assertEquals(x + 40, spots.get(0).pointX, 0.1);
        assertEquals("1", label(spotViews().get(0)));

        // the remove button takes the last one
        tap(floatView("reduce_touch_spot"));
        // Removing the last spot also removes its view and disables start again.
        assertTrue(spots.isEmpty());
        assertTrue(spotViews().isEmpty());
        assertFalse(floatView("start_click").isEnabled());
    }

    @Test
    public void clickPlan_clicksEachSpotAtItsPointAfterItsCountdownForItsCycles() {
        // spot 1 on the game's free area, clicked twice; spot 2 on its 上报角色 button; two cycles; a 6 s countdown
        View report = GameHost.find(game.getWindow().getDecorView(),
                v -> v instanceof TextView && "上报角色".contentEquals(((TextView) v).getText()));
        // The button's and the content view's window positions are read. Their difference plus
        // half the button's size gives the button's centre in content coordinates, which the
        // plan's points use.
        int[] button = new int[2];
        int[] content = new int[2];
        report.getLocationInWindow(button);
        game.findViewById(android.R.id.content).getLocationInWindow(content);
        // Only with a nonzero top offset does the subtraction below actually test the change of
        // coordinates.
        assertTrue("the game has an action bar", content[1] > 0);
        // The plan starts after a 6 s countdown (planStartType 1, second 6) and runs 2 cycles 500
        // ms apart. Spot 1 clicks twice at (100,900) and spot 2 once on the button; each press is
        // held 100 ms with 300 ms after it.
        showPlan("{planType:0,planStartType:1,second:6,cycleFrequency:2,cycleInterval:500,contentList:["
                + "{pointX:100,pointY:900,touchSpotIndex:1,touchSpotDuration:100,touchSpotInterval:300,touchSpotFrequency:2},"
                + "{pointX:" + (button[0] - content[0] + report.getWidth() / 2) + ",pointY:"
                + (button[1] - content[1] + report.getHeight() / 2)
                + ",touchSpotIndex:2,touchSpotDuration:100,touchSpotInterval:300,touchSpotFrequency:1}]}");

        tap(floatView("start_click"));
        assertEquals("结束", text("start_click_text"));
        assertEquals(View.VISIBLE, floatView("time_view").getVisibility());
        idleFor(1200);
        // 1.2 s into a 6 s countdown the display shows 4 or 5 s left, depending on how the count
        // is rounded.
        assertTrue(List.of("00：00：04", "00：00：05").contains(text("count_down_time_view")));

        // a long countdown: after 3 s the float slides to the nearer edge (the left: it is narrow while running) and
        // shows just the time left
        idleFor(3000);
        assertEquals(View.INVISIBLE, floatView("click_control_view").getVisibility());
        assertEquals(View.VISIBLE, floatView("left_count_down_view").getVisibility());
        assertTrue(List.of("00：00：01", "00：00：02").contains(text("left_count_down_text")));
        assertTrue("no click during the countdown", gameTouches.isEmpty());

        // at its end the whole float is back and the clicks start
        idleFor(2000);
        assertEquals(View.VISIBLE, floatView("click_control_view").getVisibility());
        // At 6.2 s only spot 1's first press has landed.
        assertEquals(List.of("100,900"), downs());

        idleFor(10_000);
        // Spot 1 presses twice in each of 2 cycles, giving four downs at (100,900). Spot 2's press
        // lands on the button, which takes it, so the content layout never sees it.
        assertEquals(List.of("100,900", "100,900", "100,900", "100,900"), downs());
        // Eight events: a down and an up for each of the four presses.
        assertEquals(8, gameTouches.size());
        assertEquals("执行结束", ShadowToast.getTextOfLatestToast());
        assertEquals("执行", text("start_click_text"));
        assertEquals(ControlFloatManager.STATE_OVER, ControlFloatManager.runningState);
        // Spot 2's press reached the 上报角色 button, whose role report wrote its success text into
        // the game's text view.
        GameHost.waitUntil("the role report of spot 2's clicks", () -> GameHost.shown(game).equals("角色上报成功"));
    }

    @Test
    public void clickPlan_stopsWhenEndIsTapped() {
        // With cycleFrequency 0 the plan keeps going past one cycle: about 900 ms per click (100
        // held, 300 after, 500 between cycles) gives at least 2 downs in 2 s.
        showPlan("{planType:0,planStartType:0,cycleFrequency:0,cycleInterval:500,contentList:["
                + "{pointX:100,pointY:900,touchSpotIndex:1,touchSpotDuration:100,touchSpotInterval:300,touchSpotFrequency:1}]}");
        tap(floatView("start_click"));
        idleFor(2000);
        int clicks = downs().size();
        assertTrue(clicks >= 2);
        // A second tap on start ends the run, and no down follows in the next 5 s.
        tap(floatView("start_click"));
        idleFor(5000);
        assertEquals(clicks, downs().size());
        assertEquals("执行", text("start_click_text"));
    }

    @Test
    public void clickPlan_restartedWhileAStepWaitsRunsOneChainOfClicks() {
        showPlan("{planType:0,planStartType:0,cycleFrequency:0,cycleInterval:0,contentList:["
                + "{pointX:100,pointY:900,touchSpotIndex:1,touchSpotDuration:100,touchSpotInterval:800,touchSpotFrequency:1}]}");
        tap(floatView("start_click"));
        idleFor(300);
        // The run is stopped and started again while the first run's 800 ms wait is still pending.
        tap(floatView("start_click"));
        tap(floatView("start_click"));
        int before = downs().size();
        idleFor(2500);
        // one click every 900 ms: at most 3 in the time
        assertTrue(String.valueOf(downs().size() - before), downs().size() - before <= 3);
    }

    @Test
    public void recordPlan_playsBackTheTouchesWhereTheyWereRecordedWithPause() throws Exception {
        createPlan(1);
        assertEquals("开始", text("start_click_text"));
        // A recording plan has no buttons for adding or removing spots.
        assertEquals(View.GONE, floatView("add_touch_spot").getVisibility());
        assertEquals(View.GONE, floatView("reduce_touch_spot").getVisibility());

        tap(floatView("start_click"));
        assertEquals("完成录制", text("start_click_text"));
        // the player's touches come through the window
        View window = game.getWindow().getDecorView();
        // Touches sent to the decor view in window coordinates reach the recorder and the game's
        // content layout alike.
        touch(window, MotionEvent.ACTION_DOWN, 100, 1000);
        Thread.sleep(800); // a long press: the playback can be paused while it is held
        touch(window, MotionEvent.ACTION_UP, 100, 1000);
        Thread.sleep(300);
        touch(window, MotionEvent.ACTION_DOWN, 150, 1050);
        touch(window, MotionEvent.ACTION_MOVE, 180, 1080);
        touch(window, MotionEvent.ACTION_UP, 180, 1080);
        // Five events: down, up, down, move, up.
        List<String> recorded = touches();
        assertEquals("the game still gets them", 5, recorded.size());
        PlanDetailBean plan = RecordEventManager.getInstance(game, null).mPlanDetailBean;
        assertEquals(5, plan.contentList.size());
        // The 800 ms that the first press was held shows up in the first entry's interval.
        assertTrue(plan.contentList.get(0).touchSpotInterval >= 800);

        tap(floatView("start_click"));
        assertEquals(ControlFloatManager.STATE_RECORD_OVER, ControlFloatManager.runningState);
        assertEquals("执行", text("start_click_text"));
        assertTrue(plan.recordTotalTime >= 2100);
        assertEquals(View.VISIBLE, floatView("save_plan_btn").getVisibility());

        // play back: the first press, then pause
        gameTouches.clear();
        tap(floatView("start_click"));
        assertEquals(View.VISIBLE, floatView("pause_play_back").getVisibility());
        while (gameTouches.isEmpty()) idleFor(1);
        tap(floatView("pause_play_back"));
        assertEquals("继续", text("pause_play_back_text"));
        idleFor(3000);
        // While paused for 3 s, the game received nothing after the first touch.
        assertEquals(1, gameTouches.size());

        tap(floatView("pause_play_back"));
        assertEquals("暂停", text("pause_play_back_text"));
        idleFor(3000);
        // After resuming, playback ends with the same five action@point entries that were
        // recorded.
        assertEquals(recorded, touches());
        assertEquals("执行结束", ShadowToast.getTextOfLatestToast());
        assertEquals(ControlFloatManager.STATE_PLAY_BACK_OVER, ControlFloatManager.runningState);
    }

    @Test
    public void savePlan_isNamedAndSavedToTheServer() throws Exception {
        createPlan(0);
        // A new plan cannot be saved until it has changed and run.
        assertEquals(View.GONE, floatView("save_plan_btn").getVisibility());
        addSpotAndRun();
        assertEquals(View.VISIBLE, floatView("save_plan_btn").getVisibility());

        tap(floatView("save_plan_btn"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SavePlanDialog);
        assertEquals("方案名称", ((TextView) dialog.findViewById(id("tv_title"))).getText().toString());
        EditText name = dialog.findViewById(id("save_plan_edit"));
        // The default name counts from 方案-1; after this save the next default becomes 方案-2, as
        // checked at the end.
        assertEquals("方案-1", name.getText().toString());
        dialog.findViewById(id("clear_plan_name_btn")).performClick();
        name.setText("连点A");
        dialog.findViewById(id("dialog_confirm_btn")).performClick();
        assertEquals(View.GONE, floatView("save_plan_btn").getVisibility());
        // Settings stay disabled while the save is in flight, so their re-enabling below shows
        // that the server has answered.
        assertFalse("no settings while saving", floatView("get_setting").isEnabled());
        // while it is saved the pages read it as a new plan: no id
        JSONObject unsaved = planJson();
        assertFalse(unsaved.has("id"));
        assertEquals("连点A", unsaved.getString("planName"));

        // event 13: JsApi's SaveClickerPlanTask sends the plan; the server's id comes back to the float
        GameHost.waitUntil("the save's answer", () -> floatView("get_setting").isEnabled());
        JsonObject saved = savedPlan("连点A");
        // The id the backend assigned is written into the current plan.
        assertEquals(saved.get("id").getAsInt(), GlobalParams.planDetailBean.id);
        assertEquals(0, saved.get("planType").getAsInt());
        JsonObject spot = saved.getAsJsonArray("contentList").get(0).getAsJsonObject();
        assertEquals(GlobalParams.DEFAULT_SPOT_X, spot.get("pointX").getAsFloat(), 0.1);
        assertEquals(1, spot.get("touchSpotIndex").getAsInt());
        assertEquals("保存成功", GameHost.lastToast());
        assertFalse(GlobalParams.isNewPlan);
        assertEquals(saved.get("id").getAsInt(), planJson().getInt("id"));
        assertEquals("方案-2", ControlFloatManager.getInstance(game).getDefaultPlanName());
    }

    @Test
    public void planSettings_openTheSettingsPageWhichReopensTheFloatWithItsChanges() throws Exception {
        showPlan("{id:7,planName:\"连点A\",planType:0,planStartType:1,cycleFrequency:1,cycleInterval:500,contentList:["
                + "{pointX:100,pointY:900,touchSpotIndex:1,touchSpotDuration:100,touchSpotInterval:300,touchSpotFrequency:1}]}");
        // This plan has an id and its close button is hidden.
        assertEquals(View.GONE, floatView("clicker_close_btn").getVisibility());

        tap(floatView("get_setting"));
        FloatWebDialog settings = GameHost.shownDialog(FloatWebDialog.class);
        WebView settingsPage = GameHost.webView(settings.getWindow().getDecorView());
        // The settings button loads the autoClicker/set page under Constants.WEBVIEWURL.
        assertEquals(Constants.WEBVIEWURL + "/autoClicker/set", shadowOf(settingsPage).getLastLoadedUrl());

        // the settings page reads the plan, changes it and shows the float again with it
        JSONObject plan = new JSONObject(GameHost.callPage(settingsPage, "App.getPlanJson", "null").optString("data"));
        assertEquals("连点A", plan.getString("planName"));
        // Starts with no countdown (planStartType 0) and runs 3 cycles.
        plan.put("planStartType", 0).put("cycleFrequency", 3);
        GameHost.callPage(settingsPage, "App.showClickFloat", new JSONObject().put("drawMode", 1).put("spotSize", 1)
                .put("planJson", plan.toString()).toString());
        assertEquals(1, spotViews().size());
        tap(floatView("start_click"));
        idleFor(5000);
        // Three cycles of the single spot give three downs within 5 s.
        assertEquals(List.of("100,900", "100,900", "100,900"), downs());
    }

    @Test
    public void close_withoutSaving() {
        // a new plan: the close button asks first
        createPlan(0);
        tap(floatView("add_touch_spot"));
        floatView("clicker_close_btn").performClick();
        idle();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ExitClickerConfirmDialog);
        assertEquals("是否关闭连点器", ((TextView) exit.findViewById(id("a_sdk_tv_content"))).getText().toString());
        assertEquals("考虑一下", ((TextView) exit.findViewById(id("dialog_cancel_btn"))).getText().toString());
        exit.findViewById(id("dialog_confirm_btn")).performClick();
        idle();
        // Confirming removes the float's window and every spot view.
        assertNull(windowView("click_float_root_view"));
        assertTrue(spotViews().isEmpty());

        // a changed plan that has run, dropped on the bottom zone: "no" closes it unsaved
        runChangedPlanAndDropIt();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否保存当前方案？", ((TextView) ask.findViewById(id("tv_title"))).getText().toString());
        ask.findViewById(id("dialog_cancel_btn")).performClick();
        idle();
        // Answering "no" closes the float, and no plan reaches the backend.
        assertNull(windowView("click_float_root_view"));
        assertTrue(GameHost.backend().clickerPlans().isEmpty());
    }

    @Test
    public void close_withSaving() {
        runChangedPlanAndDropIt();
        ShadowDialog.getLatestDialog().findViewById(id("dialog_confirm_btn")).performClick();
        GameHost.waitUntil("the save's answer", () -> windowView("click_float_root_view") == null);
        // Answering "yes" saves the plan and the float closes once the server answers. savePlanId
        // then holds the saved plan's id.
        assertEquals(savedPlan("方案-1").get("id").getAsInt(), GlobalParams.savePlanId);
    }

    @Test
    public void themeTint_colorsTextsTipsSpotsAndDialogs() {
        // the SDK's theme colour, set at login
        int theme = ContextCompat.getColor(game, ResourceUtils.getColorId(game, "a_sdk_color_1ED195"));
        createPlan(0);
        assertEquals(theme, ((TextView) floatView("start_click_text")).getCurrentTextColor());
        View addTipText = windowView("add_tip_text");
        assertEquals(View.VISIBLE, windowView("add_spot_tip").getVisibility());
        assertEquals(theme, ((GradientDrawable) addTipText.getBackground()).getColor().getDefaultColor());

        tap(floatView("add_touch_spot"));
        // the newest spot shows the "running" spot image
        ImageView spot = spotViews().get(0).findViewById(id("touch_spot_iv"));
        BitmapDrawable running = (BitmapDrawable) ContextCompat.getDrawable(game,
                ResourceUtils.getDrawableId(game, "a_sdk_icon_runing_spot"));
        // Compares one pixel of each bitmap; equal pixels mean the spot shows the running-spot
        // image.
        assertEquals(running.getBitmap().getPixel(24, 24), ((BitmapDrawable) spot.getDrawable()).getBitmap().getPixel(24, 24));

        longPress(spotViews().get(0));
        ShadowDialog.getLatestDialog().findViewById(id("delete_spot_btn")).performClick();
        idle();
        View confirm = ShadowDialog.getLatestDialog().findViewById(id("dialog_confirm_btn"));
        Drawable current = ((StateListDrawable) confirm.getBackground()).getCurrent();
        // The confirm button's background, in its current state, is filled with the theme colour.
        assertEquals(theme, ((GradientDrawable) current).getColor().getDefaultColor());
    }

    // --- helpers ---

    /** The page's App.createPlan: a new plan of this type, its float shown. */
    private void createPlan(int planType) {
        // The bridge answers with a JSON code that must be 0; -1 stands in when no code comes
        // back.
        assertEquals(0, GameHost.callPage(page, "App.createPlan",
                "{\"planType\":" + planType + ",\"drawMode\":1,\"spotSize\":1}").optInt("code", -1));
        idle();
    }

    /** The page's App.showClickFloat: a saved plan's float. */
    private void showPlan(String json) {
        try {
            // Parsing the plan and writing it out again turns the tests' unquoted-key literals
            // into strict JSON before it crosses the bridge.
            GameHost.callPage(page, "App.showClickFloat", new JSONObject().put("drawMode", 1).put("spotSize", 1)
                    .put("planJson", new JSONObject(json).toString()).toString());
        } catch (org.json.JSONException e) {
            // Rethrown unchecked, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    private void runChangedPlanAndDropIt() {
        createPlan(0);
        addSpotAndRun();
        View root = floatView("click_float_root_view");
        // The float is dragged from (10,10) to 5 px above the screen's bottom, which drops it on
        // the bottom zone that asks about saving.
        int bottom = game.getResources().getDisplayMetrics().heightPixels;
        touch(root, MotionEvent.ACTION_DOWN, 10, 10);
        touch(root, MotionEvent.ACTION_MOVE, 10, bottom - 5);
        touch(root, MotionEvent.ACTION_UP, 10, bottom - 5);
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SavePlanDialog);
    }

    /** A spot added with the float's button, and the plan run (no countdown): changed, it can be saved. */
    private void addSpotAndRun() {
        tap(floatView("add_touch_spot"));
        tap(floatView("start_click"));
        // Three seconds lets the single spot's run go ahead with no countdown before the helper
        // returns.
        idleFor(3000);
    }

    /** The plan as the page reads it through the bridge (App.getPlanJson). */
    private JSONObject planJson() throws Exception {
        JSONObject answer = GameHost.callPage(page, "App.getPlanJson", "null");
        assertEquals(0, answer.getInt("code"));
        return new JSONObject(answer.optString("data"));
    }

    private static JsonObject savedPlan(String name) {
        // Takes the first plan with this name; get() fails the test if none matches.
        return GameHost.backend().clickerPlans().values().stream()
                .filter(p -> p.get("planName").getAsString().equals(name)).findFirst().get();
    }

    private int id(String name) {
        return ResourceUtils.getId(game, name);
    }

    private int dp(int dp) {
        // Rounds dp times density: 300 dp at xhdpi's 2.0 gives 600.
        return Math.round(dp * game.getResources().getDisplayMetrics().density);
    }

    /** A view of one of the clicker's windows (float, tips, toast). */
    private View windowView(String name) {
        // Looks through every window GameHost knows and returns the first match, or null when no
        // window holds the view, as after the float closes.
        for (View window : GameHost.windowViews()) {
            View view = window.findViewById(id(name));
            if (view != null) return view;
        }
        return null;
    }

    private View floatView(String name) {
        // Works only while the float is shown, since windowView returns null otherwise.
        return windowView("click_float_root_view").findViewById(id(name));
    }

    private String text(String name) {
        return ((TextView) floatView(name)).getText().toString();
    }

    private List<TouchSpotView> spotViews() {
        List<TouchSpotView> views = new ArrayList<>();
        ViewGroup content = game.findViewById(android.R.id.content);
        // Spot views are added directly to the activity's content view, beside the game's own
        // layout.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof TouchSpotView) views.add((TouchSpotView) content.getChildAt(i));
        }
        return views;
    }

    private String label(TouchSpotView spot) {
        return ((TextView) spot.findViewById(id("touch_spot_index_tv"))).getText().toString();
    }

    /** Where the game was pressed, in order. */
    private List<String> downs() {
        List<String> downs = new ArrayList<>();
        for (MotionEvent event : gameTouches) {
            // Coordinates are cut to whole pixels, so 100.0 reads as "100".
            if (event.getAction() == MotionEvent.ACTION_DOWN) downs.add((int) event.getX() + "," + (int) event.getY());
        }
        return downs;
    }

    /** Every touch the game got: its action and point. */
    private List<String> touches() {
        List<String> touches = new ArrayList<>();
        for (MotionEvent event : gameTouches) {
            // A down at (100,1000) reads "0@100,1000": the action number, then the point.
            touches.add(event.getAction() + "@" + (int) event.getX() + "," + (int) event.getY());
        }
        return touches;
    }

    private static void tap(View view) {
        // A down and up at (5,5) with the same uptime, then idle() so click handlers run.
        touch(view, MotionEvent.ACTION_DOWN, 5, 5);
        touch(view, MotionEvent.ACTION_UP, 5, 5);
        idle();
    }

    /** The spot takes a press held over 500 ms on the wall clock as a long press. */
    private static void longPress(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 5, 5);
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        touch(view, MotionEvent.ACTION_UP, 5, 5);
        idle();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now. The event is recycled right after dispatch, which
        // is why gameTouches stores copies.
        long now = android.os.SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void idle() {
        // Runs every main-looper task that is already due, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        // Moves the paused main looper's clock forward by this many ms, running the tasks that
        // fall due along the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
