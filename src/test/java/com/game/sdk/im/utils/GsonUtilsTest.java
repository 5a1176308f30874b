package com.game.sdk.im.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.game.aj.action.simulationlibrary.bean.PlanDetailBean;
import com.game.aj.action.simulationlibrary.bean.TouchSpotBean;
import com.game.sdk.bean.im.AtMessageBean;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GsonUtilsTest {

    /** A clicker plan goes to the page as JSON and comes back from it; a new plan goes without ids. */
    @Test
    public void planRoundTripsAndANewPlanLeavesOutItsIds() throws Exception {
        PlanDetailBean plan = new PlanDetailBean();
        plan.id = 12;
        plan.planName = "plan";
        TouchSpotBean spot = new TouchSpotBean();
        spot.id = 3;
        spot.pointX = 10.5f;
        plan.contentList = new ArrayList<>(Collections.singletonList(spot));

        PlanDetailBean back = GsonUtils.Companion.fromJson(GsonUtils.Companion.toJson(plan), PlanDetailBean.class);
        assertEquals(12, back.id);
        assertEquals("plan", back.planName);
        assertEquals(3, back.contentList.get(0).id);
        assertEquals(10.5f, back.contentList.get(0).pointX, 0f);

        JSONObject skipped = new JSONObject(GsonUtils.Companion.skipIdJson(plan));
        assertFalse(skipped.has("id"));
        assertFalse(skipped.getJSONArray("contentList").getJSONObject(0).has("id"));
        assertEquals("plan", skipped.getString("planName"));
    }

    /** Missing or broken text reads as null, so the callers fall back to their defaults. */
    @Test
    public void listsOfMentionsParseAndBadTextGivesNull() {
        List<AtMessageBean> list = GsonUtils.Companion.fromListJson(
                "[{\"account\":\"all\",\"nickname\":\"所有人\",\"fromName\":\"所有人\"}]",
                new TypeToken<List<AtMessageBean>>() {}.getType());
        assertEquals(1, list.size());
        assertEquals("all", list.get(0).getAccount());

        assertNull(GsonUtils.Companion.fromJson("{not json", PlanDetailBean.class));
        assertNull(GsonUtils.Companion.fromJson(null, PlanDetailBean.class));
        assertNull(GsonUtils.Companion.fromListJson("", new TypeToken<List<AtMessageBean>>() {}.getType()));
        assertTrue(GsonUtils.Companion.toJson(list).contains("\"account\":\"all\""));
    }
}
