package com.daldezo.owly.ui.stub;

import android.os.Bundle;

import com.daldezo.owly.ui.base.model.StateModel;

/**
 * The model of a screen that keeps no data and state of its own.
 */
public class StubModel implements StateModel {

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onRecycle() {
    }

    @Override
    public void onSaveState(final Bundle state) {
    }

    @Override
    public void onRestoreState(final Bundle state) {
    }

}
