package com.daldezo.owly.adapters.viewpager;

import androidx.fragment.app.FragmentManager;

/**
 * The pages of the lists screen: all lists, ownerships, memberships and subscriptions.
 */
public class ListsViewPagerAdapter extends BaseViewPagerAdapter {

    public ListsViewPagerAdapter(final FragmentManager fragmentManager) {
        super(fragmentManager);
    }

}
