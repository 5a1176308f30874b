/*
 * Stores an id, and wraps two request tasks so their callers always get a bean back through one
 * callback. It also keeps a per-account list of read team notices in shared preferences under
 * "KeyTeamNotice_<accid>", as comma-separated notice ids. setNoticeRead appends to that list, and
 * considerShowNotice reads it to decide whether the current room notice reaches noticeObserver.
 */
package com.game.sdk.im.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.game.sdk.GameSDKApi
import com.game.sdk.bean.LaunchSubjectBean
import com.game.sdk.bean.ToolListBean
import com.game.sdk.bean.im.NoticeBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.im.manager.GameManager
import com.game.sdk.manager.UserManager
import com.game.sdk.task.ChatToolTask
import com.game.sdk.task.LaunchSubjectTask
import com.game.sdk.util.SpUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChatViewModel : ViewModel() {
    private var id: String? = null

    fun init(id: String) {
        this.id = id
    }

    /**
     * 发布开局
     */
    fun postLaunchSubject(callback: ((LaunchSubjectBean) -> Unit)) {
        LaunchSubjectTask(object : IBaseCallBack<LaunchSubjectBean> {
            override fun onSuccess(params: LaunchSubjectBean) {
                callback(params)
            }

            override fun onFail(msg: String) {
                // On failure the callback still gets a bean, built from 1 and the message, so
                // callers must tell failure apart by those fields.
                callback(LaunchSubjectBean(1, msg))
            }

        }).postExecute()
    }

    fun getShortcutBarList(callback: ((ToolListBean) -> Unit)) {
        ChatToolTask(object : IBaseCallBack<ToolListBean> {
            override fun onSuccess(params: ToolListBean) {
                callback(params)
            }

            override fun onFail(msg: String) {
                // Same failure handling as postLaunchSubject: a ToolListBean built from 1 and the
                // message.
                callback(ToolListBean(1, msg))
            }

        }).postExecute()
    }

    fun setNoticeRead(noticeId: Int) {
        GlobalScope.launch(Dispatchers.IO) {
            val context = GameSDKApi.getAcontext().applicationContext
            val user = UserManager.getInstance().user
            user?.let {
                // Without an account id nothing is stored.
                val accid = it.accid ?: return@launch
                val read = SpUtil.getString(context, "zero_config", "KeyTeamNotice_$accid")
                // Example: stored "3,7" and noticeId 9 give "3,7,9"; with nothing stored, just
                // "9".
                val value = if (read.isNullOrEmpty()) {
                    "${noticeId}"
                } else {
                    "${read},${noticeId}"
                }
                SpUtil.save(context, "zero_config", "KeyTeamNotice_$accid", value)
            }
        }
    }

    fun considerShowNotice() {
        GlobalScope.launch(Dispatchers.IO) {
            val context = GameSDKApi.getAcontext().applicationContext
            val user = UserManager.getInstance().user
            val id = user?.accid ?: return@launch
            // Stops when there is no detail bean or no room notice.
            val roomNotice = GameManager.getInstance().detailBean?.roomNoticeVo ?: return@launch
            val read = SpUtil.getString(context, "zero_config", "KeyTeamNotice_$id")
            if (!read.isNullOrEmpty()) {
                val list = read.split(",")
                // Matches whole items only, so a stored "112" does not hide notice 12.
                if (list.isNotEmpty() && list.any { item ->
                        item == "${roomNotice.id}"
                    }) {
                    //已读过
                    return@launch
                }
            }
            // The observer runs on the main thread. If it is still null at this point, the notice
            // is dropped.
            withContext(Dispatchers.Main) {
                noticeObserver?.invoke(roomNotice)
            }
        }
    }

    var noticeObserver: ((NoticeBean) -> Unit)? = null

    val exitTeamLiveData = MutableLiveData<String>()

}
