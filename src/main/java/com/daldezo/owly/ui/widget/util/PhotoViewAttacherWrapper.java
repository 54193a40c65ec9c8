/*
 * Extends the PhotoView attacher so that every scale passed to it or read from it is clamped into
 * the minimum-to-maximum range. It registers itself as the double-tap listener so its tap
 * callbacks report the gestures unhandled. A display matrix saved by the caller is reapplied after
 * each layout change.
 */
package com.daldezo.owly.ui.widget.util;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.PhotoViewAttacher;

public class PhotoViewAttacherWrapper extends PhotoViewAttacher implements GestureDetector.OnDoubleTapListener
{

	private Matrix mSavedDisplayMatrix;

	// ===========================================================
	// Constructors
	// ===========================================================
	public PhotoViewAttacherWrapper(ImageView imageView)
	{
		super(imageView);

		init();
	}
	// ===========================================================


	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	@Override
	public float getScale()
	{
		// The reported scale is clamped too, so callers never see a value outside the limits.
		return getCalibratedScale(super.getScale());
	}

	@Override
	public boolean onDoubleTap(MotionEvent e)
	{
		return false; /* Intercepting the gesture */
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e)
	{
		return false; /* Intercepting the gesture */
	}

	@Override
	public void onLayoutChange(final View v, final int left, final int top, final int right, final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom)
	{
		super.onLayoutChange(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);

		setDisplayMatrix(mSavedDisplayMatrix); // Restores the saved display matrix after the layout change.
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e)
	{
		return false; /* Intercepting the gesture */
	}

	@Override
	public void setScale(float scale)
	{
		super.setScale(getCalibratedScale(scale));
	}

	@Override
	public void setScale(float scale, float focalX, float focalY, boolean animate)
	{
		super.setScale(getCalibratedScale(scale), focalX, focalY, animate);
	}

	@Override
	public void setScale(float scale, boolean animate)
	{
		super.setScale(getCalibratedScale(scale), animate);
	}
	// ===========================================================


	// ===========================================================
	// Methods
	// ===========================================================
	private float getCalibratedScale(float invalidScale)
	{
		// Clamps into the range from minimum to maximum; e.g. with limits 1 and 3, an input of 5
		// gives 3, 0.5 gives 1, and 2 stays 2.
		if(invalidScale > getMaximumScale()) {
			return getMaximumScale();
		} else if(invalidScale < getMinimumScale()) {
			return getMinimumScale();
		} else {
			return invalidScale;
		}
	}

	private void init()
	{
		// Registers this object as the double-tap listener, so the tap callbacks above, which
		// return false, are the ones the attacher's gesture detector calls.
		setOnDoubleTapListener(this);
	}

	public void saveDisplayMatrix(final Matrix displayMatrix)
	{
		// Keeps the reference, not a copy, so later edits to the caller's Matrix are what
		// onLayoutChange reapplies.
		mSavedDisplayMatrix = displayMatrix;
	}
	// ===========================================================
}
