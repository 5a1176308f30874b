/*
 * Gson target for ENTER_TEAM_DAY data; each field defaults to empty.
 */
package com.game.sdk.bean.im

data class EnterTeamMessageBean(
    val wordStartColour :String = "",
    val wordEndColour :String = "",
    val account :String = ""
)
