/*
 * Keeps itself square by measuring with the width spec for both dimensions, so the height follows
 * the width.
 */
package com.daldezo.owly.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

public class SquareFrameLayout extends FrameLayout {
    
    public SquareFrameLayout(@NonNull Context context) {
        super(context);
    }
    
    public SquareFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    
    public SquareFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    public SquareFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing widthMeasureSpec as the height spec gives both axes the same constraint. For an
        // exact width of 300px, the layout measures 300×300.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
    
}
