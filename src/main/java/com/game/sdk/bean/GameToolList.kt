/*
 * Holds a list of toolbox entries, each with a nullable id and name, and extends BaseBean through
 * its no-argument constructor; the list is empty by default.
 */
package com.game.sdk.bean

data class GameToolList(
    val dataList: List<ToolsBean> = emptyList()
) : BaseBean() {

    data class ToolsBean(
        val toolboxId: Int?,
        val toolboxName: String?
    ) {
        companion object {
            const val TOOL_TYPE_ACCELERATOR = 3 // 加速 旧-加速器
            const val TOOL_TYPE_STIMULATION = 2  // 刺激 旧-图吧工具
            const val TOOL_TYPE_GMT_ACCELERATOR = 4 // 盖米加速
            const val TOOL_TYPE_GMT_STIMULATION = 5 // 盖米刺激
            const val TOOL_TYPE_GMT_AFK =  6 // 盖米挂机
            const val TOOL_TYPE_GMT_PIP = 7 // 盖米画中画
            const val TOOL_TYPE_GMT_RECORD_SCREEN = 8 // 盖米录屏
        }
    }

}
