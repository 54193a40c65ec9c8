package com.daldezo.owly.ui.base.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daldezo.owly.receivers.NetworkStateReceiver;
import com.daldezo.owly.ui.widget.listeners.AdvancedRecyclerViewStateListener;

/**
 * A fragment that loads its data into a list: a centre progress bar for the first load, a
 * swipe-to-refresh layout for the later ones, and the list, whose bottom being reached asks for
 * more data. A host may add a scroll listener of its own and room above the list.
 */
public abstract class BaseDataLoadingFragment<A extends RecyclerView.Adapter<?>> extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, NetworkStateReceiver.Listener {

    protected A mAdapter;
    protected RecyclerView mRecyclerView;
    protected Resources mResources;

    private ProgressBar mProgressBar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView.OnScrollListener mOnScrollListener;
    private boolean mIsSwipeToRefreshEnabled = true;
    private int mExtraPaddingTop;


    @IdRes
    protected abstract int getProgressBarId();

    @IdRes
    protected abstract int getSwipeRefreshLayoutId();

    /**
     * Reads the fragment's own state back; null on a first start.
     */
    protected void initFromBundle(@Nullable final Bundle bundle) {
    }

    /**
     * Builds the drawables of the empty and error views, once the state is known.
     */
    protected void initInfoViewDrawables() {
    }

    protected void initAnimator() {
    }

    @Override
    protected void initViews(final View rootView) {
        super.initViews(rootView);

        mProgressBar = rootView.findViewById(getProgressBarId());
        mSwipeRefreshLayout = rootView.findViewById(getSwipeRefreshLayoutId());
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setEnabled(mIsSwipeToRefreshEnabled);
    }

    @Override
    protected void initCommon() {
        super.initCommon();
        mResources = resources;
    }

    @Override
    protected void restoreState(final Bundle bundle) {
        initFromBundle(bundle);
        super.restoreState(bundle);
        initInfoViewDrawables();
        initAnimator();
    }

    /**
     * Runs once the subclass has built the list in initUi().
     */
    @Override
    protected void initData() {
        super.initData();

        mRecyclerView.setClipToPadding(false);
        mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), (mRecyclerView.getPaddingTop() + mExtraPaddingTop), mRecyclerView.getPaddingRight(), mRecyclerView.getPaddingBottom());
        mRecyclerView.addOnScrollListener(new AdvancedRecyclerViewStateListener() {
            @Override
            public void onRVBottomReached(final boolean isReached) {
                BaseDataLoadingFragment.this.onRVBottomReached(isReached);
            }
        });

        if(mOnScrollListener != null) {
            mRecyclerView.addOnScrollListener(mOnScrollListener);
        }
    }

    /**
     * Called when the end of the list comes into view, to load the next page.
     */
    public void onRVBottomReached(final boolean isReached) {
    }

    @Override
    public void onRefresh() {
    }

    public void onConnected() {
    }

    public void onDisconnected() {
    }

    /**
     * Room kept free above the list, for a host's view laid over it. Set before the view is built.
     */
    public void setExtraPaddingTop(final int extraPaddingTop) {
        mExtraPaddingTop = extraPaddingTop;
    }

    /**
     * A host's listener of the list's scrolling, replacing the one set before.
     */
    public void setOnScrollListener(final RecyclerView.OnScrollListener listener) {
        if((mRecyclerView != null) && (mOnScrollListener != null)) {
            mRecyclerView.removeOnScrollListener(mOnScrollListener);
        }

        mOnScrollListener = listener;

        if((mRecyclerView != null) && (listener != null)) {
            mRecyclerView.addOnScrollListener(listener);
        }
    }

    public void setSwipeToRefreshEnabled(final boolean enabled) {
        mIsSwipeToRefreshEnabled = enabled;

        if(mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(enabled);
        }
    }

    protected <T extends View> T findViewById(@IdRes final int id) {
        return findView(id);
    }

    public int getItemCount() {
        return ((mAdapter != null) ? mAdapter.getItemCount() : 0);
    }

    public void showInitialProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void hideInitialProgressBar() {
        mProgressBar.setVisibility(View.GONE);
    }

    public void showRefreshProgressBar() {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    public void hideRefreshProgressBar() {
        hideRefreshProgressBar(true);
    }

    /**
     * Without animation the spinner is removed at once instead of shrinking away.
     */
    public void hideRefreshProgressBar(final boolean animate) {
        mSwipeRefreshLayout.setRefreshing(false);

        if(!animate) {
            mSwipeRefreshLayout.clearAnimation();
        }
    }

    @CallSuper
    @Override
    protected void onRecycle() {
        super.onRecycle();

        if(mRecyclerView != null) {
            mRecyclerView.clearOnScrollListeners();
        }
    }

}
