/*
 * Checks the show/hide float dialog on a bare activity, where the float status starts out true.
 * Picking hide turns it off and picking show turns it back on, while cancel leaves the status
 * unchanged; each choice dismisses the dialog.
 */
package com.game.sdk.ui.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.game.sdk.util.JSUtils;
import com.game.sdk.util.MResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A page asks the player whether to show the float (ix.setFloatBallShowStatus): the choice decides whether the float may show. */
@RunWith(RobolectricTestRunner.class)
public class FloatBallStatusDialogTest {

    @Test
    public void playerHidesTheFloatAndShowsItAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With no choice made yet, the float counts as allowed to show.
        assertTrue(JSUtils.getFloatStatus(activity));

        choose(activity, "tv_float_hide");
        assertFalse(JSUtils.getFloatStatus(activity));

        choose(activity, "tv_float_show");
        assertTrue(JSUtils.getFloatStatus(activity));
    }

    @Test
    public void cancelKeepsTheFloatAsItWas() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        choose(activity, "tv_cancel");
        assertTrue(JSUtils.getFloatStatus(activity));
    }

    /**
     * Shows the dialog and idles the main looper so posted work runs. It then checks that the
     * dialog is a ShowPickFloatViewDialog on screen, clicks the option found by its id name, and
     * idles again before checking that the dialog has closed.
     */
    private static void choose(Activity activity, String option) {
        JSUtils.showSetFloatBallShowStatusDialog(activity);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShowPickFloatViewDialog);
        assertTrue(dialog.isShowing());
        View view = dialog.findViewById(MResource.getID(activity, option));
        assertNotNull(view);
        view.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }
}
