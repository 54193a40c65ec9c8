/*
 * Shows two stacked dummy screens labelled "A" and "B" on one card and loops a chosen window
 * transition between them. Four animations are loaded from a TransitionAnimations into an array,
 * and only the two exit animations carry the shared listener. A main-thread handler runs a
 * runnable after a delay. With A showing it plays B enter with A exit, otherwise A enter with B
 * exit. When the exit animation ends, the visible screen is swapped and, while animating, the
 * runnable is posted again. recycle drops the handler and animations, and attaching the view again
 * rebuilds them.
 */
package com.daldezo.owly.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.AnimRes;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.daldezo.adapster.model.markers.Captionable;
import com.daldezo.adapster.model.markers.Themable;
import com.daldezo.owly.R;
import com.daldezo.owly.listeners.AnimationListener;
import com.daldezo.owly.model.TransitionAnimations;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.util.Preconditions;
import com.daldezo.owly.util.Utils;

public final class TransitionAnimationsDemoView extends CardView implements Captionable,Themable<Theme>
{
    /**
     * Indexes into mAnimations; the runnable plays them in pairs, B enter with A exit, or A enter
     * with B exit.
     */
    private static final int ACTIVITY_A_ENTER_ANIMATION = 0;
    private static final int ACTIVITY_A_EXIT_ANIMATION = 1;
    private static final int ACTIVITY_B_ENTER_ANIMATION = 2;
    private static final int ACTIVITY_B_EXIT_ANIMATION = 3;

    private static final int ANIMATION_COUNT = 4;

    /**
     * Milliseconds passed to postDelayed before each transition step.
     */
    private static final int ANIMATIONS_RUNNABLE_DELAY = 1200;


    private Animation[] mAnimations;

    private ViewHolder mActivityAViewHolder;
    private ViewHolder mActivityBViewHolder;
    /**
     * Holds whichever of the two holders is visible; isActivityAViewHolderCurrent compares it by
     * reference.
     */
    private ViewHolder mCurrentActivityViewHolder;

    private TransitionAnimations mTransitionAnimations;

    private Handler mAnimatingHandler;
    private Runnable mAnimatingRunnable;
    /**
     * Set by startAnimations and cleared by pause, stop and recycle; the listener reposts the
     * runnable only while it is true.
     */
    private boolean mIsAnimating;

    /**
     * Runs when an exit animation ends, or is called directly with null when no animations are
     * used. It flips the visible screen even when not animating, and reposts only while the loop
     * is on.
     */
    private AnimationListener mAnimationListener = new AnimationListener()
    {
        @Override
        public void onAnimationEnd(Animation animation)
        {
            setCurrentActivityViewHolder(isActivityAViewHolderCurrent() ? mActivityBViewHolder : mActivityAViewHolder);

            if(mIsAnimating) {
                postRunnable();
            }
        }
    };


    public TransitionAnimationsDemoView(final Context context)
    {
        super(context);
        init();
    }

