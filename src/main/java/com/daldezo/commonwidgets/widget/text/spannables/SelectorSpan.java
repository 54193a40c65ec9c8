package com.daldezo.commonwidgets.widget.text.spannables;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

/**
 * A clickable span drawn in its own text colour, without underline, that gets a background
 * colour while pressed. TALinkMovementMethod presses it and delivers clicks and long clicks.
 */
public abstract class SelectorSpan extends ClickableSpan {
    
    private final int mTextColor;
    private final int mPressedStateBackgroundColor;
    
    private boolean mIsPressed;
    
    
    public SelectorSpan(@ColorInt final int textColor, @ColorInt final int pressedStateBackgroundColor) {
        mTextColor = textColor;
        mPressedStateBackgroundColor = pressedStateBackgroundColor;
    }
    
    public void onLongClick(@NonNull final View view) {}
    
    public void setPressed(final boolean isPressed) {
        mIsPressed = isPressed;
    }
    
    @Override
    public void updateDrawState(@NonNull final TextPaint textPaint) {
        textPaint.setColor(mTextColor);
        textPaint.bgColor = (mIsPressed ? mPressedStateBackgroundColor : 0);
        textPaint.setUnderlineText(false);
    }
    
}
