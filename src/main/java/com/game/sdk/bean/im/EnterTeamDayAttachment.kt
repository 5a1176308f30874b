/*
 * ENTER_TEAM_DAY attachment whose JSON data is parsed once, on demand, into two colors and an
 * account.
 */
package com.game.sdk.bean.im

import com.game.sdk.im.enums.AttachmentType
import com.game.sdk.im.manager.IMManager
import com.game.sdk.im.utils.GsonUtils

/**
 * 新进群成员欢迎语
 */
class EnterTeamDayAttachment : CustomAttachment {

    private var data = ""

    /**
     * On first access, a null parse result falls back to a bean of empty strings.
     */
    private val enterTeamMessageBean: EnterTeamMessageBean by lazy {
        GsonUtils.fromJson<EnterTeamMessageBean>(data, EnterTeamMessageBean::class.java) ?: EnterTeamMessageBean()
    }

    val wordStartColor by lazy {
        enterTeamMessageBean.wordStartColour
    }

    val wordEndColor by lazy {
        enterTeamMessageBean.wordEndColour
    }

    val account by lazy {
        enterTeamMessageBean.account
    }

    var msg: String = ""

    /**
     * Hidden from the chat list when the account is the current user's.
     */
    override fun showInChatView(): Boolean {
        return !IMManager.getInstance().isMyAccount(account)
    }

    constructor(data: String, msg: String = "") : super(msg, data, AttachmentType.ENTER_TEAM_DAY) {
        this.data = data
        this.msg = msg
    }
}