    public TransitionAnimationsDemoView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public TransitionAnimationsDemoView(final Context context, final AttributeSet attrs, final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Returns its argument so loading and attaching can be written in one expression; a null
     * animation passes through untouched.
     */
    private Animation attachListener(final Animation animation, final AnimationListener listener)
    {
        if(animation != null) {
            animation.setAnimationListener(listener);
        }

        return animation;
    }

    private void hideView(final View view)
    {
        if(view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    private void init()
    {
        initDefaults();
        initUiElements();
    }

    private void initDefaults()
    {
        mAnimations = new Animation[ANIMATION_COUNT];

        mAnimatingHandler = new Handler(Looper.getMainLooper());

        // The direction depends on the visible screen. From A it plays the A-to-B transition, and
        // from B the reverse.
        mAnimatingRunnable = new Runnable() {
            @Override
            public void run() {
                if(isActivityAViewHolderCurrent()) {
                    startEnterAnimations();
                } else {
                    startExitAnimations();
                }
            }
        };

        mIsAnimating = false;

        setRadius(getResources().getDimension(R.dimen.tweet_card_view_corner_radius));
        setCardElevation(getResources().getDimension(R.dimen.base_selection_activity_item_card_elevation));
        setUseCompatPadding(true);

        setScaleX(Utils.getFloat(getResources(), R.integer.selection_activity_item_view_scale));
        setScaleY(Utils.getFloat(getResources(), R.integer.selection_activity_item_view_scale));
    }

    private ViewHolder initDummyActivityViewHolder()
    {
        // Inflated without a parent and then added here, so both screens become children of this
        // card and overlap.
        final View rootView = inflate(getContext(), R.layout.dummy_activity_view_layout, null);
        addView(rootView);

        return new ViewHolder(rootView);
    }

    private void initUiElements()
    {
        mActivityAViewHolder = initDummyActivityViewHolder();
        mActivityAViewHolder.mTitleTv.setText("A");

        mActivityBViewHolder = initDummyActivityViewHolder();
        mActivityBViewHolder.mTitleTv.setText("B");

        // Shows A and hides B, so only A is visible at the start.
        initViewHolders();
    }

    private void initViewHolders()
    {
        setCurrentActivityViewHolder(mActivityAViewHolder);
        hideView(mActivityBViewHolder.mRootView);
    }

    private boolean isActivityAViewHolderCurrent()
    {
        return mCurrentActivityViewHolder == mActivityAViewHolder;
    }

    private Animation loadAnimation(@AnimRes final int animationRes)
    {
        // A resource id of 0 means no animation; the null result makes startAnimation skip that
        // view.
        if(animationRes != 0) {
            return AnimationUtils.loadAnimation(getContext(), animationRes);
        }

        return null;
    }

    /**
     * Needs mTransitionAnimations to be set. Only the exit animations get the listener, so the
     * loop advances only when an exit animation ends.
     */
    private void loadAnimations()
    {
        mAnimations[ACTIVITY_A_ENTER_ANIMATION] = loadAnimation(mTransitionAnimations.getWindowAEnterAnimation());
        mAnimations[ACTIVITY_A_EXIT_ANIMATION] = attachListener(loadAnimation(mTransitionAnimations.getWindowAExitAnimation()), mAnimationListener);

        mAnimations[ACTIVITY_B_ENTER_ANIMATION] = loadAnimation(mTransitionAnimations.getWindowBEnterAnimation());
        mAnimations[ACTIVITY_B_EXIT_ANIMATION] = attachListener(loadAnimation(mTransitionAnimations.getWindowBExitAnimation()), mAnimationListener);
    }

    private void postRunnable()
    {
        if(mAnimatingHandler != null) {
            mAnimatingHandler.postDelayed(mAnimatingRunnable, ANIMATIONS_RUNNABLE_DELAY);
        }
    }

    private void removeCallbacks()
    {
        if(mAnimatingHandler != null) {
            mAnimatingHandler.removeCallbacks(mAnimatingRunnable);
        }
    }

    private void setCurrentActivityViewHolder(final ViewHolder holder)
    {
        // The old view is hidden only when it differs from the new one, so passing the current
        // holder just shows it again. A null holder leaves the state as it was.
        if((mCurrentActivityViewHolder != null) && (mCurrentActivityViewHolder != holder)) {
            hideView(mCurrentActivityViewHolder.mRootView);
        }

        if(holder != null) {
            mCurrentActivityViewHolder = holder;
            showView(mCurrentActivityViewHolder.mRootView);
        }
    }

    private void showView(final View view)
    {
        if(view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    private void startAnimation(final View subject, final Animation animation)
    {
        if((subject != null) && (animation != null)) {
            // Clearing first drops any animation still attached, so the new one starts from its
            // beginning.
            subject.clearAnimation();
            subject.startAnimation(animation);
        }
    }

    private void startEnterAnimations()
    {
        // With the no-animation option, the listener is called directly, so the screens still swap
        // after each delay.
        if(mTransitionAnimations.getId() == TransitionAnimations.WITHOUT_ANIMATIONS.getId()) {
            mAnimationListener.onAnimationEnd(null);
            return;
        }

        // Both animations start together. Only A's exit animation has the listener, and its end
        // triggers the swap.
        startAnimation(mActivityBViewHolder.mRootView, mAnimations[ACTIVITY_B_ENTER_ANIMATION]);
        startAnimation(mActivityAViewHolder.mRootView, mAnimations[ACTIVITY_A_EXIT_ANIMATION]);
    }

    private void startExitAnimations()
    {
        if(mTransitionAnimations.getId() == TransitionAnimations.WITHOUT_ANIMATIONS.getId()) {
            mAnimationListener.onAnimationEnd(null);
            return;
        }

        startAnimation(mActivityAViewHolder.mRootView, mAnimations[ACTIVITY_A_ENTER_ANIMATION]);
        startAnimation(mActivityBViewHolder.mRootView, mAnimations[ACTIVITY_B_EXIT_ANIMATION]);
    }


    @Override
    public final void applyTheme(@NonNull final Theme theme)
    {
        Preconditions.nonNull(theme);

        mActivityAViewHolder.applyTheme(theme);
        mActivityBViewHolder.applyTheme(theme);
        mCurrentActivityViewHolder.applyTheme(theme);

        setCardBackgroundColor(theme.getGeneralTheme().getPrimaryContentContainerBackgroundColor());
    }

    @Override
    public String getCaption()
    {
        // Throws if setTransitionAnimations has not been called yet.
        return mTransitionAnimations.getName();
    }

    public final TransitionAnimations getTransitionAnimations()
    {
        return mTransitionAnimations;
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Detaching cancels and drops the animations and the handler.
        recycle();
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // The pager adds this view again after recycle() without binding it again.
        if((mAnimatingHandler == null) && (mTransitionAnimations != null)) {
            // Both are rebuilt only after a recycle, and only when animations were bound.
            // mIsAnimating stays false, so startAnimations must be called again.
            mAnimatingHandler = new Handler(Looper.getMainLooper());
            loadAnimations();
        }
    }

    public void pauseAnimations()
    {
        // Unlike stopAnimations, running animations and the visible screen are left as they are.
        // An animation in flight still swaps screens when it ends but does not repost.
        if(mIsAnimating) {
            removeCallbacks();
            mIsAnimating = false;
        }
    }

    /**
     * Once recycled, the handler is null, so postRunnable and removeCallbacks do nothing.
     * Animations come back when the view is attached again.
     */
    public void recycle()
    {
        // Cleared before cancelling, so any end callback raised by cancel cannot schedule another
        // step.
        mIsAnimating = false;

        for(int i=0;i<ANIMATION_COUNT;i++) {
            if(mAnimations[i] != null) {
                mAnimations[i].cancel();
                // Nulled slots mean setTransitionAnimations or reattaching must load them again.
                mAnimations[i] = null;
            }
        }

        removeCallbacks();
        mAnimatingHandler = null;
    }

    public final TransitionAnimationsDemoView setTransitionAnimations(final TransitionAnimations transitionAnimations)
    {
        // Loads immediately, so the argument must not be null; returns this for chaining.
        mTransitionAnimations = transitionAnimations;
        loadAnimations();
        return this;
    }

    public void startAnimations()
    {
        // The guard keeps a second runnable from being queued. The first step runs one delay after
        // this call.
        if(!mIsAnimating) {
            postRunnable();
            mIsAnimating = true;
        }
    }

    public void stopAnimations()
    {
        if(mIsAnimating) {
            removeCallbacks();
            mIsAnimating = false;
            // Clearing the animations and calling initViewHolders resets the view to A visible and
            // B hidden.
            mActivityAViewHolder.mRootView.clearAnimation();
            mActivityBViewHolder.mRootView.clearAnimation();
            initViewHolders();
        }
    }


    /**
     * Looks up four views by id within an inflated dummy screen and themes them.
     */
    private static class ViewHolder implements Themable<Theme>
    {
        private View mRootView;
        private View mToolbarView;
        private CardView mTweetCardView;
        private TextView mTitleTv;

        private ViewHolder(final View rootView)
        {
            mRootView = rootView.findViewById(R.id.rootView);
            mToolbarView = rootView.findViewById(R.id.toolbar);
            mTweetCardView = rootView.findViewById(R.id.tweetCardView);
            mTitleTv = rootView.findViewById(R.id.titleTv);
        }

        @Override
        public void applyTheme(final Theme theme)
        {
            ThemingUtil.Main.contentContainer(mRootView,theme);
            ThemingUtil.Main.toolbar(mToolbarView,theme);

            ThemingUtil.CardItem.card(mTweetCardView,theme);
            ThemingUtil.CardItem.primary(mTitleTv,theme);
        }
    }

}
