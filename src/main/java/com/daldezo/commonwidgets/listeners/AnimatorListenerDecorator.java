/*
 * Forwards every AnimatorListener callback to an optional wrapped listener and does nothing when
 * none was given, so callers can pass null. The overloads that take isReverse forward only when
 * Utils.IS_AT_LEAST_OREO is true; otherwise they drop the call.
 */
package com.daldezo.commonwidgets.listeners;

import android.animation.Animator;

import androidx.annotation.Nullable;

import com.daldezo.commonwidgets.utils.Utils;

public class AnimatorListenerDecorator implements Animator.AnimatorListener {
	
	private Animator.AnimatorListener mListener;
	
	
	public AnimatorListenerDecorator(@Nullable final Animator.AnimatorListener listener) {
		mListener = listener;
	}
	
	@Override
	public void onAnimationCancel(Animator animation) {
		if(mListener != null) {
			mListener.onAnimationCancel(animation);
		}
	}
	
	@Override
	public void onAnimationEnd(Animator animation) {
		if(mListener != null) {
			mListener.onAnimationEnd(animation);
		}
		
	}
	
	@Override
	public void onAnimationEnd(Animator animation, boolean isReverse) {
		// When the flag is false nothing is forwarded from this overload; the one-argument
		// onAnimationEnd still forwards.
		if((mListener != null) && Utils.IS_AT_LEAST_OREO) {
			mListener.onAnimationEnd(animation, isReverse);
		}
	}
	
	@Override
	public void onAnimationRepeat(Animator animation) {
		if(mListener != null) {
			mListener.onAnimationRepeat(animation);
		}
	}
	
	@Override
	public void onAnimationStart(Animator animation) {
		if(mListener != null) {
			mListener.onAnimationStart(animation);
		}
	}
	
	@Override
	public void onAnimationStart(Animator animation, boolean isReverse) {
		// As with onAnimationEnd, the one-argument onAnimationStart forwards regardless of this
		// flag.
		if((mListener != null) && Utils.IS_AT_LEAST_OREO) {
			mListener.onAnimationStart(animation, isReverse);
		}
	}
	
}
