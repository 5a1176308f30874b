package com.game.sdk.im.utils

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.lang.reflect.Type

/**
 * Gson in one place. Reading gives null for a null, empty or unparsable text instead of throwing.
 */
class GsonUtils {

    companion object {
        private val gson = Gson()

        /** Leaves out every field named "id", at any depth (a new plan has no ids yet). */
        private val skipIdGson: Gson = GsonBuilder().setExclusionStrategies(object : ExclusionStrategy {
            override fun shouldSkipField(f: FieldAttributes): Boolean = f.name == "id"

            override fun shouldSkipClass(clazz: Class<*>): Boolean = false
        }).create()

        fun <T> fromJson(json: String?, clazz: Class<T>): T? = parse(json, clazz)

        /** [type] is the list type, e.g. `object : TypeToken<List<AtMessageBean>>() {}.type`. */
        fun <T> fromListJson(json: String?, type: Type): List<T>? = parse(json, type)

        private fun <T> parse(json: String?, type: Type): T? {
            if (json.isNullOrEmpty()) return null
            return try {
                gson.fromJson<T>(json, type)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        fun toJson(any: Any?): String = gson.toJson(any)

        fun skipIdJson(any: Any?): String = skipIdGson.toJson(any)
    }
}
