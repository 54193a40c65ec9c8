/*
 * Builds its own children in init, so every constructor adds them before inflation appends any XML
 * children; onFinishInflate then moves those into the weighted content container. Button
 * visibility and the padding flag feed one padding rule for that container. A single float,
 * mStateRatio, holds the position between the two states; setState sets it directly or through a
 * ValueAnimator, and every change is passed on to the content view when it listens.
 */
package com.daldezo.commonwidgets.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.daldezo.commonwidgets.listeners.OnRatioChangeListener;
import com.daldezo.commonwidgets.utils.Utils;

import commonwidgets.daldezo.com.commonwidgets.R;

/**
 * A toolbar row: a left button, the content (a title, or the child with the id content_view) and
 * a right button, with a progress indicator before the right button. Other children declared in
 * XML are placed before the title. The toolbar has two states; switching between them reports
 * the progress (0 = INITIAL, 1 = FINAL) to a content view that listens for ratio changes.
 */
public class TAToolbar extends LinearLayout {
    
    public enum State {
        INITIAL,
        FINAL
    }
    
    
    private static final long STATE_ANIMATION_DURATION = 250L;
    
    private ImageView mLeftButtonIv;
    private ImageView mRightButtonIv;
    private LinearLayout mContentContainerLl;
    private TextView mTitleTv;
    private ProgressBar mProgressBar;
    private View mContentView;
    
    /**
     * True by default; read only by updateContentViewPadding.
     */
    private boolean mIsContentViewPaddingAdjusted = true;
    
    /**
     * Last ratio reported, starting at 0 (INITIAL); it is kept even with no listening content
     * view, so a view set later starts in step.
     */
    private float mStateRatio;
    /**
     * Kept so that a newer setState can cancel the running transition.
     */
    private ValueAnimator mStateAnimator;
    
    
    public TAToolbar(@NonNull final Context context) {
        super(context);
        init();
    }
    
