/*
 * Footer row for a paged list that shows the load-more status: a spinner with a loading message, a
 * no-more-content message, or nothing.
 */
package com.game.sdk.im.ui.adapter.viewholder

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.game.sdk.im.utils.extension.toResId

class LoadingViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
    /**
     * These are the status codes for setLoading. LOAD and LOAD_ENABLE change no views, so the
     * footer keeps whatever the previous call set.
     */
    companion object {
        const val LOAD = 0
        const val LOADING = 1
        const val LOADED = 2
        const val LOAD_ENABLE = 3
        const val LOAD_UNABLE = 4
    }

    private val loadingLayout = view.findViewById<LinearLayout>(toResId("loading_layout"))
    private val progressBar = view.findViewById<ProgressBar>(toResId("progress_bar"))
    private val tvStatus = view.findViewById<TextView>(toResId("tv_status"))

    fun setLoading(status: Int) {
        when (status) {
            LOAD -> {

            }

            LOADING -> {
                loadingLayout.visibility = View.VISIBLE
                progressBar.visibility = View.VISIBLE
                tvStatus.text = "正在加载更多"
            }

            LOADED -> {
                loadingLayout.visibility = View.VISIBLE
                progressBar.visibility = View.GONE
                tvStatus.text = "没有更多内容"
            }

            LOAD_ENABLE -> {

            }

            LOAD_UNABLE -> {
                // Only the outer layout is hidden, so the spinner and text keep their last state.
                // A later LOADING or LOADED call shows the layout again and resets both.
                loadingLayout.visibility = View.GONE
            }

        }

    }


}
