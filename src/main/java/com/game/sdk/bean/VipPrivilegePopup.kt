package com.game.sdk.bean

/**
 * vip特权列表bean
 *
 * @property dataList vip特权的list
 */
class VipPrivilegePopup(
    val dataList: List<VipPrivilegeBean> = emptyList(),
    code: Int = 0,
    message: String = ""
) : BaseBean(code, message)
