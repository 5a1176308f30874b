/*
 * Shows a draggable marker for one touch point, placed over the activity's content view by setting
 * its translation. initView makes the view a square of GlobalParams.spotViewPixelSize and offsets
 * it by half that size, so the stored point is its centre. It also takes the drag limits from the
 * content view's size at that moment. onTouchEvent drags the marker within those limits. On
 * release it writes the centre into ContinuousClickManager.spotList at mSpotIndex - 1 and reports
 * a long click for a still press held longer than 500 ms. Dragging is turned off by
 * setAllowMove(false) or by ContinuousClickManager.isShowDialog.
 */
package com.game.aj.action.simulationlibrary.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.aj.action.simulationlibrary.callback.SpotLongClickCallback;
import com.game.aj.action.simulationlibrary.manager.ContinuousClickManager;
import com.game.aj.action.simulationlibrary.manager.ControlFloatManager;
import com.game.aj.action.simulationlibrary.manager.TintColorManager;
import com.game.aj.action.simulationlibrary.utils.GlobalParams;
import com.game.sdk.util.LogUtil;
import com.game.aj.action.simulationlibrary.utils.ResourceUtils;

public class TouchSpotView extends LinearLayout {

    private static final String TAG = "TouchSpotView";
    private TextView touchSpotTV;
    /**
     * Set once a long click is reported, so one gesture reports it at most once. It is reset on
     * every ACTION_DOWN.
     */
    private boolean isShowDialog;
    private ImageView touchSpotIV;
    private View touchSpotRoot;
    /**
     * The shown number starts at 1; the list position is mSpotIndex - 1. setTouchSpotIndex must
     * give a value of at least 1 before the first release.
     */
    private int mSpotIndex;
    private SpotLongClickCallback mLongClickListener;
    private float mDownX;
    private float mDownY;
    /**
     * Half the square's size, using integer division; for example, 75 gives 37.
     */
    private int ivhalfWidth;
    private int ivhalfHeight;
    private long mTimeDown;
    private float moveX;
    private float moveY;
    /**
     * These are the largest translations that keep the whole view inside the content view.
     */
    private float mMaxX;
    private int mMaxY;
    private long mPressDuration;
    private float mY;
    /**
     * mX and mY hold the centre at the start of the current drag. mPointX and mPointY hold the
     * live centre while dragging.
     */
    private float mX;
    private float mPointX;
    private float mPointY;
    private boolean mAllowMove = true;
    private Activity activity;

    private Animation mNewSpotAnim, mNewSpotAnim2;

    /**
     * Only this constructor sets the centre. The XML constructors leave it at 0, so those views
     * start at a translation of minus half the size.
     */
    public TouchSpotView(Activity context, float x, float y) {
        super(context);
        mX = x;
        mY = y;
        mPointX = x;
        mPointY = y;
        activity = context;
        initView(context);
    }

