/*
 * Caps the width offered to a LinearLayout before it measures, leaving the height spec untouched.
 */
package com.daldezo.commonwidgets.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A LinearLayout that is never wider than its maximum width (in pixels; 0 or less means none).
 */
public class TALinearLayout extends LinearLayout {
    
    private int mMaxWidth;
    
    
    public TALinearLayout(@NonNull final Context context) {
        super(context);
    }
    
    public TALinearLayout(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }
    
    public TALinearLayout(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int widthSpec = widthMeasureSpec;
        
        // Only a spec wider than the cap, or one with no limit, is changed. The mode is kept, so
        // EXACTLY 500 with a 300 cap becomes EXACTLY 300, AT_MOST 500 becomes AT_MOST 300, and
        // UNSPECIFIED becomes AT_MOST 300; a spec of 280 passes through unchanged.
        if((mMaxWidth > 0) && ((MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) || (MeasureSpec.getSize(widthMeasureSpec) > mMaxWidth))) {
            final int mode = MeasureSpec.getMode(widthMeasureSpec);
            widthSpec = MeasureSpec.makeMeasureSpec(mMaxWidth, (mode == MeasureSpec.UNSPECIFIED) ? MeasureSpec.AT_MOST : mode);
        }
        
        super.onMeasure(widthSpec, heightMeasureSpec);
    }
    
    public int getMaxWidth() {
        return mMaxWidth;
    }
    
    public void setMaxWidth(final int maxWidth) {
        mMaxWidth = maxWidth;
        // Calls requestLayout rather than invalidate, because the cap changes measurement.
        requestLayout();
    }
    
}
