package com.daldezo.commonwidgets.widget.text.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.daldezo.commonwidgets.widget.text.spannables.SelectorSpan;

/**
 * Delivers taps and long presses on the {@link SelectorSpan}s of a text, showing the touched span
 * as pressed meanwhile. Touches elsewhere are not consumed, so the text's parent still gets them.
 */
public class TALinkMovementMethod extends LinkMovementMethod {
    
    private static TALinkMovementMethod sInstance;
    
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    
    private SelectorSpan mPressedSpan;
    private TextView mPressedSpanView;
    private boolean mIsLongPressed;
    
    private final Runnable mLongPressRunnable = new Runnable() {
        @Override
        public void run() {
            if(mPressedSpan != null) {
                mIsLongPressed = true;
                mPressedSpan.onLongClick(mPressedSpanView);
            }
        }
    };
    
    
    private TALinkMovementMethod() {}
    
    public static TALinkMovementMethod getInstance(final Context context) {
        if(sInstance == null) {
            sInstance = new TALinkMovementMethod();
        }
        
        return sInstance;
    }
    
    private static SelectorSpan findSpan(final TextView widget, final Spannable text, final MotionEvent event) {
        final Layout layout = widget.getLayout();
        
        if(layout == null) {
            return null;
        }
        
        final float x = event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        final int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        final int line = layout.getLineForVertical(y);
        
        if((x < layout.getLineLeft(line)) || (x > layout.getLineRight(line))) {
            return null;
        }
        
        final int offset = layout.getOffsetForHorizontal(line, x);
        final SelectorSpan[] spans = text.getSpans(offset, offset, SelectorSpan.class);
        
        return (spans.length > 0) ? spans[0] : null;
    }
    
    private void release() {
        mHandler.removeCallbacks(mLongPressRunnable);
        
        if(mPressedSpan != null) {
            mPressedSpan.setPressed(false);
            mPressedSpanView.invalidate();
        }
        
        mPressedSpan = null;
        mPressedSpanView = null;
    }
    
    @Override
    public boolean onTouchEvent(final TextView widget, final Spannable text, final MotionEvent event) {
        switch(event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                release();
                mPressedSpan = findSpan(widget, text, event);
                
                if(mPressedSpan == null) {
                    return false;
                }
                
                mPressedSpanView = widget;
                mIsLongPressed = false;
                mPressedSpan.setPressed(true);
                widget.invalidate();
                mHandler.postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
                return true;
            
            case MotionEvent.ACTION_MOVE:
                if((mPressedSpan != null) && (findSpan(widget, text, event) != mPressedSpan)) {
                    release();
                }
                return (mPressedSpan != null);
            
            case MotionEvent.ACTION_UP:
                if(mPressedSpan == null) {
                    return false;
                }
                
                final SelectorSpan span = mPressedSpan;
                final boolean isLongPressed = mIsLongPressed;
                release();
                
                if(!isLongPressed) {
                    span.onClick(widget);
                }
                return true;
            
            default:
                release();
                return false;
        }
    }
    
}
