package com.daldezo.owly.model;

import com.daldezo.owly.ui.animations.ViewAnimator;

/**
 * The action button at the end of the trends configuration screen: its state (1 adds a trend,
 * 2 deletes the selected ones), the animator that switches its icon, and whether the next switch
 * is animated.
 */
public class TrendsAction
{
    public static final int STATE_ADDITION = 1;
    public static final int STATE_DELETION = 2;

    private int mState = STATE_ADDITION;
    private ViewAnimator mAnimator;
    private boolean mShouldAnimate;

    public ViewAnimator getAnimator()
    {
        return mAnimator;
    }

    public int getState()
    {
        return mState;
    }

    public TrendsAction setAnimate(final boolean shouldAnimate)
    {
        mShouldAnimate = shouldAnimate;
        return this;
    }

    public TrendsAction setAnimator(final ViewAnimator animator)
    {
        mAnimator = animator;
        return this;
    }

    public TrendsAction setState(final int state)
    {
        mState = state;
        return this;
    }

    public boolean shouldAnimate()
    {
        return mShouldAnimate;
    }
}
