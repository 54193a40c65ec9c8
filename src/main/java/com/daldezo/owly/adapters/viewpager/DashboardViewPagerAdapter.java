package com.daldezo.owly.adapters.viewpager;

import androidx.fragment.app.FragmentManager;

import com.daldezo.owly.ui.base.fragments.BaseFragment;
import com.daldezo.owly.ui.tweets.fragment.TweetsFragment;
import com.daldezo.owly.ui.widget.listeners.AdvancedRecyclerViewStateListener;

/**
 * The dashboard's pages (the tweet timelines and the settings); the timelines share one scroll
 * listener, which shows and hides the screen's buttons.
 */
public class DashboardViewPagerAdapter extends BaseViewPagerAdapter {

    private AdvancedRecyclerViewStateListener mOnScrollListener;


    public DashboardViewPagerAdapter(final FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public void addFragment(final BaseFragment fragment) {
        super.addFragment(fragment);
        applyOnScrollListener(fragment);
    }

    /**
     * Given to the pages added so far and to those added later.
     */
    public void setOnScrollListener(final AdvancedRecyclerViewStateListener onScrollListener) {
        mOnScrollListener = onScrollListener;

        for(final BaseFragment fragment : fragments) {
            applyOnScrollListener(fragment);
        }
    }

    private void applyOnScrollListener(final BaseFragment fragment) {
        if((mOnScrollListener != null) && (fragment instanceof TweetsFragment)) {
            ((TweetsFragment) fragment).setOnScrollListener(mOnScrollListener);
        }
    }

}
