package com.daldezo.commonwidgets.listeners;

import android.animation.Animator;

/**
 * An animator listener with empty callbacks, renamed so that subclasses only pick the start and
 * the end. A cancelled animation is ended too, so onAnimationEnded runs for it as well.
 */
public abstract class TAAnimatorListenerAdapter implements Animator.AnimatorListener {
    
    @Override
    public final void onAnimationStart(final Animator animation) {
        onAnimationStarted(animation);
    }
    
    @Override
    public final void onAnimationEnd(final Animator animation) {
        onAnimationEnded(animation);
    }
    
    @Override
    public final void onAnimationCancel(final Animator animation) {}
    
    @Override
    public final void onAnimationRepeat(final Animator animation) {}
    
    public void onAnimationStarted(final Animator animation) {}
    
    public void onAnimationEnded(final Animator animation) {}
    
}
