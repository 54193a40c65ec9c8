/*
 * Gives each tab of a TabLayout a CustomTab view and animates those views from the layout's
 * selection callbacks. A newly selected tab is set to full alpha and popped, and an unselected tab
 * fades from 1 to UNSELECTED_ALPHA. Views are kept in tab order, so a tab's position indexes its
 * view directly. recycle stops the animator and detaches only this listener.
 */
package com.daldezo.owly.util;

import com.daldezo.owly.ui.animations.ViewAnimator;
import com.daldezo.owly.ui.widget.CustomTab;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives every tab of a tab layout a {@link CustomTab} view and animates it with the selection:
 * the selected tab pops up at full strength, the others are dimmed.
 */
public final class CustomTabAnimator implements TabLayout.OnTabSelectedListener {

    /**
     * These are package-private so CustomBottomBarItemAnimator dims and times its items the same
     * way.
     */
    static final float UNSELECTED_ALPHA = 0.6f;
    static final long SELECTION_ANIMATION_DURATION = 300L;

    private TabLayout mTabLayout;
    private final List<CustomTab> mTabs;
    private final ViewAnimator mAnimator;


    private CustomTabAnimator(final TabLayout tabLayout) {
        mTabLayout = tabLayout;
        mTabs = new ArrayList<>();
        mAnimator = ViewAnimator.init();

        for(int i = 0; i < tabLayout.getTabCount(); i++) {
            final TabLayout.Tab tab = tabLayout.getTabAt(i);
            final CustomTab tabView = new CustomTab(tabLayout.getContext());

            // The starting alpha follows each tab's current selection, because no callback fires
            // for a tab that is already selected.
            tabView.setAlpha(tab.isSelected() ? 1f : UNSELECTED_ALPHA);
            tab.setCustomView(tabView);
            mTabs.add(tabView);
        }

        // The listener is added after the loop, so getTabAt always has a view for each position
        // the layout reports.
        tabLayout.addOnTabSelectedListener(this);
    }

    public static CustomTabAnimator initWithTabLayout(final TabLayout tabLayout) {
        return new CustomTabAnimator(tabLayout);
    }

    public CustomTab getTabAt(final int position) {
        return mTabs.get(position);
    }

    @Override
    public void onTabSelected(final TabLayout.Tab tab) {
        final CustomTab tabView = getTabAt(tab.getPosition());

        tabView.setAlpha(1f);
        mAnimator.pop(tabView, SELECTION_ANIMATION_DURATION);
    }

    @Override
    public void onTabUnselected(final TabLayout.Tab tab) {
        // The fade always starts from 1, the alpha a selected tab is given.
        mAnimator.fade(getTabAt(tab.getPosition()), 1f, UNSELECTED_ALPHA, SELECTION_ANIMATION_DURATION, null);
    }

    @Override
    public void onTabReselected(final TabLayout.Tab tab) {
    }

    public void recycle() {
        mAnimator.recycle();
        // Only this listener is removed, so other listeners on the layout keep working.
        mTabLayout.removeOnTabSelectedListener(this);
        mTabLayout = null;
        mTabs.clear();
    }

}
