package com.daldezo.owly.ui.base.presenters;

import android.os.Bundle;

/**
 * A presenter whose state is saved and restored along with its screen.
 */
public interface StatePresenter extends Presenter
{

    void onSaveState(Bundle state);

    void onRestoreState(Bundle state);

}
