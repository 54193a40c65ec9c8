/*
 * Clips what its children draw to a rounded rectangle whose four corner radii are set separately
 * through the Roundable setters. Each setter stores its radius and invalidates, and the next
 * dispatchDraw rebuilds the clip path from the current size and radii, so changes to either need
 * no other bookkeeping.
 */
package com.daldezo.commonwidgets.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.daldezo.commonwidgets.markers.Roundable;

/**
 * A FrameLayout whose children are clipped to a rectangle with separately rounded corners.
 */
public class TAFrameLayout extends FrameLayout implements Roundable {
    
    private final Path mClipPath = new Path();
    private final RectF mBounds = new RectF();
    
    private float mTopLeftCornerRadius;
    private float mTopRightCornerRadius;
    private float mBottomLeftCornerRadius;
    private float mBottomRightCornerRadius;
    
    
    public TAFrameLayout(@NonNull final Context context) {
        super(context);
    }
    
    public TAFrameLayout(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }
    
    public TAFrameLayout(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    @Override
    protected void dispatchDraw(final Canvas canvas) {
        // Bounds follow the current size on every draw; a 200×100 view with all radii 16 clips to
        // a 200×100 rectangle with 16px round corners.
        mBounds.set(0, 0, getWidth(), getHeight());
        mClipPath.reset();
        // addRoundRect reads eight values as x/y pairs clockwise from top-left, so bottom-right
        // comes before bottom-left; each corner uses the same value for x and y, giving circular
        // arcs.
        mClipPath.addRoundRect(mBounds, new float[] {
            mTopLeftCornerRadius, mTopLeftCornerRadius,
            mTopRightCornerRadius, mTopRightCornerRadius,
            mBottomRightCornerRadius, mBottomRightCornerRadius,
            mBottomLeftCornerRadius, mBottomLeftCornerRadius
        }, Path.Direction.CW);
        
        // Clipping in dispatchDraw rather than draw affects only the children; the layout's own
        // background is drawn before this and stays square. Restoring to the saved count drops the
        // clip before anything else is drawn.
        final int saveCount = canvas.save();
        canvas.clipPath(mClipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
    
    @Override
    public void setCornerRadius(@Dimension final float radius) {
        mTopLeftCornerRadius = radius;
        mTopRightCornerRadius = radius;
        mBottomLeftCornerRadius = radius;
        mBottomRightCornerRadius = radius;
        invalidate();
    }
    
    @Override
    public void setTopLeftCornerRadius(@Dimension final float radius) {
        mTopLeftCornerRadius = radius;
        invalidate();
    }
    
    @Override
    public float getTopLeftCornerRadius() {
        return mTopLeftCornerRadius;
    }
    
    @Override
    public void setTopRightCornerRadius(@Dimension final float radius) {
        mTopRightCornerRadius = radius;
        invalidate();
    }
    
    @Override
    public float getTopRightCornerRadius() {
        return mTopRightCornerRadius;
    }
    
    @Override
    public void setBottomLeftCornerRadius(@Dimension final float radius) {
        mBottomLeftCornerRadius = radius;
        invalidate();
    }
    
    @Override
    public float getBottomLeftCornerRadius() {
        return mBottomLeftCornerRadius;
    }
    
    @Override
    public void setBottomRightCornerRadius(@Dimension final float radius) {
        mBottomRightCornerRadius = radius;
        invalidate();
    }
    
    @Override
    public float getBottomRightCornerRadius() {
        return mBottomRightCornerRadius;
    }
    
}
