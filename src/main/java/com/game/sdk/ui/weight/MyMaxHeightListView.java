/*
 * Caps the list's measured height: onMeasure replaces the parent's height spec with AT_MOST the
 * stored value. setListViewHeight stores the cap and requests a new layout so it takes effect.
 */
package com.game.sdk.ui.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 限制最大高度的 ListView：内容少时按内容高度，超过 setListViewHeight 的高度后在其中滚动
 */
public class MyMaxHeightListView extends ListView {
    private int listViewHeight;

    public MyMaxHeightListView(Context context) {
        super(context);
    }

    public MyMaxHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyMaxHeightListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param listViewHeight 最大高度 (px)，0 表示不限制
     */
    public void setListViewHeight(int listViewHeight) {
        this.listViewHeight = listViewHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a 600 px cap, 300 px of rows measures to 300, while 1000 px measures to 600 and
        // scrolls. A cap of zero or less keeps the parent's spec.
        if (listViewHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(listViewHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
