/*
 * Pass-through default: drawables come back untinted, the text color is 0, and lookups by name
 * return null.
 */
package com.game.aj.action.simulationlibrary.callback;

import android.graphics.drawable.Drawable;

public class TintDrawableColorImpl implements TintDrawableColor{
    @Override
    public Drawable tintDrawableImgColor(Drawable baseDrawable) {
        return baseDrawable;
    }

    @Override
    public int getTextColor() {
        // The dialogs treat 0 as meaning no tint, so their confirm buttons keep their layout
        // color.
        return 0;
    }

    @Override
    public Drawable getDrawable(String drawableStr) {
        return null;
    }
}
