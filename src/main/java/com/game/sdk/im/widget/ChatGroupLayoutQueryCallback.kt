/*
 * Handles the team query result: hides the loading view, toasts a failure, ignores null data, and
 * otherwise stores the team's extension.
 */
package com.game.sdk.im.widget

import com.game.sdk.bean.im.BaseDataModel
import com.game.sdk.util.ToastUtils
import com.game.sdk.im.utils.extension.toTeamExtension
import com.game.sdk.util.TaskUtils
import com.netease.nimlib.sdk.team.model.Team

internal class ChatGroupLayoutQueryCallback(private val layout: ChatGroupLayout) :
  Function1<BaseDataModel<Team>, Unit> {

  override fun invoke(it: BaseDataModel<Team>) {
    layout.loadingView.hide()
    // 获取群数据失败
    if (it.isFail) {
      ToastUtils.showToast(layout.context, it.message)
      return
    }

    if (it.data == null) {
      return
    }

    // 获取群数据成功
    val team = it.data
    layout.teamExtension = team.toTeamExtension()
    // 非群成员，关闭
    if (!team.isMyTeam) {
      TaskUtils.post { layout.chatListener.onExit() }
      return
    }
    // initStatus is set before the view and data setup calls run.
    layout.chatListener.onIMInit()
    layout.initStatus = true
    layout.initViewProperty()
    layout.initData()

    layout.initEnterTeamGift(layout.enterTeamBean)
  }
}
