/*
 * A full-size overlay that switches between a looping GIF loading indicator, a network-error panel
 * with a retry button, an empty-state panel, and hidden. The status field records which state was
 * last requested, and isLoadingStatus reports it. The retry button forwards to the LoadingCallback
 * set with setCallback. Layout and view ids are looked up by name at runtime through MResource, so
 * the inflated layout must contain each of those ids.
 */
package com.game.sdk.ui.weight;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.game.sdk.util.MResource;

public class LoadingView extends RelativeLayout {
    private ImageView iv;
    private View llyError;
    private ImageView ivHint;
    private TextView tvHint;
    private TextView tvRetry;
    private View root;
    private RelativeLayout rootLayout;
    private LoadingCallback callback;
    /**
     * Starts as LOADING, so isLoadingStatus is true before any show call.
     */
    private int status = LOADING;

    private static final int COMPLETE = 0;
    private static final int LOADING = 1;
    private static final int ERROR = 2;
    private static final int EMPTY = 3;

    public LoadingView(Context context) {
        super(context);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (isInEditMode()) {
            return;
        }

        // Uses the application context so the Glide request is not bound to this view's Activity
        // lifecycle; edit mode returns early because layout previews cannot run Glide.
        Glide.with(getContext().getApplicationContext()).asGif().load("android.resource://" + getContext().getPackageName() + "/raw/a_sdk_loadinggif").into(iv);
    }

    void init() {
        root = LayoutInflater.from(getContext()).inflate(MResource.getIdentifier(getContext(), "layout", "a_sdk_layout_loading"), this, true);
        // Being clickable lets the overlay consume touches, so views underneath cannot be tapped
        // while it is visible.
        setClickable(true);
        rootLayout = findViewById(MResource.getIdentifier(getContext(), "id", "layout_loading"));
        iv = findViewById(MResource.getIdentifier(getContext(), "id", "iv"));
        ivHint = findViewById(MResource.getIdentifier(getContext(), "id", "iv_hint"));
        tvHint = findViewById(MResource.getIdentifier(getContext(), "id", "tv_hint"));
        tvRetry = findViewById(MResource.getIdentifier(getContext(), "id", "tv_retry"));
        llyError = findViewById(MResource.getIdentifier(getContext(), "id", "lly_error"));
        tvRetry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onInvoke();
                }
            }
        });
    }

    public void hide() {
        status = COMPLETE;
        setVisibility(GONE);
    }

    public void showLoading() {
        status = LOADING;
        // Hides the error panel first so that only the spinner is visible.
        hideError();
        iv.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    public void showError() {
        status = ERROR;
        hideLoading();
        tvHint.setText("网络异常，请检查网络后重试");
        ivHint.setImageResource(MResource.getIdentifier(getContext(), "drawable", "a_sdk_ic_network"));
        ivHint.setVisibility(VISIBLE);
        tvRetry.setVisibility(VISIBLE);
        llyError.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    public void showEmpty(String hint, Drawable image) {
        status = EMPTY;
        hideLoading();
        // A null image hides the hint icon, and retry stays hidden because an empty result offers
        // no action.
        if (image != null) {
            ivHint.setImageDrawable(image);
            ivHint.setVisibility(VISIBLE);
        } else {
            ivHint.setVisibility(GONE);
        }
        tvHint.setText(hint);
        tvRetry.setVisibility(GONE);
        llyError.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    /**
     * Changes only the child view, leaving status and this view's visibility as they were.
     */
    public void hideLoading() {
        iv.setVisibility(GONE);
    }

    public void hideError() {
        llyError.setVisibility(GONE);
    }

    public void setCallback(LoadingCallback callback) {
        this.callback = callback;
    }

    public boolean isLoadingStatus() {
        return status == LOADING;
    }

    public interface LoadingCallback {
        void onInvoke();
    }

    @Override
    public void setBackground(Drawable background) {
        // The superclass constructor can call setBackground before init has set rootLayout, so
        // that early call goes to the outer view; later calls style the inner layout.
        if (rootLayout == null) {
            super.setBackground(background);
            return;
        }
        rootLayout.setBackground(background);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the drawable releases the GIF; reattaching reloads it through
        // onAttachedToWindow.
        iv.setImageDrawable(null);
    }
}
