/*
 * Drives one View property from a start value to an end value over a set duration. start() builds
 * a fresh ValueAnimator over 0..1, and on each frame it hands the view, interpolator, range and
 * animated fraction to the subclass's applyValue, which sets the property. The range and
 * interpolator are read on every frame, so changing them affects a running animation. Duration,
 * looping and cycle count are read only by start(). The object is its own animator listener and
 * relays start, repeat, cancel and end to an optional Listener.
 */
package com.daldezo.owly.ui.animations.components;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public abstract class Animation implements Animator.AnimatorListener {
	
	/* Constants */
	public static final float DEFAULT_FROM_VALUE = 0f;
	public static final float DEFAULT_TO_VALUE = 1f;
	
	public static final Interpolator DEFAULT_INTERPOLATOR = new LinearInterpolator();
	
	private ValueAnimator mAnimator;
	
	private Listener mListener;
	
	private View mView;
	private float mFromValue;
	private float mToValue;
	
	/**
	 * Passed to setRepeatCount only when looping. The default -1 equals ValueAnimator.INFINITE, so
	 * a looping animation runs until stopped. A count of 2 gives three passes: forward, back,
	 * forward.
	 */
	private int mCycleCount;
	private long mDuration;
	
	private Interpolator mInterpolator;
	
	private boolean mIsLooping;
	/**
	 * Set by the cancel callback, which the animator delivers before its end callback, so
	 * onAnimationEnded can tell a stop from a normal finish.
	 */
	private boolean mIsCancelled;
	
	private boolean mIsRecycled;
	
	
	public Animation(final View sourceView, final float fromValue, final float toValue, final long duration) {
		mView = sourceView;
		
		mFromValue = fromValue;
		mToValue = toValue;
		
		mCycleCount = -1;
		mDuration = duration;
		
		mInterpolator = DEFAULT_INTERPOLATOR;
		
		mIsLooping = false;
		mIsCancelled = false;
		
		mIsRecycled = false;
	}
	
	public Animation(final View sourceView, final long duration) {
		this(sourceView, DEFAULT_FROM_VALUE, DEFAULT_TO_VALUE, duration);
	}
	
	protected abstract void applyValue(final View sourceView, final Interpolator interpolator, final float fromValue, final float toValue, final float fraction);
	
	public boolean isRecycled() {
		return mIsRecycled;
	}
	
	public boolean isRunning() {
		return (mAnimator != null && mAnimator.isRunning());
	}
	
	@Override
	public void onAnimationCancel(Animator animator) {
		if(mListener != null) {
			mListener.onAnimationCancelled();
		}
		
		mIsCancelled = true;
	}
	
	@Override
	public void onAnimationEnd(Animator animator) {
		if(mListener != null) {
			mListener.onAnimationEnded(mIsCancelled);
		}
	}
	
	@Override
	public void onAnimationRepeat(Animator animator) {
		if(mListener != null) {
			mListener.onAnimationRepeated();
		}
	}
	
	@Override
	public void onAnimationStart(Animator animator) {
		if(mListener != null) {
			mListener.onAnimationStarted();
		}
	}
	
	public void recycle() {
		if(mIsRecycled) {
			return;
		}
		
		// Stopping before the listener is cleared lets it still receive the cancel and end
		// callbacks.
		stop();
		
		mAnimator = null;
		mInterpolator = null;
		mView = null;
		mListener = null;
		
		mDuration = 0L;
		
		mIsRecycled = true;
	}
	
	public void setAnimationListener(final Listener listener) {
		mListener = listener;
	}
	
	public void setCycleCount(final int cycleCount) {
		mCycleCount = cycleCount;
	}
	
	public void setFromValue(final float fromValue) {
		mFromValue = fromValue;
	}
	
	public void setInterpolator(final Interpolator interpolator) {
		mInterpolator = interpolator;
	}
	
	public void setLooping(final boolean isLooping) {
		mIsLooping = isLooping;
	}
	
	public void setToValue(final float toValue) {
		mToValue = toValue;
	}
	
	public void start() {
		stop();
		
		// Cleared after stop(), because cancelling the previous run sets it through
		// onAnimationCancel.
		mIsCancelled = false;
		
		// A new animator for each run; its animated value, between 0 and 1, is the fraction handed
		// to applyValue.
		mAnimator = ValueAnimator.ofFloat(0f, 1f);
		
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				applyValue(mView, mInterpolator, mFromValue, mToValue, (Float)valueAnimator.getAnimatedValue());
			}
		});
		
		mAnimator.addListener(this);
		mAnimator.setDuration(mDuration);
		
		if(mIsLooping) {
			mAnimator.setRepeatCount(mCycleCount);
			mAnimator.setRepeatMode(ValueAnimator.REVERSE);
		}
		
		mAnimator.start();
	}
	
	public void stop() {
		if(isRunning()) {
			mAnimator.cancel();
		}
	}
	
	public static abstract class Listener {
		
		public void onAnimationCancelled() {
		
		}
		
		public void onAnimationEnded(final boolean isCancelled) {
			
		}
		
		public void onAnimationRepeated() {
			
		}
		
		public void onAnimationStarted() {
			
		}
		
	}
	
}
