/*
 * Maps the integer codes of custom message attachments to enum constants, falling back to UNKNOWN.
 */
package com.game.sdk.im.enums

import kotlin.jvm.JvmStatic

enum class AttachmentType constructor(val value: Int) {
    UNKNOWN(-1),
    AT(60001),
    RED_PACKET(60002), //聊天室派发红包
    ENTER_TEAM_DAY(60004);//直播间入场

    companion object {
        @JvmStatic
        fun formValue(value: Int?): AttachmentType {
            // A null value or any code not listed here, including -1, returns UNKNOWN.
            return when (value) {
                AT.value -> AT
                RED_PACKET.value -> RED_PACKET
                ENTER_TEAM_DAY.value -> ENTER_TEAM_DAY
                else -> UNKNOWN
            }
        }
    }
}
