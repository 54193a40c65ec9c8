/*
 * Reacts to pager events by controlling the demo animations, and to a pick by posting a sticky
 * SettingChangeEvent with the chosen TransitionAnimations. It wraps a fresh StubModel and receives
 * no events itself. The lifecycle overrides only defer to BasePresenter.
 */
package com.daldezo.owly.ui.selection.transitionanimation;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.daldezo.owly.events.SettingChangeEvent;
import com.daldezo.owly.ui.base.presenters.BasePresenter;
import com.daldezo.owly.ui.stub.StubModel;
import com.daldezo.owly.ui.widget.TransitionAnimationsDemoView;

import org.greenrobot.eventbus.EventBus;

public class TransitionAnimationsSelectionActivityPresenter extends BasePresenter<StubModel, TransitionAnimationsSelectionActivityContract.View> implements TransitionAnimationsSelectionActivityContract.ActionListener {

    public TransitionAnimationsSelectionActivityPresenter(final TransitionAnimationsSelectionActivityContract.View view) {
        super(new StubModel(), view);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean canReceiveEvents() {
        // Returns false; this presenter only posts to the bus and never subscribes.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemPicked(@NonNull final TransitionAnimationsDemoView item) {
        // The sticky post stays on the default bus, so a screen that registers later still sees
        // the latest animation choice.
        EventBus.getDefault().postSticky(SettingChangeEvent.changeTransitionAnimations(item.getTransitionAnimations(), this));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPageScrollStateChanged(int state, @NonNull TransitionAnimationsDemoView item) {
        // Dragging pauses the current demo and settling restarts it; the idle state leaves it
        // alone. For example, a drag pauses the demo, and releasing the finger moves the pager to
        // settling, which starts it again.
        if(state == ViewPager.SCROLL_STATE_DRAGGING) {
            item.pauseAnimations();
        } else if(state == ViewPager.SCROLL_STATE_SETTLING) {
            item.startAnimations();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPageSelected(@Nullable TransitionAnimationsDemoView item) {
        // The item can be null, for instance when no page view is available, so the animations
        // start only when there is a view.
        if(item != null) {
            item.startAnimations();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPageUnselected(@Nullable TransitionAnimationsDemoView item) {
        // Stops the demo on the page that is leaving the screen; a null item is skipped.
        if(item != null) {
            item.stopAnimations();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        // Adds no behaviour of its own; this and the remaining lifecycle overrides only call
        // through to BasePresenter.
        super.onPause();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRecycle() {
        super.onRecycle();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRestoreState(@NonNull final Bundle inState) {
        super.onRestoreState(inState);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSaveState(@NonNull final Bundle outState) {
        super.onSaveState(outState);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return super.toString();
    }

}
