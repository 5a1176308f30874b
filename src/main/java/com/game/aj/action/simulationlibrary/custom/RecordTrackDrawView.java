/*
 * Records one finger's touch gestures over the activity's content area and draws each as a
 * numbered spot, optionally followed by a smoothed trail to an end spot. handleMotionEvent turns
 * each down/move/up sequence into a TouchSpotCoordinatesBean in mBeanList, numbered by beansIndex,
 * and starts a 500 ms ripple and a long-press timer on every press. onDraw then renders either
 * only the newest gesture or every gesture, depending on drawMode. In mode 1, drawSpot hands
 * finished gestures to cacheFinishedTrack, which paints them once into the full-screen bitmap so
 * later frames blit that bitmap instead of redrawing them.
 */
package com.game.aj.action.simulationlibrary.custom;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.game.aj.action.simulationlibrary.bean.TouchSpotCoordinatesBean;
import com.game.aj.action.simulationlibrary.manager.ControlFloatManager;
import com.game.aj.action.simulationlibrary.manager.TintColorManager;
import com.game.sdk.util.DimensionUtil;
import com.game.aj.action.simulationlibrary.utils.GlobalParams;
import com.game.sdk.util.LogUtil;
import com.game.aj.action.simulationlibrary.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 录制轨迹绘制视图
 */
public class RecordTrackDrawView extends FrameLayout {
    private static final String TAG = "RecordTrackDrawView";
    /**
     * Count of gestures recorded so far; it equals the order of the newest bean, whose list
     * position is beansIndex - 1.
     */
    public int beansIndex = 0;

    private PorterDuffXfermode mPorterDuffXfermode;
    private int whiteCcColor, white99Color, green;

    private Paint mTextPaint, spotPaint, trackPaint, mMoveTrackPaint;
    private Path mTrackPath;
    private Paint mFullScreenPaint;
    /**
     * Offscreen canvas over mFullScreenBitmap; the cached gestures accumulate here and persist
     * across frames.
     */
    private Canvas mFullScreenCanvas;
    private Bitmap mFullScreenBitmap;
    // -1: 不绘制, 0: 只绘制最后一个点, 1: 绘制全部并缓存已结束的点
    private int drawMode = 0;
    private int currentPointerId = -1;
    /**
     * The three spot bitmaps are rasterized once in initSpotDrawable so drawing only has to blit
     * them.
     */
    private Bitmap normalSpotBmp;
    private Bitmap downSpotBmp;
    private Bitmap normalLongSpotBmp;

    private final List<TouchSpotCoordinatesBean> mBeanList = new ArrayList<>();

    private float downX, downY;
    private final ViewGroup mParentViewGroup;
    private final Activity mContext;
    // 按下一段时间后将最后一个点切换为长按状态
    private Runnable resetRunnable;
    private ValueAnimator rippleAnimator, alphaAnimator;

    public RecordTrackDrawView(Activity context) {
        super(context);
        this.mContext = context;
        mParentViewGroup = context.findViewById(android.R.id.content);
        initView(context);
    }


    /**
     * 初始化视图
     */
    private void initView(Activity activity) {
        // initBitmap runs first and sizes its bitmap from the parent's measured size, so the
        // content view must already be laid out; Bitmap.createBitmap rejects a zero width or
        // height.
        initBitmap();
        initPaint();
        initSpotDrawable();
        setWillNotDraw(false);
        setClickable(false);
        setFocusable(false);
        setFocusableInTouchMode(false);
        // The software layer gives the view its own buffer, so the SRC_IN transparent circles in
        // drawSpot clear only this view's pixels.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        resetRunnable = (Runnable) RecordTrackDrawView.this::resetLastSpotParams;
        drawMode = GlobalParams.drawMode;
    }

    /**
     * Runs 500 ms after a press unless a move or release removes it first; it marks the newest
     * gesture as a long press (spotState 1, drawn with the larger bitmap once ended) and drops its
     * ripple.
     */
    public void resetLastSpotParams() {
        mBeanList.get(beansIndex - 1).spotState = 1;
        mBeanList.get(beansIndex - 1).rippleRadius = 0;
        postInvalidate();
    }

