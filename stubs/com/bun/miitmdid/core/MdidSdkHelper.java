// Stand-in for MSA OAID SDK's MdidSdkHelper; answers as on a device without the OAID service.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Without the device's OAID service the listener hears "not supported" with no OAID and the code
 * is 1008612 (device not supported). A test gives the device an OAID with {@link #setTestOaid}: the
 * listener then gets it and the code is 1008614 (result comes through the listener).
 */
public class MdidSdkHelper {

    /** The device's OAID; null while the device has no OAID service. */
    private static String testOaid;

    /** Test hook: the device's OAID service answers this OAID; null restores "no service". */
    public static void setTestOaid(String oaid) {
        testOaid = oaid;
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        final String oaid = testOaid;
        listener.OnSupport(oaid != null, new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }
        });
        return oaid != null ? 1008614 : 1008612;
    }
}
