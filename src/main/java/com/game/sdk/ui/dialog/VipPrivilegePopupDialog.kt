/*
 * Shows a list of VIP privilege prizes as a chain of non-cancelable dialogs, one prize each. Each
 * dialog displays the first item of its list; close and OK both dismiss it and open a new dialog
 * holding the rest, so a list of three gives three dialogs in turn.
 */
package com.game.sdk.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.game.sdk.bean.VipPrivilegeBean
import com.game.sdk.bean.VipPrivilegePopup
import com.game.sdk.im.utils.extension.toResStyleId
import com.game.sdk.util.GlideHelper
import com.game.sdk.util.MResource

class VipPrivilegePopupDialog(
    private val vipPrivilegePopupList: List<VipPrivilegeBean>,
    val mContext: Context,
) :
    Dialog(mContext, "YXFFullTransDialog".toResStyleId()) {

    /**
     * These lazy lookups need setContentView to have run, so they are first touched in initView
     * after it.
     */
    private val tvPrizeName by lazy { findViewById<TextView>(MResource.getID(context, "a_sdk_tv_vip_name")) }
    private val ivPrizeIcon by lazy { findViewById<ImageView>(MResource.getID(context, "a_sdk_iv_vip_prize")) }
    private val ivClose by lazy { findViewById<ImageView>(MResource.getID(context, "a_sdk_iv_vip_close")) }
    private val ivOK by lazy { findViewById<ImageView>(MResource.getID(context, "a_sdk_iv_vip_ok")) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(MResource.getLayoutID(context, "a_sdk_dialog_vip_privilege"))
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        initView()
        initListen()
    }

    private fun initListen() {
        ivClose.setOnClickListener { closeShowNext() }
        ivOK.setOnClickListener { closeShowNext() }
    }

    /**
     * Example: with 3 items, takeLast(2) passes items 1 and 2 on; with one item left nothing
     * further opens.
     */
    private fun closeShowNext() {
        dismiss()
        //移除当前展示的
        val capacity = vipPrivilegePopupList.size
        if (capacity > 1) {
            //展示后面的,挨个展示
            val takeLast = vipPrivilegePopupList.takeLast(capacity - 1)
            VipPrivilegePopupDialog(takeLast, mContext).show()
        }
    }

    private fun initView() {
        // Relies on a non-empty list, which the companion's empty check and the size-above-one
        // check in closeShowNext both ensure.
        val vipPrivilegeBean = vipPrivilegePopupList[0]
        tvPrizeName.text = vipPrivilegeBean.prizeName
        GlideHelper.loadImage(ivPrizeIcon, vipPrivilegeBean.prizeIcon)
    }

    companion object {
        /**
         * Null popups or empty lists show nothing.
         */
        fun show(context: Context, vipPrivilegePopup: VipPrivilegePopup?) {
            vipPrivilegePopup ?: return
            if (vipPrivilegePopup.dataList.isEmpty()) return
            VipPrivilegePopupDialog(vipPrivilegePopup.dataList, context).show()
        }
    }
}
