/*
 * Input filter for the group chat box: a typed "@" opens a member picker that reports the choice
 * to the layout, and a deletion starting inside a recorded mention removes that whole mention.
 */
package com.game.sdk.im.widget

import android.text.InputFilter
import android.text.Spanned
import com.game.sdk.im.manager.AtManager
import com.game.sdk.im.ui.dialog.TeamMemberDialog
import com.game.sdk.im.utils.KeyboardUtils
import com.game.sdk.util.StringUtil
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.uinfo.UserService

internal class ChatGroupLayoutInputFilter(private val layout: ChatGroupLayout) : InputFilter {

  override fun filter(
    source: CharSequence,
    start: Int,
    end: Int,
    dest: Spanned?,
    dstart: Int,
    dend: Int
  ): CharSequence {
    return when {
      source == "@" -> {
        KeyboardUtils.hideSoftInput(layout.etContent)
        TeamMemberDialog(layout.context, layout.teamId) {
          // "all" is passed on as null; other non-empty ids are looked up and skipped if unknown.
          if ("all" == it) {
            layout.onAtMember(null)
          } else if (StringUtil.isNotEmpty(it)) {
            val userInfo =
              NIMClient.getService(UserService::class.java).getUserInfo(it)
            if (userInfo != null) {
              layout.onAtMember(userInfo)
            }

          }

        }.show()
        source
      }
      // Deletion or replacement: e.g. a mention at 3..8 hit at dstart 7 is cut whole, the cursor
      // goes to 3, and returning "" drops the original edit.
      dend > dstart -> {
        // 判断删除字符是否为at about
        for (bean in AtManager.aitMap.keys) {
          if (bean.startPos <= dstart && bean.endPos > dstart) {
            // 删除at about
            val content = layout.etContent.text.toString()
            // Only acts if the text still holds the mention's exact content at its stored range.
            if (content.length >= bean.endPos) {
              val subSequence = content.subSequence(bean.startPos, bean.endPos)
              if (bean.content == subSequence) {
                AtManager.aitMap.remove(bean)
                layout.etContent.setText(content.replaceRange(bean.startPos, bean.endPos, "").toString())
                layout.etContent.setSelection(bean.startPos)
                return ""
              }
            }
          }
        }
        source
      }
      else -> source
    }
  }
}
