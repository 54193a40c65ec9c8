package com.daldezo.owly.ui.base.presenters;

/**
 * The lifecycle callbacks a screen passes on to its presenter.
 */
public interface Presenter
{

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onRecycle();

    void onDestroy();

}