    private void initPaint() {
        mMoveTrackPaint = new Paint();
        mMoveTrackPaint.setStyle(Paint.Style.STROKE);
        // The trail is a 16dp stroke with round joins and caps, so corners and both ends look
        // rounded.
        mMoveTrackPaint.setStrokeWidth(getResources().getDimensionPixelSize(ResourceUtils.getDimenId(mContext, "a_sdk_16dp")));
        mMoveTrackPaint.setStrokeJoin(Paint.Join.ROUND); //设置拐角处的样式
        mMoveTrackPaint.setStrokeCap(Paint.Cap.ROUND); //设置笔触样式
        mMoveTrackPaint.setAntiAlias(true); //设置抗锯齿

        mPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);//设置遮罩效果,取下面图和上面图重合部分,与绘制顺序有关
        mTrackPath = new Path();
        // 操作点
        spotPaint = new Paint();
        // 文本
        mTextPaint = new Paint();
        mTextPaint.setTextSize(GlobalParams.recordIndexTextSize);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);//居中
        trackPaint = new Paint();
        trackPaint.setColor(green);
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.FILL);
        whiteCcColor = getResources().getColor(ResourceUtils.getColorId(mContext, "a_sdk_white_ccffffff"));
        white99Color = getResources().getColor(ResourceUtils.getColorId(mContext, "a_sdk_white_99ffffff"));
        green = getResources().getColor(ResourceUtils.getColorId(mContext, "a_sdk_click_tool_main_color"));
    }

    private void initSpotDrawable() {
        int circleSize = GlobalParams.recordSpotSize;
        int offsetSize = DimensionUtil.dip2px(mContext, 4);
        // 正常圆点
        normalSpotBmp = createSpotBitmap(circleSize, TintColorManager.DrawableResName.A_SDK_CLICK_TOUCH_SPOT.getName());
        // 按下中圆点
        downSpotBmp = createSpotBitmap(circleSize, TintColorManager.DrawableResName.A_SDK_DOWN_TOUCH_SPOT.getName());
        // 长按后圆点
        normalLongSpotBmp = createSpotBitmap(circleSize + offsetSize, TintColorManager.DrawableResName.A_SDK_LONG_CLICK_SPOT.getName());
    }

    //点画到canvas上
    private Bitmap createSpotBitmap(int circleSize, String drawableName) {
        // Each drawable is drawn once into a square ARGB bitmap of side circleSize.
        Bitmap bitmap = Bitmap.createBitmap(circleSize, circleSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable drawable = TintColorManager.getInstance().getTintDrawableColor().getDrawable(drawableName);
        drawable.setBounds(0, 0, circleSize, circleSize);
        drawable.draw(canvas);
        return bitmap;
    }

    private void initBitmap() {
        mFullScreenBitmap = Bitmap.createBitmap(mParentViewGroup.getMeasuredWidth(), mParentViewGroup.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        mFullScreenBitmap.setHasAlpha(true);
        mFullScreenCanvas = new Canvas();
        mFullScreenCanvas.setBitmap(mFullScreenBitmap);
        mFullScreenPaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
            // 绘制点
            if (drawMode == -1) return;
            // Mode 0 draws only the newest gesture; any other mode, including mode 0 before the
            // first press, draws the cached bitmap plus every gesture not yet cached.
            if (drawMode == 0 && beansIndex > 0) {
                TouchSpotCoordinatesBean bean = mBeanList.get(beansIndex - 1);
                if (bean.coordinates.size() > 0) drawSpot(canvas, bean);
            } else {
                // The cache goes down first so live gestures paint over it; gestures cached during
                // this pass are drawn live this frame and appear in the bitmap only from the next
                // frame on.
                canvas.drawBitmap(mFullScreenBitmap, 0, 0, mFullScreenPaint);
                if (mBeanList.size() > 0) {
                    for (int i = 0; i < mBeanList.size(); i++) {
                        TouchSpotCoordinatesBean bean = mBeanList.get(i);
                        if (!bean.isCached && bean.coordinates.size() > 0) drawSpot(canvas, bean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDrawMode(int drawMode) {
        this.drawMode = drawMode;
        postInvalidate();
    }

    private void drawSpot(Canvas canvas, TouchSpotCoordinatesBean bean) {
        TouchSpotCoordinatesBean.TouchSpotCoordinateBean bean1 = bean.coordinates.get(0);
        TouchSpotCoordinatesBean.TouchSpotCoordinateBean bean2 = bean.coordinates.get(bean.coordinates.size() - 1);
        int order = bean.order;
        // Color and alpha fade with age: with beansIndex 5, order 5 gets white and alpha 255,
        // order 4 gets the cc color and 204, and orders 1 to 3 get the 99 color and 153.
        mTextPaint.setColor(order == beansIndex ? Color.WHITE : (order == beansIndex - 1 ? whiteCcColor : white99Color));
        spotPaint.setAlpha(order == beansIndex ? 255 : (order == beansIndex - 1 ? 204 : 153));
        Bitmap bitmap;
        // A gesture still held uses the pressed bitmap; once released it uses the normal spot, or
        // the long-press spot if resetLastSpotParams has set spotState to 1.
        if (bean.spotState == 0) {
            bitmap = bean.isEnded ? normalSpotBmp : downSpotBmp;
        } else {
            bitmap = bean.isEnded ? normalLongSpotBmp : downSpotBmp;
        }
        // 绘制动画效果
        if (bean.rippleRadius > 0) {
            // The ripple alpha comes from alphaAnimator while its radius comes from
            // rippleAnimator; both run 500 ms.
            trackPaint.setColor(Color.argb(bean.rippleAlpha, 80, 185, 192));
            canvas.drawCircle(bean1.x, bean1.y, bean.rippleRadius, trackPaint);
        }
        // 绘制轨迹
        if ((bean.coordinates.size() > 1) && bean.needDrawMovingSpot) {
            mMoveTrackPaint.setColor(order == beansIndex ? (bean.isEnded ? Color.WHITE : green) : (order == beansIndex - 1 ? whiteCcColor : white99Color));
            mMoveTrackPaint.setStyle(Paint.Style.STROKE);
            mTrackPath.moveTo(bean1.x, bean1.y);
            // Each segment is a quadratic curve using the previous point as control and the
            // midpoint to the current point as end, which smooths the line. For
            // (0,0),(10,0),(10,10) this gives quadTo(0,0,5,0) then quadTo(10,0,10,5), so the path
            // stops at the last midpoint.
            for (int i = 1; i < bean.coordinates.size(); i++) {
                TouchSpotCoordinatesBean.TouchSpotCoordinateBean bean3 = bean.coordinates.get(i - 1);
                TouchSpotCoordinatesBean.TouchSpotCoordinateBean bean4 = bean.coordinates.get(i);
                mTrackPath.quadTo(bean3.x, bean3.y, (bean4.x + bean3.x) / 2, (bean4.y + bean3.y) / 2);
            }
            canvas.drawPath(mTrackPath, mMoveTrackPaint);
            // SRC_IN with a transparent source clears everything already under these circles, so
            // the trail does not show through the spot bitmaps drawn next.
            mMoveTrackPaint.setXfermode(mPorterDuffXfermode);
            mMoveTrackPaint.setStyle(Paint.Style.FILL);
            mMoveTrackPaint.setColor(Color.TRANSPARENT);
            canvas.drawCircle(bean1.x, bean1.y, bitmap.getWidth() / 2f, mMoveTrackPaint);
            if (bean.isEnded) canvas.drawCircle(bean2.x, bean2.y, normalSpotBmp.getWidth() / 2f, mMoveTrackPaint);
            // The xfermode must be removed again, or the next stroke drawn with this paint would
            // also erase.
            mMoveTrackPaint.setXfermode(null);
        }
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        canvas.drawBitmap(bitmap, getRect(bitmap), getRectF(bitmap, bean1), spotPaint);
        //文字位置调整，这里文本和点在同一画布内,位置有偏差,主要体现在TOP和BOTTOM
        canvas.drawText(bean.order + "", bean1.x, bean1.y - top / 2f - bottom / 2f, mTextPaint);
        //绘制终点
        if ((bean.coordinates.size() > 1) && bean.isEnded && bean.needDrawMovingSpot) {
            canvas.drawBitmap(normalSpotBmp, getRect(normalSpotBmp), getRectF(normalSpotBmp, bean2), spotPaint);
            //文字位置调整，这里文本和点在同一画布内,位置有偏差,主要体现在TOP和BOTTOM
            canvas.drawText(bean.order + "", bean2.x, bean2.y - top / 2f - bottom / 2f, mTextPaint);
        }
        // 缓存绘制图像
        if (drawMode == 1) cacheFinishedTrack(bean);
        mTrackPath.reset();
    }

    private Rect getRect(Bitmap bitmap) {
        return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    private RectF getRectF(Bitmap bitmap, TouchSpotCoordinatesBean.TouchSpotCoordinateBean bean) {
        return new RectF(bean.x - bitmap.getWidth() / 2f, bean.y - bitmap.getHeight() / 2f, bean.x + bitmap.getWidth() / 2f, bean.y + bitmap.getHeight() / 2f);
    }

    private void cacheFinishedTrack(TouchSpotCoordinatesBean bean) {
        TouchSpotCoordinatesBean.TouchSpotCoordinateBean bean1 = bean.coordinates.get(0);
        TouchSpotCoordinatesBean.TouchSpotCoordinateBean bean2 = bean.coordinates.get(bean.coordinates.size() - 1);
        Bitmap bitmap = bean.spotState == 0 ? (bean.isEnded ? normalSpotBmp : downSpotBmp) : (bean.isEnded ? normalLongSpotBmp : downSpotBmp);
        // Only gestures at least two older than the newest are cached, since the newest two still
        // change color and alpha when the next gesture arrives; with beansIndex 5, orders 1 to 3
        // qualify. isCached makes this happen once per gesture, and onDraw skips cached gestures
        // afterwards.
        if (bean.order < beansIndex - 1 && bean.isEnded && !bean.isCached && bean.needDrawMovingSpot) {
            bean.isCached = true;
            Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
            float top = fontMetrics.top;
            float bottom = fontMetrics.bottom;
            if (bean.coordinates.size() > 1) {
                //绘制轨迹到缓存画布
                mMoveTrackPaint.setColor(bean.order == beansIndex ? (bean.isEnded ? Color.WHITE : green) : (bean.order == beansIndex - 1 ? whiteCcColor : white99Color));
                mMoveTrackPaint.setStyle(Paint.Style.STROKE);
                mFullScreenCanvas.drawPath(mTrackPath, mMoveTrackPaint);
                mMoveTrackPaint.setXfermode(mPorterDuffXfermode);
                mMoveTrackPaint.setStyle(Paint.Style.FILL);
                mMoveTrackPaint.setColor(Color.TRANSPARENT);
                mFullScreenCanvas.drawCircle(bean1.x, bean1.y, bitmap.getWidth() / 2f, mMoveTrackPaint);
                // Unlike drawSpot, the end hole is always cleared here because the caching
                // condition already requires isEnded.
                mFullScreenCanvas.drawCircle(bean2.x, bean2.y, normalSpotBmp.getWidth() / 2f, mMoveTrackPaint);
                mMoveTrackPaint.setXfermode(null);
                //固定到缓存画布上
                mFullScreenCanvas.drawBitmap(normalSpotBmp, getRect(normalSpotBmp), getRectF(normalSpotBmp, bean2), spotPaint);
                mFullScreenCanvas.drawText(bean.order + "", bean2.x, bean2.y - top / 2f - bottom / 2f, mTextPaint);
            }
            mFullScreenCanvas.drawBitmap(bitmap, getRect(bitmap), getRectF(bitmap, bean1), spotPaint);
            //文字位置调整
            mFullScreenCanvas.drawText(bean.order + "", bean1.x, bean1.y - top / 2f - bottom / 2f, mTextPaint);
        }
    }

    public void handleMotionEvent(MotionEvent event) {
        // Events whose first pointer is not the one that started the current gesture are logged
        // and dropped, so a second finger cannot add to or end the recording.
        if ((currentPointerId != -1 && event.getPointerId(0) != currentPointerId)) {
            LogUtil.getInstance(TAG).e("handleMotionEvent1:" + event.getPointerId(0) + " ---- " + event.getAction());
        } else if (currentPointerId == -1 && event.findPointerIndex(0) != 0) {
            LogUtil.getInstance(TAG).e("handleMotionEvent3:" + event.getPointerId(0) + "  --- " + event.getAction());
        } else {
            // getAction() is not masked, so ACTION_POINTER_UP matches only when the lifting
            // pointer is at index 0.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    currentPointerId = event.getPointerId(0);
                    // Each press starts a new bean whose order is the new beansIndex, so orders
                    // run 1, 2, 3 and match list positions plus one.
                    beansIndex = beansIndex + 1;
                    TouchSpotCoordinatesBean bean = new TouchSpotCoordinatesBean(beansIndex);
                    mBeanList.add(bean);
                    downX = event.getX();
                    downY = event.getY();
                    bean.coordinates.add(new TouchSpotCoordinatesBean.TouchSpotCoordinateBean(downX, downY));
                    bean.spotState = 0;
                    setRippleAnimator(bean);
                    // If the finger neither moves nor lifts within 500 ms, resetRunnable turns
                    // this spot into a long press.
                    postDelayed(resetRunnable, 500);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Until a gesture counts as moving, moves within 10px on both axes of the
                    // press point are ignored, so small jitter does not cancel the long-press
                    // timer. Once isMoving is set, every later move is recorded.
                    if (!mBeanList.get(beansIndex - 1).isMoving && !trackSaveMiniDistance(event.getX() - downX, event.getY() - downY)) {
                        return;
                    }
                    if (trackDrawMiniDistance(event.getX() - downX, event.getY() - downY))
                        mBeanList.get(beansIndex - 1).needDrawMovingSpot = true;
                    mBeanList.get(beansIndex - 1).isMoving = true;
                    removeCallbacks(resetRunnable);
                    // Ending the animators jumps them to their final values and fires
                    // onAnimationEnd; the radius is then cleared explicitly as well.
                    rippleAnimator.end();
                    alphaAnimator.end();
                    mBeanList.get(beansIndex - 1).rippleRadius = 0;
                    mBeanList.get(beansIndex - 1).coordinates.add(new TouchSpotCoordinatesBean.TouchSpotCoordinateBean(event.getX(), event.getY()));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    currentPointerId = -1;
                    mBeanList.get(beansIndex - 1).isEnded = true;
                    removeCallbacks(resetRunnable);
                    rippleAnimator.end();
                    alphaAnimator.end();
                    mBeanList.get(beansIndex - 1).rippleRadius = 0;
                    // The release point is appended only for gestures that already draw a trail,
                    // so a tap stays a single point.
                    if (mBeanList.get(beansIndex - 1).needDrawMovingSpot)
                        mBeanList.get(beansIndex - 1).coordinates.add(new TouchSpotCoordinatesBean.TouchSpotCoordinateBean(event.getX(), event.getY()));
                    ControlFloatManager.getInstance(mContext).setLastActionTime();
                    break;
            }
            postInvalidate();
        }
    }

    /**
     * 主要是保存轨迹最小间距
     *
     * @param dX 两点间X
     * @param dY 两点间Y
     * @return 是否需要保存这两点间的轨迹
     */
    private boolean trackSaveMiniDistance(float dX, float dY) {
        // The check is per axis, not Euclidean: a move of (11, 0) counts while (8, 8) does not.
        return Math.abs(dX) > 10 || Math.abs(dY) > 10;
    }

    /**
     * 两点间距离是否不小于30dp
     *
     * @param dX 两点间X
     * @param dY 两点间Y
     * @return 是否需要绘制这两点间的距离
     */
    private boolean trackDrawMiniDistance(float dX, float dY) {
        // Squares are compared to avoid a square root; if 30dp is 90px, dX 60 and dY 70 give 8500
        // ≥ 8100 and pass.
        return Math.pow(dX, 2) + Math.pow(dY, 2) >= Math.pow(getResources().getDimensionPixelSize(ResourceUtils.getDimenId(mContext, "a_sdk_30dp")), 2);
    }

    /**
     * 设置点击位置的水波纹效果
     */
    private void setRippleAnimator(TouchSpotCoordinatesBean touchSpotCoordinatesBean) {
        // The radius grows from 17dp to 28dp while alpha fades from 255 to 51, both over 500 ms,
        // the same delay as the long-press timer.
        rippleAnimator = ValueAnimator.ofInt(getResources().getDimensionPixelSize(ResourceUtils.getDimenId(mContext, "a_sdk_17dp")), getResources().getDimensionPixelSize(ResourceUtils.getDimenId(mContext, "a_sdk_28dp")));
        rippleAnimator.setDuration(500);
        // These fields hold only the newest press's animators; ACTION_MOVE and ACTION_UP end them
        // through these references.
        rippleAnimator.addUpdateListener(valueAnimator -> updateRippleRadius(touchSpotCoordinatesBean, valueAnimator));
        rippleAnimator.addListener(new MyAnimatorListener(touchSpotCoordinatesBean));
        alphaAnimator = ValueAnimator.ofInt(0xff, 0x33);
        alphaAnimator.setDuration(500);
        alphaAnimator.addUpdateListener(valueAnimator -> RecordTrackDrawView.updateRippleAlpha(touchSpotCoordinatesBean, valueAnimator));
        rippleAnimator.start();
        alphaAnimator.start();
    }

    public void updateRippleRadius(TouchSpotCoordinatesBean bean, ValueAnimator valueAnimator) {
        bean.rippleRadius = (int) valueAnimator.getAnimatedValue();
        postInvalidate();
    }

    /**
     * This updates only the alpha; the redraw comes from the radius listener's postInvalidate,
     * since both animators tick together.
     */
    public static void updateRippleAlpha(TouchSpotCoordinatesBean bean, ValueAnimator valueAnimator) {
        bean.rippleAlpha = (int) valueAnimator.getAnimatedValue();
    }

    public class MyAnimatorListener implements Animator.AnimatorListener {
        final TouchSpotCoordinatesBean bean;

        MyAnimatorListener(TouchSpotCoordinatesBean bean) {
            this.bean = bean;
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Clearing the radius on end hides the ripple, since drawSpot draws it only while the
            // radius is positive.
            bean.rippleRadius = 0;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }
}
