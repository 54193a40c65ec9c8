package com.daldezo.owly.ui.base.fragments;

import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.daldezo.owly.theming.Theme;

/**
 * A page of the first-run configuration. Hooks run before and after the page's UI is built, and
 * the page recolors itself when the theme picked during the configuration changes.
 */
public abstract class BaseConfigurationFragment extends BaseFragment {

    private Bundle mSavedState;


    public abstract void applyTheme(Theme theme);

    /**
     * Runs before initUi(), with the saved state (null on a first start).
     */
    @CallSuper
    protected void onPreInit(@Nullable final Bundle savedInstanceState) {
    }

    /**
     * Runs after initUi(), with the same saved state.
     */
    @CallSuper
    protected void onPostInit(@Nullable final Bundle savedInstanceState) {
    }

    @Override
    protected void restoreState(final Bundle bundle) {
        super.restoreState(bundle);

        mSavedState = bundle;
        onPreInit(bundle);
    }

    @Override
    protected void initData() {
        super.initData();

        onPostInit(mSavedState);
        mSavedState = null;
    }

}
