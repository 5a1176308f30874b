/*
 * Requests the risk-software list from its Constants endpoint with an empty string as the body,
 * and reads the reply into RiskSoftWareResult with Gson, so a null response gives null.
 */
package com.game.sdk.task

import com.game.sdk.bean.RiskSoftWareResult
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.im.utils.GsonUtils
import com.game.sdk.util.Constants

/**
 * 获取风险软件列表
 */
class GetRiskSoftwareListTask(val callback: IBaseCallBack<RiskSoftWareResult>): BaseNetTask<Any, Any, RiskSoftWareResult>(callback) {
    override fun getUrl(): String {
        return Constants.GET_RISK_SOFT_LIST()
    }

    override fun parse(data: String?): RiskSoftWareResult? {
        return data?.let { GsonUtils.fromJson<RiskSoftWareResult>(it, RiskSoftWareResult::class.java) }
    }

    override fun getParams(): String {
        return ""
    }
}
