package com.game.aj.action.simulationlibrary.callback;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * One listener for both the state and the value updates of an animator (ControlFloatManager adds it with
 * addListener and addUpdateListener). Every callback does nothing here; a subclass overrides the ones it needs.
 */
public class AnimatorCallback extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
    }
}
