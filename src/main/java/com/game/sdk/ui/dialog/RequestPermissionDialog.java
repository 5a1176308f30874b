/*
 * Explains pending permission requests in a non-cancelable dialog and passes the user's choice to
 * a callback. It shows one explanatory row for each requested permission it recognises. The
 * constructor copies the permission list. onCreate inflates the layout, then calls initView to
 * reveal rows and initListener to wire the open and cancel buttons.
 */
package com.game.sdk.ui.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.game.sdk.util.MResource;

import java.util.ArrayList;

public class RequestPermissionDialog extends Dialog {
    private RequestPermissionCallback callback;
    /**
     * This is the dialog's own list, filled from the constructor argument, so later changes to the
     * caller's list do not change which rows appear; a null argument makes addAll throw.
     */
    private ArrayList<String> permissions = new ArrayList<>();

    public interface RequestPermissionCallback {
        void onOpen();
        void onCancel();
    }

    public RequestPermissionDialog(@NonNull Context context, RequestPermissionCallback callback, ArrayList<String> list) {
        super(context, MResource.getIdentifier(context, "style", "Theme.SDKTransparent"));
        this.callback = callback;
        permissions.addAll(list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutID = MResource.getLayoutID(getContext(), "a_sdk_dialog_request_permission");
        View view = LayoutInflater.from(getContext()).inflate(layoutID, null);
        setContentView(view);

        initView(view);
        initListener(view);

        // Back press and outside taps are blocked, so among the dialog's own controls only the two
        // buttons can close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }


    /**
     * Only storage write, phone state and camera have rows; any other permission in the list adds
     * nothing.
     */
    private void initView(View view) {
        if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            view.findViewById(MResource.getIdentifier(getContext(), "id", "tv_phone_storage")).setVisibility(View.VISIBLE);
        }

        if (permissions.contains(Manifest.permission.READ_PHONE_STATE)) {
            view.findViewById(MResource.getIdentifier(getContext(), "id", "tv_phone_info")).setVisibility(View.VISIBLE);
        }

        if (permissions.contains(Manifest.permission.CAMERA)) {
            view.findViewById(MResource.getIdentifier(getContext(), "id", "tv_camera")).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both buttons dismiss first and then notify the callback, which may be null.
     */
    private void initListener(View view) {
        view.findViewById(MResource.getIdentifier(getContext(), "id", "tv_open")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onOpen();
                }
            }
        });
        view.findViewById(MResource.getIdentifier(getContext(), "id", "tv_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

}
