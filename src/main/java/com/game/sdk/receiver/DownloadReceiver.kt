/*
 * Cancels the current download through DownloadManager whenever a DOWNLOAD_RECEIVER broadcast
 * reaches this receiver after register has run.
 */
package com.game.sdk.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

import com.game.sdk.manager.DownloadManager

/**
 * 下载广播
 */
class DownloadReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        DownloadManager.getInstance().cancelDownload()
    }

    fun register(context: Context){
        // From API 34 a context-registered receiver must state its export flag; not exported
        // limits delivery to this app's own broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) context.registerReceiver(this, IntentFilter(ACTION), Context.RECEIVER_NOT_EXPORTED)
        else context.registerReceiver(this, IntentFilter(ACTION))
    }

    companion object{
        const val ACTION = "DOWNLOAD_RECEIVER"
    }

}
