/*
 * Binds the common parts of an incoming chat message row: the sender header, a quoted-reply line,
 * a team role tag and the bubble behind the content area. Subclasses fill the content layout in
 * initContent, which the init block calls. They may also override allowBubbleLoad and
 * updateWhenBubbleLoad. setData first rebuilds the reply line from the message's remote extension.
 * It then reads the sender's cached user info and team membership to fill the header and role tag.
 * On every bind the bubble is reset to a default background and reply style, and it is replaced
 * only if BubbleHelper's callback delivers non-null data.
 */
package com.game.sdk.im.ui.adapter.viewholder

import android.content.Context
import android.text.SpannableString
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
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
import com.game.sdk.im.utils.extension.getUserName
import com.game.sdk.im.utils.extension.toUserExtension
import com.game.sdk.im.utils.extension.toResColor
import com.game.sdk.im.utils.extension.toResDrawable
import com.game.sdk.im.utils.extension.toResDrawableId
import com.game.sdk.util.GlideHelper
import com.game.sdk.util.MResource
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.team.constant.TeamMemberType
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum

abstract class BaseLeftChatMessageViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Each header view is found once, at construction, by looking up its id name through
     * MResource, so the inflated layout must contain each of these ids.
     */
    val llyContent: LinearLayout =
        view.findViewById(MResource.getIdentifier(view.context, "id", "lly_content"))
    val ivAvatar: ImageView =
        view.findViewById(MResource.getIdentifier(view.context, "id", "iv_avatar"))
    val ivFrame: ImageView =
        view.findViewById(MResource.getIdentifier(view.context, "id", "iv_frame"))
    val tvName: TextView =
        view.findViewById(MResource.getIdentifier(view.context, "id", "tv_name"))
    val tvPost: TextView =
        view.findViewById(MResource.getIdentifier(view.context, "id", "tv_post"))
    val ivGender: ImageView =
        view.findViewById(MResource.getIdentifier(view.context, "id", "iv_gender"))
    val ivBadge: ImageView =
        view.findViewById(MResource.getIdentifier(view.context, "id", "iv_badge"))
    val tvReply: TextView =
        view.findViewById(MResource.getIdentifier(view.context, "id", "tv_reply"))

    init {
        // This runs inside the base constructor, after the fields above are assigned. Any subclass
        // properties with initializers are not yet set when initContent runs.
        initContent(
            view.context,
            view.findViewById(MResource.getIdentifier(view.context, "id", "lly_content"))
        )
    }

    abstract fun initContent(context: Context, layout: LinearLayout)

    /**
     * Holders are recycled, so an override that skips super keeps the previous message's reply
     * line and header.
     */
    open fun setData(message: IMMessage) {
        updateReplyStyle(message)
        updateUser(message)
    }

    /**
     * 是否允许加载消息气泡
     */
    open fun allowBubbleLoad(): Boolean = false

    /**
     * 根据消息气泡是否加载成功调整回复样式
     *
     * @param isLoadedBubble 是否加载成功
     */
    open fun updateWhenBubbleLoad(
        isLoadedBubble: Boolean, @ColorInt textColor: Int, @ColorInt replayColor: Int
    ) {
        // Traced: when the bubble is loaded, the reply gets top padding 0, side margins 0 and a
        // 10dp bottom margin. Otherwise it gets 10dp top padding, 10dp side margins and a 0 bottom
        // margin.
        val dp10px = dp2Px(llyContent.context, 10).toInt()
        val top: Int
        val bottom: Int
        if (isLoadedBubble) {
            top = 0
            bottom = dp10px
        } else {
            top = dp10px
            bottom = 0
        }
        tvReply.setTextColor(replayColor)
        // Only the top padding changes; the other three paddings keep their current values.
        tvReply.setPadding(
            tvReply.paddingStart,
            top,
            tvReply.paddingRight,
            tvReply.paddingBottom
        )
        val lp = tvReply.layoutParams as LinearLayout.LayoutParams
        // The side margins deliberately reuse the top value, so they are 10dp only in the unloaded
        // case.
        lp.leftMargin = top
        lp.rightMargin = top
        lp.bottomMargin = bottom
        tvReply.layoutParams = lp
    }

    private fun updateReplyStyle(message: IMMessage) {
        // The listener is cleared on every bind, so a recycled row with a text reply does not keep
        // an earlier image reply's tap handler.
        removeReplayImageClickListener()
        // The quoted message arrives as a JSON string under replay_message. A missing key or an
        // empty string hides the reply line.
        val json =
            message.remoteExtension?.get("replay_message")?.toString() ?: ""
        if (StringUtil.isNotEmpty(json)) {
            val json2Parse = GsonUtils.fromJson(json, ReplayBean::class.java)
            // If parsing returns null, control falls through to the GONE branch below.
            if (json2Parse != null) {
                // An image reply shows a fixed placeholder label and opens the detail image on
                // tap. Otherwise the quoted text is shown.
                val content = if (StringUtil.isNotEmpty(json2Parse.imgContent)) {
                    setReplayImageClickListener(json2Parse.imgDetailUrl, message)
                    "[图片]"
                } else {
                    json2Parse.txtContent
                }
                // The text has the form "nickname：content", and EmojiHelper replaces any emoticon
                // codes in it before display.
                tvReply.text =
                    EmojiHelper.replaceEmoticons(
                        itemView.context,
                        SpannableString(json2Parse.nickName + "：" + content)
                    )
                tvReply.visibility = View.VISIBLE
                return
            }
        }
        tvReply.visibility = View.GONE
    }

    private fun setReplayImageClickListener(imageUrl: String?, message: IMMessage) {
        tvReply.setOnClickListener {
            // A null detail URL is passed to the dialog as an empty string.
            TeamImageDialog(itemView.context, imageUrl ?: "").show()
        }
    }

    private fun removeReplayImageClickListener() {
        tvReply.setOnClickListener(null)
    }

    private fun updateUser(message: IMMessage) {
        val imManager = IMManager.getInstance()
        val userInfo = imManager.queryUserInfo(message.fromAccount)
        // Both lookups use the sender account. User info fills the header, and team membership
        // decides the role tag.
        val member = ChatTeamHelper.queryMember(message.sessionId, message.fromAccount)
        // Without cached user info, the row uses the message's own user name and a default avatar,
        // hides gender and badge, and makes the frame invisible.
        if (userInfo != null) {
            tvName.text = userInfo.name
            GlideHelper.loadAvatar(ivAvatar, userInfo.avatar)
            // Any gender other than male or female hides the icon.
            when (userInfo.genderEnum) {
                GenderEnum.MALE -> {
                    ivGender.setImageResource(toResDrawableId("a_sdk_ic_gender_male"))
                    ivGender.visibility = View.VISIBLE
                }
                GenderEnum.FEMALE -> {
                    ivGender.setImageResource(toResDrawableId("a_sdk_ic_gender_female"))
                    ivGender.visibility = View.VISIBLE
                }
                else -> {
                    ivGender.visibility = View.GONE
                }
            }
            val extension = userInfo.toUserExtension()
            // Medal and frame load with a transparent placeholder, and a null URL is passed as an
            // empty string.
            GlideHelper.loadImage(
                ivBadge,
                extension.medalImg ?: "",
                ContextCompat.getDrawable(
                    itemView.context,
                    MResource.getColorID(itemView.context, "a_sdk_transparent")
                )
            )
            GlideHelper.loadImage(
                ivFrame,
                extension.headImg ?: "",
                ContextCompat.getDrawable(
                    itemView.context,
                    MResource.getColorID(itemView.context, "a_sdk_transparent")
                )
            )
            // Badge and frame are shown again here because the fallback branch may have hidden
            // them on an earlier bind.
            ivBadge.visibility = View.VISIBLE
            ivFrame.visibility = View.VISIBLE
        } else {
            tvName.text = message.getUserName()
            ivAvatar.setImageResource(
                MResource.getDrawableID(itemView.context, "a_sdk_ic_user_skin")
            )
            ivGender.visibility = View.GONE
            ivBadge.visibility = View.GONE
            ivFrame.visibility = View.INVISIBLE
        }
        // These two run in both branches. A missing user passes a null extension to BubbleHelper
        // and a null member type to the role tag.
        loadMessageBubble(userInfo?.toUserExtension())
        updatePostStyle(member?.type)
    }

    /**
     * 加载消息气泡
     */
    private fun loadMessageBubble(extension: UserExtension?) {
        // The defaults are applied first so that a recycled row drops the previous sender's
        // bubble. The callback overrides them only when its data is non-null.
        llyContent.setPadding(0, 0, 0, 0)
        llyContent.background = "a_sdk_shape_fff_radius_dp10".toResDrawable()
        updateWhenBubbleLoad(false, "zero_color_3b3b3b".toResColor(), "a_sdk_color_666666".toResColor())
        // allowBubbleLoad is passed through, so subclasses control whether BubbleHelper tries to
        // load a bubble.
        BubbleHelper.loadBubble(llyContent.context, extension, allowBubbleLoad()) { data ->
            data?.apply {
                llyContent.background = backgroundDrawable
                updateWhenBubbleLoad(true, textColor, replayColor)
            }
        }
    }

    /**
     * Only Manager and Owner show a tag with its own label and gradient. Any other type, or null
     * when the sender is not found as a member, hides the tag.
     */
    private fun updatePostStyle(type: TeamMemberType?) {
        when (type) {
            TeamMemberType.Manager -> {
                tvPost.visibility = View.VISIBLE
                tvPost.text = "管理员"
                tvPost.background = ContextCompat.getDrawable(
                    itemView.context,
                    toResDrawableId("a_sdk_shape_4b85ff_gradient")
                )
            }

            TeamMemberType.Owner -> {
                tvPost.visibility = View.VISIBLE
                tvPost.text = "群主"
                tvPost.background = ContextCompat.getDrawable(
                    itemView.context,
                    toResDrawableId("a_sdk_shape_ff9540_gradient")
                )
            }

            else -> {
                tvPost.visibility = View.GONE
            }
        }
    }

}
