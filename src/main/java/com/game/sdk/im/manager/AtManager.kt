/*
 * Builds outgoing @-mention data and reads it back from received NIM messages. While composing,
 * aitMap pairs each mention token with its user, or with null for everyone, and createAtJson
 * serializes the tokens still present in the text. Received mentions sit in the remote extension
 * under NIM_AT, either as a JSON string or as another value that is re-serialized with Gson.
 * getAitInfo and getAitMessage look for the current account or "all", and replaceAitText bolds and
 * colors each "@nickname". No method here clears aitMap.
 */
package com.game.sdk.im.manager

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import com.game.sdk.bean.im.ATAttachment
import com.game.sdk.bean.im.AtBean
import com.game.sdk.bean.im.AtMessageBean
import com.game.sdk.im.constants.IMConstants
import com.game.sdk.im.constants.IMConstants.NIM_AT
import com.game.sdk.im.utils.GsonUtils
import com.game.sdk.util.StringUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo

object AtManager {

    /**
     * Shared mention state keyed by AtBean, whose content is matched as a substring of the
     * outgoing text; a null value means mention everyone. The map is created empty on first
     * access.
     */
    val aitMap: HashMap<AtBean, NimUserInfo?> by lazy { hashMapOf() }

    /**
     * 创建at自定义消息 需要json字符串
     */
    fun createAtJson(text: String): String {
        val data = ArrayList<AtMessageBean>()
        for (set in aitMap) {
            val userInfo = set.value
            // A key counts only if its content still appears in the text, so mentions the user
            // deleted are dropped; the output follows HashMap order, not text order.
            if (text.contains(set.key.content)) {
                if (userInfo != null) {
                    data.add(AtMessageBean(userInfo.account, userInfo.name, ""))
                } else {
                    // A null user becomes the everyone entry with account "all", which is the
                    // value getAitInfo and getAitMessage match.
                    data.add(AtMessageBean("all", "所有人", "所有人"))
                }
            }
        }
        return GsonUtils.toJson(data)
    }


    /**
     * 获取at消息相关的
     */
    fun getAitInfo(message: IMMessage?, accountId: String): AtMessageBean? {
        if (message == null) return null
        // Only text messages carry mentions here; any other type yields null.
        if (message.msgType != MsgTypeEnum.text) return null
        val remoteExtension = message.remoteExtension
        if (remoteExtension?.get(NIM_AT) != null) {//@
            var aitList: List<AtMessageBean>? = null
            try {
                // The stored value may be a JSON string or a structured object; the latter is
                // re-serialized so a single Gson parse handles both forms.
                val jsonMessage: String = if (message.remoteExtension[NIM_AT] is String) {
                    message.remoteExtension[NIM_AT] as String
                } else {
                    Gson().toJson(message.remoteExtension[NIM_AT])
                }
                if(TextUtils.isEmpty(jsonMessage)){
                    return null
                }
                val type = object : TypeToken<List<AtMessageBean>>() {}.type
                aitList = Gson().fromJson<List<AtMessageBean>>(jsonMessage, type)
            } catch (e: Exception) {
                // A malformed payload is only logged; aitList stays null and the method returns
                // null.
                e.printStackTrace()
            }
            if (aitList != null) {
                for (atMessageBean in aitList) {
                    // The first entry naming this account or "all" decides the result; later
                    // entries are ignored.
                    if (atMessageBean.account == accountId || atMessageBean.account == "all") {
                        // A sender without a nickname yields null even when the message does
                        // mention this user.
                        if(TextUtils.isEmpty(  message.fromNick)){
                            return null
                        }
                        // For an "all" entry fromName is the fixed everyone label, not the sender;
                        // e.g. a sender nicknamed X who mentions everyone gives fromName 所有人.
                        val fromName: String = if (atMessageBean.account == "all") "所有人" else message.fromNick
                        atMessageBean.fromName = fromName
                        return atMessageBean
                    }
                }
            }

        }
        return null
    }

