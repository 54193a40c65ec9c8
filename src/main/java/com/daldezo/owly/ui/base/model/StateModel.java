package com.daldezo.owly.ui.base.model;

import android.os.Bundle;

/**
 * A model that follows its presenter's lifecycle and keeps state across configuration changes.
 */
public interface StateModel {

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onRecycle();

    void onSaveState(Bundle state);

    void onRestoreState(Bundle state);

}
