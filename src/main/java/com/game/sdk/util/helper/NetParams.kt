/*
 * Records network type, proxy, VPN, risk-software package lists and emulator state. Each default
 * is evaluated again every time NetParams is built without arguments.
 */
package com.game.sdk.util.helper

import com.game.sdk.GameSDKApi
import com.game.sdk.util.Util

data class NetParams(
    val networkType: Int = NetStatusUtils.getNetWorkStates(GameSDKApi.getAcontext()),
    val usingProxy: Int = NetStatusUtils.hasProxy(),
    val usingVpn: Int = NetStatusUtils.getVpnStatus(),
    val installingRiskSoftwareIds: String = NetStatusUtils.getRiskSoftPackages(),
    val noInstallingRiskSoftwareIds: String = NetStatusUtils.getNoInstallSoftPack(),
    val simulatorEnv: Int = if (Util.isEmulator(GameSDKApi.getAcontext())) 1 else 0,
)