    /**
     * 获取消息列表中第一条@当前用户的消息
     */
    fun getAitMessage(messageList:List<IMMessage>, accountId: String): IMMessage? {
        // Scans in list order and returns the first text message whose mentions include accountId
        // or "all", or null if there is none. Unlike getAitInfo, it does not check the sender's
        // nickname.
        for (message in messageList) {
            if (message.msgType != MsgTypeEnum.text) continue
            val remoteExtension = message.remoteExtension
            if (remoteExtension?.get(IMConstants.NIM_AT) != null) {//@
                var aitList: List<AtMessageBean>? = null
                try {
                    val jsonMessage: String = if (message.remoteExtension[IMConstants.NIM_AT] is String) {
                        message.remoteExtension[IMConstants.NIM_AT] as String
                    } else {
                        GsonUtils.toJson(message.remoteExtension[IMConstants.NIM_AT])
                    }
                    if(TextUtils.isEmpty(jsonMessage)){
                        // An empty payload skips only this message; the search continues with the
                        // next one.
                        continue
                    }
                    aitList = GsonUtils.fromListJson(
                        jsonMessage,
                        object : TypeToken<List<AtMessageBean>>() {}.type
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (aitList != null) {
                    for (atMessageBean in aitList) {
                        if (atMessageBean.account == accountId || atMessageBean.account == "all") {
                            return message
                        }
                    }
                }
            }
        }
        return null
    }


    /**
     * 获取当前@消息的列表
     */
    fun getAtList(attachment: ATAttachment): List<AtMessageBean> {
        // Parses the attachment's atJson; a null result from fromListJson becomes an empty list,
        // so callers can iterate without checks.
        return GsonUtils.fromListJson(attachment.atJson,object : TypeToken<ArrayList<AtMessageBean>>() {}.type) ?: emptyList()
    }

    /**
     * 特殊消息文字颜色处理
     */
    fun replaceAitText(text: String, atAttachment: ATAttachment): SpannableString {
        var spannablePartText = SpannableString(text)
        val aitList = getAtList(atAttachment)
        for (i in aitList.indices) {
            // Each mention is found as "@" plus its nickname; e.g. nickname abc gives "@abc", so a
            // hit at index 5 covers 5 up to 9, end exclusive.
            var checkTextString = "@" + aitList[i].nickname
            val startIndices = StringUtil.findSubStrIndex(text, checkTextString)
            for (index in startIndices) {
                // Each occurrence needs fresh span objects, because setting a span that is already
                // attached moves it instead of adding a second copy.
                val boldSpan = StyleSpan(Typeface.BOLD)
                val colorSpan = ForegroundColorSpan(Color.parseColor("#f4b400"))
                // INCLUSIVE_INCLUSIVE lets the styling spread to text later inserted at either
                // edge of the mention.
                spannablePartText.setSpan(colorSpan, index, checkTextString.length + index, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                spannablePartText.setSpan(boldSpan, index, checkTextString.length + index, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
        }
        return spannablePartText
    }

    /**
     * 特殊消息文字颜色处理
     */
    fun replaceAitText(text: String, message: IMMessage): SpannableString {
        var spannablePartText = SpannableString(text)
        // Same highlighting as the attachment overload, but the mentions come from the message's
        // remote extension via getAitList.
        val aitList = getAitList(message)
        for (i in aitList.indices) {
            var checkTextString = "@" + aitList[i].nickname
            val startIndices = StringUtil.findSubStrIndex(text, checkTextString)
            for (index in startIndices) {
                val boldSpan = StyleSpan(Typeface.BOLD)
                val colorSpan = ForegroundColorSpan(Color.parseColor("#f4b400"))
                spannablePartText.setSpan(
                    colorSpan,
                    index,
                    checkTextString.length + index,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
                spannablePartText.setSpan(
                    boldSpan,
                    index,
                    checkTextString.length + index,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
            }
        }
        return spannablePartText
    }

    /**
     * 获取@列表
     */
    private fun getAitList(message: IMMessage): ArrayList<AtMessageBean> {

        val list = ArrayList<AtMessageBean>()
        // Each early exit returns an empty list, so the highlighting loop in replaceAitText then
        // does nothing.
        if (message.msgType != MsgTypeEnum.text) {
            return list
        }
        if (message.remoteExtension == null) {
            return list
        }

        if (message.remoteExtension.get(IMConstants.NIM_AT) == null) {
            return list
        }
        try {
            val jsonMessage: String = if (message.remoteExtension[IMConstants.NIM_AT] is String) {
                message.remoteExtension[IMConstants.NIM_AT] as String
            } else {
                Gson().toJson(message.remoteExtension[IMConstants.NIM_AT])
            }
            if(TextUtils.isEmpty(jsonMessage)){
                return list
            }
            return Gson().fromJson<ArrayList<AtMessageBean>>(jsonMessage, object : TypeToken<ArrayList<AtMessageBean?>?>() {}.type)
        } catch (e: Exception) {
            // A parse failure is logged and falls through to the empty list.
            e.printStackTrace()
        }

        return list
    }
}
