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
	 * The interpolator is applied to the fraction, which is then mapped onto the range. For
	 * example, with from 0.2, to 1 and fraction 0.5, the alpha is 0.2 + 0.8 * getInterpolation(0.5).
	 */
	@Override
	protected void applyValue(final View sourceView, final Interpolator interpolator, final float fromValue, final float toValue, final float fraction) {
		sourceView.setAlpha(fromValue + ((toValue - fromValue) * interpolator.getInterpolation(fraction)));
	}
	
}
