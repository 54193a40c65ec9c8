/*
 * Turns a picked theme page into a sticky SettingChangeEvent on the default EventBus. It wraps a
 * fresh StubModel, declines to receive events and only posts them. The lifecycle overrides only
 * call through to BasePresenter.
 */
package com.daldezo.owly.ui.selection.theme;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.daldezo.owly.events.SettingChangeEvent;
import com.daldezo.owly.ui.base.presenters.BasePresenter;
import com.daldezo.owly.ui.stub.StubModel;
import com.daldezo.owly.ui.widget.ThemeSelectionItemView;

import org.greenrobot.eventbus.EventBus;

public class ThemeSelectionActivityPresenter extends BasePresenter<StubModel, ThemeSelectionActivityContract.View> implements ThemeSelectionActivityContract.ActionListener {


    public ThemeSelectionActivityPresenter(final ThemeSelectionActivityContract.View view) {
        // Each presenter gets its own new StubModel.
        super(new StubModel(), view);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean canReceiveEvents() {
        // Returns false, so this presenter only sends events and does not take them in.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemPicked(@NonNull final ThemeSelectionItemView item) {
        // Because the post is sticky, the bus keeps the latest theme change for subscribers that
        // register afterwards; the event carries the picked Theme and this presenter as its
        // source.
        EventBus.getDefault().postSticky(SettingChangeEvent.changeTheme(item.getTheme(), this));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        // Adds no behaviour of its own; this and the following lifecycle overrides only delegate
        // to BasePresenter.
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
