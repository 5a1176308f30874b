/*
 * Compresses a picked image into a timestamp-named JPEG in the layout's image cache, then sends
 * its path through the layout on the main thread.
 */
package com.game.sdk.im.widget

import com.game.sdk.util.ImageUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun analysisImageCompress(layout: ChatGroupLayout,compressPath: String){
    val newFile = File(layout.imageCache, "${System.currentTimeMillis()}.jpg")
    ImageUtils.easyCompressInLargeSize(File(compressPath), newFile)
    withContext(Dispatchers.Main){
        layout.onSendImageMessage(newFile.absolutePath,true)
    }
}
