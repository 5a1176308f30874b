/*
 * Adds an optional loading footer below a subclass's data rows and drives paging through it.
 * Subclasses supply their rows through getSize, createHolder and bindHolder, and the footer uses
 * view type ITEM_LOAD. When the footer is attached while loadStatus is 0, onLoadMore is called and
 * the status becomes 1. Callers then report the outcome with onFinishLoad, which sets the status
 * back to 0 or to 2 and redraws the footer.
 */
package com.game.sdk.im.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.game.sdk.im.callback.LoadCallback
import com.game.sdk.im.ui.adapter.viewholder.LoadingViewHolder
import com.game.sdk.util.MResource

internal abstract class LoadAdapter<T : RecyclerView.ViewHolder> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        const val ITEM_LOAD = 100
    }
    // 加载状态：0 可加载更多，1 加载中，2 全部加载完，3 开启加载，4 关闭加载
    private var loadStatus = 0

    // 加载回调
    private var loadCallback: LoadCallback? = null

    // 是否开启底部滚动加载
    private var enableLoad = false

    // 设置加载回调，同时开启底部滚动加载
    fun setLoadCallback(callback: LoadCallback) {
        loadCallback = callback
        enableLoad = loadCallback != null
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Status 4 blocks footer-triggered loads, and only status 0 starts one, so statuses 1, 2
        // and 3 leave the footer idle.
        if (loadStatus == 4) return
        if (holder is LoadingViewHolder) {
            if (loadCallback != null && loadStatus == 0) {
                loadCallback?.onLoadMore()
                // The status is set to 1 right after the request, so later attaches don't fire
                // onLoadMore again until onFinishLoad resets it.
                loadStatus = 1
                holder.setLoading(loadStatus)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == ITEM_LOAD) {
            LoadingViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(MResource.getLayoutID(parent.context, "a_sdk_item_loading"), parent, false)
            )
        } else {
            createHolder(parent, viewType)
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LoadingViewHolder) {
            holder.setLoading(loadStatus)
        } else {
            bindHolder(holder as T, position)
        }
    }

    // 回调类型是否不是全部加载
    fun onFinishLoad() {
        // Any status except 2 goes back to 0, including 4 from setLoadingEnable(false). Once
        // everything is loaded, this overload keeps the status at 2.
        loadStatus = if (loadStatus != 2) {
            0
        } else {
            2
        }
        // The footer sits at position getSize(), right after the last data row.
        notifyItemChanged(getSize())
    }

    // 回调isLast是否最后页
    fun onFinishLoad(isLast: Boolean) {
        loadStatus = if (isLast) {
            2
        } else {
            0
        }
        notifyItemChanged(getSize())
    }

    fun setLoadingEnable(isEnable: Boolean) {
        loadStatus = if (isEnable) {
            3
        } else {
            4
        }
        notifyItemChanged(getSize())
    }

    override fun getItemCount(): Int {
        // The footer row exists only when a callback is set and there is at least one data row.
        // For example, 5 data rows give 6 items, with the footer at position 5.
        return if (!enableLoad || loadCallback == null || getSize() == 0) {
            getSize()
        } else {
            getSize() + 1
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Any position at or past getSize() is treated as the footer.
        return if (position >= getSize()) {
            ITEM_LOAD
        } else {
            getViewType(position)
        }
    }

    abstract fun getSize(): Int
    open fun getViewType(position: Int): Int {
        return 0
    }

    abstract fun createHolder(parent: ViewGroup, viewType: Int): T
    abstract fun bindHolder(holder: T, position: Int)
}