    public TAToolbar(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public TAToolbar(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    
    private int dpToPx(final int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
    
    private void init() {
        final Context context = getContext();
        // 56dp sets the row height, the square size of each button and the content container's
        // height.
        final int height = dpToPx(56);
        
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setShadowEnabled(true);
        
        mLeftButtonIv = createButton(R.id.left_button);
        addView(mLeftButtonIv, new LayoutParams(height, height));
        
        mContentContainerLl = new LinearLayout(context);
        mContentContainerLl.setGravity(Gravity.CENTER_VERTICAL);
        // Zero width with weight 1 gives the container whatever width the buttons and progress
        // indicator leave.
        addView(mContentContainerLl, new LayoutParams(0, height, 1f));
        
        mTitleTv = new TextView(context);
        mTitleTv.setId(R.id.title);
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mTitleTv.setSingleLine(true);
        mTitleTv.setEllipsize(TextUtils.TruncateAt.END);
        Utils.setToolbarTitleTypeface(mTitleTv);
        mContentContainerLl.addView(mTitleTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        
        mProgressBar = new ProgressBar(context);
        mProgressBar.setIndeterminate(true);
        mProgressBar.setVisibility(GONE);
        final LayoutParams progressBarParams = new LayoutParams(dpToPx(24), dpToPx(24));
        progressBarParams.setMargins(dpToPx(8), 0, dpToPx(8), 0);
        // 24dp square with 8dp on each side, hidden until setProgressBarVisible shows it.
        addView(mProgressBar, progressBarParams);
        
        mRightButtonIv = createButton(R.id.right_button);
        addView(mRightButtonIv, new LayoutParams(height, height));
        
        // Both buttons start visible, so the container begins with 16dp on the left and none on
        // the right.
        updateContentViewPadding();
    }
    
    private ImageView createButton(final int id) {
        final ImageView buttonIv = new ImageView(getContext());
        final TypedValue background = new TypedValue();
        // Resolves the theme's borderless ripple to a resource id, which setBackgroundResource
        // then loads.
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, background, true);
        
        buttonIv.setId(id);
        buttonIv.setScaleType(ImageView.ScaleType.CENTER);
        buttonIv.setBackgroundResource(background.resourceId);
        
        return buttonIv;
    }
    
    /**
     * Moves the children declared in XML into the content area.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        // Stays 0: walking from the last child back and inserting each at the front keeps the XML
        // order, and all of them land before the title. Walking backwards also keeps removeViewAt
        // from shifting children not yet visited.
        int insertionIndex = 0;
        
        for(int i = getChildCount() - 1; i >= 0; i--) {
            final View child = getChildAt(i);
            
            // The four built-in views were added in init, before inflation, and must stay in the
            // row.
            if((child == mLeftButtonIv) || (child == mContentContainerLl) || (child == mProgressBar) || (child == mRightButtonIv)) {
                continue;
            }
            
            removeViewAt(i);
            
            if(child.getId() == R.id.content_view) {
                // Several children with this id replace each other; the last one handled, which is
                // the first in XML order, stays.
                setContentView(child);
            } else {
                mContentContainerLl.addView(child, insertionIndex, child.getLayoutParams());
            }
        }
    }
    
    /**
     * Shows the view in the content area in place of the title (replacing an earlier content
     * view). It gets the state changes when it listens for ratio changes.
     */
    public void setContentView(@NonNull final View contentView) {
        if(mContentView != null) {
            mContentContainerLl.removeView(mContentView);
        }
        
        mContentView = contentView;
        mTitleTv.setVisibility(GONE);
        // Appended last in the container; the gone title takes no space, so this view shares the
        // width by its weight with any XML children.
        mContentContainerLl.addView(contentView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        // Reports the current ratio at once, so the new view matches the toolbar's state without
        // waiting for setState.
        onStateRatioChanged(mStateRatio);
    }
    
    private void updateContentViewPadding() {
        // The left padding ignores the left button; the right padding is dropped while the right
        // button shows, since its square already holds the space. Adjusted, with the right button
        // gone, this gives 16dp on both sides.
        final int padding = mIsContentViewPaddingAdjusted ? dpToPx(16) : 0;
        final boolean hasRightButton = (mRightButtonIv.getVisibility() == VISIBLE);
        
        mContentContainerLl.setPadding(padding, 0, hasRightButton ? 0 : padding, 0);
    }
    
    /**
     * Whether the content keeps the keyline space from the buttons (true by default).
     */
    public void setAdjustContentViewPadding(final boolean adjust) {
        mIsContentViewPaddingAdjusted = adjust;
        updateContentViewPadding();
    }
    
    public void setShadowEnabled(final boolean enabled) {
        // Elevation casts the shadow: 4dp when enabled, none otherwise.
        setElevation(enabled ? dpToPx(4) : 0f);
    }
    
    public void setLeftButtonVisible(final boolean visible) {
        mLeftButtonIv.setVisibility(visible ? VISIBLE : GONE);
        updateContentViewPadding();
    }
    
    public void setRightButtonVisible(final boolean visible) {
        mRightButtonIv.setVisibility(visible ? VISIBLE : GONE);
        updateContentViewPadding();
    }
    
    public void setLeftButtonImage(@DrawableRes final int drawableId) {
        mLeftButtonIv.setImageResource(drawableId);
    }
    
    public void setRightButtonImage(@DrawableRes final int drawableId) {
        mRightButtonIv.setImageResource(drawableId);
    }
    
    public void setOnLeftButtonClickListener(@Nullable final OnClickListener listener) {
        mLeftButtonIv.setOnClickListener(listener);
    }
    
    public void setOnRightButtonClickListener(@Nullable final OnClickListener listener) {
        mRightButtonIv.setOnClickListener(listener);
    }
    
    /**
     * Tints the buttons' icons and the progress indicator.
     */
    public void setButtonIconColor(@ColorInt final int color) {
        mLeftButtonIv.setColorFilter(color);
        mRightButtonIv.setColorFilter(color);
        mProgressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
    }
    
    public void setContentText(final CharSequence text) {
        mTitleTv.setText(text);
    }
    
    public void setContentText(@StringRes final int textId) {
        mTitleTv.setText(textId);
    }
    
    public void setContentTextColor(@ColorInt final int color) {
        mTitleTv.setTextColor(color);
    }
    
    public void setProgressBarVisible(final boolean visible) {
        setProgressBarVisible(visible, false);
    }
    
    /**
     * Shows or hides the progress indicator, fading it when animated.
     */
    public void setProgressBarVisible(final boolean visible, final boolean animate) {
        // Cancelling stops a fade-out whose end action would hide the bar after a newer call; a
        // cancelled ViewPropertyAnimator skips end actions.
        mProgressBar.animate().cancel();
        
        if(!animate) {
            mProgressBar.setAlpha(1f);
            mProgressBar.setVisibility(visible ? VISIBLE : GONE);
        } else if(visible) {
            // Starting from transparent makes the fade-in run its full length even if the bar was
            // already showing.
            mProgressBar.setAlpha(0f);
            mProgressBar.setVisibility(VISIBLE);
            mProgressBar.animate().alpha(1f).setDuration(STATE_ANIMATION_DURATION).start();
        } else {
            // Fades from the current alpha, so a bar still fading in starts down from where it is;
            // alpha is left at 0, which the other two paths reset.
            mProgressBar.animate().alpha(0f).setDuration(STATE_ANIMATION_DURATION).withEndAction(new Runnable() {
                @Override
                public void run() {
                    mProgressBar.setVisibility(GONE);
                }
            }).start();
        }
    }
    
    /**
     * Moves to the state, reporting the way there (from the current ratio to 0 for INITIAL or 1
     * for FINAL) to the content view.
     */
    public void setState(@NonNull final State state, final boolean animate) {
        final float targetRatio = (state == State.FINAL) ? 1f : 0f;
        
        if(mStateAnimator != null) {
            // A cancelled animator sends no more updates, and mStateRatio keeps the last value it
            // reported, which is where a new run starts.
            mStateAnimator.cancel();
        }
        
        if(!animate) {
            // Jumps straight to the target with one report, skipping intermediate ratios.
            onStateRatioChanged(targetRatio);
            return;
        }
        
        // Starts from the stored ratio with the full duration: cut off at 0.4 on the way to FINAL,
        // setState(INITIAL, true) runs from 0.4 to 0 over 250ms.
        mStateAnimator = ValueAnimator.ofFloat(mStateRatio, targetRatio);
        mStateAnimator.setDuration(STATE_ANIMATION_DURATION);
        mStateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animator) {
                onStateRatioChanged((float) animator.getAnimatedValue());
            }
        });
        mStateAnimator.start();
    }
    
    private void onStateRatioChanged(final float ratio) {
        mStateRatio = ratio;
        
        // instanceof is false for null, so with no content view the ratio is only stored.
        if(mContentView instanceof OnRatioChangeListener) {
            ((OnRatioChangeListener) mContentView).onRatioChanged(ratio);
        }
    }
    
}
