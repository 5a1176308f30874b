/*
 * Spaces items of a four-column RecyclerView so the gaps between columns are equal.
 */
package com.game.sdk.im.widget

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.game.sdk.im.utils.extension.dp2Px

class ChatInputMoreDecoration(context: Context) : RecyclerView.ItemDecoration() {
  // 默认分割线：宽度, 一个类型的图标和下方名称均占据分割宽度，现显示4条分割线
  private var dividerWidth: Int = context.dp2Px(7.5f).toInt()

  override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
    val adapter = parent.adapter
    if (adapter != null) {
      val pos = parent.getChildAdapterPosition(view)
      // item position
      var left = 0
      var right = 0
      // Each column gives up dividerWidth in total, so items stay equal width; e.g. at 15 px the
      // left/right insets are 0/15, 5/10, 10/5, 15/0, making every inner gap 20 px.
      when (pos % 4) {
        0 -> right = dividerWidth
        1 -> {
          left = dividerWidth / 3
          right = dividerWidth * 2 / 3
        }
        2 -> {
          left = dividerWidth * 2 / 3
          right = dividerWidth / 3
        }
        3 -> left = dividerWidth
      }
      outRect.set(left, 0, right, 0)
    }
  }
}
