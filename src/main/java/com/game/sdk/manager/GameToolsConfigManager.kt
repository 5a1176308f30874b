/*
 * Loads this game's tool configuration from the server and holds it for later reads. initConfig
 * fetches the enabled tool list first, keeps only the ids that match a known GameTool, and makes a
 * second request for the GMT box settings only when a GMT tool is enabled. Until initConfig
 * succeeds, gameTools is empty, accelerator is null, gmtInitData is null and the speed limit is 0.
 * feedBackInitResult is separate: it reports a tool that failed to open, in the background.
 */
package com.game.sdk.manager

import com.game.sdk.bean.BaseBean
import com.game.sdk.bean.GameToolList
import com.game.sdk.bean.GmtInitValue
import com.game.sdk.model.seal.GameTool
import com.game.sdk.task.CoroutineNetTask
import com.game.sdk.toolkit.GmtBoxBridge
import com.game.sdk.util.Constants
import com.game.sdk.util.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 游戏工具配置：服务端为本游戏开启的工具（由请求的 supportGameTool 参数决定可选范围），以及 GMT 盒子的初始化参数。
 */
object GameToolsConfigManager {

    private const val TAG = "GameToolsConfigManager"

    /** 服务端开启的工具 */
    var gameTools: List<GameTool> = emptyList()
        private set

    /** 开启的加速器（普通加速器或 GMT 加速器） */
    val accelerator: GameTool.Accelerator?
        get() = gameTools.filterIsInstance<GameTool.Accelerator>().firstOrNull()

    /** GMT 盒子初始化用的 AccessKey 和 AccessSecret；未开启 GMT 工具或服务端未给出时为 null */
    var gmtInitData: Pair<String, String>? = null
        private set

    /** GMT 加速器的最大倍数 */
    var gmtAcceleratorMaxSpeed: Int = 0
        private set

    /**
     * 拉取工具列表，有 GMT 工具时再拉取 GMT 盒子的初始化参数。工具列表请求失败时返回 false。
     */
    suspend fun initConfig(): Boolean {
        // A failed or unparsable request yields null here, handled below, and shows no toast.
        val toolList = CoroutineNetTask.newInstance<GameToolList>(
            true, Constants.GET_GAME_TOOLS(), showToastOnException = false
        ).execute()
        // A non-zero code counts as failure just like no response, and the previous gameTools stay
        // unchanged.
        if (toolList == null || toolList.code != 0) {
            LogUtil.getInstance(TAG).e("game tool list fail: ${toolList?.message}")
            return false
        }
        // Each server entry is matched to a known tool by toolboxId == toolType; ids with no match
        // are dropped, and the list keeps the server's order.
        gameTools = toolList.dataList.mapNotNull { bean ->
            GameTool.allGameToolInstance.firstOrNull { it.toolType == bean.toolboxId }
        }
        LogUtil.getInstance(TAG).d("game tools: ${gameTools.map { it.toolType }}")

        // The GMT settings are fetched only when at least one enabled tool has the GMT subtype.
        if (gameTools.any { it.subType == GameTool.SubType.GMT }) {
            val initValue = CoroutineNetTask.newInstance<GmtInitValue>(
                true, Constants.GAME_TOOL_GMT_INIT(), showToastOnException = false
            ).execute()
            val data = initValue?.takeIf { it.code == 0 }?.data
            val key = data?.gaimiAccessKey
            val secret = data?.gaimiAccessSecret
            // Both values must be non-empty, otherwise gmtInitData is cleared, including when the
            // GMT request fails.
            gmtInitData = if (!key.isNullOrEmpty() && !secret.isNullOrEmpty()) key to secret else null
            // The speed limit changes only when the server sends one; otherwise it keeps its last
            // value.
            data?.gaimiSpeedLimit?.let { gmtAcceleratorMaxSpeed = it }
        }
        // Returns true once the tool list has loaded, even if the GMT request failed.
        return true
    }

    /**
     * 工具打不开时（GMT 盒子未初始化成功或面板打开失败），把工具类型和盒子的初始化状态反馈给服务端。
     */
    fun feedBackInitResult(toolType: Int) {
        val initStatus = GmtBoxBridge.getInitResult()
        LogUtil.getInstance(TAG).d("feedBackInitResult toolType=$toolType initStatus=$initStatus")
        // The report runs on the main dispatcher, and the caller does not wait for it or see its
        // result.
        GlobalScope.launch(Dispatchers.Main) {
            CoroutineNetTask.newInstance<BaseBean>(
                false,
                Constants.GAME_TOOL_FEEDBACK(),
                postParams = mapOf("toolType" to toolType, "initStatus" to initStatus),
                showToastOnException = false
            ).execute()
        }
    }
}
