/*
 * Holds a game name and game id pair, both empty by default.
 */
package com.game.sdk.bean.im

data class TeamExtension(
  val gameName: String = "",
  val gameId: String = ""
) {

}
