package com.game.sdk.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import com.game.sdk.util.MResource;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Before asking for permissions the SDK says why; the player goes on to the system request or declines. */
@RunWith(RobolectricTestRunner.class)
public class RequestPermissionDialogTest {

    private final StringBuilder answers = new StringBuilder();

    private final RequestPermissionDialog.RequestPermissionCallback callback = new RequestPermissionDialog.RequestPermissionCallback() {
        @Override
        public void onOpen() {
            answers.append("open;");
        }

        @Override
        public void onCancel() {
            answers.append("cancel;");
        }
    };

    @Test
    public void explainsTheAskedPermissionsAndGoesOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RequestPermissionDialog dialog = new RequestPermissionDialog(activity, callback,
                new ArrayList<>(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)));
        dialog.show();
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, dialog.findViewById(MResource.getID(activity, "tv_phone_storage")).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(MResource.getID(activity, "tv_camera")).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(MResource.getID(activity, "tv_phone_info")).getVisibility());

        dialog.findViewById(MResource.getID(activity, "tv_open")).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("open;", answers.toString());
    }

    @Test
    public void playerDeclines() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RequestPermissionDialog dialog = new RequestPermissionDialog(activity, callback,
                new ArrayList<>(Arrays.asList(Manifest.permission.READ_PHONE_STATE)));
        dialog.show();
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(MResource.getID(activity, "tv_phone_info")).getVisibility());

        dialog.findViewById(MResource.getID(activity, "tv_cancel")).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("cancel;", answers.toString());
    }
}
