/*
 * Implements an expanding floating action button. init stacks three children in a fixed z-order: a
 * full-size dim view, a vertical column of option rows, and the main button. setOptions fills the
 * column with one row per Option, holding a label and an AnimatableFab, and wires every row to the
 * shared click handling. expand and collapse flip mIsExpanded, fade the dim view and run staggered
 * row animations through animateOptions. After an animated collapse, a delayed runnable hides the
 * column and the backdrop, and expand cancels that runnable again.
 */
package com.daldezo.powerfulfab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

/**
 * An action button that expands into a column of secondary action buttons with labels (its
 * {@link Option}s) above it, over a dimmed backdrop. Meant to cover the screen (match_parent):
 * while collapsed, touches outside the main button pass through to the views below.
 */
public class PowerfulFab extends FrameLayout
{
    
    /**
     * Half the colour's alpha is kept. Example: black becomes black at 50 percent opacity.
     */
    private static final float BACKGROUND_DIM_AMOUNT = 0.5f;
    private static final long DIM_ANIMATION_DURATION = 200L;
    /**
     * Each row starts 30ms after the previous one. Four rows spread their starts over 0, 30, 60
     * and 90ms.
     */
    private static final int OPTION_ANIMATION_DELAY_STEP = 30;
    
    private View mDimView;
    private LinearLayout mOptionsContainerLl;
    private AnimatableFab mMainButton;
    
    /**
     * Tracked alongside the rows, and cleared and refilled together with them in setOptions.
     */
    private final List<Label> mLabels = new ArrayList<>();
    private final List<AnimatableFab> mOptionButtons = new ArrayList<>();
    
    private boolean mIsExpandable = true;
    /**
     * The only record of the expanded state. expand and collapse return early when it already
     * holds the requested value.
     */
    private boolean mIsExpanded = false;
    private boolean mDismissOnOptionClick = true;
    
