/*
 * Adds a fade-in to the bouncy pop: after the parent sets the scale, alpha is set to the raw
 * fraction, without the interpolator. At fraction 0.1, a 0-to-1 pop therefore has scale 0.64 and
 * alpha 0.1.
 */
package com.daldezo.owly.ui.animations.components;

import android.view.View;
import android.view.animation.Interpolator;

public class PoppingWithFadingAnimation extends PoppingAnimation {
	
	
	public PoppingWithFadingAnimation(final View sourceView, final float fromValue, final float toValue, final long duration) {
		super(sourceView, fromValue, toValue, duration);
	}
	
	public PoppingWithFadingAnimation(final View sourceView, final long duration) {
		super(sourceView, duration);
	}
	
	@Override
	protected void applyValue(final View sourceView, final Interpolator interpolator, final float fromValue, final float toValue, final float fraction) {
		super.applyValue(sourceView, interpolator, fromValue, toValue, fraction);
		sourceView.setAlpha(fraction);
	}
	
}
