/*
 * Runs a block on the main thread and blocks the caller until its result returns.
 */
package com.game.sdk.ui.weight

import com.game.sdk.ui.weight.webview.JsApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

fun <T> JsApi.runBlockInMainThread(block: () -> T): T = runBlocking(Dispatchers.Main) {
    return@runBlocking block()
}
