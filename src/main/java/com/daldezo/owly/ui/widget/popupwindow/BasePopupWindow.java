/*
 * An abstract, full-area overlay that hosts a content view built by a subclass and shows it inside
 * a container of type C, with a dimming backdrop and scale and fade animations. The constructor
 * calls init, which calls onPrepare and createContentView. show starts the enter animation: its
 * start callback attaches the overlay through addViewToContainer, and its end calls onShown.
 * dismiss either runs the exit animation, which ends in performDismissal, or tears down at once.
 * The flags mIsShowing, mIsExiting and mIsAddedToContainer stop repeated show or dismiss calls
 * from attaching, animating or detaching twice.
 */
package com.daldezo.owly.ui.widget.popupwindow;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.daldezo.owly.ui.animations.interpolator.BouncyInterpolator;
import com.daldezo.owly.util.Utils;

public abstract class BasePopupWindow<C> extends FrameLayout {

    public static final String TAG = "BasePopupWindow";

    private static final long ENTER_ANIMATION_DURATION = 750; // In ms.
    private static final long EXIT_ANIMATION_DURATION = 150; // In ms.

    private static final float BACKGROUND_MIN_ALPHA = 0;
    private static final float BACKGROUND_MAX_ALPHA = 0.5f;

    private static final float CONTENT_CONTAINER_MIN_SCALE = 0.9f;
    private static final float CONTENT_CONTAINER_MAX_SCALE = 1.0f;
    /**
     * About 0.1, the scale range that both animations sweep across.
     */
    private static final float CONTENT_CONTAINER_DELTA_SCALE = (CONTENT_CONTAINER_MAX_SCALE - CONTENT_CONTAINER_MIN_SCALE);

    private static final float CONTENT_CONTAINER_MAX_ALPHA = 1.0f;
    private static final float CONTENT_CONTAINER_MIN_ALPHA = 0.0f;


    public static final int ANIMATION_TYPE_ENTER_ANIMATION = 1;
    public static final int ANIMATION_TYPE_EXIT_ANIMATION = 2;


    private C mContainer;

    private boolean mIsAddedToContainer;
    private boolean mIsShowing;
    private boolean mIsExiting;


    private BouncyInterpolator mBouncyInterpolator;
    private LinearInterpolator mLinearInterpolator;

    private float mCalculatedAlpha;
    /**
     * The progress of the last frame, from 0 to 1. An exit that begins partway through the enter
     * fades out from this value.
     */
    private float mAnimatedValue;

    private ValueAnimator mAnimator;


    private View mContentView;


    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every touch on the overlay is consumed. A finger lift starts the animated dismissal,
            // and the event still goes on to handleTouch.
            if((event.getActionMasked() & event.getAction()) == MotionEvent.ACTION_UP) {
                dismiss();
            }

