/*
 * Shows a team's notices as a paged list loaded by TeamNoticeTask. init asks for page 1, and the
 * adapter's load-more callback later asks for mPage + 1. mPage is then set from the page number in
 * the response. LoadingView shows the loading, empty and error states, and its retry starts again
 * from page 1.
 */
package com.game.sdk.im.ui.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.game.sdk.bean.im.NoticeBean
import com.game.sdk.bean.im.NoticePageBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.im.callback.LoadCallback
import com.game.sdk.im.ui.adapter.TeamNoticeAdapter
import com.game.sdk.util.ToastUtils
import com.game.sdk.im.utils.extension.toResColorId
import com.game.sdk.im.utils.extension.toResDrawable
import com.game.sdk.im.utils.extension.toResId
import com.game.sdk.im.utils.extension.toResLayoutId
import com.game.sdk.task.TeamNoticeTask
import com.game.sdk.ui.weight.LoadingView

class TeamNoticeDialog(
    val mContext: Context,
    val teamId: String
) : BasePageDialog(mContext) {

    /**
     * Shared with the adapter. Only getNoticeData changes it, and it clears the list when page 1
     * returns, so a retry replaces the contents instead of appending to them.
     */
    private val noticeList = mutableListOf<NoticeBean>()
    private val noticeAdapter = TeamNoticeAdapter(noticeList)
    /**
     * Page number from the last successful response, not the last page requested.
     */
    private var mPage = 1
    /**
     * Set after the first successful load. It decides whether a later failure shows the full error
     * view or only ends paging.
     */
    private var isLoadedData = false

    // view
    private lateinit var rvNotice: RecyclerView
    private lateinit var loadingView: LoadingView


    override fun getLayoutId(): Int {
        return "a_sdk_dialog_team_notice".toResLayoutId()
    }

    override fun init() {
        initView()
        getNoticeData(teamId, 1)
    }

    private fun initView() {
        rvNotice = rootView.findViewById("rv_notice".toResId())
        rvNotice.adapter = noticeAdapter
        rvNotice.layoutManager = LinearLayoutManager(rvNotice.context, RecyclerView.VERTICAL, false)

        rootView.findViewById<ImageView>("iv_back".toResId()).setOnClickListener {
            dismiss()
        }
        loadingView = rootView.findViewById("loading_view".toResId())
        loadingView.setCallback(object : LoadingView.LoadingCallback {
            override fun onInvoke() {
                getNoticeData(teamId, 1)
            }
        })

        noticeAdapter.setLoadCallback(object : LoadCallback {
            override fun onLoadMore() {
                loadingView.showLoading()
                // For example, once page 2 has loaded, reaching the end of the list requests page
                // 3.
                getNoticeData(teamId, mPage + 1)
            }
        })
    }


    private fun getNoticeData(teamId: String, page: Int) {
        TeamNoticeTask(teamId, page, object : IBaseCallBack<NoticePageBean> {
            override fun onSuccess(result: NoticePageBean?) {
                // An empty result counts as "no notices" only when the requested page is the
                // first one.
                if (result?.pageData == null || (page == 1 && result.pageData.getResult().isEmpty())) {
                    showEmpty()
                    noticeAdapter.setLoadingEnable(false)
                    return
                }
                // Taken from the response rather than the request, so mPage only moves forward on
                // success.
                mPage = result.pageData.pageNo
                if (mPage == 1) {
                    noticeList.clear()
                }
                noticeList.addAll(result.pageData.getResult())
                noticeAdapter.notifyDataSetChanged()
                // isLast decides whether the adapter keeps offering load-more.
                noticeAdapter.onFinishLoad(result.pageData.isLast())
                isLoadedData = true
                loadingView.hide()
            }

            override fun onFail(msg: String?) {
                ToastUtils.showToast(context, msg)
                // Before any data exists, the error view and its retry take over. Once notices are
                // showing, a failure keeps them and stops further loading by reporting the end of
                // the list.
                if (!isLoadedData) {
                    loadingView.showError()
                    noticeAdapter.setLoadingEnable(false)
                } else {
                    noticeAdapter.onFinishLoad(true)
                    loadingView.hide()
                }
            }
        }).postExecute()
    }


    private fun showEmpty() {
        loadingView.showEmpty("暂无公告", "a_sdk_ic_empty".toResDrawable())
        loadingView.background = ContextCompat.getDrawable(context, "zero_color_transparent".toResColorId())
        // The list is hidden, so only the empty message remains.
        rvNotice.visibility = View.GONE
    }

}
