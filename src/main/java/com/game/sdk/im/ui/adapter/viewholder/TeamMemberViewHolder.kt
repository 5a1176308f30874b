/*
 * Binds one team member row: avatar, badge and medal images loaded through GlideHelper, an
 * identity tag, the name and a gender icon. A row click is reported by adapter position. The
 * identity tag shows only for managers, and its text and background come straight from the bean.
 */
package com.game.sdk.im.ui.adapter.viewholder

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.game.sdk.bean.im.TeamMemberBean
import com.game.sdk.im.utils.extension.toResColorId
import com.game.sdk.im.utils.extension.toResId
import com.game.sdk.im.widget.CircleImageView
import com.game.sdk.util.GlideHelper

class TeamMemberViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
    private val coverIv = view.findViewById<CircleImageView>(toResId("iv_member_cover"))
    private val badgeIv = view.findViewById<ImageView>(toResId("iv_member_badge"))
    private val tvIdentity = view.findViewById<TextView>(toResId("tv_member_identity"))
    private val tvName = view.findViewById<TextView>(toResId("tv_member_name"))
    private val ivGender = view.findViewById<ImageView>(toResId("iv_gender"))
    private val ivMedal = view.findViewById<ImageView>(toResId("iv_medal"))
    private val llRoot = view.findViewById<LinearLayout>(toResId("ll_root"))

    fun bindData(data: TeamMemberBean, onItemClick: ((position: Int) -> Unit)?) {
        // The avatar is loaded without a placeholder argument, unlike the badge and medal below.
        GlideHelper.loadAvatar(coverIv, data.coverUrl)
        // Transparent placeholder shared by the badge and medal images
        val drawable: Drawable? = ContextCompat.getDrawable(view.context, toResColorId("zero_color_transparent"))
        GlideHelper.loadAvatar(badgeIv, data.badgeUrl, drawable)
        tvIdentity.text = data.managerName
        tvIdentity.background = data.identityDrawable
        // Visibility is set on every bind, not only for managers, so a recycled row cannot keep a
        // previous manager's tag.
        tvIdentity.visibility = if (data.isManager) View.VISIBLE else View.GONE
        tvName.text = data.name
        ivGender.setImageDrawable(data.genderImage)
        GlideHelper.loadImage(ivMedal, data.medalUrl, drawable)
        llRoot.setOnClickListener {
            // The position is read when tapped, and a null callback makes the tap do nothing.
            onItemClick?.invoke(adapterPosition)
        }

    }
}
