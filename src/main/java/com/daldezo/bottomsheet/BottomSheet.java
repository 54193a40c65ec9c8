/*
 * Builds the sheet's views on each show, moves a state through COLLAPSED, EXPANDING, EXPANDED and
 * COLLAPSING, and tears the views down again. show creates a backdrop holding the sheet, adds it
 * over the activity's content view and fades and slides both in; dismiss fades and slides them
 * out, and removeViews detaches them and sets the state back to COLLAPSED. Animation end actions
 * check the state before acting, so an older animation's end action does not undo a later show or
 * dismiss. Dim, color and outside-touch settings are kept in fields and also applied to live views
 * when they change.
 */
package com.daldezo.bottomsheet;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

/**
 * A sheet that slides up from the bottom of the activity's content, over a dimmed backdrop. It is
 * a plain view added to the activity's content view on show and removed on dismiss.
 */
public abstract class BottomSheet {
    
    /**
     * EXPANDING and COLLAPSING last one animation; show ignores EXPANDING and EXPANDED, and
     * dismiss ignores COLLAPSED.
     */
    public enum State {
        COLLAPSED,
        EXPANDING,
        EXPANDED,
        COLLAPSING
    }
    
    
    /**
     * Milliseconds for every fade and slide of the backdrop and sheet.
     */
    private static final long ANIMATION_DURATION = 250L;
    
    private final Activity mActivity;
    
    /**
     * Both exist only between show and removeViews and are null otherwise, which is why the
     * setters check them before applying a value.
     */
    private FrameLayout mBackdropView;
    private FrameLayout mSheetView;
    
    private State mState = State.COLLAPSED;
    
    private float mDimAmount = 0.5f;
    private int mSheetBackgroundColor = Color.WHITE;
    private boolean mDismissOnTouchOutside = true;
    
    
    protected BottomSheet(@NonNull final Activity activity) {
        mActivity = activity;
    }
    
    /**
     * Creates the view shown inside the sheet; called on every show.
     */
    protected abstract View createContentView(@NonNull Context context);
    
    protected final Activity getActivity() {
        return mActivity;
    }
    
    private int getDimColor() {
        // Maps the 0..1 dim amount to the alpha of black: 0.5 gives (int) 127.5 = 127, and 1 gives
        // 255.
        return Color.argb((int) (mDimAmount * 255), 0, 0, 0);
    }
    
    /**
     * Does nothing while the sheet is already showing.
     */
    public void show() {
        if((mState == State.EXPANDING) || (mState == State.EXPANDED)) {
            return;
        }
        
        // A sheet that is still collapsing has its views on screen; they are removed at once so
        // that a fresh pair replaces them.
        if(mBackdropView != null) {
            removeViews();
        }
        
        mBackdropView = new FrameLayout(mActivity);
        mBackdropView.setBackgroundColor(getDimColor());
        // A tap on the backdrop is a touch outside the sheet; the sheet itself swallows taps.
        mBackdropView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if(mDismissOnTouchOutside) {
                    dismiss(true);
                }
            }
        });
        
        mSheetView = new FrameLayout(mActivity);
        mSheetView.setClickable(true);
        mSheetView.setBackgroundColor(mSheetBackgroundColor);
        // Called on every show, so the content is rebuilt each time rather than kept.
        mSheetView.addView(createContentView(mActivity));
        mBackdropView.addView(mSheetView, new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM
        ));
        
        final ViewGroup contentView = mActivity.findViewById(android.R.id.content);
        contentView.addView(mBackdropView, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ));
        
        mState = State.EXPANDING;
        mBackdropView.setAlpha(0f);
        // Starting a full screen height down puts the sheet out of view whatever its own height
        // is.
        mSheetView.setTranslationY(mActivity.getResources().getDisplayMetrics().heightPixels);
        mBackdropView.animate().alpha(1f).setDuration(ANIMATION_DURATION).start();
        mSheetView.animate()
            .translationY(0f)
            .setDuration(ANIMATION_DURATION)
            .withEndAction(new Runnable() {
                @Override
                public void run() {
                    // Moves to EXPANDED only if nothing changed the state during the slide, such
                    // as a dismiss that set COLLAPSING.
                    if(mState == State.EXPANDING) {
                        mState = State.EXPANDED;
                    }
                }
            })
            .start();
    }
    
    /**
     * Slides the sheet out (or removes it at once) and takes it off the screen.
     */
    public void dismiss(final boolean animate) {
        // Nothing to dismiss before the first show or after removeViews.
        if((mBackdropView == null) || (mState == State.COLLAPSED)) {
            return;
        }
        
        // Cancelling stops a running expand; a cancelled animation does not run its end action, so
        // the state is not set to EXPANDED behind the collapse.
        mSheetView.animate().cancel();
        mBackdropView.animate().cancel();
        
        if(!animate) {
            removeViews();
            return;
        }
        
        mState = State.COLLAPSING;
        mBackdropView.animate().alpha(0f).setDuration(ANIMATION_DURATION).start();
        // Sliding down by the backdrop's height moves the bottom-aligned sheet fully below it.
        mSheetView.animate()
            .translationY(mBackdropView.getHeight())
            .setDuration(ANIMATION_DURATION)
            .withEndAction(new Runnable() {
                @Override
                public void run() {
                    // Skipped if a show in the meantime replaced these views and set a new state.
                    if(mState == State.COLLAPSING) {
                        removeViews();
                    }
                }
            })
            .start();
    }
    
    private void removeViews() {
        // Detaches the backdrop from whatever parent holds it, which show makes the activity's
        // content view.
        if(mBackdropView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mBackdropView.getParent()).removeView(mBackdropView);
        }
        
        mBackdropView = null;
        mSheetView = null;
        mState = State.COLLAPSED;
    }
    
    public State getState() {
        return mState;
    }
    
    /**
     * Applied at once to a showing backdrop; the next show uses it as well.
     */
    public void setDimAmount(@FloatRange(from = 0, to = 1) final float dimAmount) {
        mDimAmount = dimAmount;
        
        if(mBackdropView != null) {
            mBackdropView.setBackgroundColor(getDimColor());
        }
    }
    
    public float getDimAmount() {
        return mDimAmount;
    }
    
    /**
     * Applied at once to a showing sheet and kept for later shows.
     */
    public void setSheetBackgroundColor(@ColorInt final int color) {
        mSheetBackgroundColor = color;
        
        if(mSheetView != null) {
            mSheetView.setBackgroundColor(color);
        }
    }
    
    @ColorInt
    public int getSheetBackgroundColor() {
        return mSheetBackgroundColor;
    }
    
    public void setDismissOnTouchOutside(final boolean dismissOnTouchOutside) {
        mDismissOnTouchOutside = dismissOnTouchOutside;
    }
    
}
