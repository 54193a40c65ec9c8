/*
 * Stand-in for the PhotoView library (com.github.chrisbanes.photoview), which no registry serves:
 * a small working replacement with only the members the app calls. It fits the image into the view
 * and applies the user's zoom and pan (pinch, drag, double tap) through the image matrix.
 */
package com.github.chrisbanes.photoview;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    private final ImageView mImageView;

    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final float[] mValues = new float[9];

    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    private float mMinScale = 1f;
    private float mMaxScale = 3f;


    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        mImageView.setOnTouchListener(this);
        mImageView.addOnLayoutChangeListener(this);

        mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                final float scale = getScale() * detector.getScaleFactor();

                // A pinch step that would take the zoom past either limit is dropped whole, so the
                // zoom stops short of the limit; the library still applies a step that starts
                // inside the range, even if it overshoots.
                if((scale >= mMinScale) && (scale <= mMaxScale)) {
                    mSuppMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                    apply();
                }

                return true;
            }
        });
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags pan without bounds, so the image can be pushed out of the view; the
                // library keeps the image edges against the view's edges.
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                apply();
                return true;
            }
        });
        // double tap zooms in to the maximum scale, or back out to the minimum
        mGestureDetector.setOnDoubleTapListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Jumps straight between the two limits, with no middle step like the library's
                // minimum, medium and maximum cycle.
                setScale((getScale() < mMaxScale) ? mMaxScale : mMinScale, e.getX(), e.getY(), true);
                return true;
            }
        });
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        mGestureDetector.setOnDoubleTapListener(listener);
    }

    public float getMinimumScale() {
        return mMinScale;
    }

    public float getMaximumScale() {
        return mMaxScale;
    }

    /**
     * Nothing checks this against the maximum here; the library throws when the minimum, medium
     * and maximum scales are out of order.
     */
    public void setMinimumScale(float minimumScale) {
        mMinScale = minimumScale;
    }

    public void setMaximumScale(float maximumScale) {
        mMaxScale = maximumScale;
    }

    /**
     * The user's zoom on top of the fitted image (1 = fitted).
     */
    public float getScale() {
        mSuppMatrix.getValues(mValues);
        return (float) Math.sqrt(mValues[Matrix.MSCALE_X] * mValues[Matrix.MSCALE_X] + mValues[Matrix.MSKEW_Y] * mValues[Matrix.MSKEW_Y]);
    }

    public void setScale(float scale) {
        setScale(scale, false);
    }

    public void setScale(float scale, boolean animate) {
        setScale(scale, mImageView.getWidth() / 2f, mImageView.getHeight() / 2f, animate);
    }

    /**
     * Any scale is accepted, even one outside the min–max range, where the library throws
     * IllegalArgumentException.
     */
    public void setScale(float scale, final float focalX, final float focalY, boolean animate) {
        if(!animate) {
            zoomTo(scale, focalX, focalY);
            return;
        }

        final ValueAnimator animator = ValueAnimator.ofFloat(getScale(), scale);
        animator.setDuration(200L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                zoomTo((Float) animation.getAnimatedValue(), focalX, focalY);
            }
        });
        animator.start();
    }

    /**
     * Puts the given zoom and pan in place of the current one.
     */
    public void setDisplayMatrix(Matrix matrix) {
        if(matrix == null) {
            throw new IllegalArgumentException("Matrix cannot be null");
        }

        mSuppMatrix.set(matrix);
        apply();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if((right - left != oldRight - oldLeft) || (bottom - top != oldBottom - oldTop)) {
            update();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mScaleDetector.onTouchEvent(event);

        if(!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }

        // a zoomed image keeps the gesture from the parents (e.g. a pager)
        v.getParent().requestDisallowInterceptTouchEvent(getScale() > mMinScale);

        return true;
    }

    /**
     * Fits the (new) image into the view and drops the user's zoom.
     */
    void update() {
        final Drawable drawable = mImageView.getDrawable();

        mBaseMatrix.reset();
        mSuppMatrix.reset();

        if((drawable != null) && (drawable.getIntrinsicWidth() > 0) && (drawable.getIntrinsicHeight() > 0)) {
            mBaseMatrix.setRectToRect(
                new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, mImageView.getWidth(), mImageView.getHeight()),
                Matrix.ScaleToFit.CENTER
            );
        }

        apply();
    }

    private void zoomTo(float scale, float focalX, float focalY) {
        final float factor = scale / getScale();

        mSuppMatrix.postScale(factor, factor, focalX, focalY);
        apply();
    }

    private void apply() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        mImageView.setImageMatrix(mDrawMatrix);
    }

}
