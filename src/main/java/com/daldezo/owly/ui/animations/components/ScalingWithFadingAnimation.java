/*
 * Scales like its parent and also fades according to direction. A growing range fades in with the
 * raw fraction; a shrinking or equal range fades out with 1 minus it. So 1 to 0 at fraction 0.25
 * gives scale 0.75 and alpha 0.75.
 */
package com.daldezo.owly.ui.animations.components;

import android.view.View;
import android.view.animation.Interpolator;

public class ScalingWithFadingAnimation extends ScalingAnimation {
	
	
	public ScalingWithFadingAnimation(final View sourceView, final float fromValue, final float toValue, final long duration) {
		super(sourceView, fromValue, toValue, duration);
	}
	
	public ScalingWithFadingAnimation(final View sourceView, final long duration) {
		super(sourceView, duration);
	}
	
	@Override
	protected void applyValue(final View sourceView, final Interpolator interpolator, final float fromValue, final float toValue, final float fraction) {
		super.applyValue(sourceView, interpolator, fromValue, toValue, fraction);
		
		sourceView.setAlpha((fromValue < toValue ? fraction : (1f - fraction)));
	}
	
}
