/*
 * Moves a view vertically by setting its translationY, in pixels, to the interpolated point of the
 * range. From 0 to -100 at fraction 0.3 with the linear default gives -30.
 */
package com.daldezo.owly.ui.animations.components;

import android.view.View;
import android.view.animation.Interpolator;

public class VerticalTranslationAnimation extends Animation {
	
	
	public VerticalTranslationAnimation(final View sourceView, final float fromValue, final float toValue, final long duration) {
		super(sourceView, fromValue, toValue, duration);
	}
	
	/**
	 * Uses the default range 0 to 1, a one-pixel move.
	 */
	public VerticalTranslationAnimation(final View sourceView, final long duration) {
		super(sourceView, duration);
	}
	
	@Override
	protected void applyValue(final View sourceView, final Interpolator interpolator, final float fromValue, final float toValue, final float fraction) {
		sourceView.setTranslationY(fromValue + ((toValue - fromValue) * interpolator.getInterpolation(fraction)));
	}
	
}
