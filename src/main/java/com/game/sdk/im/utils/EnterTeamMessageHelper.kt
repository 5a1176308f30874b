/*
 * Builds the styled text shown when members join a team, from a message's attachment.
 * createMessage picks a builder by attachment type, and returns null for types it does not handle.
 * Join notifications greet one or several accounts, and members whose hyType is above 1 get their
 * hyTypeName and a gradient span. The day greeting uses the attachment's own text. Both styled
 * paths choose their colours through parseGradientColor.
 */
package com.game.sdk.im.utils

import android.text.Spannable
import android.text.SpannableString
import com.game.sdk.bean.im.EnterTeamDayAttachment
import com.game.sdk.bean.im.UserExtension
import com.game.sdk.im.manager.IMManager
import com.game.sdk.im.utils.extension.getToNamesByUserInfo
import com.game.sdk.im.utils.extension.getUserInfo
import com.game.sdk.im.utils.extension.toUserExtension
import com.game.sdk.im.widget.GradientFontSpan
import com.netease.nimlib.sdk.msg.constant.NotificationType
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo

object EnterTeamMessageHelper {

    fun createMessage(data: IMMessage, defaultTextColor: Int): Spannable? {
        return when (val attachment = data.attachment) {
            is EnterTeamDayAttachment -> {
                createEnterTeamMessage(attachment, defaultTextColor)
            }

            is MemberChangeAttachment -> {
                // Only invite and invite-acceptance changes produce text; other member changes
                // return null.
                when (attachment.type) {
                    NotificationType.AcceptInvite,
                    NotificationType.InviteMember -> {
                        createJoinTeamMessage(attachment, defaultTextColor)
                    }

                    else -> null
                }
            }

            else -> null
        }
    }

    private fun createJoinTeamMessage(
        attachment: MemberChangeAttachment,
        defaultTextColor: Int
    ): Spannable {
        val targets = attachment.targets
        if (targets.isEmpty()) {
            return SpannableString.valueOf("")
        }
        // Several members are joined into one plain greeting, with no per-user styling.
        if (targets.size > 1) {
            //多个入群
            return SpannableString.valueOf(
                "欢迎 " + getToNamesByUserInfo(targets) + " 进群"
            )
        }
        val s = targets[0]
        // The local user is greeted as "you" instead of by name.
        if (IMManager.getInstance().isMyAccount(s)) {
            return SpannableString.valueOf("欢迎你进群")
        }

        val userInfo: NimUserInfo? = getUserInfo(s)
        val userExtension: UserExtension? = userInfo?.toUserExtension()

        // If profile or extension data is missing, the raw account ID is shown in place of a name.
        if (userInfo == null || userExtension == null) {
            return SpannableString.valueOf("欢迎 ${targets[0]} 进群")
        } else {
            if (userExtension.hyType <= 1) {
                return SpannableString.valueOf("欢迎 ${userInfo.name} 进群")
            } else {
                // Both colours come from the user extension, and fall back to the default colour
                // if they don't parse.
                val (greetingColorStart, greetingColorEnd) = parseGradientColor(
                    userExtension.wordStartColour,
                    userExtension.wordEndColour,
                    defaultTextColor
                )

                val hyName = "欢迎 ${userExtension.hyTypeName} ${userInfo.name} 进群"
                // The gradient spans the whole greeting, including "欢迎" and "进群", not just the
                // name.
                return SpannableString.valueOf(hyName).also { sp ->
                    sp.setSpan(
                        GradientFontSpan(
                            greetingColorStart,
                            greetingColorEnd
                        ), 0, sp.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }

        }
    }

    private fun createEnterTeamMessage(data: EnterTeamDayAttachment, defaultTextColor: Int)
            : Spannable {
        val (greetingColorStart, greetingColorEnd) = parseGradientColor(
            data.wordStartColor,
            data.wordEndColor,
            defaultTextColor
        )
        return SpannableString.valueOf(data.msg).also { sp ->
            sp.setSpan(
                GradientFontSpan(
                    greetingColorStart,
                    greetingColorEnd
                ), 0, sp.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    private fun parseGradientColor(
        startColor: String?,
        endColor: String?,
        defaultTextColor: Int
    ): Pair<Int, Int> {
        val greetingColorStart = ColorUtils.parserColorSafe(startColor.orEmpty(), 0)
        val greetingColorEnd = ColorUtils.parserColorSafe(endColor.orEmpty(), 0)
        val gradientStart: Int
        val gradientEnd: Int

        // Parse failure is signalled by 0, so if either colour is missing, invalid or parses to
        // exactly 0, both ends use the default. For example, start "#FF0000" with an empty end
        // gives a solid default colour.
        if (greetingColorStart == 0 || greetingColorEnd == 0) {
            gradientStart = defaultTextColor
            gradientEnd = defaultTextColor
        } else {
            gradientStart = greetingColorStart
            gradientEnd = greetingColorEnd
        }
        return (gradientStart to gradientEnd)
    }
}
