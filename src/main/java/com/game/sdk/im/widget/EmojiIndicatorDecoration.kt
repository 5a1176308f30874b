/*
 * Draws page-indicator dots beneath a RecyclerView, one per adapter item, centered horizontally,
 * with the dot of the tracked current page drawn in a different color.
 */
package com.game.sdk.im.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView
import com.game.sdk.im.utils.extension.dp2Px

class EmojiIndicatorDecoration(
  val context: Context
) : RecyclerView.ItemDecoration() {
  private val pointPaint: Paint = Paint()
  private val pointRadius: Int = context.dp2Px(2)
  private val space: Int = context.dp2Px(9)
  private var currentIndex = 0

  override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
    val adapter = parent.adapter ?: return
    val itemCount = adapter.itemCount
    pointPaint.isAntiAlias = true
    pointPaint.style = Paint.Style.FILL

    // 当前有多少数据
    if (itemCount == 0 || parent.childCount == 0) {
      return
    }
    // Vertical center: halfway through the space left below the first child.
    val i = parent.getChildAt(0).height + (parent.height - parent.getChildAt(0).height) / 2

    // 算上间隔后的总体宽度
    val width = pointRadius * 2 * itemCount + space * (itemCount - 1)


    // 当前第一个点的left
    var left = (parent.width - width) / 2

    // The current page changes only when exactly one child is attached; during a swipe the last
    // value is kept.
    if (parent.childCount == 1) {
      currentIndex = parent.getChildAdapterPosition(parent.getChildAt(0))
    }
    // Dot centers step by 2r+space from left+r; e.g. 3 dots of radius 4 and space 18 span 60 px,
    // starting at (width-60)/2.
    for (index in 0 until itemCount) {
      c.drawCircle(
        (left + pointRadius + pointRadius * 2 * index + space * index).toFloat(),
        i.toFloat(), pointRadius.toFloat(), pointPaint
      )
      // 绘制颜色
      if (currentIndex == index) {
        pointPaint.color = Color.parseColor("#8a8a8f")
      } else {
        pointPaint.color = Color.parseColor("#E0E0E0")
      }
      c.drawCircle(
        (left + pointRadius + pointRadius * 2 * index + space * index).toFloat(),
        i.toFloat(), pointRadius.toFloat(), pointPaint
      )
    }
  }
}
