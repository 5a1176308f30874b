/*
 * Null-or-empty tests built on TextUtils, and a search for where each non-overlapping occurrence
 * of one string starts in another.
 */
package com.game.sdk.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    /** Start index of every occurrence of {@code sub} in {@code str}. */
    public static List<Integer> findSubStrIndex(String str, String sub) {
        List<Integer> indices = new ArrayList<>();
        if (isEmpty(str) || isEmpty(sub)) {
            return indices;
        }
        int index = str.indexOf(sub);
        while (index >= 0) {
            indices.add(index);
            // The search restarts after the whole match, so overlapping matches are not counted:
            // "aaa" searched for "aa" gives only [0].
            index = str.indexOf(sub, index + sub.length());
        }
        return indices;
    }
}
