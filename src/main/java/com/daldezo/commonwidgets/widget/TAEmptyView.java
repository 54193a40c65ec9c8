/*
 * Builds a vertical column of image, title and description in code, centred in the view, and shows
 * or hides the whole column. The setters reach straight into the three children that init creates,
 * so every constructor runs init before any setter can be used. show and hide both cancel a
 * running fade first, so the last call decides the outcome.
 */
package com.daldezo.commonwidgets.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A centred image, title and description, shown in place of content that is empty or failed to
 * load. It starts hidden.
 */
public class TAEmptyView extends LinearLayout {
    
    private static final long ANIMATION_DURATION = 250L;
    
    private ImageView mImageIv;
    private TextView mTitleTv;
    private TextView mDescriptionTv;
    
    
    public TAEmptyView(@NonNull final Context context) {
        super(context);
        init();
    }
    
    public TAEmptyView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public TAEmptyView(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    
    private void init() {
        final Context context = getContext();
        // One 16dp step, rounded down to whole pixels, sets the outer padding, the image box (six
        // steps, 96dp) and the title's spacing.
        final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setPadding(padding, padding, padding, padding);
        setVisibility(GONE);
        
        mImageIv = new ImageView(context);
        addView(mImageIv, new LayoutParams(padding * 6, padding * 6));
        
        mTitleTv = new TextView(context);
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mTitleTv.setGravity(Gravity.CENTER);
        // A full step above the title and half a step (8dp) between title and description.
        mTitleTv.setPadding(0, padding, 0, padding / 2);
        addView(mTitleTv);
        
        mDescriptionTv = new TextView(context);
        mDescriptionTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mDescriptionTv.setGravity(Gravity.CENTER);
        addView(mDescriptionTv);
    }
    
    public void setImage(@Nullable final Drawable image) {
        mImageIv.setImageDrawable(image);
    }
    
    public void setImageColor(@ColorInt final int color) {
        mImageIv.setColorFilter(color);
    }
    
    public void setTitle(@Nullable final CharSequence title) {
        mTitleTv.setText(title);
    }
    
    public void setTitleColor(@ColorInt final int color) {
        mTitleTv.setTextColor(color);
    }
    
    public void setDescription(@Nullable final CharSequence description) {
        mDescriptionTv.setText(description);
    }
    
    public void setDescriptionColor(@ColorInt final int color) {
        mDescriptionTv.setTextColor(color);
    }
    
    public void show() {
        // Cancelling drops a pending fade-out, whose end action would otherwise hide the view
        // again; ViewPropertyAnimator skips end actions on cancel.
        animate().cancel();
        // A fade cut short leaves partial alpha, so it is reset to fully opaque.
        setAlpha(1f);
        setVisibility(VISIBLE);
    }
    
    /**
     * Hides the view, fading it out first when animated.
     */
    public void hide(final boolean animate) {
        animate().cancel();
        
        if(!animate) {
            // Without animation the alpha is left as it is; show resets it.
            setVisibility(GONE);
            return;
        }
        
        animate().alpha(0f).setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
                // Restoring alpha after hiding leaves the view opaque for a later show or
                // visibility change.
                setAlpha(1f);
            }
        }).start();
    }
    
}
