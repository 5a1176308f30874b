/*
 * Binds the shared parts of a right-side chat row: sender name, avatar, gender icon, badge, avatar
 * frame, team role tag, quoted-reply line and chat bubble. Subclasses supply the message body. The
 * constructor looks up each view by resource name, then calls initContent so a subclass can add
 * its body into llyContent. Each setData call rebuilds the reply line first, then the user
 * section. The user section ends by resetting and loading the bubble, then setting the role tag.
 * Each path sets the visibility of the views it controls, so a recycled holder shows the new
 * message's state.
 */
package com.game.sdk.im.ui.adapter.viewholder

import android.content.Context
import android.text.SpannableString
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.game.sdk.bean.im.ReplayBean
import com.game.sdk.bean.im.UserExtension
import com.game.sdk.im.manager.IMManager
import com.game.sdk.im.ui.dialog.TeamImageDialog
import com.game.sdk.im.utils.BubbleHelper
import com.game.sdk.im.utils.ChatTeamHelper
import com.game.sdk.im.utils.EmojiHelper
import com.game.sdk.im.utils.GsonUtils
import com.game.sdk.util.StringUtil
import com.game.sdk.im.utils.extension.dp2Px
import com.game.sdk.im.utils.extension.toUserExtension
import com.game.sdk.im.utils.extension.getUserName
import com.game.sdk.im.utils.extension.toResDrawableId
import com.game.sdk.im.utils.extension.toResDrawable
import com.game.sdk.im.utils.extension.toResColor
import com.game.sdk.util.GlideHelper
import com.game.sdk.util.MResource
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.team.constant.TeamMemberType
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo

