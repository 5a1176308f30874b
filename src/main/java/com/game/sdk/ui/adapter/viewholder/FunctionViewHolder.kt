package com.game.sdk.ui.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.game.sdk.bean.LeftMenuBean
import com.game.sdk.util.DimensionUtil
import com.game.sdk.im.utils.extension.findViewById
import com.game.sdk.util.GlideHelper
import com.game.sdk.util.MResource
import com.game.sdk.util.StringUtil

/**
 * Clicks pass the item from the latest onBindData call to callback. A click before the first bind
 * does nothing because mData is still null.
 */
class FunctionViewHolder(val mView: View, val callback: (LeftMenuBean) -> Unit) :
    RecyclerView.ViewHolder(mView) {

    /**
     * The !! means the inflated layout must contain every one of these ids, or constructing the
     * holder throws.
     */
    private val ivHeadTag: ImageView = mView.findViewById<ImageView>("iv_head_tag")!!
    private val viewStatus: View = mView.findViewById<View>("view_status")!!
    private val tvStatus: TextView = mView.findViewById<TextView>("tv_status")!!
    private val tvDescribe: TextView = mView.findViewById<TextView>("tv_describe")!!
    private val tvTitle: TextView = mView.findViewById<TextView>("tv_title")!!
    private val ivIcon: ImageView = mView.findViewById<ImageView>("iv_icon")!!
    private val ivBackground: ImageView = mView.findViewById<ImageView>("iv_background")!!

    private var mData: LeftMenuBean? = null

    init {
        initListener()
    }

    private fun initListener() {
        mView.setOnClickListener {
            mData?.apply {
                callback(this)
            }
        }
    }

    fun onBindData(data: LeftMenuBean, status: Boolean) {
        mData = data

        // The selected state comes only from status, so the same item can be bound as selected or
        // not.
        mView.isSelected = status

        // Type 100 is the accelerator entry with fixed content
        if (data.backgroundType == 100) {
            // This returns early and skips the background, tag and red-point logic. speedBindData
            // must set every view itself.
            speedBindData(data)
            return
        }

        // Only types 1 and 2 load a background. Type 0 hides it, and type 2 shows the background
        // alone.
        if (data.backgroundType == 1 || data.backgroundType == 2)
            GlideHelper.loadImage(
                ivBackground,
                data.backgroundImg,
                isRound = true,
                radius = DimensionUtil.dp2px(4, ivBackground.context)
            )
        ivBackground.visibility =
            if (data.backgroundType == 0) View.GONE else View.VISIBLE
        tvTitle.visibility =
            if (data.backgroundType == 2) View.GONE else View.VISIBLE
        tvDescribe.visibility =
            if (data.backgroundType == 2) View.GONE else View.VISIBLE
        ivIcon.visibility =
            if (data.backgroundType == 2) View.GONE else View.VISIBLE
        // The status label also hides when the tag is empty, so no blank badge is shown.
        tvStatus.visibility =
            if (data.backgroundType == 2 || StringUtil.isEmpty(data.tag)) View.GONE
            else View.VISIBLE

        viewStatus.visibility =
            if (data.redPointStatus == 1) View.VISIBLE else View.GONE

        // Type 2 leaves the old text and icon in place, but those views are hidden above.
        if (data.backgroundType != 2) {
            tvTitle.text = data.title
            tvDescribe.text = data.subtitle
            GlideHelper.loadImage(ivIcon, data.icon)
            tvStatus.text = data.tag
        }

        // A headTag other than 1 or 2 hides the badge, clearing any image left by an earlier bind.
        when (data.headTag) {
            1 -> {
                ivHeadTag.visibility = View.VISIBLE
                ivHeadTag.setImageResource(
                    MResource.getDrawableID(
                        itemView.context,
                        "a_sdk_icon_new_welfare"
                    )
                )
            }
            2 -> {
                ivHeadTag.visibility = View.VISIBLE
                ivHeadTag.setImageResource(
                    MResource.getDrawableID(
                        itemView.context,
                        "a_sdk_icon_new_activity"
                    )
                )
            }
            else -> ivHeadTag.visibility = View.GONE
        }
    }

    fun speedBindData(data: LeftMenuBean) {
        // Holders are recycled, so every view is set explicitly to clear state left by other item
        // types.
        ivBackground.visibility = View.GONE
        tvTitle.visibility = View.VISIBLE
        ivIcon.visibility = View.VISIBLE
        tvDescribe.visibility = View.VISIBLE
        tvStatus.visibility = View.GONE
        ivHeadTag.visibility = View.GONE
        viewStatus.visibility = View.GONE

        tvTitle.text = "加速器"
        tvDescribe.text = "全局加速"
        ivIcon.setImageResource(
            MResource.getDrawableID(
                itemView.context,
                "a_sdk_icon_speedup"
            )
        )
    }

}
