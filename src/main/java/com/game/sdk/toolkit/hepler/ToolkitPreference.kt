package com.game.sdk.toolkit.hepler

import android.content.Context

/**
 * Values toolkits keep across launches (Toolkits.setPreference/getPreference), in their own
 * preference file.
 */
object ToolkitPreference {

    private const val SP_NAME = "toolkit_config"

    fun get(context: Context, key: String): Any? {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).all[key]
    }

    /**
     * [data] is the map Toolkits.setPreference sends; anything else is not stored.
     */
    fun set(context: Context, data: Any?) {
        val values = data as? Map<*, *> ?: return
        val editor = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
        values.forEach { (key, value) ->
            val name = key as? String ?: return@forEach
            when (value) {
                is Boolean -> editor.putBoolean(name, value)
                is Int -> editor.putInt(name, value)
                is Long -> editor.putLong(name, value)
                is Float -> editor.putFloat(name, value)
                else -> editor.putString(name, value.toString())
            }
        }
        editor.apply()
    }
}