abstract class BaseRightChatMessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val view = view

    /**
     * Container for the subclass body. It is declared before the init block because Kotlin runs
     * property initializers and init blocks in source order, so it is already set when initContent
     * receives it.
     */
    val llyContent: LinearLayout = view.findViewById(
        MResource.getIdentifier(
            view.context, "id", "lly_content"
        )
    )
    val ivAvatar: ImageView = view.findViewById(
        MResource.getIdentifier(
            view.context, "id", "iv_avatar"
        )
    )
    val ivFrame: ImageView = view.findViewById(
        MResource.getIdentifier(
            view.context, "id", "iv_frame"
        )
    )
    val tvPost: TextView = view.findViewById(
        MResource.getIdentifier(
            view.context, "id", "tv_post"
        )
    )
    val tvName: TextView = view.findViewById(
        MResource.getIdentifier(
            view.context, "id", "tv_name"
        )
    )
    val ivGender: ImageView = view.findViewById(
        MResource.getIdentifier(
            view.context, "id", "iv_gender"
        )
    )
    val ivBadge: ImageView = view.findViewById(
        MResource.getIdentifier(
            view.context, "id", "iv_badge"
        )
    )
    val tvReply: TextView = view.findViewById(
        MResource.getIdentifier(
            view.context, "id", "tv_reply"
        )
    )

    init {
        // Runs inside the base constructor, before the subclass's own property initializers.
        // Subclass fields assigned in initContent should be lateinit without an initializer, or
        // the initializer would overwrite them afterwards.
        initContent(view.context, llyContent)
    }

    /**
     * Passed to BubbleHelper.loadBubble. The base returns false, and subclasses may override it.
     */
    open fun allowBubbleLoad(): Boolean {
        return false
    }

    abstract fun initContent(context: Context, layout: LinearLayout)

    /**
     * Overrides should call super so the reply line and user section are bound for the new
     * message.
     */
    open fun setData(message: IMMessage) {
        updateReplyStyle(message)
        updateUser(message)
    }


    private fun updateReplyStyle(message: IMMessage) {
        // Cleared on every bind because holders are recycled. Only an image reply sets a listener
        // again below.
        removeReplayImageClickListener()
        // Reads the quoted-message JSON stored under the remote extension key replay_message. A
        // missing extension or key gives an empty string, which hides the line.
        val replyStr: String = message.remoteExtension?.let {
            it["replay_message"]?.toString()
        } ?: ""
        if (StringUtil.isNotEmpty(replyStr)) {
            // A null parse result also hides the line.
            val replayBean = GsonUtils.fromJson(replyStr, ReplayBean::class.java)
            if (replayBean != null) {
                // Image replies show fixed placeholder text and make the line tappable to open
                // imgDetailUrl. Text replies show txtContent.
                val content = if (StringUtil.isNotEmpty(replayBean.imgContent)) {//图片
                    setReplayImageClickListener(replayBean.imgDetailUrl, message)
                    "[图片]"
                } else {//文字
                    replayBean.txtContent
                }
                // Example: nickName A and txtContent hi give A：hi, after which EmojiHelper
                // replaces emoticon codes.
                tvReply.text = EmojiHelper.replaceEmoticons(
                    itemView.context, SpannableString(replayBean.nickName + "：" + content)
                )
                tvReply.isVisible = true
            } else {
                tvReply.isVisible = false
            }
        } else {
            tvReply.isVisible = false
        }
    }

    private fun updateUser(message: IMMessage) {
        // The profile comes from IMManager and the role from the team member of sessionId. Either
        // may be null, and each case is handled separately below.
        val info: NimUserInfo? = IMManager.getInstance().queryUserInfo(message.fromAccount)
        val member = ChatTeamHelper.queryMember(message.sessionId, message.fromAccount)

        if (info != null) {
            tvName.text = info.name
            GlideHelper.loadAvatar(ivAvatar, info.avatar)
            // An unknown or unset gender hides the icon.
            when (info.genderEnum) {
                GenderEnum.MALE -> {
                    ivGender.setImageResource("a_sdk_ic_gender_male".toResDrawableId())
                    ivGender.isVisible = true
                }

                GenderEnum.FEMALE -> {
                    ivGender.setImageResource("a_sdk_ic_gender_female".toResDrawableId())
                    ivGender.isVisible = true
                }

                else -> {
                    ivGender.isVisible = false
                }
            }
            //用户扩展
            info.toUserExtension().let { userExt ->
                val badge = userExt.medalImg.orEmpty()
                // Badge and frame load from the user extension's medalImg and headImg, or an empty
                // string when absent, with a transparent drawable as the third argument. Both
                // views are then shown even when a URL is empty.
                GlideHelper.loadImage(
                    ivBadge,
                    badge,
                    ContextCompat.getDrawable(
                        itemView.context, MResource.getColorID(itemView.context, "a_sdk_transparent")
                    )
                )
                val frame = userExt.headImg.orEmpty()
                GlideHelper.loadImage(
                    ivFrame,
                    frame,
                    ContextCompat.getDrawable(
                        itemView.context, MResource.getColorID(itemView.context, "a_sdk_transparent")
                    )
                )
                ivBadge.isVisible = true
                ivFrame.isVisible = true
            }

        } else {
            // Without a profile, the name falls back to message.getUserName() and a default avatar
            // is shown.
            tvName.text = message.getUserName()
            ivAvatar.setImageResource(MResource.getDrawableID(itemView.context, "a_sdk_ic_user_skin"))
            ivGender.isVisible = false
            ivBadge.isVisible = false
            // The frame becomes INVISIBLE and keeps its layout space, while the gender icon and
            // badge become GONE.
            ivFrame.isInvisible = true
        }
        //加载聊天气泡
        loadMessageBubble(info?.toUserExtension())
        //群主管理员
        updatePostStyle(member?.type)
    }

    //气泡加载成功后的通用操作
    open fun updateWhenBubbleLoad(
        isLoadedBubble: Boolean, textColor: Int, replayColor: Int
    ) {
        // Without a bubble, the reply line gets 10dp top padding, 10dp side margins and no bottom
        // margin. With a loaded bubble, the padding and side margins are 0 and the bottom margin
        // is 10dp. Example: if dp2Px(10) returns 20, a loaded bubble gives bottomMargin 20 and
        // side margins 0.
        val dp10 = this.llyContent.context.dp2Px(10)
        val margin10 = if (isLoadedBubble) 0 else dp10
        val margin0 = if (isLoadedBubble) dp10 else 0
        tvReply.setTextColor(replayColor)
        tvReply.setPadding(
            tvReply.paddingStart,
            margin10,
            tvReply.paddingRight,
            tvReply.paddingBottom,
        )
        // The cast requires tvReply's layout params to be LinearLayout.LayoutParams, otherwise it
        // throws ClassCastException.
        val layout = (tvReply.layoutParams as LinearLayout.LayoutParams).apply {
            leftMargin = margin10
            rightMargin = margin10
            bottomMargin = margin0
        }
        tvReply.layoutParams = layout
    }


    /**
     * 根据消息的对应用户扩展加载聊天气泡
     */
    private fun loadMessageBubble(extension: UserExtension?) {
        // Resets padding, background and reply layout to the plain style first, so a recycled
        // holder does not keep a previous sender's bubble when the new one yields nothing.
        llyContent.setPadding(0, 0, 0, 0)
        llyContent.background = "a_sdk_shape_fffae7_radius_dp10".toResDrawable()
        updateWhenBubbleLoad(
            false, "zero_color_3b3b3b".toResColor(), "a_sdk_color_666666".toResColor()
        )
        // The callback changes the style only for a non-null bubble. A null result leaves the
        // default style set above.
        BubbleHelper.loadBubble(
            this.llyContent.context, extension, allowBubbleLoad()
        ) { bubbleBean ->
            bubbleBean?.let {
                llyContent.background = it.backgroundDrawable
                updateWhenBubbleLoad(
                    true, it.textColor, it.replayColor
                )
            }
        }
    }

    /**
     * 更新职位标识
     */
    private fun updatePostStyle(type: TeamMemberType?) {
        // A null type, from a sender with no team member record, falls into else and hides the
        // tag.
        when (type) {
            TeamMemberType.Owner -> {
                //群主
                tvPost.isVisible = true
                tvPost.text = "群主"
                tvPost.background =
                    ContextCompat.getDrawable(itemView.context, "a_sdk_shape_ff9540_gradient".toResDrawableId())
            }

            TeamMemberType.Manager -> {
                //管理员
                tvPost.isVisible = true
                tvPost.text = "管理员"
                tvPost.background = ContextCompat.getDrawable(itemView.context, "a_sdk_shape_4b85ff_gradient".toResDrawableId())
            }

            else -> {
                //普通
                tvPost.isVisible = false
            }
        }
    }

    //回复点击事件监听
    private fun setReplayImageClickListener(
        imageUrl: String?, message: IMMessage
    ) {
        // A null imageUrl opens the dialog with an empty string.
        tvReply.setOnClickListener {
            TeamImageDialog(
                itemView.context,
                imageUrl ?: "",
            ).show()
        }
    }

    //解除点击事件监听
    private fun removeReplayImageClickListener() {
        tvReply.setOnClickListener(null)
    }


}
