/*
 * Holds one report type's id and name, with a mutable selection flag.
 */
package com.game.sdk.bean.im

data class ReportTypeBean(
  val id: Int,
  val name: String,
  var isSelected: Boolean = false,
)
