/*
 * Turns a picked header preview into a sticky SettingChangeEvent on the default EventBus. It wraps
 * a fresh StubModel, declines to receive events and only posts them. Every lifecycle override just
 * defers to BasePresenter.
 */
package com.daldezo.owly.ui.selection.header;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.daldezo.owly.events.SettingChangeEvent;
import com.daldezo.owly.ui.base.presenters.BasePresenter;
import com.daldezo.owly.ui.stub.StubModel;
import com.daldezo.owly.ui.widget.HeaderSelectionItemView;

import org.greenrobot.eventbus.EventBus;

public class HeaderSelectionActivityPresenter extends BasePresenter<StubModel, HeaderSelectionActivityContract.View> implements HeaderSelectionActivityContract.ActionListener {

    public HeaderSelectionActivityPresenter(final HeaderSelectionActivityContract.View view) {
        // A new StubModel is built for each presenter, so nothing is shared between instances.
        super(new StubModel(), view);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean canReceiveEvents() {
        // Returns false, so this presenter takes part in events only by posting them.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemPicked(@NonNull final HeaderSelectionItemView item) {
        // A sticky post stays on the default bus after delivery, so a subscriber that registers
        // later still gets the latest header change; this presenter goes along as the event's
        // source.
        EventBus.getDefault().postSticky(SettingChangeEvent.changeHeader(item.getHeaderViewType(), this));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        // Adds no behaviour of its own; the lifecycle overrides from here on only call through to
        // BasePresenter.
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
