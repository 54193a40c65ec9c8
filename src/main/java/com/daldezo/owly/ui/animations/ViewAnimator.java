/*
 * Keeps a map from each view to the animation last started on it. Every animation method ends in
 * start, which recycles and removes any earlier entry for that view, attaches the listener,
 * records the new animation and starts it. An entry stays after its animation finishes, holding
 * the view as a key, until stopAnimation or recycle removes it.
 */
package com.daldezo.owly.ui.animations;

import android.view.View;

import androidx.annotation.Nullable;

import com.daldezo.owly.ui.animations.components.Animation;
import com.daldezo.owly.ui.animations.components.FadingAnimation;
import com.daldezo.owly.ui.animations.components.PoppingAnimation;
import com.daldezo.owly.ui.animations.components.ScalingAnimation;
import com.daldezo.owly.ui.animations.components.ScalingWithFadingAnimation;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs at most one animation per view: starting a new one on a view stops the one it runs. The
 * scale and fade animations start from the view's current scale or alpha.
 */
public final class ViewAnimator {

    private final Map<View, Animation> mAnimations;


    private ViewAnimator() {
        mAnimations = new HashMap<>();
    }

    /**
     * Each call returns a separate animator with its own empty map.
     */
    public static ViewAnimator init() {
        return new ViewAnimator();
    }

    /**
     * False when no animation was started on the view and also when the recorded one is no longer
     * running.
     */
    public boolean isAnimationRunning(final View view) {
        final Animation animation = mAnimations.get(view);
        return ((animation != null) && animation.isRunning());
    }

    public void stopAnimation(final View view) {
        final Animation animation = mAnimations.remove(view);

        if(animation != null) {
            animation.recycle();
        }
    }

    public void scaleUp(final View view, final long duration) {
        scaleUp(view, duration, null);
    }

    public void scaleUp(final View view, final long duration, @Nullable final Animation.Listener listener) {
        // Starts from the current scaleX, so calling scaleUp partway through a scaleDown continues
        // from where the view is instead of jumping.
        start(view, new ScalingAnimation(view, view.getScaleX(), 1f, duration), listener);
    }

    public void scaleDown(final View view, final long duration) {
        scaleDown(view, duration, null);
    }

    public void scaleDown(final View view, final long duration, @Nullable final Animation.Listener listener) {
        start(view, new ScalingAnimation(view, view.getScaleX(), 0f, duration), listener);
    }

    public void scaleWithFading(final View view, final float fromValue, final float toValue, final long duration, @Nullable final Animation.Listener listener) {
        // Unlike the other helpers, this one takes its start value from the caller rather than
        // from the view.
        start(view, new ScalingWithFadingAnimation(view, fromValue, toValue, duration), listener);
    }

    public void fadeIn(final View view, final long duration) {
        fadeIn(view, duration, null);
    }

    public void fadeIn(final View view, final long duration, @Nullable final Animation.Listener listener) {
        fade(view, view.getAlpha(), 1f, duration, listener);
    }

    public void fadeOut(final View view, final long duration) {
        fadeOut(view, duration, null);
    }

    public void fadeOut(final View view, final long duration, @Nullable final Animation.Listener listener) {
        fade(view, view.getAlpha(), 0f, duration, listener);
    }

    public void fade(final View view, final float fromValue, final float toValue, final long duration, @Nullable final Animation.Listener listener) {
        start(view, new FadingAnimation(view, fromValue, toValue, duration), listener);
    }

    /**
     * Grows the view from nothing to its full size with a bounce.
     */
    public void pop(final View view, final long duration) {
        start(view, new PoppingAnimation(view, duration), null);
    }

    /**
     * Stops every running animation.
     */
    public void recycle() {
        // Recycles each animation before clearing the map, so none keeps running once its entry is
        // gone.
        for(Animation animation : mAnimations.values()) {
            animation.recycle();
        }

        mAnimations.clear();
    }

    /**
     * stopAnimation has to come first: putting the new animation in the map before it would make
     * stopAnimation remove and recycle the new one.
     */
    private void start(final View view, final Animation animation, @Nullable final Animation.Listener listener) {
        stopAnimation(view);
        animation.setAnimationListener(listener);
        mAnimations.put(view, animation);
        animation.start();
    }

}
