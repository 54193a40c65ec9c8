/*
 * Pops a view by scaling both axes together over the given range, through a bouncy interpolator
 * installed by the constructor.
 */
package com.daldezo.owly.ui.animations.components;

import android.view.View;
import android.view.animation.Interpolator;

import com.daldezo.owly.ui.animations.interpolator.BouncyInterpolator;

public class PoppingAnimation extends Animation {
	
	private float mNewScaleValue;
	
	
	public PoppingAnimation(final View sourceView, final float fromValue, final float toValue, final long duration) {
		super(sourceView, fromValue, toValue, duration);
		
		// For a 0-to-1 range, fraction 0.1 gives scale 0.64 and fraction 0.25 gives about 1.026.
		// Fraction 1 gives exactly 1.
		setInterpolator(new BouncyInterpolator(0.25f, 0.25f, 1));
	}
	
	public PoppingAnimation(final View sourceView, final long duration) {
		this(sourceView, 0f, 1f, duration);
	}
	
	@Override
	protected void applyValue(final View sourceView, final Interpolator interpolator, final float fromValue, final float toValue, final float fraction) {
		mNewScaleValue = fromValue + ((toValue - fromValue) * interpolator.getInterpolation(fraction));
		sourceView.setScaleX(mNewScaleValue);
		sourceView.setScaleY(mNewScaleValue);
	}
	
}
