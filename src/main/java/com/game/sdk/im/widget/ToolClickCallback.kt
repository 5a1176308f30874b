/*
 * Runs when a shortcut tool is tapped. It closes the bottom area, then opens either the team
 * notice dialog or a jump target, and finally records a collect event tagged with the team id and
 * the tool title.
 */
package com.game.sdk.im.widget

import com.game.sdk.bean.im.ToolBean
import com.game.sdk.im.ui.dialog.TeamNoticeDialog
import com.game.sdk.task.CollectData
import com.game.sdk.util.JumpKit
import com.game.sdk.util.LogUtil

internal class ToolClickCallback(private val handler: ToolListCallback) : Function1<ToolBean,Unit>{
    override fun invoke(toolBean: ToolBean){
        handler.layout.hideBottom()
        // A link type of 0 opens the team notice dialog. Any other type goes to JumpKit with the
        // tool's url and subject, plus a flag that is true only when sdkJumpStatus is 1.
        if (toolBean.linkType == 0) {
            TeamNoticeDialog(
                handler.layout.context,
                    handler.layout.teamId
            ).show()
        } else {
            JumpKit.jump(
                handler.layout.activity,
                toolBean.linkType,
                toolBean.jumpurl,
                toolBean.subjectType,
                toolBean.sdkJumpStatus == 1
            )
            LogUtil.getInstance("Tool")
                .e(" " + toolBean.linkType + ", " + toolBean.jumpurl + ", " + toolBean.subjectType)
        }
        // The collect event is recorded in both branches.
        val map: MutableMap<String, String> = HashMap()
        map["GroupchatID"] = handler.layout.teamId
        map["Shortcutbartitle"] = toolBean.title
        CollectData.getInstance().multiCollect(1020, 1, map)
    }
}
