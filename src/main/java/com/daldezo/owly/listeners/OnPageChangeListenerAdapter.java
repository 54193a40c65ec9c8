package com.daldezo.owly.listeners;

import androidx.viewpager.widget.ViewPager;

/**
 * A {@link ViewPager.OnPageChangeListener} with empty callbacks, so subclasses override only the
 * ones they need.
 */
public abstract class OnPageChangeListenerAdapter implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(final int position) {
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
    }

}
