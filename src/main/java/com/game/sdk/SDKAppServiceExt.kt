/*
 * Builds, once on first read, a URL-encoded JSON list of the game tools this build supports.
 * Support is detected in three ways: GMT tools count when the gmt_box toolkit has registered its
 * version with the bridge, the normal accelerator when the accelerator toolkit has, and the normal
 * stimulation when its manager class can be loaded.
 */
package com.game.sdk

import com.dalsalor.repository.bridge.SdkBridge
import com.game.sdk.model.seal.GameTool
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.net.URLEncoder

/**
 * Each entry is {toolType, version}. For example, with only gmt_box 1.0.0 registered, each
 * GMT-subtype tool yields one entry with version 1.0.0. Because the value is lazy, toolkits
 * registered after the first read are left out. If encoding fails, the stack trace is printed and
 * the result is the empty string.
 */
val supportGameToolParams: String by lazy {
    JsonArray().apply {
        SdkBridge.getInstance().sdkVersions
            .firstOrNull {
                it.name == "com.dalsalor.toolkit.gmt_box"
            }?.let { version ->
                GameTool.allGameToolInstance
                    .filter {
                        it.subType == GameTool.SubType.GMT
                    }
                    .map {
                        it.toolType
                    }
                    .forEach { toolType ->
                        this.add(
                            JsonObject()
                                .apply {
                                    this.addProperty("toolType", toolType)
                                    this.addProperty("version", version.version)
                                }
                        )
                    }
            }

        supportNormalSpeed?.let { version ->
            this.add(
                JsonObject()
                    .apply {
                        this.addProperty("toolType", GameTool.Accelerator.NormalAccelerator.toolType)
                        this.addProperty("version", version.version)
                    }
            )
        }

        // 暂时判断类存在表示支持
        if ("com.game.aj.action.simulationlibrary.manager.BaseManager".runCatching { Class.forName(this) }.isSuccess) {
            this.add(
                JsonObject()
                    .apply {
                        this.addProperty("toolType", GameTool.Stimulation.NormalStimulation.toolType)
                        // This version is fixed here rather than read from a registered
                        // SdkVersion.
                        this.addProperty("version", "1.0.0")
                    }
            )
        }
    }.toString().runCatching { URLEncoder.encode(this, "UTF-8") }.onFailure {
        it.printStackTrace()
    }.getOrDefault("")
}

/**
 * Null when no accelerator toolkit has registered by the first read. That result, null included,
 * is cached from then on.
 */
val supportNormalSpeed: SdkBridge.SdkVersion? by lazy {
    SdkBridge.getInstance().sdkVersions
        .firstOrNull {
            it.name == "com.dalsalor.toolkit.accelerator"
        }
}
