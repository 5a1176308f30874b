/*
 * Holds one app-wide, swappable TintDrawableColor strategy, starting with TintDrawableColorImpl,
 * which other code reads through getInstance. DrawableResName maps each touch-spot icon constant
 * to its drawable resource name string.
 */
package com.game.aj.action.simulationlibrary.manager;

import com.game.aj.action.simulationlibrary.callback.TintDrawableColor;
import com.game.aj.action.simulationlibrary.callback.TintDrawableColorImpl;

public class TintColorManager {

    /**
     * Created eagerly when the class loads, so getInstance needs no null check.
     */
    private static final TintColorManager instance = new TintColorManager();
    private TintDrawableColor tintDrawableColor = new TintDrawableColorImpl();

    public static TintColorManager getInstance() {
        return instance;
    }

    public enum DrawableResName {
        A_SDK_CLICK_TOUCH_SPOT("a_sdk_click_touch_spot"),
        A_SDK_DOWN_TOUCH_SPOT("a_sdk_down_touch_spot"),
        A_SDK_ICON_RUNING_SPOT("a_sdk_icon_runing_spot"),
        A_SDK_LONG_CLICK_SPOT("a_sdk_long_click_spot");

        private String name;

        DrawableResName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

    }

    /**
     * Replaces the strategy for every later caller of getTintDrawableColor.
     */
    public void setTintDrawableColor(TintDrawableColor tintDrawableColor) {
        this.tintDrawableColor = tintDrawableColor;
    }

    public TintDrawableColor getTintDrawableColor() {
        return tintDrawableColor;
    }

}
