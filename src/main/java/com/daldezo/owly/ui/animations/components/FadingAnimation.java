package com.daldezo.owly.ui.animations.components;

import android.view.View;
import android.view.animation.Interpolator;

public class FadingAnimation extends Animation {
	
	
	public FadingAnimation(final View sourceView, final float fromValue, final float toValue, final long duration) {
		super(sourceView, fromValue, toValue, duration);
	}
	
	public FadingAnimation(final View sourceView, final long duration) {
		super(sourceView, duration);
	}
	
	/**
	 * The interpolator is applied to the already mapped value, not to the fraction. For example,
	 * with from 0.2, to 1 and fraction 0.5, the alpha is getInterpolation(0.6).
	 */
	@Override
	protected void applyValue(final View sourceView, final Interpolator interpolator, final float fromValue, final float toValue, final float fraction) {
		sourceView.setAlpha(interpolator.getInterpolation(fromValue + ((toValue - fromValue) * fraction)));
	}
	
}
