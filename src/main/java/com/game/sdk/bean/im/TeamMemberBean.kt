/*
 * Wraps a team member and derives the values a member list shows: role label, role badge, gender
 * icon, name, avatar, medal, head frame and robot flag. Role values come straight from the member
 * type. Profile values come from the user info, which IMManager fetches on first access and this
 * instance then keeps.
 */
package com.game.sdk.bean.im

import android.graphics.drawable.Drawable
import com.game.sdk.im.manager.IMManager
import com.game.sdk.im.utils.extension.toResDrawable
import com.game.sdk.im.utils.extension.toResString
import com.game.sdk.im.utils.extension.toUserExtension
import com.netease.nimlib.sdk.team.constant.TeamMemberType
import com.netease.nimlib.sdk.team.model.TeamMember
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo

data class TeamMemberBean(val member: TeamMember) {

    /**
     * 用户信息缓存
     */
    private var userInfoCache: NimUserInfo? = null
        get() {
            // A null result is not stored, so the query runs again on each access until it returns
            // a profile.
            if (field == null) field = IMManager.getInstance().queryUserInfo(member.account)
            return field
        }


    /**
     * 成员管理标识
     */
    val managerName: String
        get() {
            // Only Owner and Manager get a label; any other type yields an empty string, which
            // matches isManager being false.
            return when (member.type) {
                TeamMemberType.Owner -> toResString("a_sdk_team_master")
                TeamMemberType.Manager -> toResString("a_sdk_team_manager")
                else -> ""
            }
        }
    val isManager: Boolean
        get() = member.type == TeamMemberType.Owner || member.type == TeamMemberType.Manager
    val identityDrawable: Drawable?
        get() {
            return when (member.type) {
                TeamMemberType.Owner -> toResDrawable("a_sdk_shape_ff9540_gradient")
                TeamMemberType.Manager -> toResDrawable("a_sdk_shape_4b85ff_gradient")
                else -> null
            }
        }
    /**
     * 性别标识
     */
    val genderImage: Drawable?
        get() {
            return when (userInfo?.genderEnum) {
                GenderEnum.MALE -> toResDrawable("a_sdk_ic_gender_male")
                GenderEnum.FEMALE -> toResDrawable("a_sdk_ic_gender_female")
                else -> null
            }
        }

    /**
     * 昵称
     */
    val name: String
        get() {
            // Falls back to the account when the profile is missing or its name is null or empty;
            // for example, an empty name shows the account.
            return if (userInfo?.name.isNullOrEmpty()) {
                member.account
            } else {
                userInfo!!.name
            }
        }

    /**
     * 群成员头像
     */
    val coverUrl: String?
        get() {
            return userInfo?.avatar
        }

    /**
     * 群成员勋章图片
     */
    val medalUrl: String?
        get() {
            return userInfo?.toUserExtension()?.medalImg
        }

    /**
     * 头像挂件图片
     */
    val badgeUrl: String?
        get() {
            return userInfo?.toUserExtension()?.headImg
        }

    val isRobot: Boolean
        get() {
            // A missing profile or extension counts as not a robot.
            return userInfo?.toUserExtension()?.isRobot() ?: false
        }
    /**
     * Every profile-based property reads through this, so all of them share the lazily filled
     * cache.
     */
    private val userInfo: NimUserInfo?
        get() = userInfoCache
}
