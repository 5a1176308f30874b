/*
 * Tags bridge messages and sends them as debug logs through Toolkits.
 */
package com.dalsalor.repository.bridge

import com.dalsalor.repository.Toolkits

object LogManager {
    fun log(message : String) {
        Toolkits.logD("[Bridge] $message")
    }
}