    public TouchSpotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = findActivity(context);
        initView(context);
    }

    public TouchSpotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = findActivity(context);
        initView(context);
    }

    /**
     * Walks up the chain of ContextWrapper base contexts until it reaches an Activity. If the
     * chain ends without one, the final cast throws.
     */
    private static Activity findActivity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    private void initView(Context context) {
        setLayoutParams(new FrameLayout.LayoutParams(GlobalParams.spotViewPixelSize, GlobalParams.spotViewPixelSize));
        LayoutInflater.from(context).inflate(ResourceUtils.getLayoutID(context,"a_sdk_click_touch_spot"), this);
        touchSpotTV = findViewById(ResourceUtils.getId(context,"touch_spot_index_tv"));
        touchSpotIV = findViewById(ResourceUtils.getId(context,"touch_spot_iv"));
        touchSpotRoot = findViewById(ResourceUtils.getId(context,"touch_spot_root"));
        touchSpotTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, GlobalParams.indexTextSize);
        ivhalfWidth = GlobalParams.spotViewPixelSize / 2;
        ivhalfHeight = GlobalParams.spotViewPixelSize / 2;
        // Translation equals centre minus half the size. For example, with size 80 and x = 300,
        // translationX is 260.
        setTranslationY(mY - ivhalfHeight);
        setTranslationX(mX - ivhalfWidth);
        setClipChildren(false);
        // The limits are read once here. If the content view has not been laid out yet, getWidth
        // and getHeight return 0 and both limits become negative. Later size changes are not
        // picked up.
        mMaxX = activity.findViewById(android.R.id.content).getWidth() - GlobalParams.spotViewPixelSize;
        mMaxY = activity.findViewById(android.R.id.content).getHeight() - GlobalParams.spotViewPixelSize;
        Log.e(TAG, "mMaxX:" + mMaxX);
        Log.e(TAG, "mMaxY:" + mMaxY);
        initPointColor();
    }

    private void initPointColor() {
        touchSpotIV.setImageDrawable(TintColorManager.getInstance().getTintDrawableColor().getDrawable(TintColorManager.DrawableResName.A_SDK_LONG_CLICK_SPOT.getName()));
    }

    public void showAnim() {
        // The first scale animation plays, and when it ends the second one starts on the same root
        // view.
        mNewSpotAnim = AnimationUtils.loadAnimation(activity, ResourceUtils.getAnim(activity, "new_spot_scale_show_anim"));
        mNewSpotAnim2 = AnimationUtils.loadAnimation(activity, ResourceUtils.getAnim(activity, "new_spot_scale_show_anim2"));
        touchSpotRoot.startAnimation(mNewSpotAnim);
        mNewSpotAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                touchSpotRoot.startAnimation(mNewSpotAnim2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at density 2.75
     * gives 27.5 + 0.5, which becomes 28.
     */
    public static int dip2px(Context context, int dip) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }

    /**
     * Sets both the visible number and the 1-based index used when saving the position and
     * reporting long clicks.
     */
    public void setTouchSpotIndex(int index) {
        mSpotIndex = index;
        touchSpotTV.setText(String.valueOf(index));
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public void setTouchSpotDrawable(boolean isRunning) {
        if (isRunning) {
            touchSpotIV.setImageDrawable(TintColorManager.getInstance().getTintDrawableColor().getDrawable(TintColorManager.DrawableResName.A_SDK_ICON_RUNING_SPOT.getName()));
        } else {
            touchSpotIV.setImageDrawable(TintColorManager.getInstance().getTintDrawableColor().getDrawable(TintColorManager.DrawableResName.A_SDK_CLICK_TOUCH_SPOT.getName()));
        }
    }

    /**
     * Picks between the same two drawables as setTouchSpotDrawable.
     */
    public void setNewSpotDrawable(boolean isRunning) {
        if (isRunning) {
            touchSpotIV.setImageDrawable(TintColorManager.getInstance().getTintDrawableColor().getDrawable(TintColorManager.DrawableResName.A_SDK_ICON_RUNING_SPOT.getName()));
        } else {
            touchSpotIV.setImageDrawable(TintColorManager.getInstance().getTintDrawableColor().getDrawable(TintColorManager.DrawableResName.A_SDK_CLICK_TOUCH_SPOT.getName()));
        }
    }

    public void setSpotLongClickListener(SpotLongClickCallback longClickListener) {
        mLongClickListener = longClickListener;
    }

    public void setAllowMove(boolean allow) {
        mAllowMove = allow;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtil.getInstance(TAG).e("onTouchEvent:" + event.getAction() + ", x:" + event.getRawX());
        // The tip view is removed on every touch, even when dragging is blocked.
        ControlFloatManager.getInstance(activity).removeTipView();
        // When blocked, the event goes to LinearLayout's default handling. Otherwise every event
        // is consumed by the return true at the end.
        if (!mAllowMove || ContinuousClickManager.isShowDialog) return super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used, so the finger's movement is not affected by the
                // view's own changing translation.
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mTimeDown = System.currentTimeMillis();
                isShowDialog = false;
                moveY = moveX = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // The new centre is the start centre plus the finger's movement, then clamped. For
                // example, with half-size 40, mMaxX 1000, mX 1020 and moveX +50, mPointX becomes
                // 1070 and translation 1030, which is clamped to 1000 with mPointX 1040.
                moveX = event.getRawX() - mDownX;
                mPointX = mX + moveX;
                float translationX = mPointX - ivhalfWidth;
                if (translationX < 0) {
                    translationX = 0;
                    mPointX = ivhalfWidth;
                } else if (translationX > mMaxX) {
                    translationX = mMaxX;
                    mPointX = ivhalfWidth + mMaxX;
                }
                setTranslationX(translationX);
                moveY = event.getRawY() - mDownY;
                mPointY = mY + moveY;
                float translationY = mPointY - ivhalfHeight;
                if (translationY < 0) {
                    // ivhalfWidth and ivhalfHeight are equal because both come from the same
                    // square size, so this snaps the centre to half the size at the top edge.
                    mPointY = ivhalfWidth;
                    translationY = 0;
                } else if (translationY > mMaxY) {
                    translationY = mMaxY;
                    mPointY = ivhalfHeight + mMaxY;
                }
                setTranslationY(translationY);
                break;
            case MotionEvent.ACTION_UP:
                // The long-click check runs before the position is saved and uses this gesture's
                // movement. Its return value is not used here.
                checkLongClick();
                // The centre is saved so that the next drag starts from here. A tap with no
                // ACTION_MOVE saves the same point again.
                mX = mPointX;
                mY = mPointY;
                ContinuousClickManager.spotList.get(mSpotIndex - 1).pointX = mPointX;
                ContinuousClickManager.spotList.get(mSpotIndex - 1).pointY = mPointY;
                LogUtil.getInstance(TAG).e("触点坐标：x- > " + mX + ", y-> " + mY);
                break;
        }
        return true;
    }

    private boolean checkLongClick() {
        // A long click needs movement under 25 px on both axes and a hold longer than 500 ms. For
        // example, a 600 ms press that drifts 10 px fires, while 600 ms with 30 px of drift does
        // not.
        if (Math.abs(moveX) < 25 && Math.abs(moveY) < 25 && !isShowDialog) {
            mPressDuration = System.currentTimeMillis() - mTimeDown;
            if (mPressDuration > 500) {
                isShowDialog = true;
                LogUtil.getInstance(TAG).e("触点长按：" + mSpotIndex);
                // The listener gets the 0-based list index. It must be set through
                // setSpotLongClickListener before a long press can happen.
                mLongClickListener.onLongClick(mSpotIndex - 1);
                return true;
            }
        }
        return false;
    }
}
