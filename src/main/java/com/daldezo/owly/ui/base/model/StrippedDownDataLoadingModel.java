package com.daldezo.owly.ui.base.model;

import android.os.Bundle;

import androidx.annotation.CallSuper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * A data-loading model reduced to its subscriptions: they are dropped when the screen pauses or is
 * recycled, and no loading state is kept.
 */
public abstract class StrippedDownDataLoadingModel implements StateModel {

    private final CompositeDisposable mDisposables = new CompositeDisposable();


    public final void addDisposable(final Disposable disposable) {
        mDisposables.add(disposable);
    }

    /**
     * Runs the action on the main thread after the delay, unless the model is paused first.
     */
    public void performLater(final Consumer<Long> action, final long delay) {
        addDisposable(Observable.timer(delay, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action));
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    @CallSuper
    public void onPause() {
        mDisposables.clear();
    }

    @Override
    public void onStop() {
    }

    @Override
    @CallSuper
    public void onRecycle() {
        mDisposables.clear();
    }

    @Override
    public void onSaveState(final Bundle state) {
    }

    @Override
    public void onRestoreState(final Bundle state) {
    }

}
