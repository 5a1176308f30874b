/*
 * Immutable menu entry fields are filled from parsed JSON, and redPointStatus stays mutable so it
 * can change after creation.
 */
package com.game.sdk.bean

data class LeftMenuBean(
    val backgroundImg: String = "",
    val backgroundType: Int = 0,
    val headTag: Int = 0,
    val id: Int = 0,
    val jumpurl: String = "",
    val linkType: Int = 0,
    val subtitle: String = "",
    val tag: String = "",
    val title: String = "",
    val icon: String = "",
    var redPointStatus: Int = 0,

)
