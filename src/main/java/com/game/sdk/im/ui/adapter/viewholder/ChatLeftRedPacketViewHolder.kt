/*
 * Shows an incoming red-packet notice in a left-side chat bubble, and only the "打开APP" phrase in
 * the fixed text can be tapped. initContent inflates the shared text layout into the given
 * container. setData then fills the lateinit views, so initContent must run first or those views
 * throw on access. Tapping the phrase opens a scheme URI that carries the message's session id.
 */
package com.game.sdk.im.ui.adapter.viewholder

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.game.sdk.GameSDKApi
import com.game.sdk.util.JumpKit
import com.game.sdk.util.MResource
import com.netease.nimlib.sdk.msg.model.IMMessage

class ChatLeftRedPacketViewHolder(view: View) : BaseLeftChatMessageViewHolder(view) {

    private lateinit var itemRoot: View

    private lateinit var tvContent: TextView

    override fun initContent(context: Context, layout: LinearLayout) {
        itemRoot = LayoutInflater.from(view.context).inflate(MResource.getLayoutID(view.context, "a_sdk_item_chat_text"), layout, false)
        tvContent = itemRoot.findViewById(MResource.getIdentifier(view.context, "id", "tv_content"))
        layout.addView(itemRoot)
    }

    override fun setData(message: IMMessage) {
        super.setData(message)
        val string = "[您收到一个红包，请 打开APP 领取]"
        val openIndex = string.indexOf("打开APP")
        val spannableString = SpannableString(string)
        // indexOf finds "打开APP" at index 11, so the span covers 11 to 16, which are the five
        // characters of that phrase. The constant 5 must change if the phrase changes.
        spannableString.setSpan(generateClickSpan(message.sessionId), openIndex, openIndex + 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        tvContent.text = spannableString
        // Without LinkMovementMethod, the TextView never sends touches to the ClickableSpan, so
        // the tap would do nothing.
        tvContent.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun generateClickSpan(id: String) : ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(widget: View) {
                JumpKit.jumpBuffWithScheme(GameSDKApi.getAcontext(), String.format("exampleapp://chat.example/chat?id=%s", id), 1)
            }

            override fun updateDrawState(ds: TextPaint) {
                // Replaces the default link look with the theme color and removes the underline.
                ds.color = ContextCompat.getColor(itemView.context, MResource.getColorID(itemView.context, "zero_sdk_theme"))
                ds.isUnderlineText = false
            }
        }
    }
}
