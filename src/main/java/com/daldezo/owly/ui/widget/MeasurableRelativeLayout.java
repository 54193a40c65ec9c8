/*
 * A relative layout built on EventStealerRelativeLayout that adds the same measure reporting as
 * the other measurable widgets: after each onMeasure, with the superclass result kept, one
 * optional listener receives this layout. isMeasured is answered by MeasurablesCommon.
 */
package com.daldezo.owly.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.daldezo.owly.ui.widget.listeners.OnMeasureListener;
import com.daldezo.owly.ui.widget.util.Measurable;
import com.daldezo.owly.ui.widget.util.MeasurablesCommon;

public class MeasurableRelativeLayout extends EventStealerRelativeLayout implements Measurable<MeasurableRelativeLayout>
{
    
    private OnMeasureListener<MeasurableRelativeLayout> mOnMeasureListener;
    
    
    public MeasurableRelativeLayout(Context context)
    {
        super(context);
    }
    
    
    public MeasurableRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    
    public MeasurableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
    
    
    public MeasurableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    
    
    @Override
    public boolean isMeasured()
    {
        return (MeasurablesCommon.isMeasured(this));
    }
    
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The superclass measurement stays ahead of the report so the listener reads this pass's
        // measured width and height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        reportMeasured();
    }
    
    
    @Override
    public void reportMeasured()
    {
        // Called on every measure pass, not only the first; a null listener simply silences the
        // report.
        if(mOnMeasureListener != null)
        {
            mOnMeasureListener.onMeasured(this);
        }
    }
    
    
    @Override
    public void setOnMeasureListener(OnMeasureListener<MeasurableRelativeLayout> listener)
    {
        // Replaces any earlier listener, since only one is held at a time.
        mOnMeasureListener = listener;
    }
    
}
