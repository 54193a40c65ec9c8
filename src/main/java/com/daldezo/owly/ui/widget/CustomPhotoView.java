package com.daldezo.owly.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.chrisbanes.photoview.PhotoView;

/**
 * PhotoView that drops the rare IllegalArgumentException ("pointerIndex out of range") that its
 * gesture handling throws inside a ViewPager, like ViewPagerWrapper does for the pager itself.
 */
public class CustomPhotoView extends PhotoView
{

    public CustomPhotoView(Context context)
    {
        super(context);
    }


    public CustomPhotoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }


    public CustomPhotoView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        try
        {
            return super.dispatchTouchEvent(event);
        }
        catch(IllegalArgumentException exception)
        {
            return false;
        }
    }

}
