/*
 * Draws a filled circle on top of its children, by default red and 10dp wide at the top-end corner
 * of the padded area. The dot's box is placed with Gravity.apply inside the padding rectangle on
 * each draw, so gravity, padding and layout direction take effect at once. Measuring makes room
 * for the dot even when the children need less.
 */
package com.daldezo.commonwidgets.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A FrameLayout that draws a round indicator (a dot) over its children, placed by its gravity
 * within the padded area.
 */
public class TAIndicatedWrapper extends FrameLayout {
    
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mContainerRect = new Rect();
    private final Rect mIndicatorRect = new Rect();
    
    private int mIndicatorSize;
    private int mIndicatorGravity = (Gravity.TOP | Gravity.END);
    
    
    public TAIndicatedWrapper(@NonNull final Context context) {
        super(context);
        init();
    }
    
    public TAIndicatedWrapper(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public TAIndicatedWrapper(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    
    private void init() {
        mIndicatorSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        mIndicatorPaint.setColor(Color.RED);
        setWillNotDraw(false);
    }
    
    @Override
    protected void dispatchDraw(final Canvas canvas) {
        // Children are drawn first so the dot lands above them.
        super.dispatchDraw(canvas);
        
        mContainerRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // Passing the layout direction lets START and END flip in right-to-left layouts. With a
        // 30px dot (10dp at density 3) in a 100×40 view without padding, TOP|END gives the box
        // (70,0)-(100,30) in left-to-right.
        Gravity.apply(mIndicatorGravity, mIndicatorSize, mIndicatorSize, mContainerRect, mIndicatorRect, getLayoutDirection());
        // The radius is half the size, so the circle fills its box; in the example above it is
        // centred at (85,15) with radius 15.
        canvas.drawCircle(mIndicatorRect.exactCenterX(), mIndicatorRect.exactCenterY(), (mIndicatorSize / 2f), mIndicatorPaint);
    }
    
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // resolveSize follows the spec: EXACTLY gives its size, AT_MOST caps the dot's need at the
        // limit, and UNSPECIFIED passes it through.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        // Without children of its own the wrapper is at least as big as the indicator.
        setMeasuredDimension(
            Math.max(getMeasuredWidth(), resolveSize(mIndicatorSize + getPaddingLeft() + getPaddingRight(), widthMeasureSpec)),
            Math.max(getMeasuredHeight(), resolveSize(mIndicatorSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec))
        );
    }
    
    public void setIndicatorGravity(final int gravity) {
        mIndicatorGravity = gravity;
        invalidate();
    }
    
    public void setIndicatorColor(@ColorInt final int color) {
        mIndicatorPaint.setColor(color);
        invalidate();
    }
    
}
