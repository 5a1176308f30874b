/*
 * Serialises the plan held in the shared GlobalParams.planDetailBean into one JSON body and parses
 * the reply with SaveClickerPlanBean.parse. Nothing is passed in; getParams reads GlobalParams at
 * the moment it runs, so the plan and the isNewPlan flag must be set before the task builds its
 * request. The constructor calls setAddCommon(false).
 */
package com.game.sdk.task;

import com.game.aj.action.simulationlibrary.bean.TouchSpotBean;
import com.game.aj.action.simulationlibrary.utils.GlobalParams;
import com.game.sdk.bean.SaveClickerPlanBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveClickerPlanTask extends BaseNetTask<Void, Void, SaveClickerPlanBean> {

	public SaveClickerPlanTask(IBaseCallBack<SaveClickerPlanBean> listener) {
		super(listener);
		setAddCommon(false);
	}

	@Override
	public String getParams() {
		JSONObject object = new JSONObject();
		try {
			// When isNewPlan is true the body has no id; otherwise the existing plan's id is
			// included.
			if (!GlobalParams.isNewPlan) {
				object.put("id", GlobalParams.planDetailBean.id);
			}
			// Every other plan field is sent whatever its value, except that org.json drops a key
			// whose value is null.
			object.put("planName", GlobalParams.planDetailBean.planName);
			object.put("planType", GlobalParams.planDetailBean.planType);
			object.put("planStartType", GlobalParams.planDetailBean.planStartType);
			object.put("cycleFrequency", GlobalParams.planDetailBean.cycleFrequency);
			object.put("cycleInterval", GlobalParams.planDetailBean.cycleInterval);
			object.put("hours", GlobalParams.planDetailBean.hours);
			object.put("minute", GlobalParams.planDetailBean.minute);
			object.put("second", GlobalParams.planDetailBean.second);
			object.put("pointShow", GlobalParams.planDetailBean.pointShow);
			object.put("pointSize", GlobalParams.planDetailBean.pointSize);
			object.put("recordFirstGapMillis", GlobalParams.planDetailBean.recordFirstGapMillis);
			object.put("screenXSize", GlobalParams.planDetailBean.screenXSize);
			object.put("screenYSize", GlobalParams.planDetailBean.screenYSize);

			// Each TouchSpotBean in contentList becomes one object with seven fields, kept in list
			// order; an empty list sends an empty array.
			JSONArray jsonArray = new JSONArray();
			for (TouchSpotBean button : GlobalParams.planDetailBean.contentList) {
				JSONObject touchSpotBean = new JSONObject();
				touchSpotBean.put("actionType", button.actionType);
				touchSpotBean.put("pointX", button.pointX);
				touchSpotBean.put("pointY", button.pointY);
				touchSpotBean.put("touchSpotInterval", button.touchSpotInterval);
				touchSpotBean.put("touchSpotDuration", button.touchSpotDuration);
				touchSpotBean.put("touchSpotFrequency", button.touchSpotFrequency);
				touchSpotBean.put("touchSpotIndex", button.touchSpotIndex);
				jsonArray.put(touchSpotBean);
			}
			object.put("contentList", jsonArray);

			object.put("officialPlan", GlobalParams.planDetailBean.officialPlan);
			object.put("planDescribe", GlobalParams.planDetailBean.planDescribe);
			object.put("planWeight", GlobalParams.planDetailBean.planWeight);
			object.put("planMaterialUrl", GlobalParams.planDetailBean.planMaterialUrl);
			object.put("recordTotalTime", GlobalParams.planDetailBean.recordTotalTime);

			return object.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String getUrl() {
		return Constants.SAVE_CLICKER_PLAN();
	}

	@Override
	public SaveClickerPlanBean parse(String result) throws JSONException {
		return SaveClickerPlanBean.parse(result);
	}
}
