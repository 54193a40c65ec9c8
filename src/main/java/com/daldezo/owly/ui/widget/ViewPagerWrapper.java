/*
 * A ViewPager that lets an optional listener see every touch event before normal dispatch. An
 * IllegalArgumentException raised while deciding whether to intercept is treated as not
 * intercepting.
 */
package com.daldezo.owly.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerWrapper extends ViewPager
{
    private View.OnTouchListener mTouchEventInterceptor;


    public ViewPagerWrapper(final Context context)
    {
        super(context);
    }

    public ViewPagerWrapper(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mTouchEventInterceptor != null) {
            // The listener's return value is ignored, so it can watch events but not consume them;
            // each event still reaches super.
            mTouchEventInterceptor.onTouch(this, event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch(final IllegalArgumentException ex) {
            // An IllegalArgumentException from ViewPager is swallowed and the event is not intercepted
            return false;
        }
    }

    /**
     * Passing null removes the interceptor.
     */
    public void setTouchEventInterceptor(final View.OnTouchListener interceptor)
    {
        mTouchEventInterceptor = interceptor;
    }
}