    private OnOptionClickListener mOnOptionClickListener;
    private OnClickListener mOnMainButtonClickListener;
    
    
    /**
     * Runs after the exit animations when collapsing with animation, or at once when collapsing
     * without. Hiding both views makes touches pass through to the views below.
     */
    private final Runnable mHideOptionsRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            mOptionsContainerLl.setVisibility(GONE);
            mDimView.setVisibility(GONE);
        }
    };
    
    
    public PowerfulFab(@NonNull final Context context)
    {
        super(context);
        init(context);
    }
    
    
    public PowerfulFab(@NonNull final Context context, @Nullable final AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }
    
    
    public PowerfulFab(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    
    
    /**
     * The order of the addView calls sets the z-order. The dim view is lowest, the options lie
     * above it, and the main button is on top so it stays clickable over the backdrop.
     */
    private void init(final Context context)
    {
        final int margin = Utils.dpToPx(context, 16);
        
        mDimView = new View(context);
        mDimView.setVisibility(GONE);
        mDimView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                // Tapping the backdrop collapses with animation. The backdrop can only be tapped
                // while it is visible, that is, while expanded.
                collapse(true);
            }
        });
        // Must come after mDimView is created, because setBackgroundDimColor writes straight into
        // it.
        setBackgroundDimColor(Color.BLACK);
        addView(mDimView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        
        mOptionsContainerLl = new LinearLayout(context);
        mOptionsContainerLl.setOrientation(LinearLayout.VERTICAL);
        mOptionsContainerLl.setGravity(Gravity.END);
        mOptionsContainerLl.setVisibility(GONE);
        final LayoutParams optionsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        // Right above the main button (56dp high, with its margin below).
        optionsParams.setMargins(margin, margin, margin, Utils.dpToPx(context, 56) + (margin * 2));
        addView(mOptionsContainerLl, optionsParams);
        
        mMainButton = new AnimatableFab(context);
        // A generated id lets the main button be referenced within layouts without clashing with
        // other ids.
        mMainButton.setId(View.generateViewId());
        mMainButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                // A click listener of its own turns the main button into a plain action button.
                if(mOnMainButtonClickListener != null) {
                    mOnMainButtonClickListener.onClick(view);
                } else if(mIsExpanded) {
                    collapse(true);
                } else {
                    expand(true);
                }
            }
        });
        final LayoutParams mainButtonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        mainButtonParams.setMargins(margin, margin, margin, margin);
        addView(mMainButton, mainButtonParams);
    }
    
    
    /**
     * Replaces the options; each gets a row of its label (when it has a title) and its button.
     */
    public void setOptions(@NonNull final List<Option> options)
    {
        final Context context = getContext();
        final int spacing = Utils.dpToPx(context, 8);
        
        // Collapsing without animation first resets the state and hides the old rows at once,
        // before the rows are discarded.
        collapse(false);
        mOptionsContainerLl.removeAllViews();
        mLabels.clear();
        mOptionButtons.clear();
        
        // Each row's listener captures its own option. The label and the button share it, so a
        // click on either reports the same Option.
        for(final Option option : options) {
            final OnClickListener clickListener = new OnClickListener()
            {
                @Override
                public void onClick(final View view)
                {
                    if(mOnOptionClickListener != null) {
                        mOnOptionClickListener.onOptionClicked(option);
                    }
                    
                    if(mDismissOnOptionClick) {
                        collapse(true);
                    }
                }
            };
            
            final LinearLayout rowLl = new LinearLayout(context);
            rowLl.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
            // Half the spacing above and below each row puts 8dp between neighbouring rows.
            rowLl.setPadding(0, spacing / 2, 0, spacing / 2);
            
            if(option.hasTitle()) {
                final Label label = new Label(context);
                label.setText(option.getTitle());
                label.setTextColor(option.getLabelTextColor());
                label.setBackgroundColor(option.getLabelColor());
                label.setPadding(Utils.dpToPx(context, 4));
                label.setElevation(Utils.dpToPx(context, 2));
                label.setOnClickListener(clickListener);
                mLabels.add(label);
                
                final LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // Keeps 16dp between the label and its button.
                labelParams.setMargins(0, 0, spacing * 2, 0);
                rowLl.addView(label, labelParams);
            }
            
            final AnimatableFab button = new AnimatableFab(context);
            button.setSize(option.getFabSize());
            button.setBackgroundTintList(ColorStateList.valueOf(option.getButtonColor()));
            button.setRippleColor(option.getButtonRippleColor());
            
            // An icon resource takes precedence over a drawable. With neither, the button shows no
            // image, but the colour filter still applies.
            if(option.hasIconId()) {
                button.setImageResource(option.getIconId());
            } else if(option.hasIcon()) {
                button.setImageDrawable(option.getIcon());
            }
            
            button.setColorFilter(option.getButtonIconColor());
            button.setOnClickListener(clickListener);
            mOptionButtons.add(button);
            rowLl.addView(button);
            
            // Rows are added in list order, so the first option is the top row and the last one
            // sits just above the main button.
            mOptionsContainerLl.addView(rowLl);
        }
    }
    
    
    /**
     * Shows the options, the lowest first. Does nothing unless the button is expandable.
     */
    public void expand(final boolean animate)
    {
        // A non-expandable button never opens, even when expand is called directly.
        if(!mIsExpandable || mIsExpanded) {
            return;
        }
        
        mIsExpanded = true;
        // Cancels a hide still pending from an animated collapse. Otherwise, re-expanding during
        // the fade-out would have the options vanish when the old delay ran out.
        removeCallbacks(mHideOptionsRunnable);
        mDimView.animate().cancel();
        mDimView.setVisibility(VISIBLE);
        mOptionsContainerLl.setVisibility(VISIBLE);
        
        if(animate) {
            // Starts from fully transparent, so an interrupted fade-out restarts at zero instead
            // of its current alpha.
            mDimView.setAlpha(0f);
            mDimView.animate().alpha(1f).setDuration(DIM_ANIMATION_DURATION).start();
        } else {
            mDimView.setAlpha(1f);
        }
        
        animateOptions(true, animate);
    }
    
    
    /**
     * Hides the options, the highest first.
     */
    public void collapse(final boolean animate)
    {
        if(!mIsExpanded) {
            return;
        }
        
        mIsExpanded = false;
        mDimView.animate().cancel();
        
        // Without animation, touches are disabled and running animations cancelled before both
        // views are hidden immediately.
        if(!animate) {
            animateOptions(false, false);
            mHideOptionsRunnable.run();
            return;
        }
        
        mDimView.animate().alpha(0f).setDuration(DIM_ANIMATION_DURATION).start();
        final long duration = animateOptions(false, true);
        // Waits for the longer of the last row's exit and the dim fade. Example: with four rows
        // and an exit animation of 150ms, the last row ends at 90 + 150 = 240ms, which beats
        // 200ms, so hiding happens at 240ms.
        postDelayed(mHideOptionsRunnable, Math.max(duration, DIM_ANIMATION_DURATION));
    }
    
    
    /**
     * Runs the enter or exit animations of the option rows one after another, enabling touches
     * only for shown options.
     *
     * @return How long the animations take, in milliseconds.
     */
    private long animateOptions(final boolean enter, final boolean animate)
    {
        final int rowCount = mOptionsContainerLl.getChildCount();
        long duration = 0;
        
        for(int i = 0; i < rowCount; i++) {
            // Every child of the column is a LinearLayout row built in setOptions, which the cast
            // relies on.
            final LinearLayout rowLl = (LinearLayout) mOptionsContainerLl.getChildAt(i);
            // Rows are counted from the bottom when entering and from the top when exiting.
            final int delay = (enter ? (rowCount - 1 - i) : i) * OPTION_ANIMATION_DELAY_STEP;
            
            for(int j = 0; j < rowLl.getChildCount(); j++) {
                final View view = rowLl.getChildAt(j);
                // Rows hold only Labels and AnimatableFabs, and both must implement Animatable and
                // TouchEventManageable for these casts.
                final Animatable animatable = (Animatable) view;
                
                Utils.setTouchEventHandlingEnabled((TouchEventManageable) view, enter);
                // Cancelling first lets a reversal, such as collapsing mid-expand, start cleanly
                // from the new animation.
                animatable.cancelAnimation();
                
                if(!animate) {
                    continue;
                }
                
                // The animations are set again on every run before the per-view delay is applied.
                animatable.setAnimations(R.anim.powerful_fab_option_enter_animation, R.anim.powerful_fab_option_exit_animation);
                animatable.setAnimationStartDelay(delay);
                
                if(enter) {
                    animatable.startEnterAnimation();
                    // The total is the latest end time among all views, delay plus animation
                    // length, and collapse uses it to time the hide.
                    duration = Math.max(duration, delay + animatable.getEnterAnimation().getDuration());
                } else {
                    animatable.startExitAnimation();
                    duration = Math.max(duration, delay + animatable.getExitAnimation().getDuration());
                }
            }
        }
        
        return duration;
    }
    
    
    public boolean isExpanded()
    {
        return mIsExpanded;
    }
    
    
    /**
     * A button that is not expandable only reports clicks to its main button click listener.
     */
    public void setExpandable(final boolean expandable)
    {
        // Only the flag changes. A button that is already expanded stays open until collapse is
        // called.
        mIsExpandable = expandable;
    }
    
    
    public void setDismissOnOptionClick(final boolean dismissOnOptionClick)
    {
        // When false, options stay open after a click, and only the backdrop or the main button
        // closes them.
        mDismissOnOptionClick = dismissOnOptionClick;
    }
    
    
    /**
     * The backdrop shows this colour, half transparent, while the button is expanded.
     */
    public void setBackgroundDimColor(final int color)
    {
        mDimView.setBackgroundColor(Utils.adjustColorAlpha(color, BACKGROUND_DIM_AMOUNT));
    }
    
    
    public void setOnOptionClickListener(@Nullable final OnOptionClickListener listener)
    {
        mOnOptionClickListener = listener;
    }
    
    
    /**
     * With a listener, main button clicks go to it; without, they expand and collapse the button.
     */
    public void setOnMainButtonClickListener(@Nullable final OnClickListener listener)
    {
        // Null restores the default toggling behaviour.
        mOnMainButtonClickListener = listener;
    }
    
    
    public void setMainButtonIcon(@DrawableRes final int iconId)
    {
        mMainButton.setImageResource(iconId);
    }
    
    
    /**
     * Exposes the AnimatableFab under its FloatingActionButton type for styling by callers.
     */
    public FloatingActionButton getMainButton()
    {
        return mMainButton;
    }
    
    
    public void showMainButton()
    {
        mMainButton.show();
    }
    
    
    /**
     * Collapses the options first, as they would otherwise hang without their button.
     */
    public void hideMainButton()
    {
        // Collapsing first with animation means the options fade out together with the main
        // button.
        collapse(true);
        mMainButton.hide();
    }
    
    
}
