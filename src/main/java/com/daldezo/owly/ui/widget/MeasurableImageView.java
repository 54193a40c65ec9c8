/*
 * An image view that notifies one optional listener after each measure pass, handing it the view
 * itself so the caller can read the measured size. onMeasure lets the superclass compute the
 * dimensions first and then calls reportMeasured; isMeasured is answered by MeasurablesCommon.
 */
package com.daldezo.owly.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.daldezo.owly.ui.widget.listeners.OnMeasureListener;
import com.daldezo.owly.ui.widget.util.Measurable;
import com.daldezo.owly.ui.widget.util.MeasurablesCommon;

public class MeasurableImageView extends AppCompatImageView implements Measurable<MeasurableImageView>
{
    
    private OnMeasureListener<MeasurableImageView> mOnMeasureListener;
    
    
    public MeasurableImageView(Context context)
    {
        super(context);
    }
    
    
    public MeasurableImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    
    public MeasurableImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
    
    
    @Override
    public boolean isMeasured()
    {
        return (MeasurablesCommon.isMeasured(this));
    }
    
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The superclass must run first so the measured width and height are already stored when
        // the listener reads them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        reportMeasured();
    }
    
    
    @Override
    public void reportMeasured()
    {
        // Without a listener the report is skipped; setting it to null turns reports off.
        if(mOnMeasureListener != null)
        {
            mOnMeasureListener.onMeasured(this);
        }
    }
    
    
    @Override
    public void setOnMeasureListener(OnMeasureListener<MeasurableImageView> listener)
    {
        mOnMeasureListener = listener;
    }
    
}
