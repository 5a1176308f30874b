/*
 * Fills a notice row with its title, content and the time string returned by the bean's getTime.
 * It sets no click handling.
 */
package com.game.sdk.im.ui.adapter.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.game.sdk.bean.im.NoticeBean
import com.game.sdk.im.utils.extension.toResId

class TeamNoticeViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
    private val tvTitle = view.findViewById<TextView>(toResId("tv_title"))
    private val tvTime = view.findViewById<TextView>(toResId("tv_time"))
    private val tvContent = view.findViewById<TextView>(toResId("tv_content"))

    fun bindData(data: NoticeBean) {
        tvTitle.text = data.title
        // Any time formatting is done by NoticeBean.getTime, and the returned value is shown as
        // is.
        tvTime.text = data.getTime()
        tvContent.text = data.content
    }
}
