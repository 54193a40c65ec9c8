package com.daldezo.owly.listeners;

import android.view.animation.Animation;

/**
 * An {@link Animation.AnimationListener} with empty callbacks, so subclasses override only the
 * ones they need.
 */
public abstract class AnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(final Animation animation) {
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

}
