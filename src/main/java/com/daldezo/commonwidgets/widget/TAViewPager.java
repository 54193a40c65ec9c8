package com.daldezo.commonwidgets.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping between pages can be turned off; pages can still be changed in code.
 */
public class TAViewPager extends ViewPager {
    
    private boolean mIsSwipeable = true;
    
    
    public TAViewPager(@NonNull final Context context) {
        super(context);
    }
    
    public TAViewPager(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }
    
    public void setSwipeable(final boolean swipeable) {
        mIsSwipeable = swipeable;
    }
    
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        return mIsSwipeable && super.onInterceptTouchEvent(event);
    }
    
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        return mIsSwipeable && super.onTouchEvent(event);
    }
    
}
