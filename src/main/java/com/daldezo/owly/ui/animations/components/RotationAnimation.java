package com.daldezo.owly.ui.animations.components;

import android.view.View;
import android.view.animation.Interpolator;

public class RotationAnimation extends Animation {
	
	private float mNewRotationValue;
	
	
	public RotationAnimation(final View sourceView, final float fromValue, final float toValue, final long duration) {
		super(sourceView, fromValue, toValue, duration);
	}
	
	public RotationAnimation(final View sourceView, final long duration) {
		super(sourceView, duration);
	}
	
	/**
	 * The value is in degrees; the fraction passes through the interpolator. With the default linear one,
	 * from 0 to 360 at fraction 0.25 gives 90.
	 */
	@Override
	protected void applyValue(final View sourceView, final Interpolator interpolator, final float fromValue, final float toValue, final float fraction) {
		mNewRotationValue = fromValue + ((toValue - fromValue) * interpolator.getInterpolation(fraction));
		sourceView.setRotation(mNewRotationValue);
	}
	
}
