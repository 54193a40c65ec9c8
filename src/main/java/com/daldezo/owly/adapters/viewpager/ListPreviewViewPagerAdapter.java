package com.daldezo.owly.adapters.viewpager;

import androidx.fragment.app.FragmentManager;

import com.daldezo.owly.ui.base.fragments.BaseFragment;
import com.daldezo.owly.ui.tweets.fragment.TweetsFragment;
import com.daldezo.owly.ui.users.fragment.UsersFragment;
import com.daldezo.owly.ui.widget.listeners.AdvancedRecyclerViewStateListener;

/**
 * The pages of a list's preview (its tweets, members and subscribers), titled from the given
 * titles; the pages share one scroll listener, which shows and hides the screen's buttons.
 */
public class ListPreviewViewPagerAdapter extends BaseViewPagerAdapter {

    private String[] mTitles;

    private AdvancedRecyclerViewStateListener mOnScrollListener;


    public ListPreviewViewPagerAdapter(final FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public void addFragment(final BaseFragment fragment) {
        super.addFragment(fragment);
        applyOnScrollListener(fragment);
    }

    /**
     * The page titles by position.
     */
    public void setTitles(final String[] titles) {
        mTitles = titles;
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        return (((mTitles != null) && (position < mTitles.length)) ? mTitles[position] : super.getPageTitle(position));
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
        if(mOnScrollListener == null) {
            return;
        }

        if(fragment instanceof TweetsFragment) {
            ((TweetsFragment) fragment).setOnScrollListener(mOnScrollListener);
        } else if(fragment instanceof UsersFragment) {
            ((UsersFragment) fragment).setOnScrollListener(mOnScrollListener);
        }
    }

}
