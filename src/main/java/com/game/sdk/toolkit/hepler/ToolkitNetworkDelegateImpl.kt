package com.game.sdk.toolkit.hepler

import com.dalsalor.repository.bridge.delegate.NetworkDelegate
import com.game.sdk.task.ToolkitNetworkTask

/**
 * The SDK's network for toolkits: each request runs as a [ToolkitNetworkTask], whose result comes
 * back to the callback on the main thread.
 */
class ToolkitNetworkDelegateImpl : NetworkDelegate {

    override fun doGet(
        url: String,
        params: Map<String, String>,
        callback: NetworkDelegate.Callback,
        commonParams: Boolean,
        userParams: Boolean
    ) {
        ToolkitNetworkTask(url, true, commonParams, userParams, params, callback).postExecute()
    }

    override fun doPost(
        url: String,
        params: Map<String, String>,
        callback: NetworkDelegate.Callback,
        commonParams: Boolean,
        userParams: Boolean
    ) {
        ToolkitNetworkTask(url, false, commonParams, userParams, params, callback).postExecute()
    }
}
