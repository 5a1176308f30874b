/*
 * Keeps the long and short notice texts in a lazily created singleton; updateNotice replaces both
 * from a bubble payload, the hide methods blank one each, and an empty string means no notice.
 */
package com.game.sdk.manager

import com.game.sdk.SDKAppService
import com.game.sdk.bean.BubbleDataBean
import com.game.sdk.util.StringUtil

class NoticeManager private constructor() {
    var longNotice: String = ""
    var shortNotice: String = ""

    fun updateNotice(data: BubbleDataBean) {
        longNotice = data.longContent
        shortNotice = data.shortContent
    }

    /**
     * Blanking both notices can still leave this true while the app service reports a red point.
     */
    fun hasNotice(): Boolean {
        return canShowLongNotice() || canShowShortNotice() || SDKAppService.isShowRedPoint()
    }

    fun canShowLongNotice(): Boolean {
        return StringUtil.isNotEmpty(longNotice)
    }

    fun canShowShortNotice(): Boolean {
        return StringUtil.isNotEmpty(shortNotice)
    }

    fun hideLongNotice() {
        longNotice = ""
    }

    fun hideShortNotice() {
        shortNotice = ""
    }

    companion object {
        private val manager: NoticeManager by lazy {
            NoticeManager()
        }

        @JvmStatic
        fun getInstance() = manager
    }
}
