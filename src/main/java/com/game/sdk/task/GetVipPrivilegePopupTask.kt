/*
 * Fetches the VIP privilege popup by GET with no query parameters and an empty body, and reads the
 * response into VipPrivilegePopup with Gson.
 */
package com.game.sdk.task

import com.game.sdk.bean.VipPrivilegePopup
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.im.utils.GsonUtils
import com.game.sdk.util.Constants

/**
 * 获取VIP特权弹窗
 */
class GetVipPrivilegePopupTask(callBack: IBaseCallBack<VipPrivilegePopup>) :
    BaseNetTask<Void, Void, VipPrivilegePopup>(callBack) {
    override fun getGetParams(): Map<String, String> {
        return mutableMapOf()
    }

    override fun getUrl(): String {
        return Constants.getVipPrivilege()
    }

    override fun parse(data: String?): VipPrivilegePopup? {
        // A null response gives null instead of being passed to Gson.
        return data?.let { GsonUtils.fromJson<VipPrivilegePopup>(it, VipPrivilegePopup::class.java) }
    }

    override fun getParams(): String {
        return ""
    }

    override fun isGet(): Boolean {
        return true
    }
}
