package com.daldezo.owly.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that takes the touch events away from its children while it is clickable or
 * long-clickable, so a tap anywhere inside it reaches its own listeners.
 */
public class EventStealerRelativeLayout extends RelativeLayout
{

    public EventStealerRelativeLayout(Context context)
    {
        super(context);
    }


    public EventStealerRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }


    public EventStealerRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }


    public EventStealerRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        return (isClickable() || isLongClickable() || super.onInterceptTouchEvent(event));
    }

}
