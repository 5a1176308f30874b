/*
 * Adapts a list of LeftMenuBean items into RecyclerView rows. It picks a portrait or landscape
 * item layout and sizes each row as it is created. The layout is found by resource name through
 * MResource, and clicks go to the callback through FunctionViewHolder. The row whose bean id
 * equals activeId is bound as active.
 */
package com.game.sdk.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.game.sdk.SDKAppService
import com.game.sdk.bean.LeftMenuBean
import com.game.sdk.ui.adapter.viewholder.FunctionViewHolder
import com.game.sdk.util.DimensionUtil
import com.game.sdk.util.MResource

class MainFunctionAdapter(
    val mData: List<LeftMenuBean>,
    val callback: (LeftMenuBean) -> Unit,
    var activeId: Int = 0,
) : RecyclerView.Adapter<FunctionViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FunctionViewHolder {
        val context: Context = parent.context
        // Orientation is read when each holder is created, so holders made before a rotation keep
        // the old layout.
        val layoutName = if (SDKAppService.isPortrait) {
            "a_sdk_main_item_vertical"
        } else {
            "a_sdk_main_item_horizontal"
        }
        val itemView = LayoutInflater.from(context).inflate(
            MResource.getLayoutID(context, layoutName),
            parent,
            false
        )
        // Size is fixed once per holder here, not per bind, so it depends on mData.size at
        // creation time.
        changeViewSize(itemView)
        return FunctionViewHolder(itemView, callback)
    }

    private fun changeViewSize(view: View) {
        if (SDKAppService.isPortrait) {
            val layoutParams = view.layoutParams
            if (mData.size > 2) {
                // This is integer pixel arithmetic. With screenWidth 1080 and three items, the
                // width is 1080/2 - 80 = 460.
                layoutParams.width = SDKAppService.screenWidth / 2 - 80
                layoutParams.height = DimensionUtil.dip2px(view.context, 64)
            } else {
                // With two or fewer items, the 27dp margin is halved between two columns. If
                // dip2px gives 81, (1080 - 81)/2 = 499 in integer division.
                layoutParams.width =
                    (SDKAppService.screenWidth - DimensionUtil.dip2px(view.context, 27)) / 2
                layoutParams.height = DimensionUtil.dip2px(view.context, 64)
            }
        } else {
            val layoutParams = view.layoutParams
            // Landscape rows fill the parent width, and only the height is fixed.
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = DimensionUtil.dip2px(view.context, 64)
        }
    }

    override fun onBindViewHolder(holder: FunctionViewHolder, position: Int) {
        val bean = mData[position]
        // activeId is read at bind time, so changing it affects only rows bound afterwards.
        holder.onBindData(bean, activeId == bean.id)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

}