            handleTouch(event);
            return true;
        }
    };



    public BasePopupWindow(final Context context,
                           final C container,
                           final Bundle args) {
        super(context);
        init(container, args);
    }



    protected abstract void onPrepare(final Bundle args);

    protected abstract View createContentView(final Bundle args);

    protected abstract void addViewToContainer(final C container, final View view);

    protected abstract void removeViewFromContainer(final C container, final View view);

    protected abstract void handleTouch(final MotionEvent event);

    protected abstract void onDismissing();

    protected abstract void onDismissed();

    protected abstract void onShown();

    protected void onViewRemoved() {

    }


    /**
     * Runs from the constructor. onPrepare is called before mContainer and the content view are
     * set, so it cannot use them. The overlay starts with a fully transparent black background and
     * is not attached until the first enter animation starts.
     */
    private void init(final C container, final Bundle args) {
        onPrepare(args);

        mContainer = container;
        mLinearInterpolator = new LinearInterpolator();
        mBouncyInterpolator = new BouncyInterpolator(0.5f);
        setBackgroundColor(changeColorAlpha(BACKGROUND_MIN_ALPHA, Color.BLACK));


        final View contentView = createContentView(args);
        mContentView = contentView;

        mIsAddedToContainer = false;
        mIsShowing = false;


        addView(contentView);


        // On Lollipop and later, raises the overlay above sibling views that have a lower
        // elevation.
        if(Utils.IS_AT_LEAST_LOLLIPOP) {
            setElevation(Utils.dpToPx(getContext(), 100));
        }
    }

    /**
     * The flag stops a second attach from adding the same view to the container twice.
     */
    private void addToTheViewContainer() {
        if(mIsAddedToContainer) {
            return;
        }

        addViewToContainer(mContainer, this);
        mIsAddedToContainer = true;
    }

    private void removeFromTheViewContainer() {
        if(!mIsAddedToContainer) {
            return;
        }

        removeViewFromContainer(mContainer, this);
        onViewRemoved();

        mIsAddedToContainer = false;
    }

    /**
     * The final teardown, shared by the end of the exit animation and by immediate dismissal. The
     * flags are reset last, so the popup can be shown again.
     */
    private void performDismissal() {
        setVisibility(GONE);
        removeFromTheViewContainer();
        onDismissed();
        mIsShowing = false;
        mIsExiting = false;
    }

    /**
     * Cancels any running animation, then drives a 0-to-1 animator whose frames set the content's
     * scale and opacity and the background alpha. startValue is captured before the new animator
     * runs, so the exit fade starts from the progress reached so far.
     */
    private void startAnimation(final int animationType) {
        stopAnimation();

        final float startValue = mAnimatedValue;
        mAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                mAnimatedValue = (Float)animation.getAnimatedValue();

                if(animationType == ANIMATION_TYPE_ENTER_ANIMATION) {
                    // The scale follows the bouncy curve upward from 0.9. For example, an
                    // interpolation of 0.5 gives 0.9 + 0.5 × 0.1 = 0.95.
                    mContentView.setScaleX(CONTENT_CONTAINER_MIN_SCALE + (mBouncyInterpolator.getInterpolation(mAnimatedValue) * CONTENT_CONTAINER_DELTA_SCALE));
                    mContentView.setScaleY(mContentView.getScaleX());

                    // The backdrop darkens linearly over the interpolator's increasing interval,
                    // then stays full. Halfway through that interval its alpha is 0.5 × 0.5 =
                    // 0.25. The content itself is fully opaque on every enter frame.
                    mCalculatedAlpha = (mAnimatedValue < mBouncyInterpolator.mIncreasingInterval ? mAnimatedValue / mBouncyInterpolator.mIncreasingInterval : CONTENT_CONTAINER_MAX_ALPHA);
                    mContentView.setAlpha(CONTENT_CONTAINER_MAX_ALPHA);
                    setBackgroundColor(changeColorAlpha(mCalculatedAlpha * BACKGROUND_MAX_ALPHA, Color.BLACK));
                } else {
                    // The exit shrinks the content linearly from 1.0 to 0.9 and fades both content
                    // and backdrop from startValue to zero. With startValue 1.0 at progress 0.25,
                    // opacity is 0.75 and background alpha is 0.375.
                    mContentView.setScaleX(CONTENT_CONTAINER_MAX_SCALE - (mLinearInterpolator.getInterpolation(mAnimatedValue) * CONTENT_CONTAINER_DELTA_SCALE));
                    mContentView.setScaleY(mContentView.getScaleX());

                    mCalculatedAlpha = (startValue - (mLinearInterpolator.getInterpolation(mAnimatedValue) * startValue));
                    mContentView.setAlpha(mCalculatedAlpha);
                    setBackgroundColor(changeColorAlpha(mCalculatedAlpha * BACKGROUND_MAX_ALPHA, Color.BLACK));
                }
            }
        });
        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {
                // Attaching and resetting happen here rather than in show, so the view becomes
                // visible already at minimum scale and zero alpha.
                if(animationType == ANIMATION_TYPE_ENTER_ANIMATION) {
                    addToTheViewContainer();

                    mContentView.setScaleX(CONTENT_CONTAINER_MIN_SCALE);
                    mContentView.setScaleY(CONTENT_CONTAINER_MIN_SCALE);
                    mContentView.setAlpha(CONTENT_CONTAINER_MIN_ALPHA);

                    setVisibility(VISIBLE);

                    mIsShowing = true;
                }
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                if(animationType == ANIMATION_TYPE_ENTER_ANIMATION) {
                    onShown();
                } else {
                    performDismissal();
                }
            }

            @Override
            public void onAnimationCancel(final Animator animation) {

            }

            @Override
            public void onAnimationRepeat(final Animator animation) {

            }
        });
        mAnimator.setDuration(animationType == ANIMATION_TYPE_ENTER_ANIMATION ? ENTER_ANIMATION_DURATION : EXIT_ANIMATION_DURATION);
        mAnimator.start();
    }

    private void stopAnimation() {
        if(mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
    }

    /**
     * Keeps the RGB bytes of color and replaces the alpha with alpha × 255, truncated, for an
     * alpha from 0 to 1. For example, 0.5 with black gives 127 << 24, which is 0x7F000000.
     */
    private int changeColorAlpha(final float alpha, final int color) {
        return (int)(alpha*255)<<24 | (color>>16&0xff)<<16 | (color>>8&0xff)<<8 | (color>>0&0xff);
    }


    /**
     * Ignored while showing. mIsShowing becomes true only when the enter animation actually
     * starts.
     */
    public void show() {
        if(mIsShowing) {
            return;
        }

        setOnTouchListener(mOnTouchListener);
        startAnimation(ANIMATION_TYPE_ENTER_ANIMATION);
    }

    public void dismiss() {
        dismiss(true);
    }

    /**
     * Does nothing unless the popup is showing, and an animated request is dropped while an exit
     * is already running. The immediate path removes the listeners before cancelling, so callbacks
     * from the cancelled animator cannot run performDismissal or onShown afterwards. onDismissing
     * runs after whichever path is taken, so on an immediate dismissal it follows onDismissed.
     */
    public void dismiss(final boolean withAnimation) {
        if(!mIsShowing) {
            return;
        }

        if(withAnimation) {
            if(mIsExiting) {
                return;
            }

            mIsExiting = true;
            startAnimation(ANIMATION_TYPE_EXIT_ANIMATION);
        } else {
            if(mAnimator != null) {
                mAnimator.removeAllListeners();
                mAnimator.cancel();
            }

            performDismissal();
        }

        onDismissing();
    }

    public void dismissImmediately() {
        dismiss(false);
    }


    public BouncyInterpolator getBouncyInterpolator() {
        return mBouncyInterpolator;
    }

    public C getContainer() {
        return mContainer;
    }

    public LinearInterpolator getLinearInterpolator() {
        return mLinearInterpolator;
    }

    public boolean isShowing() {
        return mIsShowing;
    }

}
