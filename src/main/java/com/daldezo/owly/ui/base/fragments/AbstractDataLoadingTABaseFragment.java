package com.daldezo.owly.ui.base.fragments;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daldezo.commonwidgets.fragment.TABaseFragment;
import com.daldezo.owly.OwlyApplication;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.model.AppSettings;
import com.daldezo.owly.repositories.accounts.AccountsRepository;
import com.daldezo.owly.repositories.users.UsersRepository;
import com.daldezo.owly.ui.base.presenters.Presenter;

/**
 * A data-loading list screen that lives in a fragment holder: it inflates its layout, creates
 * its presenter and passes the lifecycle on to it, and shows a centre progress bar for the first
 * load and a swipe-to-refresh spinner for the later ones.
 */
public abstract class AbstractDataLoadingTABaseFragment<A extends RecyclerView.Adapter<?>> extends TABaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    protected View mView;
    protected Resources mResources;
    protected A mAdapter;
    protected RecyclerView mRecyclerView;

    private Presenter mPresenter;
    private ProgressBar mProgressBar;
    private SwipeRefreshLayout mSwipeRefreshLayout;


    @LayoutRes
    protected abstract int getLayoutId();

    @IdRes
    protected abstract int getProgressBarId();

    @IdRes
    protected abstract int getSwipeRefreshLayoutId();

    protected abstract Presenter createPresenter();

    /**
     * Sets up the views of the inflated layout.
     */
    protected abstract void initViews();

    @Override
    protected final View onCreateView() {
        mView = LayoutInflater.from(getContext()).inflate(getLayoutId(), (ViewGroup) getParentView(), false);
        mResources = getContext().getResources();
        mProgressBar = mView.findViewById(getProgressBarId());
        mSwipeRefreshLayout = mView.findViewById(getSwipeRefreshLayoutId());
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mPresenter = createPresenter();

        initViews();

        return mView;
    }

    public final <T extends View> T findViewById(@IdRes final int id) {
        return mView.findViewById(id);
    }

    public final AppSettings getAppSettings() {
        return OwlyApplication.getInstance().getSettingsRepository().getOrDefaultSync().getResult();
    }

    public final User getSelectedUser() {
        return getUsersRepository().getSelectedSignedInUserSync().getResult();
    }

    public final UsersRepository getUsersRepository() {
        return OwlyApplication.getInstance().getUsersRepository();
    }

    public final AccountsRepository getAccountsRepository() {
        return OwlyApplication.getInstance().getAccountsRepository();
    }

    public int getItemCount() {
        return ((mAdapter != null) ? mAdapter.getItemCount() : 0);
    }

    /**
     * @return true when the list shows its first item at the top; back then closes the screen
     * instead of scrolling the list back up.
     */
    protected boolean isDataSetTopReached() {
        return true;
    }

    @Override
    public boolean onBackPressed() {
        if((mRecyclerView != null) && !isDataSetTopReached()) {
            mRecyclerView.smoothScrollToPosition(0);
            return false;
        }

        return super.onBackPressed();
    }

    @Override
    public void onRefresh() {
    }

    public void setSwipeToRefreshEnabled(final boolean enabled) {
        mSwipeRefreshLayout.setEnabled(enabled);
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

    @Override
    public void onStart() {
        super.onStart();
        mPresenter.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mPresenter.onStop();
    }

    /**
     * Drops what the screen holds on to once it is gone; the presenter is recycled first.
     */
    @CallSuper
    protected void releaseResources() {
        mPresenter.onRecycle();
        mPresenter.onDestroy();
    }

    @Override
    public void onDestroy() {
        releaseResources();
        super.onDestroy();
    }

    @Override
    public String toString() {
        return ((mPresenter != null) ? mPresenter.toString() : super.toString());
    }

}
