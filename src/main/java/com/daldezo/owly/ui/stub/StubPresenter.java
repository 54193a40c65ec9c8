package com.daldezo.owly.ui.stub;

import com.daldezo.owly.ui.base.presenters.Presenter;

/**
 * The presenter of a screen whose logic lives in the view alone.
 */
public class StubPresenter implements Presenter {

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
    public void onDestroy() {
    }

}
