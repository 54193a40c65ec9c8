package com.daldezo.owly.ui.base.interfaces;

import com.daldezo.owly.ui.base.fragments.BaseFragment;

/**
 * A screen that shows its content as pages of fragments and can move between them.
 */
public interface PageNavigationHost {

    void navigateTo(int position);

    int getCurrentPageIndex();

    int getDatasetSize();

    BaseFragment getFragmentAt(int position);

}
