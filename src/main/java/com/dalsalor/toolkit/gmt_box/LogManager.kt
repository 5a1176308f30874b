/*
 * Prefixes each message with [GmtBox] and passes it to the shared debug logger.
 */
package com.dalsalor.toolkit.gmt_box

import com.dalsalor.repository.Toolkits

object LogManager {
    fun log(message: String) {
        Toolkits.logD("[GmtBox] $message")
    }
}
