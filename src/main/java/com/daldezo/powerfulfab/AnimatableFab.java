/*
 * Wraps a floating action button so a parent can drive its enter and exit animations and switch
 * its touch handling on or off. setAnimations loads the animations from resources and caches them
 * with their ids, so a repeated call with the same ids rewinds the existing objects instead of
 * reloading them. The start, delay and cancel methods act only on these cached objects and skip
 * any that was never loaded, so setAnimations has to come first.
 */
package com.daldezo.powerfulfab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.AnimRes;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * An internal {@link FloatingActionButton} which is being used as a secondary action button.
 * It provides an easy handling of the enter/exit animations and
 * touch events.
 */

final class AnimatableFab extends FloatingActionButton implements Animatable, TouchEventManageable
{
    
    // The animations
    private Animation mEnterAnimation;
    private Animation mExitAnimation;
    
    
    // The animation resource ids
    private int mEnterAnimationResourceId;
    /**
     * Ids behind the cached animations, compared in setAnimations to choose between rewinding and
     * reloading.
     */
    private int mExitAnimationResourceId;
    
    
    // The touch event handling flag
    private boolean mIsTouchEventHandlingEnabled;
    
    
    public AnimatableFab(final Context context)
    {
        super(context);
        init(context);
    }
    
    
    public AnimatableFab(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }
    
    
    public AnimatableFab(final Context context, final AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    
    
    private void init(final Context context)
    {
        // Touch handling starts enabled, so the button reacts before any caller toggles it.
        setTouchEventHandlingEnabled(true);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }
    
    
    @Override
    public void cancelAnimation()
    {
        if(mEnterAnimation != null) {
            mEnterAnimation.cancel();
        }
        
        if(mExitAnimation != null) {
            mExitAnimation.cancel();
        }
        
        // Cancelling the animation objects does not detach them; clearAnimation also removes
        // whichever animation the view still holds.
        clearAnimation();
    }
    
    
    @Override
    public Animation getEnterAnimation()
    {
        return mEnterAnimation;
    }
    
    
    @Override
    public Animation getExitAnimation()
    {
        return mExitAnimation;
    }
    
    
    @Override
    public boolean isTouchEventHandlingEnabled()
    {
        return mIsTouchEventHandlingEnabled;
    }
    
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Touches are only consumed while the touch event handling is enabled.
        return mIsTouchEventHandlingEnabled && super.onTouchEvent(event);
    }
    
    
    @Override
    public void setAnimationStartDelay(final int delay)
    {
        // Offsets go onto the cached objects, so a delay set before setAnimations is lost, and a
        // reload with new ids yields fresh objects without it; call this after setAnimations.
        if(mEnterAnimation != null) {
            mEnterAnimation.setStartOffset(delay);
        }
        
        if(mExitAnimation != null) {
            mExitAnimation.setStartOffset(delay);
        }
    }
    
    
    @Override
    public void setAnimations(@AnimRes int enterAnim, @AnimRes int exitAnim)
    {
        // Same id and already loaded: reset rewinds the cached object. Calling twice with the same
        // pair loads on the first call and only resets on the second; the null check makes sure an
        // unloaded animation is always loaded.
        if(mEnterAnimationResourceId == enterAnim && mEnterAnimation != null) {
            mEnterAnimation.reset();
        } else {
            mEnterAnimationResourceId = enterAnim;
            mEnterAnimation = AnimationUtils.loadAnimation(getContext(), enterAnim);
        }
        
        if(mExitAnimationResourceId == exitAnim && mExitAnimation != null) {
            mExitAnimation.reset();
        } else {
            mExitAnimationResourceId = exitAnim;
            mExitAnimation = AnimationUtils.loadAnimation(getContext(), exitAnim);
        }
    }
    
    
    @Override
    public void setTouchEventHandlingEnabled(final boolean isEnabled)
    {
        mIsTouchEventHandlingEnabled = isEnabled;
    }
    
    
    @Override
    public void startEnterAnimation()
    {
        // Does nothing until setAnimations has loaded an enter animation.
        if(mEnterAnimation != null) {
            startAnimation(mEnterAnimation);
        }
    }
    
    
    @Override
    public void startExitAnimation()
    {
        // Does nothing until setAnimations has loaded an exit animation.
        if(mExitAnimation != null) {
            startAnimation(mExitAnimation);
        }
    }
    
    
}
