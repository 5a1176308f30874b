/*
 * Fills the shortcut tool bar from a tool-list response. A nonzero code shows the response message
 * as a toast. A successful response with items sets up a horizontal list whose taps go to
 * ToolClickCallback, then shows the bar and scrolls the chat to the bottom.
 */
package com.game.sdk.im.widget

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.game.sdk.bean.ToolListBean
import com.game.sdk.im.ui.adapter.ChatToolsAdapter
import com.game.sdk.im.utils.CollectionUtils
import com.game.sdk.util.ToastUtils

internal class ToolListCallback(val layout: ChatGroupLayout) : Function1<ToolListBean,Unit>{
    override fun invoke(toolList: ToolListBean){
        when {
            toolList.code != 0 -> {
                ToastUtils.showToast(layout.context, toolList.message)
            }
            // A successful response with an empty list leaves the bar unchanged.
            CollectionUtils.isNotEmpty(toolList.dataList) -> {
                layout.rvTools.layoutManager =
                    LinearLayoutManager(layout.context, RecyclerView.HORIZONTAL, false)
                layout.rvTools.addItemDecoration(
                    ToolsDecoration(
                        layout.context
                    )
                )
                layout.rvTools.adapter = ChatToolsAdapter(
                    toolList.dataList,
                    ToolClickCallback(this)
                )
                layout.rvTools.visibility = View.VISIBLE
                layout.scrollToBottom()
            }
        }
    }
}
