/*
 * A scroll view that reports a tap-like gesture to one optional click listener while still
 * scrolling as usual. onTouchEvent marks a press on ACTION_DOWN and, on the next ACTION_UP, calls
 * the listener through onInterceptClick, then passes every event on to the ScrollView, so both the
 * listener and the normal scroll handling see the same gesture.
 */
package com.daldezo.owly.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class InterceptableScrollView extends ScrollView
{
    
    /**
     * Set by ACTION_DOWN and cleared once the matching ACTION_UP has reported, so an UP with no
     * DOWN before it reports nothing.
     */
    private boolean mIsPressed;
    
    private OnClickListener mInterceptableClickListener;
    
    
    public InterceptableScrollView(final Context context)
    {
        super(context);
    }
    
    
    public InterceptableScrollView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    
    public InterceptableScrollView(final Context context, final AttributeSet attrs, final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
    
    
    public InterceptableScrollView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    
    
    /**
     * The listener is handed this scroll view itself; with no listener set the click is dropped.
     */
    private void onInterceptClick()
    {
        if(mInterceptableClickListener != null)
        {
            mInterceptableClickListener.onClick(this);
        }
    }
    
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {
                mIsPressed = true;
                break;
            }
        
        
            case MotionEvent.ACTION_UP:
            {
                // There is no check on how far the finger moved, so a drag that scrolls the
                // content and then lifts also reports a click.
                if(mIsPressed)
                {
                    onInterceptClick();
                    mIsPressed = false;
                }
            
                break;
            }
        }
    
        return super.onTouchEvent(event);
    }
    
    
    public void setInterceptableClickListener(OnClickListener listener)
    {
        mInterceptableClickListener = listener;
    }
    
}
