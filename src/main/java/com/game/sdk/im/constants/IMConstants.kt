/*
 * String keys; AtManager reads mention lists stored under NIM_AT in message remote extensions.
 */
package com.game.sdk.im.constants

object IMConstants {

    const val NIM_AT = "mentions"
    const val NIM_REPLAY_MESSAGE = "replay_message"
}
