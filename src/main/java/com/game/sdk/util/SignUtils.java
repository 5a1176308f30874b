package com.game.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Locale;

/**
 * Fingerprints of the certificate an installed APK is signed with (this app's, or another package's): MD5 as
 * 32 lower-case hex digits, the form app platforms ask for as "签名"; SHA1 as upper-case hex pairs with colons,
 * the form keytool prints.
 */
public class SignUtils {

    public static String getSign(Context context) {
        return getSign(context, context.getPackageName());
    }

    /** Null when the package is not installed or has no signature. */
    public static String getSign(Context context, String packageName) {
        byte[] cert = getCertificate(context, packageName);
        return cert == null ? null : Rsa.toHex(Rsa.digest("MD5", cert));
    }

    public static String getSHA1(Context context) {
        return getSHA1(context, context.getPackageName());
    }

    /** Null when the package is not installed or has no signature. */
    public static String getSHA1(Context context, String packageName) {
        byte[] cert = getCertificate(context, packageName);
        if (cert == null) {
            return null;
        }
        String hex = Rsa.toHex(Rsa.digest("SHA1", cert)).toUpperCase(Locale.US);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < hex.length(); i += 2) {
            if (i > 0) {
                sb.append(':');
            }
            sb.append(hex, i, i + 2);
        }
        return sb.toString();
    }

    private static byte[] getCertificate(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            return info.signatures[0].toByteArray();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
