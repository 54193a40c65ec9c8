/*
 * Paints a drawable over the system-window inset areas around a RelativeLayout. A window-insets
 * listener records the left, top, right and bottom insets and calls a subclass hook. It turns
 * drawing on only when insets exist and a drawable is set, then consumes the insets. draw then
 * paints four strips of that drawable on top of the children.
 */
package com.daldezo.owly.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.daldezo.owly.R;

public class ScrimInsetsRelativeLayout extends RelativeLayout {
    
    /**
     * Read from the first attribute of the ScrimInsetsFrameLayout styleable. It is null when that
     * attribute is not set, and null disables all scrim drawing.
     */
    private Drawable mInsetForeground;
    /**
     * Null until the first insets arrive; draw skips the scrim while it is null.
     */
    private Rect mInsets;
    private Rect mTempRect;
    
    private int mWidth;
    private int mHeight;
    private int mSavedCanvas;
    
    
    public ScrimInsetsRelativeLayout(final Context context) {
        this(context, null);
    }
    
    public ScrimInsetsRelativeLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public ScrimInsetsRelativeLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ScrimInsetsFrameLayout, defStyle, R.style.Widget_Design_ScrimInsetsFrameLayout);

        mTempRect = new Rect();
        mInsetForeground = array.getDrawable(0);
        array.recycle();
        // Drawing starts off; the insets listener turns it back on once there is something to
        // paint.
        setWillNotDraw(true);
        
        ViewCompat.setOnApplyWindowInsetsListener(this, new androidx.core.view.OnApplyWindowInsetsListener(){
            
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
                if(mInsets == null){
                    mInsets = new Rect();
                }
                
                mInsets.set(windowInsets.getSystemWindowInsetLeft(),
                            windowInsets.getSystemWindowInsetTop(),
                            windowInsets.getSystemWindowInsetRight(),
                            windowInsets.getSystemWindowInsetBottom());
                
                // Called after mInsets is updated, so a subclass overriding onApplyInsets can read
                // the new values.
                onApplyInsets(windowInsets);
                setWillNotDraw(!windowInsets.hasSystemWindowInsets() || mInsetForeground == null);
                ViewCompat.postInvalidateOnAnimation(ScrimInsetsRelativeLayout.this);
                
                // The consumed insets are returned, so the children of this layout receive none.
                return windowInsets.consumeSystemWindowInsets();
            }
        });
    }

    protected void onApplyInsets(WindowInsetsCompat compat) { }
    
    /**
     * The strips are painted after super.draw, so they cover the children. Top and bottom strips
     * span the full width, while the left and right strips fill only the height between them, so
     * each corner is painted once. For example, a 1080×1920 view with top 63 and bottom 126 gets a
     * top strip from y 0 to 63, a bottom strip from 1794 to 1920, and side strips between 63 and
     * 1794.
     */
    @Override
    public void draw(@NonNull Canvas canvas) {
        super.draw(canvas);
        
        mWidth = getWidth();
        mHeight = getHeight();
        
        if(mInsets != null && mInsetForeground != null) {
            mSavedCanvas = canvas.save();
            // Offsetting by the scroll position keeps the strips at the visible edges while the
            // content is scrolled.
            canvas.translate(getScrollX(), getScrollY());
            
            mTempRect.set(0, 0, mWidth, mInsets.top);
            mInsetForeground.setBounds(mTempRect);
            mInsetForeground.draw(canvas);
            
            mTempRect.set(0, mHeight - mInsets.bottom, mWidth, mHeight);
            mInsetForeground.setBounds(mTempRect);
            mInsetForeground.draw(canvas);
            
            mTempRect.set(0, mInsets.top, mInsets.left, mHeight - mInsets.bottom);
            mInsetForeground.setBounds(mTempRect);
            mInsetForeground.draw(canvas);
            
            mTempRect.set(mWidth - mInsets.right, mInsets.top, mWidth, mHeight - mInsets.bottom);
            mInsetForeground.setBounds(mTempRect);
            mInsetForeground.draw(canvas);
            
            canvas.restoreToCount(mSavedCanvas);
        }
    }
    
    /**
     * Registering the view as the callback lets the drawable request redraws while attached. The
     * callback is cleared on detach, so the drawable no longer refers to the view.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        
        if(mInsetForeground != null) {
            mInsetForeground.setCallback(this);
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        
        if(mInsetForeground != null) {
            mInsetForeground.setCallback(null);
        }
    }
    
}
