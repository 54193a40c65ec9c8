/*
 * A linear layout that tells one optional listener each time it is measured, passing the layout
 * itself. The listener is set with setOnMeasureListener, and onMeasure sends the report only after
 * the superclass has measured the children and the layout, so the sizes are final for that pass;
 * isMeasured is answered by MeasurablesCommon.
 */
package com.daldezo.owly.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.daldezo.owly.ui.widget.listeners.OnMeasureListener;
import com.daldezo.owly.ui.widget.util.Measurable;
import com.daldezo.owly.ui.widget.util.MeasurablesCommon;

public class MeasurableLinearLayout extends LinearLayout implements Measurable<MeasurableLinearLayout>
{
    
    private OnMeasureListener<MeasurableLinearLayout> mOnMeasureListener;
    
    
    public MeasurableLinearLayout(Context context)
    {
        super(context);
    }
    
    
    public MeasurableLinearLayout(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    
    public MeasurableLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
    
    
    public MeasurableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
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
        // LinearLayout must finish measuring before the report, or the listener would read the
        // size from the previous pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        reportMeasured();
    }
    
    
    @Override
    public void reportMeasured()
    {
        // A layout can be measured several times, so the listener may be called repeatedly and has
        // to tolerate that.
        if(mOnMeasureListener != null)
        {
            mOnMeasureListener.onMeasured(this);
        }
    }
    
    
    @Override
    public void setOnMeasureListener(OnMeasureListener<MeasurableLinearLayout> listener)
    {
        mOnMeasureListener = listener;
    }
    
}
