// Stand-in for the GMT box SDK's feature list (com.ssy185), which no registry serves.
package com.ssy185.sdk.common.base.inerface;

public enum GmtFeature {
    SPEED,
    SIMULATE_CLICK,
    PIP,
    SCREEN_RECORD
}
