/*
 * Tinting hooks: recolor a drawable, supply a text color, and look up drawables by name.
 */
package com.game.aj.action.simulationlibrary.callback;

import android.graphics.drawable.Drawable;

public interface TintDrawableColor {
    Drawable tintDrawableImgColor(Drawable baseDrawable);
    int getTextColor();
    Drawable getDrawable(String drawableStr);
}
