/*
 * Sends touch events straight to the text view's movement method whenever one is set and the text
 * is Spannable. Otherwise the default TextView handling runs.
 */
package com.daldezo.commonwidgets.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

public class TAMovementMethodTextView extends AppCompatTextView {
    
    
    public TAMovementMethodTextView(final Context context) {
        super(context);
    }



    public TAMovementMethodTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }



    public TAMovementMethodTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        final MovementMethod movementMethod = getMovementMethod();
        
        if ((movementMethod != null) && (getText() instanceof Spannable)) {
            // The movement method's result is returned as-is. A false leaves the event unconsumed,
            // and super.onTouchEvent, including its click handling, is skipped.
            return movementMethod.onTouchEvent(this, (Spannable) getText(), event);
        }
        
        return super.onTouchEvent(event);
    }
    
    
}
