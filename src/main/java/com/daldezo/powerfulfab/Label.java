/*
 * Provides the text label shown beside a secondary action, with the same cached enter/exit
 * animation and touch-toggle behaviour as the action button: setAnimations loads or rewinds the
 * animations, and the start, delay and cancel methods act only on what it has cached. init gives
 * the label bold text, a background drawable and, on Marshmallow and later, a selector foreground.
 * Colour changes tint that background drawable instead of replacing it, and padding is set from a
 * single value with the horizontal sides doubled.
 */
package com.daldezo.powerfulfab;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.AnimRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

/**
 * An internal {@link AppCompatTextView} serving as a secondary action label view.
 * It provides an easy handling of the enter/exit animations and
 * touch events.
 */

final class Label extends AppCompatTextView implements Animatable, TouchEventManageable
{
    
    // The animations
    private Animation mEnterAnimation;
    private Animation mExitAnimation;
    
    
    // The animation resource ids
    private int mEnterAnimationResourceId;
    private int mExitAnimationResourceId;
    
    
    // The touch event handling flag
    private boolean mIsTouchEventHandlingEnabled;
    
    
    public Label(final Context context)
    {
        super(context);
        init(context);
    }
    
    
    public Label(final Context context, @Nullable final AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }
    
    
    public Label(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    
    
    private void init(final Context context)
    {
        // Touch handling starts enabled, so the label reacts before any caller toggles it.
        setTouchEventHandlingEnabled(true);
        setTypeface(Typeface.DEFAULT_BOLD);
        // Utils applies the foreground only on Marshmallow and later, so older devices show the
        // background without the selector overlay.
        Utils.setForegroundDrawable(this, ContextCompat.getDrawable(context, R.drawable.action_label_selector));
        // setBackgroundColor tints this drawable rather than supplying its own, so it must be set
        // here.
        Utils.setBackgroundDrawable(this, ContextCompat.getDrawable(context, R.drawable.action_label_background));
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
        
        // Detaches whichever animation the view still holds, which cancelling the objects alone
        // does not do.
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
        // A delay set before setAnimations is lost, and objects freshly loaded by a later call
        // with new ids do not carry it over.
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
        // A matching id with a loaded animation only rewinds it; a new id or a missing animation
        // triggers a load from resources.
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
    public void setBackgroundColor(final int color)
    {
        // Mutates the current background and tints it with SRC_ATOP, so the drawable's shape stays
        // and only its colour changes; this depends on init having set a background.
        Utils.setBackgroundDrawable(this, Utils.getColoredDrawable(getBackground(), color));
    }
    
    
    public void setPadding(final int padding)
    {
        // This is an overload taking pixels, not an override: padding 8 gives left and right 16,
        // top and bottom 8.
        final int horizontalPadding = padding * 2;
        
        setPadding(horizontalPadding, padding, horizontalPadding, padding);
    }
    
    
    @Override
    public void setTouchEventHandlingEnabled(boolean isEnabled)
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
