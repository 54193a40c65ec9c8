/*
 * Maps an animation fraction onto a curve that eases up as a parabola until the increasing
 * interval and then oscillates around 1. The amplitude shrinks linearly to zero, so the curve
 * reaches exactly 1 at input 1 when the interval is below 1. Tension scales the oscillation and
 * the bounce count sets its frequency.
 */
package com.daldezo.owly.ui.animations.interpolator;

import android.view.animation.Interpolator;

/*
* A quadratic rise up to the increasing interval, followed by a decaying sine bounce around 1
* */
public class BouncyInterpolator implements Interpolator {
	
	// Constants
	public static final float DEFAULT_TENSION = 0.125f;
	public static final float DEFAULT_INCREASING_INTERVAL = 0.1f;
	public static final int DEFAULT_BOUNCE_COUNT = 2;
	
	// Params/Attrs
	public final float mTension;
	public final float mIncreasingInterval;
	public final float mFunctionSwitchingPointY;
	public final int mBounceCount;
	
	private float mValue;
	
	
	public BouncyInterpolator() {
		this(DEFAULT_TENSION);
	}
	
	public BouncyInterpolator(final float tension) {
		this(tension, DEFAULT_BOUNCE_COUNT);
	}
	
	public BouncyInterpolator(final float tension, final float increasingInterval) {
		this(tension, increasingInterval, DEFAULT_BOUNCE_COUNT);
	}
	
	public BouncyInterpolator(final float tension, final float increasingInterval, final int bounceCount) {
		mTension = tension;
		mIncreasingInterval = increasingInterval;
		// The input equals the interval, so the second branch runs. Because mBounceCount is still
		// 0 here, the sine term is sin(0) and the result is 1. Moving the bounce-count assignment
		// above this line would change it.
		mFunctionSwitchingPointY = getInterpolation(increasingInterval);
		mBounceCount = bounceCount;
	}
	
	public BouncyInterpolator(final float tension, final int bounceCount) {
		this(tension, DEFAULT_INCREASING_INTERVAL, bounceCount);
	}
	
	public BouncyInterpolator(int bounceCount) {
		this(DEFAULT_TENSION, bounceCount);
	}
	
	@Override
	public float getInterpolation(float input) {
		if(input < mIncreasingInterval) {
			mValue = ((input / mIncreasingInterval) - 1f);
			return (-(mValue * mValue) + 1f) * mFunctionSwitchingPointY;
		} else {
			mValue = input - 1f;
			// With the defaults, input 0.5 gives 1 + (-0.5)(0.125)sin(-4), about 0.953.
			return (float)((mValue * mTension) * Math.sin(4f * mValue * mBounceCount) + 1f);
		}
	}
	
}
