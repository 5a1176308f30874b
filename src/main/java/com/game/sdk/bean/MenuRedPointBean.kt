/*
 * Pairs a red-point status with a type value from a response.
 */
package com.game.sdk.bean

data class MenuRedPointBean(
    val status: Int = 0,
    val type: Int = 0
)
