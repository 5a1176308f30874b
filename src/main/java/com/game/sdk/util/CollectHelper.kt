package com.game.sdk.util

import com.game.sdk.task.CollectData

/**
 * Menu clicks of the member centre, queued as buried points (module LEFT_MENU_CLICK / TOP_MENU_CLICK,
 * event 1 = click) and uploaded with the rest by CollectData.
 */
object CollectHelper {

    private const val EVENT_CLICK = 1

    fun collectLeftMenu(type: Int, url: String) {
        collect(CollectData.LEFT_MENU_CLICK, type, url)
    }

    fun collectTopMenu(type: Int, url: String) {
        collect(CollectData.TOP_MENU_CLICK, type, url)
    }

    private fun collect(module: Int, type: Int, url: String) {
        val map: MutableMap<String, String> = HashMap()
        map["type"] = type.toString()
        map["url"] = url
        CollectData.getInstance().multiCollect(module, EVENT_CLICK, map)
    }
}
