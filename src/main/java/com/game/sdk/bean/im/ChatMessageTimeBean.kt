/*
 * Immutable data holder wrapping a single Long time value.
 */
package com.game.sdk.bean.im

data class ChatMessageTimeBean(val time:Long)
