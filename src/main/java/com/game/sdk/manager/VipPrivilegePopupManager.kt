/*
 * Fetches the VIP privilege popup data and, on success, shows it in a dialog on the given context,
 * even when the data is null; failures are ignored.
 */
package com.game.sdk.manager

import android.content.Context
import com.game.sdk.bean.VipPrivilegePopup
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.task.GetVipPrivilegePopupTask
import com.game.sdk.ui.dialog.VipPrivilegePopupDialog

object VipPrivilegePopupManager {

    fun getVipPrivilegePopup(context: Context) {
        GetVipPrivilegePopupTask(object : IBaseCallBack<VipPrivilegePopup> {

            override fun onSuccess(params: VipPrivilegePopup?) {
                VipPrivilegePopupDialog.show(context, params)
            }

            override fun onFail(msg: String?) {
            }
        }).postExecute()
    }
}
