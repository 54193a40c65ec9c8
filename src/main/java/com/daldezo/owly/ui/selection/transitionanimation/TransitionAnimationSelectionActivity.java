/*
 * Offers seven transition-animation styles as live demo pages and lets the user pick one. Each
 * demo is themed from the current settings. Pager scroll, select and unselect callbacks are handed
 * to the presenter, which starts, pauses or stops the demo animations. A pick is forwarded to the
 * same presenter, which posts the settings change. The action listener is set only in
 * createPresenter, and every forwarding method dereferences it.
 */
package com.daldezo.owly.ui.selection.transitionanimation;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.daldezo.owly.R;
import com.daldezo.owly.model.TransitionAnimations;
import com.daldezo.owly.ui.base.activities.BaseSelectionActivity;
import com.daldezo.owly.ui.base.presenters.Presenter;
import com.daldezo.owly.ui.widget.TransitionAnimationsDemoView;

public class TransitionAnimationSelectionActivity extends BaseSelectionActivity<TransitionAnimationsDemoView> implements TransitionAnimationsSelectionActivityContract.View {
    
    public static final String TAG = "TransitionAnimationSelectionActivity";

    /**
     * Assigned in createPresenter; onItemPicked and the three pager callbacks all dereference it.
     */
    private TransitionAnimationsSelectionActivityContract.ActionListener mActionListener;


    public static Intent init(final Context context) {
        return new Intent(context, TransitionAnimationSelectionActivity.class);
    }

    /**
     * Creates one demo page for the given animation set, styled with the theme from the current
     * settings.
     */
    private TransitionAnimationsDemoView initDemoView(final TransitionAnimations animations) {
        final TransitionAnimationsDemoView demoView = new TransitionAnimationsDemoView(this);
        demoView.setTransitionAnimations(animations);
        demoView.applyTheme(getAppSettings().getTheme());

        return demoView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onItemPicked(@NonNull final TransitionAnimationsDemoView item) {
        mActionListener.onItemPicked(item);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final Presenter createPresenter() {
        // Declared final, so subclasses cannot replace the presenter that the pager callbacks
        // depend on.
        final TransitionAnimationsSelectionActivityPresenter presenter = new TransitionAnimationsSelectionActivityPresenter(this);

        mActionListener = presenter;

        return presenter;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getSelectedPosition() {
        // Matches on the animation id stored in the settings; if the settings hold a set that is
        // not among the pages, page 0 is chosen.
        final int animations = getAppSettings().getTransitionAnimations().getId();
        final int itemCount = getPageCount();

        for (int i = 0; i < itemCount; i++) {
            if (getPageAt(i).getTransitionAnimations().getId() == animations) {
                return i;
            }
        }

        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Context getViewContext() {
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getToolbarTitle() {
        return getString(R.string.transition_animations_selection_activity_title);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPageScrollStateChanged(int state, @NonNull TransitionAnimationsDemoView item) {
        // Forwards the raw pager scroll state, and the presenter decides from it whether to pause
        // or restart the demo.
        mActionListener.onPageScrollStateChanged(state, item);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPageSelected(@Nullable TransitionAnimationsDemoView item) {
        // The item may be null and is passed on unchecked; the presenter does the null check.
        mActionListener.onPageSelected(item);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPageUnselected(@Nullable TransitionAnimationsDemoView item) {
        mActionListener.onPageUnselected(item);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void populateAdapter() {
        // The order of these calls fixes the page indexes, so ANDROID_DEFAULT is page 1 and
        // VERTICAL_SLIDING_ANIMATIONS is page 6. A set that is not listed here never appears as a
        // page.
        addItemView(initDemoView(TransitionAnimations.WITHOUT_ANIMATIONS));
        addItemView(initDemoView(TransitionAnimations.ANDROID_DEFAULT));
        addItemView(initDemoView(TransitionAnimations.SCALING_ANIMATIONS_I));
        addItemView(initDemoView(TransitionAnimations.SCALING_ANIMATIONS_II));
        addItemView(initDemoView(TransitionAnimations.HORIZONTAL_SLIDING_ANIMATIONS));
        addItemView(initDemoView(TransitionAnimations.HORIZONTAL_SLIDING_ANIMATIONS_II));
        addItemView(initDemoView(TransitionAnimations.VERTICAL_SLIDING_ANIMATIONS));
    }

}
