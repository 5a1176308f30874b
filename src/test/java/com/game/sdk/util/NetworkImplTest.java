package com.game.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The device's network as the SDK reports it: connected or not, and the server's networkType code. */
@RunWith(RobolectricTestRunner.class)
public class NetworkImplTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void reportsConnectionAndNetworkTypeCode() {
        setActiveNetwork(ConnectivityManager.TYPE_WIFI, 0);
        assertTrue(NetworkImpl.isNetWorkConneted(context));
        assertEquals("0", NetworkImpl.getNetType(context));

        setActiveNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        assertEquals("1", NetworkImpl.getNetType(context));
        setActiveNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA);
        assertEquals("2", NetworkImpl.getNetType(context));
        setActiveNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals("3", NetworkImpl.getNetType(context));
        setActiveNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR);
        assertEquals("4", NetworkImpl.getNetType(context));

        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(NetworkImpl.isNetWorkConneted(context));
        assertEquals("6", NetworkImpl.getNetType(context));
    }

    private void setActiveNetwork(int type, int subType) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subType, true,
                NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }
}
