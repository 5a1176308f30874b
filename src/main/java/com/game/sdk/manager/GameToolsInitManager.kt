/*
 * Runs the game-tools setup once, on the lifecycle coroutine scope of the current activity. It
 * loads the tools config, starts the GMT box bridge when both a GMT tool and its init data are
 * present, then, after a short pause, pushes the accelerator max speed. _isInit is the shared
 * guard against re-running, and initGmtBox turns the bridge's callback into a suspending call.
 */
package com.game.sdk.manager

import android.util.Log
import androidx.lifecycle.coroutineScope
import com.game.sdk.GameSDKApi
import com.game.sdk.ext.getLifecycle
import com.game.sdk.model.seal.GameTool
import com.game.sdk.toolkit.GmtBoxBridge
import com.game.sdk.util.LogUtil
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

object GameToolsInitManager {

    private const val TAG = "GameToolsInitManager"

    /**
     * Read by init() and isInit(); it becomes true only once the launched coroutine starts
     * running, not when init() is called.
     */
    private var _isInit = false

    fun isInit() = _isInit

    fun init() {
        if (_isInit) return
        // Without an activity, or if it is destroyed, init() returns quietly and nothing retries
        // on its own, so the caller must call init() again later.
        val context = GameSDKApi.getAcontext() ?: return
        if (context.isDestroyed) return
        // If no lifecycle is found, no work is launched; otherwise the work is tied to that
        // lifecycle's scope and is cancelled when it is destroyed.
        context.getLifecycle()?.run {
            coroutineScope.launch {
                // The flag is set before the config loads and cleared again if initConfig fails,
                // so a later init() call can retry.
                _isInit = true
                val flag = GameToolsConfigManager.initConfig()
                if (!flag) {
                    LogUtil.getInstance(TAG).d("GameTools config init fail")
                    _isInit = false
                    return@launch
                }
                // The GMT bridge is started only when the config has a GMT-subtype tool and
                // gmtInitData is non-null.
                val gmtInitResult = GameToolsConfigManager.gameTools.any {
                    it.subType == GameTool.SubType.GMT
                }
                GameToolsConfigManager.gmtInitData?.let { resultData ->
                    if (gmtInitResult) {
                        val result = initGmtBox(resultData)
                        Log.d(TAG, "init: gmtInitResult->$result")
                    }
                }
                // The accelerator step below runs after this 500 ms pause whether or not GMT init
                // ran or returned true.
                delay(500)
                // 在初始化后，去设置加速器的相关参数
                val accelerator = GameToolsConfigManager.accelerator
                if (accelerator is GameTool.Accelerator.GmtAccelerator) {
                    GmtBoxBridge.setAcceleratorMaxSpeed(GameToolsConfigManager.gmtAcceleratorMaxSpeed)
                }
            }
        }
    }

    /**
     * Suspends until the bridge calls back, and a null result counts as false; if the callback
     * never fires, the caller stays suspended.
     */
    suspend fun initGmtBox(initData: Pair<String, String>): Boolean {
        return suspendCancellableCoroutine<Boolean> { cont ->
            GmtBoxBridge.init(initData) { result ->
                cont.resume(result ?: false)
            }
        }
    }
}
