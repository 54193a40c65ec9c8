/*
 * Shows and hides floating action buttons and scroll-to-top buttons, either at once or through
 * ViewAnimator scale animations. Logical visibility is kept in a view tag, not in getVisibility():
 * an animated show sets it when the animation starts, and an animated hide clears it only when the
 * animation ends. Each show and hide is skipped when the tag already matches the request or an
 * animation is running on the view, unless the force flag is set. Action buttons scale between
 * zero and full size, while scroll-to-top buttons fade while scaling between 0.85 and 1.0.
 */
package com.daldezo.owly.ui.util;

import android.view.View;

import com.daldezo.owly.R;
import com.daldezo.owly.ui.animations.ViewAnimator;
import com.daldezo.owly.ui.animations.components.Animation;

public class AnimationsCommon {
    
    /**
     * Scroll-to-top buttons never shrink below 0.85, so they fade out rather than collapsing to
     * nothing.
     */
    private static final float SCROLL_TO_TOP_BUTTON_MAX_SCALE = 1.0f;
    private static final float SCROLL_TO_TOP_BUTTON_MIN_SCALE = 0.85f;
    /**
     * View.setTag(int, Object) requires the key to be an application resource id, which is why a
     * string resource id serves as the tag key.
     */
    private static final int TAG_IS_VISIBLE = R.string.is_visible;
    
    /**
     * A null view is ignored.
     */
    public static void setViewVisible(final View v, final boolean isVisible) {
        if(v != null) {
            v.setTag(TAG_IS_VISIBLE, isVisible);
        }
    }
    
    public static boolean isViewVisible(final View view) {
        // A view that has never been tagged counts as not visible, so the first show call on a
        // fresh view goes ahead.
        return view != null && view.getTag(TAG_IS_VISIBLE) != null && (Boolean)view.getTag(TAG_IS_VISIBLE);
    }
    
    public static void showActionButton(final View view, final ViewAnimator animator, final boolean shouldAnimate) {
        showActionButton(view, animator, false, shouldAnimate);
    }
    
    public static void showActionButton(final View view,
                                        final ViewAnimator animator,
                                        final boolean forceShow,
                                        final boolean shouldAnimate) {
        // For example, on a button already tagged visible, a call with forceShow false returns
        // here, while forceShow true runs the show again even if an animation is still in
        // progress.
        if((isViewVisible(view) ||
                animator.isAnimationRunning(view)) && !forceShow) {
            return;
        }
        
        if(shouldAnimate) {
            // Collapsing the view to zero scale first makes the scale-up start from nothing, even
            // after an earlier non-animated show left it at full size.
            view.setScaleX(0f);
            view.setScaleY(0f);
            animator.scaleUp(
                    view,
                    view.getContext().getResources().getInteger(R.integer.default_button_animation_duration),
                    new Animation.Listener() {
                        @Override
                        public void onAnimationStarted() {
                            // Visibility and the tag are set when the animation starts, so
                            // isViewVisible already returns true while the button is still
                            // growing.
                            view.setVisibility(View.VISIBLE);
                            setViewVisible(view, true);
                        }
                    }
            );
        } else {
            // Without animation the view snaps straight to full size.
            view.setScaleX(1f);
            view.setScaleY(1f);
            view.setVisibility(View.VISIBLE);
            setViewVisible(view, true);
        }
    }
    
    public static void hideActionButton(final View view, final ViewAnimator animator, final boolean shouldAnimate) {
        hideActionButton(view, animator, false, shouldAnimate);
    }
    
