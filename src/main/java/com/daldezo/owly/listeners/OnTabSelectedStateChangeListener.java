package com.daldezo.owly.listeners;

import com.google.android.material.tabs.TabLayout;

/**
 * A {@link TabLayout.OnTabSelectedListener} with empty callbacks, so subclasses override only the
 * ones they need.
 */
public abstract class OnTabSelectedStateChangeListener implements TabLayout.OnTabSelectedListener {

    @Override
    public void onTabSelected(final TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(final TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(final TabLayout.Tab tab) {
    }

}
