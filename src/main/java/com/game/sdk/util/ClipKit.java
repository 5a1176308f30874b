/*
 * Copies text to the system clipboard as a plain-text clip with no label, and prints and swallows
 * any exception.
 */
package com.game.sdk.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipKit {

    /**
     * A null clipboard service makes this a no-op.
     */
    public static void copyToClipboard(Context context, String text) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData clip = ClipData.newPlainText(null, text);
                clipboard.setPrimaryClip(clip);
                if (clipboard.hasPrimaryClip()) {
                    ClipData data = clipboard.getPrimaryClip();
                    CharSequence joinText = data.getItemAt(0).getText();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