    public static void hideActionButton(final View view,
                                        final ViewAnimator animator,
                                        final boolean forceHide,
                                        final boolean shouldAnimate) {
        // Mirror of the show check: a view not tagged visible, or one still animating, is left
        // alone unless forceHide is set.
        if((!isViewVisible(view) ||
                animator.isAnimationRunning(view)) && !forceHide) {
            return;
        }
        
        if(shouldAnimate) {
            // Throughout the scale-down the view stays VISIBLE and tagged visible; both change
            // only in onAnimationEnded.
            animator.scaleDown(
                    view,
                    view.getContext().getResources().getInteger(R.integer.default_button_animation_duration),
                    new Animation.Listener() {
                        @Override
                        public void onAnimationEnded(boolean isCancelled) {
                            // The view is hidden once the animation ends, whatever isCancelled says.
                            view.setVisibility(View.GONE);
                            setViewVisible(view, false);
                        }
                    }
            );
        } else {
            // Without animation the button collapses to zero scale and disappears immediately.
            view.setScaleX(0f);
            view.setScaleY(0f);
            view.setVisibility(View.GONE);
            setViewVisible(view, false);
        }
    }
    
    public static void showScrollToTopButton(final View view, final ViewAnimator animator, final boolean shouldAnimate) {
        showScrollToTopButton(view, animator, false, shouldAnimate);
    }
    
    public static void showScrollToTopButton(final View view,
                                             final ViewAnimator animator,
                                             final boolean shouldForce,
                                             final boolean shouldAnimate) {
        if((isViewVisible(view) ||
                animator.isAnimationRunning(view)) && !shouldForce) {
            return;
        }
        
        if(shouldAnimate) {
            // Animates from the 0.85 minimum up to full size while fading; the tag is set as the
            // animation starts, as for action buttons.
            animator.scaleWithFading(
                    view,
                    SCROLL_TO_TOP_BUTTON_MIN_SCALE,
                    SCROLL_TO_TOP_BUTTON_MAX_SCALE,
                    view.getContext().getResources().getInteger(R.integer.default_button_animation_duration),
                    new Animation.Listener() {
                        @Override
                        public void onAnimationStarted() {
                            view.setVisibility(View.VISIBLE);
                            setViewVisible(view, true);
                        }
                    }
            );
        } else {
            // Without animation the view jumps to the 1.0 maximum scale.
            view.setScaleX(SCROLL_TO_TOP_BUTTON_MAX_SCALE);
            view.setScaleY(SCROLL_TO_TOP_BUTTON_MAX_SCALE);
            view.setVisibility(View.VISIBLE);
            setViewVisible(view, true);
        }
    }
    
    public static void hideScrollToTopButton(final View view, final ViewAnimator animator, final boolean shouldAnimate) {
        hideScrollToTopButton(view, animator, false, shouldAnimate);
    }
    
    public static void hideScrollToTopButton(final View view,
                                             final ViewAnimator animator,
                                             final boolean shouldForce,
                                             final boolean shouldAnimate) {
        if((!isViewVisible(view) ||
                animator.isAnimationRunning(view)) && !shouldForce) {
            return;
        }
        
        if(shouldAnimate) {
            // The animation starts from the view's current scale rather than from 1.0, so a forced
            // hide during a show continues from wherever the scale is at that moment.
            animator.scaleWithFading(
                    view,
                    view.getScaleX(),
                    SCROLL_TO_TOP_BUTTON_MIN_SCALE,
                    view.getContext().getResources().getInteger(R.integer.default_button_animation_duration),
                    new Animation.Listener() {
                        @Override
                        public void onAnimationEnded(boolean isCancelled) {
                            // The view is hidden and untagged on any animation end, cancelled or
                            // not, just as for action buttons.
                            view.setVisibility(View.GONE);
                            setViewVisible(view, false);
                        }
                    }
            );
        } else {
            // Without animation the view is left at the 0.85 minimum scale and hidden, which
            // matches where the animated hide ends.
            view.setScaleX(SCROLL_TO_TOP_BUTTON_MIN_SCALE);
            view.setScaleY(SCROLL_TO_TOP_BUTTON_MIN_SCALE);
            view.setVisibility(View.GONE);
            setViewVisible(view, false);
        }
    }
    
}
