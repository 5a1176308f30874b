/*
 * Checks PermissionHelper against a bare Robolectric activity. checkPermission reports whether
 * every wanted permission is granted. requestPermission shows a dialog that has a row per
 * permission and open and cancel buttons wired to the callback. Open starts PermissonActivity,
 * which the test builds from the started intent to see what it asks the system for and when it
 * finishes. The callback records each call, in order, in calls.
 */
package com.game.sdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.game.sdk.ui.dialog.RequestPermissionDialog;
import com.game.sdk.ui.mainUI.PermissonActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Asking for permissions: the explanation dialog lists what is still missing, "open" hands exactly those
 * to the permission screen, which asks the system and closes once the user has answered.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    /**
     * A new activity for each test instance, so grants made in one test do not reach another.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> calls = new ArrayList<>();

    private final RequestPermissionDialog.RequestPermissionCallback callback =
            new RequestPermissionDialog.RequestPermissionCallback() {
                @Override
                public void onOpen() {
                    calls.add("open");
                }

                @Override
                public void onCancel() {
                    calls.add("cancel");
                }
            };

    @Test
    public void asksTheSystemForTheMissingPermissionsOnlyAndClosesOnTheAnswer() {
        // Storage is granted first, so of the three wanted permissions only phone state and camera
        // are missing.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String[] wanted = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA};
        PermissionHelper helper = new PermissionHelper();
        // Returns false because at least one wanted permission is missing.
        assertFalse(helper.checkPermission(activity, wanted));

        helper.requestPermission(activity, callback, wanted);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Each row's visibility follows its own permission: storage is granted, so its row is
        // gone.
        assertEquals(View.GONE, row(dialog, "tv_phone_storage"));
        assertEquals(View.VISIBLE, row(dialog, "tv_phone_info"));
        assertEquals(View.VISIBLE, row(dialog, "tv_camera"));

        // Tapping open dismisses the dialog, calls onOpen and starts the permission screen.
        dialog.findViewById(MResource.getIdentifier(activity, "id", "tv_open")).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("open"), calls);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissonActivity.class.getName(), intent.getComponent().getClassName());

        // The screen is built with the started intent, so it gets the wanted permissions that
        // intent carries.
        PermissonActivity screen = Robolectric.buildActivity(PermissonActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        String[] missing = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA};
        // Only the two missing permissions are requested, in the order they were wanted.
        assertArrayEquals(missing, request.requestedPermissions);
        assertFalse(screen.isFinishing());

        // One grant and one denial still count as an answer: the screen finishes whatever the user
        // chose.
        screen.onRequestPermissionsResult(request.requestCode, missing,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(screen.isFinishing());
    }

    @Test
    public void closesWithoutAskingWhenNothingIsMissingAndCancelAsksNothing() {
        String[] wanted = {Manifest.permission.CAMERA};
        // Every wanted permission is granted here.
        shadowOf(activity.getApplication()).grantPermissions(wanted);
        PermissionHelper helper = new PermissionHelper();
        assertTrue(helper.checkPermission(activity, wanted));

        // The dialog is shown even though nothing is missing, and open still starts the screen.
        helper.requestPermission(activity, callback, wanted);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(MResource.getIdentifier(activity, "id", "tv_open")).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        PermissonActivity screen = Robolectric.buildActivity(PermissonActivity.class, intent).setup().get();
        // With nothing missing, the screen asks the system for nothing and finishes at once.
        assertNull(shadowOf(screen).getLastRequestedPermission());
        assertTrue(screen.isFinishing());

        helper.requestPermission(activity, callback, new String[]{Manifest.permission.READ_PHONE_STATE});
        // Cancel calls onCancel; the "open" already in calls comes from the first request of this
        // test.
        ShadowDialog.getLatestDialog().findViewById(MResource.getIdentifier(activity, "id", "tv_cancel")).performClick();
        assertEquals(Arrays.asList("open", "cancel"), calls);
        // Cancel starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Returns the visibility of the dialog's row with this id name.
     */
    private int row(Dialog dialog, String id) {
        return dialog.findViewById(MResource.getIdentifier(activity, "id", id)).getVisibility();
    }
}
