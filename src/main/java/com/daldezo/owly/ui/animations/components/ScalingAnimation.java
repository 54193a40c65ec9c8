/*
 * Scales a view uniformly on both axes by mapping the interpolated fraction onto the range. With
 * the default linear interpolator, 1 to 2 at fraction 0.5 gives 1.5 on X and Y.
 */
package com.daldezo.owly.ui.animations.components;

import android.view.View;
import android.view.animation.Interpolator;

public class ScalingAnimation extends Animation {
	
	private float mNewScaleValue;
	
	
	public ScalingAnimation(final View sourceView, final float fromValue, final float toValue, final long duration) {
		super(sourceView, fromValue, toValue, duration);
	}
	
	/**
	 * Scales from 0 to 1.
	 */
	public ScalingAnimation(final View sourceView, final long duration) {
		super(sourceView, duration);
	}
	
	@Override
	protected void applyValue(final View sourceView, final Interpolator interpolator, final float fromValue, final float toValue, final float fraction) {
		mNewScaleValue = fromValue + ((toValue - fromValue) * interpolator.getInterpolation(fraction));
		sourceView.setScaleX(mNewScaleValue);
		sourceView.setScaleY(mNewScaleValue);
	}
	
}
